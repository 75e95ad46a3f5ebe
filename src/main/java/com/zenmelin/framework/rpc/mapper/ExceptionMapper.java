/*
 * Turns a Throwable into the two protocol texts and back again. readObjectValue writes the
 * message, then the cause through the reader so it nests with its own mapper, then the value of
 * each field that fields() collects. readObjectStructure writes the matching cause and per-field
 * structures. writeObject rebuilds the cause first, then builds the throwable through
 * newThrowable, attaches the cause if no constructor did, and finally sets each field that appears
 * by name in the value.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 异常映射器：传输异常类、消息、原因链，以及异常类自身（java.*、javax.* 以外的类层次）声明的字段，
 * 如 AppException 的 code、nativeMsg。值为 {'message':..,'cause':..,'fields':{..}}，
 * 结构为 {'cause':{'类名':{..}},'fields':{'字段':{'类名':{..}},..}}。
 * 重建时依次尝试 (String,Throwable)、(Throwable,String)、(String)、(Throwable)、() 构造方法，再设字段；
 * 没有可用构造方法时用最近的可构造的父类，对方没有的异常类按声明类型（Throwable）重建，消息与原因链不丢。
 */
public class ExceptionMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		Throwable t = (Throwable) obj;
		objreader.appendValue("{'message':");
		objreader.appendValue(t.getMessage() == null ? "null" : ProtocolObject.quote(t.getMessage()));
		objreader.appendValue(",'cause':");
		// A cause that is the throwable itself is written as null, so the cause chain cannot
		// recurse into the same object.
		objreader.readValue(t.getCause() == t ? null : t.getCause());
		objreader.appendValue(",'fields':{");
		// Fields come from the runtime class here, walking up until the first java.* or javax.*
		// class, so Throwable's own fields are never written.
		Field[] fields = fields(t.getClass());
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				objreader.appendValue(",");
			}
			objreader.appendValue(ProtocolObject.quote(fields[i].getName()));
			objreader.appendValue(":");
			objreader.readValue(getField(t, fields[i]));
		}
		objreader.appendValue("}}");
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		Throwable t = (Throwable) obj;
		// A null throwable gets an empty structure; writeValue then hands the mapper an empty
		// inner object.
		if (t == null) {
			objreader.appendStructure("{}");
			return;
		}
		objreader.appendStructure("{'cause':");
		// The cause is declared as Throwable, so a null cause still yields a structure naming
		// Throwable.
		objreader.readStructure(t.getCause() == t ? null : t.getCause(), Throwable.class);
		objreader.appendStructure(",'fields':{");
		// Field names come from cls, the class named in the structure, while their values are read
		// from t.
		Field[] fields = fields(cls);
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				objreader.appendStructure(",");
			}
			objreader.appendStructure(ProtocolObject.quote(fields[i].getName()));
			objreader.appendStructure(":");
			objreader.readStructure(getField(t, fields[i]), fields[i].getType());
		}
		objreader.appendStructure("}}");
	}

	public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
		if (MapperFactory.isNull(obj)) {
			return null;
		}
		if (!(obj instanceof ProtocolObject)) {
			throw new RPCException("value of " + cls.getName() + " is not an object: " + obj);
		}
		ProtocolObject value = (ProtocolObject) obj;
		String message = value.getString("message");
		// The cause is rebuilt before the throwable because several candidate constructors take
		// it; its class comes from the 'cause' structure and defaults to Throwable.
		Throwable cause = (Throwable) MapperFactory.writeValue(jprotocolobject == null ? null : jprotocolobject
				.getProtocolObject("cause"), value.get("cause"), Throwable.class);
		Throwable t = newThrowable(cls, message, cause);
		// initCause throws IllegalStateException once any constructor has set the cause, even to
		// null, so that case is ignored and the constructor's choice stays.
		if (cause != null && t.getCause() == null) {
			try {
				t.initCause(cause);
			} catch (IllegalStateException e) {
				// 构造时已定原因
			}
		}
		ProtocolObject values = value.getProtocolObject("fields");
		ProtocolObject struct = jprotocolobject == null ? null : jprotocolobject.getProtocolObject("fields");
		Field[] fields = fields(cls);
		// A missing 'fields' object skips the loop, leaving every field as the constructor set it.
		for (int i = 0; values != null && i < fields.length; i++) {
			String name = fields[i].getName();
			// When newThrowable fell back to a superclass, fields declared only in the subclass
			// cannot be set on t and are skipped.
			if (!values.has(name) || !fields[i].getDeclaringClass().isInstance(t)) {
				continue;
			}
			Class type = fields[i].getType();
			Object v = MapperFactory.writeValue(struct == null ? null : struct.getProtocolObject(name), values.get(name), type);
			// Field.set rejects null for a primitive field, so the constructor's value is kept
			// instead.
			if (v == null && type.isPrimitive()) {
				continue;
			}
			// The tokener yields Integer, Long, BigInteger or BigDecimal, so the wire type may
			// differ from the field; e.g. 5 arrives as Integer for a long field and goes through
			// NumberMapper.toNumber.
			if (v instanceof Number && (type.isPrimitive() || Number.class.isAssignableFrom(type)) && !type.isInstance(v)) {
				v = NumberMapper.toNumber(type, v);
			}
			try {
				// setAccessible allows writing non-public fields; any failure becomes an
				// RPCException naming the class and field.
				fields[i].setAccessible(true);
				fields[i].set(t, v);
			} catch (Exception e) {
				throw new RPCException("set " + cls.getName() + "." + name + " failed", e);
			}
		}
		return t;
	}

	/**
	 * 建异常对象；该类没有可用的构造方法（或是抽象类）时，用最近的可构造的父类
	 */
	private Throwable newThrowable(Class cls, String message, Throwable cause) throws RPCException {
		// args and types are parallel rows; each row's constructor is looked up by exact public
		// parameter types through getConstructor.
		Object[][] args = new Object[][] { { message, cause }, { cause, message }, { message }, { cause }, {} };
		Class[][] types = new Class[][] { { String.class, Throwable.class }, { Throwable.class, String.class },
				{ String.class }, { Throwable.class }, {} };
		// Walks from cls up through its Throwable superclasses, skipping abstract ones; e.g. an
		// exception with only a (String,int) constructor is rebuilt as its nearest superclass that
		// has one of the five forms.
		for (Class c = cls; c != null && Throwable.class.isAssignableFrom(c); c = c.getSuperclass()) {
			if (Modifier.isAbstract(c.getModifiers())) {
				continue;
			}
			for (int i = 0; i < types.length; i++) {
				// The (String) form is skipped when only a cause exists, so the (Throwable) form
				// can take the cause's text as message; the (Throwable) form is skipped without a
				// cause.
				if ((i == 2 && message == null && cause != null) || (i == 3 && cause == null)) {
					continue;
				}
				// Any failure, whether no such constructor or one that throws, falls through to
				// the next form.
				try {
					Constructor ctor = c.getConstructor(types[i]);
					return (Throwable) ctor.newInstance(args[i]);
				} catch (Exception e) {
					// 试下一个构造方法
				}
			}
		}
		throw new RPCException("create exception " + cls.getName() + " failed");
	}

	/**
	 * 异常类自身声明的实例字段（不含 static、transient，不含 java.*、javax.* 类的字段）
	 */
	private static Field[] fields(Class cls) {
		// Subclass fields come first in the result, then those of each superclass until a java.*
		// or javax.* class stops the walk.
		List list = new ArrayList();
		for (Class c = cls; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("javax."); c = c
				.getSuperclass()) {
			Field[] declared = c.getDeclaredFields();
			for (int i = 0; i < declared.length; i++) {
				int m = declared[i].getModifiers();
				// static and transient fields stay out of both the value and the structure.
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
					list.add(declared[i]);
				}
			}
		}
		return (Field[]) list.toArray(new Field[list.size()]);
	}

	private static Object getField(Object obj, Field field) throws IOException {
		try {
			field.setAccessible(true);
			return field.get(obj);
		} catch (Exception e) {
			// Reflection failures are wrapped in IOException, the only checked exception the
			// reading side declares.
			throw new IOException("read " + obj.getClass().getName() + "." + field.getName() + " failed: " + e);
		}
	}
}
