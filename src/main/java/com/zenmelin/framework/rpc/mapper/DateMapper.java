/*
 * Writes any java.util.Date as its millisecond time and rebuilds the requested Date class from
 * that number through its constructor that takes a long.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;
import java.util.Date;

/**
 * 日期映射器：值为自1970-01-01起的毫秒数，重建为结构中的类（java.util.Date、java.sql.Date、Timestamp 等）
 */
public class DateMapper implements Mapper {

	public void readObjectValue(Object obj, ObjectReader objreader) throws IOException {
		objreader.appendValue(String.valueOf(((Date) obj).getTime()));
	}

	public void readObjectStructure(Class cls, Object obj, ObjectReader objreader) throws IOException {
		objreader.appendStructure("{}");
	}

	public Object writeObject(Class cls, ProtocolObject jprotocolobject, Object obj) throws RPCException {
		if (MapperFactory.isNull(obj)) {
			return null;
		}
		try {
			// Accepts a JSON number or its text, so 0 and "0" both give the epoch; other text
			// fails in parseLong and becomes RPCException.
			long time = obj instanceof Number ? ((Number) obj).longValue() : Long.parseLong(obj.toString().trim());
			// Works for classes with a public (long) constructor, such as java.util.Date,
			// java.sql.Date and Timestamp; any other class fails with RPCException.
			return cls.getConstructor(new Class[] { Long.TYPE }).newInstance(new Object[] { new Long(time) });
		} catch (Exception e) {
			throw new RPCException("rebuild " + cls.getName() + " from " + obj + " failed", e);
		}
	}
}
