/*
 * Reads protocol text character by character through a single index into the source string. next,
 * back and nextClean move the index, and nextValue reads one complete value. For objects and
 * arrays, nextValue hands off to the ProtocolObject and ProtocolArray parsing constructors, which
 * call back into this tokener, so all nested parsing shares the one index. End of input shows up
 * as the char 0, not as an exception.
 */
package com.zenmelin.framework.rpc.protocol;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 协议文本解析器。协议为类JSON文本：字符串可用单引号或双引号，对象的键可不加引号，
 * 数值、true、false、null 与 JSON 相同。
 */
public class ProtocolTokener {

	private int index;

	private String source;

	public ProtocolTokener(String s) {
		this.index = 0;
		// A null source is treated as empty, so parsing it fails with a ProtocolException rather
		// than a NullPointerException.
		this.source = s == null ? "" : s;
	}

	/**
	 * 回退一个字符
	 */
	public void back() {
		// back never moves before the start of the source.
		if (this.index > 0) {
			this.index -= 1;
		}
	}

	public boolean more() {
		return this.index < this.source.length();
	}

	public char next() {
		if (more()) {
			char c = this.source.charAt(this.index);
			this.index += 1;
			return c;
		}
		// 0 marks end of input, and the index is not advanced.
		return 0;
	}

	public String next(int n) throws ProtocolException {
		int i = this.index;
		int j = i + n;
		// Fails when fewer than n chars remain, e.g. a truncated escape.
		if (j > this.source.length()) {
			throw syntaxError("Substring bounds error");
		}
		this.index += n;
		return this.source.substring(i, j);
	}

	/**
	 * 跳过空白，取下一个有效字符
	 */
	public char nextClean() {
		for (;;) {
			char c = next();
			// Every char up to and including space, control chars too, counts as blank.
			if (c == 0 || c > ' ') {
				return c;
			}
		}
	}

	/**
	 * 读取以quote结尾的字符串，处理转义字符
	 */
	public String nextString(char quote) throws ProtocolException {
		char c;
		StringBuffer sb = new StringBuffer();
		for (;;) {
			c = next();
			switch (c) {
			case 0:
				throw syntaxError("Unterminated string");
			case '\\':
				c = next();
				switch (c) {
				case 'b':
					sb.append('\b');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 'u':
					try {
						// Four hex digits follow u; a non-hex digit fails with Illegal escape.
						sb.append((char) Integer.parseInt(next(4), 16));
					} catch (NumberFormatException e) {
						throw syntaxError("Illegal escape.");
					}
					break;
				// Any other escaped char is kept as is, so a backslash before a quote yields the
				// quote.
				default:
					sb.append(c);
				}
				break;
			default:
				if (c == quote) {
					return sb.toString();
				}
				sb.append(c);
			}
		}
	}

	/**
	 * 读取下一个值：ProtocolObject、ProtocolArray、String、Number、Boolean 或 ProtocolObject.NULL
	 */
	public Object nextValue() throws ProtocolException {
		char c = nextClean();
		switch (c) {
		case '"':
		case '\'':
			return nextString(c);
		case '{':
			// The opening char is pushed back because the parsing constructors read it themselves.
			back();
			return new ProtocolObject(this);
		case '[':
			back();
			return new ProtocolArray(this);
		}

		// 无引号文本：直到分隔符为止
		StringBuffer sb = new StringBuffer();
		// Unquoted text stops at a delimiter, a control char or end of input, since 0 is below
		// space, and the stopping char is pushed back for the caller.
		while (c >= ' ' && ",:]}/\\\"[{;=#'".indexOf(c) < 0) {
			sb.append(c);
			c = next();
		}
		back();

		String s = sb.toString().trim();
		if (s.equals("")) {
			throw syntaxError("Missing value");
		}
		return stringToValue(s);
	}

	/**
	 * 无引号文本转换为值
	 */
	static Object stringToValue(String s) {
		// true, false and null match in any letter case.
		if (s.equalsIgnoreCase("true")) {
			return Boolean.TRUE;
		}
		if (s.equalsIgnoreCase("false")) {
			return Boolean.FALSE;
		}
		if (s.equalsIgnoreCase("null")) {
			return ProtocolObject.NULL;
		}
		char b = s.charAt(0);
		// Only text starting with a digit, minus or dot is tried as a number; a failed parse such
		// as 12abc stays text.
		if ((b >= '0' && b <= '9') || b == '-' || b == '.') {
			try {
				// A dot or exponent gives BigDecimal, e.g. 1e5.
				if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
					return new BigDecimal(s);
				}
				BigInteger bi = new BigInteger(s);
				// bitLength excludes the sign, so 2147483647 and -2147483648 (31 bits) become
				// Integer, 2147483648 (32 bits) becomes Long, and values of 64 bits or more stay
				// BigInteger.
				if (bi.bitLength() < 32) {
					return new Integer(bi.intValue());
				}
				if (bi.bitLength() < 64) {
					return new Long(bi.longValue());
				}
				return bi;
			} catch (NumberFormatException e) {
				// 不是数值，按文本处理
			}
		}
		return s;
	}

	public ProtocolException syntaxError(String message) {
		// Returns the exception for the caller to throw, with the current index and at most 200
		// chars of source.
		return new ProtocolException(message + " at character " + this.index + " of " + abbreviate(this.source));
	}

	private static String abbreviate(String s) {
		return s.length() > 200 ? s.substring(0, 200) + "..." : s;
	}

	public String toString() {
		return " at character " + this.index + " of " + abbreviate(this.source);
	}
}
