/*
 * Writes a Boolean as the literal true or false with an empty structure, and rebuilds Boolean
 * values from booleans or from text.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;

/**
 * 布尔值映射器
 */
public class BooleanMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		objreader.appendValue(obj.toString());
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		objreader.appendStructure("{}");
	}

	public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
		if (MapperFactory.isNull(obj)) {
			return null;
		}
		if (obj instanceof Boolean) {
			return obj;
		}
		// Any other value is read from its trimmed text: " TRUE " gives true, while "1", "yes" or
		// a number give false.
		return Boolean.valueOf("true".equalsIgnoreCase(obj.toString().trim()));
	}
}
