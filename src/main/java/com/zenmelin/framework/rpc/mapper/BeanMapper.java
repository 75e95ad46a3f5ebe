/*
 * Maps JavaBeans to and from the RPC protocol through introspection. readObjectValue writes each
 * property that is both readable and writable as a quoted name and its value. readObjectStructure
 * does the same for structures, passing each property's declared type. writeObject creates the
 * target class with its no-argument constructor and fills it through setProperties, which converts
 * every value present with MapperFactory.writeValue. properties and getProperty are shared static
 * helpers that turn reflection failures into IOException.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * DTO（JavaBean）映射器：传输既有get方法又有set方法的属性。值为 {'属性':值,..}，
 * 结构为 {'属性':{'类名':{..}},..}；属性值为null时结构取属性的声明类型，重建时没有结构的属性按声明类型重建。
 */
public class BeanMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		PropertyDescriptor[] pds = properties(MapperFactory.protocolClass(obj.getClass()));
		objreader.appendValue("{");
		for (int i = 0; i < pds.length; i++) {
			if (i > 0) {
				objreader.appendValue(",");
			}
			objreader.appendValue(ProtocolObject.quote(pds[i].getName()));
			objreader.appendValue(":");
			objreader.readValue(getProperty(obj, pds[i]));
		}
		objreader.appendValue("}");
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		if (obj == null) {
			// 空值只记类型，属性按声明类型重建
			objreader.appendStructure("{}");
			return;
		}
		PropertyDescriptor[] pds = properties(cls);
		objreader.appendStructure("{");
		for (int i = 0; i < pds.length; i++) {
			if (i > 0) {
				objreader.appendStructure(",");
			}
			objreader.appendStructure(ProtocolObject.quote(pds[i].getName()));
			objreader.appendStructure(":");
			objreader.readStructure(getProperty(obj, pds[i]), pds[i].getPropertyType());
		}
		objreader.appendStructure("}");
	}

	public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
		if (MapperFactory.isNull(obj)) {
			return null;
		}
		if (!(obj instanceof ProtocolObject)) {
			throw new RPCException("value of " + cls.getName() + " is not an object: " + obj);
		}
		Object bean;
		try {
			// Requires an accessible no-argument constructor; an interface, an abstract class or a
			// missing constructor ends in RPCException.
			bean = cls.newInstance();
		} catch (Exception e) {
			throw new RPCException("create " + cls.getName() + " failed", e);
		}
		setProperties(bean, jprotocolobject, (ProtocolObject) obj);
		return bean;
	}

	/**
	 * 按结构与值设置对象的属性；值中没有的属性保持原值
	 */
	static void setProperties(Object bean, ProtocolObject struct, ProtocolObject values) throws RPCException {
		PropertyDescriptor[] pds;
		try {
			pds = properties(bean.getClass());
		} catch (IOException e) {
			throw new RPCException(e);
		}
		for (int i = 0; i < pds.length; i++) {
			String name = pds[i].getName();
			// Properties absent from the values are left as they were, so calling this on an
			// existing bean merges the values into it instead of resetting it.
			if (!values.has(name)) {
				continue;
			}
			Class type = pds[i].getPropertyType();
			// The structure for each property is looked up by the same name; when there is no
			// structure at all, null is passed along with the declared type.
			Object v = MapperFactory.writeValue(struct == null ? null : struct.getProtocolObject(name), values.get(name), type);
			// A null for a primitive property is skipped, because invoking the setter with null
			// would fail; the property keeps its current value.
			if (v == null && type.isPrimitive()) {
				continue;
			}
			// A number of a different boxed type goes through NumberMapper.toNumber with the
			// property type, because reflection will not unbox a Long into an int parameter.
			if (v instanceof Number && (type.isPrimitive() || Number.class.isAssignableFrom(type)) && !type.isInstance(v)) {
				v = NumberMapper.toNumber(type, v);
			}
			try {
				// Any setter failure, including IllegalArgumentException from a type mismatch, is
				// reported as RPCException naming the class and the property.
				pds[i].getWriteMethod().invoke(bean, new Object[] { v });
			} catch (Exception e) {
				throw new RPCException("set " + bean.getClass().getName() + "." + name + " failed", e);
			}
		}
	}

	/**
	 * 可读写的属性（按名称排序）
	 */
	static PropertyDescriptor[] properties(Class cls) throws IOException {
		BeanInfo info;
		try {
			info = Introspector.getBeanInfo(cls);
		} catch (IntrospectionException e) {
			throw new IOException(e.toString());
		}
		PropertyDescriptor[] all = info.getPropertyDescriptors();
		List list = new ArrayList();
		for (int i = 0; i < all.length; i++) {
			// Read-only and write-only properties, getClass among them, are dropped so that
			// reading and writing see the same set; a null type marks an indexed-only property.
			if (all[i].getReadMethod() != null && all[i].getWriteMethod() != null && all[i].getPropertyType() != null) {
				list.add(all[i]);
			}
		}
		return (PropertyDescriptor[]) list.toArray(new PropertyDescriptor[list.size()]);
	}

	static Object getProperty(Object obj, PropertyDescriptor pd) throws IOException {
		Method m = pd.getReadMethod();
		try {
			return m.invoke(obj, new Object[0]);
		} catch (Exception e) {
			throw new IOException("read " + obj.getClass().getName() + "." + pd.getName() + " failed: " + e);
		}
	}
}
