/*
 * Maps Java arrays of any component type to the RPC protocol. The value side writes the elements
 * in order as a bracketed list through the reader. The structure side writes an items list with
 * one structure per element, each described against the component type. writeObject builds an
 * array of the requested class and converts each element with its matching structure.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolArray;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * 数组映射器：值为 [..]，结构同集合；重建为结构中的数组类（如 [I、[Ljava.lang.String;）。
 */
public class ArrayMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		objreader.appendValue("[");
		int n = Array.getLength(obj);
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				objreader.appendValue(",");
			}
			objreader.readValue(Array.get(obj, i));
		}
		objreader.appendValue("]");
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		objreader.appendStructure("{'items':[");
		if (obj != null) {
			int n = Array.getLength(obj);
			for (int i = 0; i < n; i++) {
				if (i > 0) {
					objreader.appendStructure(",");
				}
				objreader.readStructure(Array.get(obj, i), cls.getComponentType());
			}
		}
		objreader.appendStructure("]}");
	}

	public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
		if (MapperFactory.isNull(obj)) {
			return null;
		}
		if (!(obj instanceof ProtocolArray)) {
			throw new RPCException("value of " + cls.getName() + " is not an array: " + obj);
		}
		Class component = cls.getComponentType();
		ProtocolArray values = (ProtocolArray) obj;
		// A missing structure or items list is allowed; itemStructure then yields null for every
		// element.
		ProtocolArray items = jprotocolobject == null ? null : jprotocolobject.getProtocolArray("items");
		Object array = Array.newInstance(component, values.length());
		for (int i = 0; i < values.length(); i++) {
			// itemStructure reuses the last structure when there are more values than structures,
			// e.g. three values and one structure all use structure 0.
			Object v = MapperFactory.writeValue(CollectionMapper.itemStructure(items, i), values.get(i), component);
			// A null result is not stored into a primitive array, since Array.set would reject it;
			// that slot keeps its default, such as 0 for int[].
			if (v != null || !component.isPrimitive()) {
				Array.set(array, i, v);
			}
		}
		return array;
	}
}
