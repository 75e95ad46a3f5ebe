/*
 * Rebuilds an object from the two texts produced by ObjectReader, so both setters must be called
 * before getObject. The structure's top-level key names the class and selects its mapper, which
 * gets the parsed value and the inner structure and rebuilds nested parts itself.
 */
package com.zenmelin.framework.rpc.mapper;

import com.zenmelin.framework.rpc.protocol.ProtocolObject;
import com.zenmelin.framework.rpc.protocol.ProtocolTokener;

/**
 * 对象写出器：由 ObjectReader 产生的结构文本与值文本重建Java对象。
 * 值中多于结构的集合元素沿用结构中最后一个元素的类型，所以可用一个样板对象的结构解析任意长的数据。
 */
public class ObjectWriter {

	private String objectStructure = null;

	private String objectValue = null;

	public ObjectWriter() {
	}

	public void setObjectStructure(String structure) {
		this.objectStructure = structure;
	}

	public void setObjectValue(String value) {
		this.objectValue = value;
	}

	/**
	 * 重建对象
	 * @return Object
	 * @throws Exception
	 */
	public Object getObject() throws Exception {
		ProtocolObject struct = new ProtocolObject(objectStructure);
		// A null or empty value text fails with a Missing value ProtocolException.
		Object value = new ProtocolTokener(objectValue).nextValue();
		// An empty structure {} has no key, so next() throws NoSuchElementException.
		String className = String.valueOf(struct.keys().next());
		Class cls = MapperFactory.forName(className);
		return MapperFactory.getMapper(cls).writeObject(cls, struct.getProtocolObject(className), value);
	}
}
