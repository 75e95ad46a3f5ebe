/*
 * Holds one parsed protocol object as an insertion-ordered map, and parses, queries and prints it.
 * The parsing constructor reads keys and values through a ProtocolTokener, whose nextValue creates
 * nested objects and arrays; toString and valueToString print them back with quote. The
 * LinkedHashMap keeps insertion order, which callers that read the first key as a class name
 * depend on.
 */
package com.zenmelin.framework.rpc.protocol;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协议对象：键值有序的类JSON对象。值为 ProtocolObject、ProtocolArray、String、Number、Boolean
 * 或 NULL。toString 输出单引号文本，非ASCII字符以\\uXXXX转义，传输与字符集无关。
 */
public class ProtocolObject {

	/**
	 * 协议中的null值
	 */
	public static final Object NULL = new Object() {
		// NULL equals Java null as well as itself, so isNull is also true for an absent key.
		public boolean equals(Object o) {
			return o == null || o == this;
		}

		public String toString() {
			return "null";
		}
	};

	private Map map;

	public ProtocolObject() {
		this.map = new LinkedHashMap();
	}

	public ProtocolObject(String source) {
		this(new ProtocolTokener(source));
	}

	public ProtocolObject(ProtocolTokener x) {
		this();
		char c;
		String key;
		if (x.nextClean() != '{') {
			throw x.syntaxError("A ProtocolObject text must begin with '{'");
		}
		for (;;) {
			c = x.nextClean();
			switch (c) {
			// A 0 char is the tokener's end-of-input marker.
			case 0:
				throw x.syntaxError("A ProtocolObject text must end with '}'");
			case '}':
				return;
			default:
				x.back();
				// A key is any value read as text, so unquoted words and numbers work; in {1:'a'}
				// the key is the text 1.
				key = x.nextValue().toString();
			}
			c = x.nextClean();
			// = and => are accepted as well as a colon; after = any char other than > is put back.
			if (c == '=') {
				if (x.next() != '>') {
					x.back();
				}
			} else if (c != ':') {
				throw x.syntaxError("Expected a ':' after a key");
			}
			// A repeated key overwrites the earlier value but keeps its first position in the
			// order.
			put(key, x.nextValue());
			switch (x.nextClean()) {
			// A semicolon acts as a comma, and a trailing separator before } is allowed.
			case ';':
			case ',':
				if (x.nextClean() == '}') {
					return;
				}
				x.back();
				break;
			case '}':
				return;
			default:
				throw x.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	/**
	 * 取值，无此键时返回null
	 */
	public Object get(String key) {
		return key == null ? null : this.map.get(key);
	}

	public boolean has(String key) {
		return this.map.containsKey(key);
	}

	public boolean isNull(String key) {
		return NULL.equals(get(key));
	}

	/**
	 * 取文本；无此键或值为null时返回null，对象与数组返回其协议文本
	 */
	public String getString(String key) {
		Object o = get(key);
		if (o == null || o == NULL) {
			return null;
		}
		return o.toString();
	}

	public int getInt(String key) {
		// toNumber accepts numbers and numeric strings; intValue then narrows, so 2.7 gives 2, and
		// a missing key throws ProtocolException.
		return toNumber(key, get(key)).intValue();
	}

	public long getLong(String key) {
		return toNumber(key, get(key)).longValue();
	}

	public double getDouble(String key) {
		return toNumber(key, get(key)).doubleValue();
	}

	public boolean getBoolean(String key) {
		Object o = get(key);
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		// A string counts as true only for true in any letter case; any other string is false,
		// while a missing key or a number throws.
		if (o instanceof String) {
			return "true".equalsIgnoreCase((String) o);
		}
		throw new ProtocolException("ProtocolObject[" + quote(key) + "] is not a Boolean.");
	}

	/**
	 * 取对象；无此键或不是对象时返回null
	 */
	public ProtocolObject getProtocolObject(String key) {
		Object o = get(key);
		return o instanceof ProtocolObject ? (ProtocolObject) o : null;
	}

	/**
	 * 取数组；无此键或不是数组时返回null
	 */
	public ProtocolArray getProtocolArray(String key) {
		Object o = get(key);
		return o instanceof ProtocolArray ? (ProtocolArray) o : null;
	}

	public Iterator keys() {
		return this.map.keySet().iterator();
	}

	public int length() {
		return this.map.size();
	}

	/**
	 * 放入值，null以NULL保存
	 */
	public ProtocolObject put(String key, Object value) {
		if (key == null) {
			throw new ProtocolException("Null key.");
		}
		this.map.put(key, value == null ? NULL : value);
		return this;
	}

	public Object remove(String key) {
		return this.map.remove(key);
	}

	static Number toNumber(Object key, Object o) {
		// Strings are trimmed and parsed as BigDecimal, so ' 12 ' gives 12; anything else, null
		// and NULL included, is rejected.
		if (o instanceof Number) {
			return (Number) o;
		}
		if (o instanceof String) {
			try {
				return new java.math.BigDecimal(((String) o).trim());
			} catch (NumberFormatException e) {
				// 下面抛出
			}
		}
		throw new ProtocolException("Protocol[" + key + "] is not a number.");
	}

	/**
	 * 按协议格式输出一个值
	 */
	static String valueToString(Object value) {
		if (value == null || value == NULL) {
			return "null";
		}
		if (value instanceof String) {
			return quote((String) value);
		}
		// Numbers, booleans and nested objects print unquoted; any other object prints as its
		// quoted toString text.
		if (value instanceof Number || value instanceof Boolean || value instanceof ProtocolObject
				|| value instanceof ProtocolArray) {
			return value.toString();
		}
		return quote(value.toString());
	}

	/**
	 * 单引号字符串，控制字符、引号、反斜杠与非ASCII字符转义
	 */
	public static String quote(String string) {
		if (string == null) {
			// null prints as the bare word null, without quotes.
			return "null";
		}
		StringBuffer sb = new StringBuffer(string.length() + 4);
		sb.append('\'');
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
			case '\'':
			// Both quote characters and the backslash get a backslash, which nextString reads back
			// as the plain character.
			case '"':
				sb.append('\\').append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				// Control chars and anything above ~ become a backslash-u escape of four hex
				// digits; e.g. 0xE9 gives 000e9, cut to the last four as 00e9.
				if (c < ' ' || c > '~') {
					String t = "000" + Integer.toHexString(c);
					sb.append("\\u").append(t.substring(t.length() - 4));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		Iterator keys = keys();
		while (keys.hasNext()) {
			Object o = keys.next();
			// A length above 1 means an entry is already written, so commas go only between
			// entries.
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(o.toString())).append(':').append(valueToString(this.map.get(o)));
		}
		sb.append('}');
		return sb.toString();
	}
}
