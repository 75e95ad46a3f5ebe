/*
 * Central dispatch for the mapper package. getMapper picks one of ten shared mapper instances by
 * type, forName resolves class names written in a structure, protocolClass chooses which class a
 * writer records, and writeValue rebuilds one nested value from its {'class':{..}} structure.
 * Mappers call writeValue and rawValue again for causes, entries and fields, so a rebuild passes
 * through this same dispatch at every level.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolArray;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 映射器工厂：按类型取协议映射器，按协议中的类名取类。
 */
public class MapperFactory {

	private static final Mapper objectMapper = new ObjectMapper();

	private static final Mapper numberMapper = new NumberMapper();

	private static final Mapper stringMapper = new StringMapper();

	private static final Mapper booleanMapper = new BooleanMapper();

	private static final Mapper dateMapper = new DateMapper();

	private static final Mapper arrayMapper = new ArrayMapper();

	private static final Mapper collectionMapper = new CollectionMapper();

	private static final Mapper mapMapper = new MapMapper();

	private static final Mapper exceptionMapper = new ExceptionMapper();

	private static final Mapper beanMapper = new BeanMapper();

	/**
	 * Primitive type names cannot be loaded by Class.forName, so this table resolves them.
	 */
	private static final Map primitives = new HashMap();

	static {
		primitives.put("int", Integer.TYPE);
		primitives.put("long", Long.TYPE);
		primitives.put("double", Double.TYPE);
		primitives.put("float", Float.TYPE);
		primitives.put("short", Short.TYPE);
		primitives.put("byte", Byte.TYPE);
		primitives.put("boolean", Boolean.TYPE);
		primitives.put("char", Character.TYPE);
		primitives.put("void", Void.TYPE);
	}

