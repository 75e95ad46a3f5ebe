/*
 * Holds an ordered list of parsed protocol values and parses array text through a ProtocolTokener,
 * using nextValue for each element so nested values recurse. Java null is stored as
 * ProtocolObject.NULL, so get returns null only for an index out of range.
 */
package com.zenmelin.framework.rpc.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议数组：有序的值序列，取值规则同 ProtocolObject。
 */
public class ProtocolArray {

	private List list;

	public ProtocolArray() {
		this.list = new ArrayList();
	}

	public ProtocolArray(String source) {
		this(new ProtocolTokener(source));
	}

	public ProtocolArray(ProtocolTokener x) {
		this();
		char c = x.nextClean();
		char q;
		// Either [ or ( opens an array and the same kind must close it, so [1) is a syntax error.
		if (c == '[') {
			q = ']';
		} else if (c == '(') {
			q = ')';
		} else {
			throw x.syntaxError("A ProtocolArray text must start with '['");
		}
		// An array closed right after opening stays empty.
		if (x.nextClean() == q) {
			return;
		}
		x.back();
		for (;;) {
			// A comma in value position records NULL, so [1,,2] holds 1, NULL, 2 and [,1] holds
			// NULL, 1.
			if (x.nextClean() == ',') {
				x.back();
				this.list.add(ProtocolObject.NULL);
			} else {
				x.back();
				this.list.add(x.nextValue());
			}
			c = x.nextClean();
			switch (c) {
			// A semicolon works like a comma, and a separator followed by the closer ends the
			// array, so [1,] has one element.
			case ';':
			case ',':
				if (x.nextClean() == q) {
					return;
				}
				x.back();
				break;
			case ']':
			case ')':
				if (q != c) {
					throw x.syntaxError("Expected a '" + q + "'");
				}
				return;
			default:
				throw x.syntaxError("Expected a ',' or ']'");
			}
		}
	}

	/**
	 * 取值，越界时返回null
	 */
	public Object get(int index) {
		return (index < 0 || index >= length()) ? null : this.list.get(index);
	}

	public int length() {
		return this.list.size();
	}

	public boolean isNull(int index) {
		return ProtocolObject.NULL.equals(get(index));
	}

	public String getString(int index) {
		Object o = get(index);
		if (o == null || o == ProtocolObject.NULL) {
			return null;
		}
		return o.toString();
	}

	public int getInt(int index) {
		// An index out of range yields null, which toNumber rejects with ProtocolException;
		// numeric strings are parsed, so '12' gives 12.
		return ProtocolObject.toNumber(new Integer(index), get(index)).intValue();
	}

	public double getDouble(int index) {
		return ProtocolObject.toNumber(new Integer(index), get(index)).doubleValue();
	}

	public ProtocolObject getProtocolObject(int index) {
		Object o = get(index);
		return o instanceof ProtocolObject ? (ProtocolObject) o : null;
	}

	public ProtocolArray getProtocolArray(int index) {
		Object o = get(index);
		return o instanceof ProtocolArray ? (ProtocolArray) o : null;
	}

	public ProtocolArray put(Object value) {
		this.list.add(value == null ? ProtocolObject.NULL : value);
		return this;
	}

	public String toString() {
		// Output always uses brackets, even for an array parsed from parentheses.
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < this.list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(ProtocolObject.valueToString(this.list.get(i)));
		}
		sb.append(']');
		return sb.toString();
	}
}
