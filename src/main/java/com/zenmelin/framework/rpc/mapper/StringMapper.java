/*
 * Writes strings and characters as quoted protocol strings with an empty structure, and rebuilds
 * them from the text of any parsed value.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;

/**
 * 字符串与字符的映射器
 */
public class StringMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		objreader.appendValue(ProtocolObject.quote(obj.toString()));
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		objreader.appendStructure("{}");
	}

	public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
		if (MapperFactory.isNull(obj)) {
			return null;
		}
		// Any non-null parsed value is taken by its text, so the number 5 becomes the String 5.
		String s = obj.toString();
		if (cls == Character.TYPE || cls == Character.class) {
			// A char needs exactly one character; e.g. ab or an empty string throws.
			if (s.length() != 1) {
				throw new RPCException("'" + s + "' is not a char");
			}
			return new Character(s.charAt(0));
		}
		return s;
	}
}
