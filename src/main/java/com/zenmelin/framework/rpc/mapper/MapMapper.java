/*
 * Maps a java.util.Map to a protocol object keyed by the text of each Java key, and back again.
 * The structure records a single key class, taken from the first non-null key, plus a per-entry
 * structure under the same key text. writeObject uses that key class to turn each key text back
 * into a key and rebuilds each value from its entry structure.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map映射器：值为对象 {'键':值,..}（键取文本）；结构为
 * {'keyclass':'键的类名','entries':{'键':{'类名':{..}},..}}，按 keyclass 重建键。
 */
public class MapMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		objreader.appendValue("{");
		int i = 0;
		for (Iterator it = ((Map) obj).entrySet().iterator(); it.hasNext(); i++) {
			Map.Entry entry = (Map.Entry) it.next();
			if (i > 0) {
				objreader.appendValue(",");
			}
			// Keys are written with String.valueOf, so a null key becomes the text null.
			objreader.appendValue(ProtocolObject.quote(String.valueOf(entry.getKey())));
			objreader.appendValue(":");
			objreader.readValue(entry.getValue());
		}
		objreader.appendValue("}");
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		// With no non-null key, for an empty or null map, the key class stays String.
		Class keyClass = String.class;
		if (obj != null) {
			for (Iterator it = ((Map) obj).keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				if (key != null) {
					// Only the first non-null key decides; keys of other classes are still written
					// as text but rebuilt with this one class.
					keyClass = MapperFactory.protocolClass(key.getClass());
					break;
				}
			}
		}
		objreader.appendStructure("{'keyclass':" + ProtocolObject.quote(keyClass.getName()) + ",'entries':{");
		if (obj != null) {
			int i = 0;
			for (Iterator it = ((Map) obj).entrySet().iterator(); it.hasNext(); i++) {
				Map.Entry entry = (Map.Entry) it.next();
				if (i > 0) {
					objreader.appendStructure(",");
				}
				objreader.appendStructure(ProtocolObject.quote(String.valueOf(entry.getKey())));
				objreader.appendStructure(":");
				// No declared type is passed, so each value's structure names its own runtime
				// class.
				objreader.readStructure(entry.getValue(), null);
			}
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
		Map map;
		// Interfaces and abstract classes get a HashMap; any other class needs an accessible
		// no-argument constructor.
		if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) {
			map = new HashMap();
		} else {
			try {
				map = (Map) cls.newInstance();
			} catch (Exception e) {
				throw new RPCException("create " + cls.getName() + " failed", e);
			}
		}
		Class keyClass = String.class;
		ProtocolObject entries = null;
		if (jprotocolobject != null) {
			entries = jprotocolobject.getProtocolObject("entries");
			// Without a keyclass entry every key stays a String.
			if (jprotocolobject.getString("keyclass") != null) {
				try {
					keyClass = MapperFactory.forName(jprotocolobject.getString("keyclass"));
				} catch (ClassNotFoundException e) {
					throw new RPCException("class " + jprotocolobject.getString("keyclass") + " not found", e);
				}
			}
		}
		ProtocolObject values = (ProtocolObject) obj;
		for (Iterator it = values.keys(); it.hasNext();) {
			String key = (String) it.next();
			// The text null means a null key unless keys are String; any other key text goes to
			// the mapper for keyClass with an empty structure, e.g. the number mapper for
			// java.lang.Integer.
			Object k = (keyClass != String.class && "null".equals(key)) ? null : MapperFactory.getMapper(keyClass).writeObject(keyClass, new ProtocolObject(), key);
			// Values are declared as Object, so an entry with no structure goes to the object
			// mapper and becomes plain maps, lists or scalars.
			Object v = MapperFactory.writeValue(entries == null ? null : entries.getProtocolObject(key), values.get(key), Object.class);
			map.put(k, v);
		}
		return map;
	}
}
