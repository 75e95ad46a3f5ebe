/*
 * Maps Java collections to a bracketed list of values plus an items list holding one structure per
 * element. Both sides walk the collection in iterator order. writeObject creates a collection of
 * the requested class, or a HashSet or ArrayList when that class cannot be instantiated directly,
 * and rebuilds each element with its matching structure. itemStructure is shared with ArrayMapper.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolArray;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 集合映射器：值为数组 [..]，结构为 {'items':[{'类名':{..}},..]}，每个元素一个结构。
 */
public class CollectionMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		objreader.appendValue("[");
		int i = 0;
		for (Iterator it = ((Collection) obj).iterator(); it.hasNext(); i++) {
			if (i > 0) {
				objreader.appendValue(",");
			}
			objreader.readValue(it.next());
		}
		objreader.appendValue("]");
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		objreader.appendStructure("{'items':[");
		if (obj != null) {
			int i = 0;
			for (Iterator it = ((Collection) obj).iterator(); it.hasNext(); i++) {
				if (i > 0) {
					objreader.appendStructure(",");
				}
				// No declared element type is passed here, unlike ArrayMapper, which passes the
				// component type.
				objreader.readStructure(it.next(), null);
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
		Collection c = newCollection(cls);
		ProtocolArray values = (ProtocolArray) obj;
		ProtocolArray items = jprotocolobject == null ? null : jprotocolobject.getProtocolArray("items");
		for (int i = 0; i < values.length(); i++) {
			// Elements are rebuilt with Object.class as the target type, so only each element's
			// structure can say more about its class.
			c.add(MapperFactory.writeValue(itemStructure(items, i), values.get(i), Object.class));
		}
		return c;
	}

	/**
	 * 第i个元素的结构；元素多于结构时沿用最后一个结构
	 */
	static ProtocolObject itemStructure(ProtocolArray items, int i) {
		if (items == null || items.length() == 0) {
			return null;
		}
		// Example: with two structures, indices 0, 1, 2 and 3 use structures 0, 1, 1 and 1; an
		// empty or missing list gives null for every index.
		return items.getProtocolObject(Math.min(i, items.length() - 1));
	}

	private Collection newCollection(Class cls) throws RPCException {
		if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
			// Interfaces and abstract types get a default: any Set type becomes a HashSet and
			// everything else an ArrayList, e.g. List and Collection both give an ArrayList.
			return Set.class.isAssignableFrom(cls) ? (Collection) new HashSet() : new ArrayList();
		}
		try {
			// Concrete classes need an accessible no-argument constructor; otherwise the result is
			// RPCException.
			return (Collection) cls.newInstance();
		} catch (Exception e) {
			throw new RPCException("create " + cls.getName() + " failed", e);
		}
	}
}