	/**
	 * 按类取映射器
	 * @param cls
	 * @return Mapper
	 */
	public static Mapper getMapper(Class cls) {
		// Checks run in order and the first match wins: Boolean and Character come before the
		// primitive check, which would otherwise send them to the number mapper.
		if (cls == null || cls == Object.class || cls == Void.TYPE || cls == Void.class) {
			return objectMapper;
		}
		if (cls == Boolean.TYPE || cls == Boolean.class) {
			return booleanMapper;
		}
		if (cls == Character.TYPE || cls == Character.class || String.class.isAssignableFrom(cls)) {
			return stringMapper;
		}
		if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
			return numberMapper;
		}
		if (Date.class.isAssignableFrom(cls)) {
			return dateMapper;
		}
		if (cls.isArray()) {
			return arrayMapper;
		}
		if (Collection.class.isAssignableFrom(cls)) {
			return collectionMapper;
		}
		if (Map.class.isAssignableFrom(cls)) {
			return mapMapper;
		}
		if (Throwable.class.isAssignableFrom(cls)) {
			return exceptionMapper;
		}
		// Anything not matched above falls to the bean mapper.
		return beanMapper;
	}

	/**
	 * 按类名取映射器
	 * @param className
	 * @return Mapper
	 * @throws ClassNotFoundException
	 */
	public static Mapper getMapper(String className) throws ClassNotFoundException {
		return getMapper(forName(className));
	}

	/**
	 * 按协议中的类名取类：基本类型名、数组名（如 [I、[Ljava.lang.String;）与一般类名
	 * @param className
	 * @return Class
	 * @throws ClassNotFoundException
	 */
	public static Class forName(String className) throws ClassNotFoundException {
		if (className == null) {
			throw new ClassNotFoundException("null");
		}
		Class cls = (Class) primitives.get(className);
		if (cls != null) {
			return cls;
		}
		// The thread context loader is preferred, falling back to the loader of this class when
		// none is set.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = MapperFactory.class.getClassLoader();
		}
		// initialize is false, so a lookup does not run the class's static initializers.
		return Class.forName(className, false, loader);
	}

	/**
	 * 写入协议的类：增强代理类取其父类；java.util 以外或不能实例化的集合、Map 类取通用的实现类，
	 * 以便对方（可能没有这些类）能重建
	 * @param cls
	 * @return Class
	 */
	static Class protocolClass(Class cls) {
		// Walks up from generated subclasses whose name contains $$ after the first character,
		// e.g. a class named Foo$$Proxy is recorded as Foo.
		while (cls.getName().indexOf("$$") > 0 && cls.getSuperclass() != null) {
			cls = cls.getSuperclass();
		}
		// Only top-level java.util classes count as portable;
		// java.util.Collections$UnmodifiableList contains $ and is replaced by ArrayList.
		boolean portable = cls.getName().startsWith("java.util.") && cls.getName().indexOf('$') < 0;
		// List is tested before Set and Collection, so a non-portable list becomes ArrayList, a
		// set HashSet, any other collection ArrayList and a map HashMap; other classes pass
		// through.
		if (List.class.isAssignableFrom(cls) && !portable) {
			return ArrayList.class;
		}
		if (Set.class.isAssignableFrom(cls) && !portable) {
			return HashSet.class;
		}
		if (Collection.class.isAssignableFrom(cls) && !portable) {
			return ArrayList.class;
		}
		if (Map.class.isAssignableFrom(cls) && !portable) {
			return HashMap.class;
		}
		return cls;
	}

	/**
	 * 由结构 {'类名':{..}} 与值重建一个对象；结构为null时按缺省类型 defaultClass 重建
	 * @param struct
	 * @param value
	 * @param defaultClass
	 * @return Object
	 * @throws RPCException
	 */
	static Object writeValue(ProtocolObject struct, Object value, Class defaultClass) throws RPCException {
		Class cls = defaultClass;
		ProtocolObject inner = null;
		// The structure holds one key, the class name, whose value is the inner structure passed
		// to the mapper.
		if (struct != null && struct.length() > 0) {
			String className = String.valueOf(struct.keys().next());
			try {
				cls = forName(className);
				// A primitive declared type always wins, so an int field stays int whatever
				// wrapper class the structure names.
				if (defaultClass != null && defaultClass.isPrimitive()) {
					cls = defaultClass;
				} else if (defaultClass != null && !defaultClass.isAssignableFrom(cls)
						&& !(Throwable.class.isAssignableFrom(defaultClass) && Throwable.class.isAssignableFrom(cls))
						&& !(Number.class.isAssignableFrom(defaultClass) && Number.class.isAssignableFrom(cls))) {
					// Reached when the named class does not fit the declared type and neither the
					// Throwable nor the Number exemption applies; e.g. java.lang.Long for a
					// declared Integer passes, java.lang.String does not.
					throw new RPCException("class " + className + " is not a " + defaultClass.getName(), (Throwable) null);
				}
				inner = struct.getProtocolObject(className);
			} catch (ClassNotFoundException e) {
				// 本端没有的异常类按声明的异常类型重建
				if (defaultClass == null || !Throwable.class.isAssignableFrom(defaultClass)) {
					// An unknown class fails for any declared type that is not a Throwable.
					throw new RPCException("class " + className + " not found", e);
				}
				// cls was never reassigned because forName threw, so the exception is rebuilt as
				// the declared type, keeping its message and cause from inner.
				inner = struct.getProtocolObject(className);
			}
		}
		if (inner == null) {
			// Mappers always get a non-null structure; an absent or empty struct also leaves cls
			// at defaultClass.
			inner = new ProtocolObject();
		}
		return getMapper(cls).writeObject(cls, inner, value);
	}

	/**
	 * 没有结构时的缺省转换：对象转HashMap，数组转ArrayList，null转null，其他原样
	 * @param value
	 * @return Object
	 */
	static Object rawValue(Object value) {
		// Recursion converts nested values the same way, so the result holds only Java maps,
		// lists, null and scalars; HashMap drops the protocol key order.
		if (value == null || value == ProtocolObject.NULL) {
			return null;
		}
		if (value instanceof ProtocolObject) {
			ProtocolObject po = (ProtocolObject) value;
			Map map = new HashMap();
			for (Iterator it = po.keys(); it.hasNext();) {
				String key = (String) it.next();
				map.put(key, rawValue(po.get(key)));
			}
			return map;
		}
		if (value instanceof ProtocolArray) {
			ProtocolArray pa = (ProtocolArray) value;
			List list = new ArrayList();
			for (int i = 0; i < pa.length(); i++) {
				list.add(rawValue(pa.get(i)));
			}
			return list;
		}
		return value;
	}

	static boolean isNull(Object value) {
		// ProtocolObject.NULL is the parser's null token, distinct from the Java null of a missing
		// key; both count as null.
		return value == null || value == ProtocolObject.NULL;
	}
}
