/*
 * Serializes one object graph into two parallel texts held in separate buffers. The constructor
 * walks the value first, then the structure, each time dispatching to the mapper for the object's
 * class; that mapper appends its own text and calls back into readValue or readStructure for
 * nested parts. One depth counter serves both walks, so cyclic references stop at the nesting
 * limit with an IOException instead of overflowing the stack.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import java.io.IOException;

/**
 * 对象读取器：把一个Java对象读成协议的两段文本。
 * 结构（getObjectStructure）为 {'类名':{..类型细节..}}，值（getObjectValue）为类JSON文本。
 * 两段文本交给 ObjectWriter（或 RPCCall/RPCResponse）即可重建对象。
 */
public class ObjectReader {

	/**
	 * 嵌套层数上限，防止对象互相引用时无限递归
	 */
	private static final int MAX_DEPTH = 64;

	private StringBuffer value = new StringBuffer(256);

	private StringBuffer structure = new StringBuffer(256);

	private int depth = 0;

	public ObjectReader(Object obj) throws IOException {
		readValue(obj);
		readStructure(obj, null);
	}

	public String getObjectValue() {
		return value.toString();
	}

	public String getObjectStructure() {
		return structure.toString();
	}

	/**
	 * 追加值文本（供映射器使用）
	 */
	public void appendValue(String text) {
		value.append(text);
	}

	/**
	 * 追加结构文本（供映射器使用）
	 */
	public void appendStructure(String text) {
		structure.append(text);
	}

	/**
	 * 读取一个对象的值并追加
	 * @param obj
	 * @throws IOException
	 */
	public void readValue(Object obj) throws IOException {
		// null is written directly, without a mapper, and does not count toward depth.
		if (obj == null) {
			value.append("null");
			return;
		}
		enter();
		// The value side dispatches on the runtime class while the structure side uses
		// protocolClass, so a custom List subclass is written by the collection mapper but
		// recorded as ArrayList.
		MapperFactory.getMapper(obj.getClass()).readObjectValue(obj, this);
		depth--;
	}

	/**
	 * 读取一个对象的结构 {'类名':{..}} 并追加；对象为null时用声明类型
	 * @param obj
	 * @param declared 声明类型，可为null
	 * @throws IOException
	 */
	public void readStructure(Object obj, Class declared) throws IOException {
		// With no object the declared type names the structure, and with neither it falls back to
		// Object, whose mapper writes {}.
		Class cls = obj != null ? MapperFactory.protocolClass(obj.getClass()) : (declared != null ? declared : Object.class);
		enter();
		structure.append('{').append(ProtocolObject.quote(cls.getName())).append(':');
		MapperFactory.getMapper(cls).readObjectStructure(cls, obj, this);
		structure.append('}');
		depth--;
	}

	private void enter() throws IOException {
		// The pre-increment makes the 65th nested level the first to fail.
		if (++depth > MAX_DEPTH) {
			throw new IOException("object nesting too deep (more than " + MAX_DEPTH + " levels)");
		}
	}
}
