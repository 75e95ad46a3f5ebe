/*
 * Handles Object, void and unknown types: a non-null value is written as its quoted toString text,
 * so it comes back as a String. Its structure is an empty object, and rebuilding ignores the class
 * and structure and converts the parsed value with MapperFactory.rawValue.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;

/**
 * Object、void 与空值的映射器：值为 null；重建时没有类型信息，按缺省规则转换。
 */
public class ObjectMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		objreader.appendValue(obj == null ? "null" : ProtocolObject.quote(obj.toString()));
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		objreader.appendStructure("{}");
	}

	public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
		return MapperFactory.rawValue(obj);
	}
}
