/*
 * Static string helpers with no shared state: null and blank checks, substitution of numbered
 * placeholders, joining with a separator, an int taken from the clock, a linear int lookup, and
 * Java serialization of an object to and from Base64 text. The fixed-arity format overloads wrap
 * their arguments in an array and delegate to format(String, String[]), and toObject reverses
 * toString.
 */
package gov.calridor.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/**
 * 字符串工具类。
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace counts as content here, so " " is not empty; isEmptyTrim is the variant that
		// treats it as empty.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmptyTrim(String str) {
		// null short-circuits before trim is called; trim strips leading and trailing characters
		// up to U+0020, so "  " and "\t" both count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmptyTrim(String str) {
		return !isEmptyTrim(str);
	}

	public static boolean isNotBlank(String str) {
		return isNotEmptyTrim(str);
	}

	/** 用参数依次替换模式中的 {0}、{1} ... */
	public static String format(String pattern, String arg0) {
		// Each fixed-arity overload packs its arguments in order, so arg0 fills {0}, arg1 fills
		// {1} and so on.
		return format(pattern, new String[] { arg0 });
	}

	public static String format(String pattern, String arg0, String arg1) {
		return format(pattern, new String[] { arg0, arg1 });
	}

	public static String format(String pattern, String arg0, String arg1, String arg2) {
		return format(pattern, new String[] { arg0, arg1, arg2 });
	}

	public static String format(String pattern, String arg0, String arg1, String arg2, String arg3) {
		return format(pattern, new String[] { arg0, arg1, arg2, arg3 });
	}

	public static String format(String pattern, String arg0, String arg1, String arg2, String arg3, String arg4) {
		return format(pattern, new String[] { arg0, arg1, arg2, arg3, arg4 });
	}

	public static String format(String pattern, String[] args) {
		String result = pattern;
		// Every occurrence of one index is replaced before moving to the next, and a placeholder
		// at or past args.length stays as written: "{0}-{1}-{0}" with {"a"} gives "a-{1}-a".
		for (int i = 0; i < args.length; i++) {
			// String.valueOf writes a null argument as "null". Each pass works on the
			// already-substituted text, so format("{0}", "{1}", "x") first yields "{1}" and then
			// "x".
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}

	/** 用分隔符连接各项（空项不连） */
	public static String linkString(String[] items, String separator) {
		StringBuffer sb = new StringBuffer();
		// Null entries are skipped before the separator check, so {"a", null, "b"} with "," gives
		// "a,b" with no doubled separator.
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null)
				continue;
			// The test is on buffer length, not on the item count: {"", "b"} gives "b" with no
			// leading separator.
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(items[i]);
		}
		return sb.toString();
	}

	public static String linkString(List items, String separator) {
		StringBuffer sb = new StringBuffer();
		// Unlike the array version, nulls are kept and append(Object) writes them as "null";
		// peeking hasNext keeps a separator from trailing the last item.
		for (Iterator it = items.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext())
				sb.append(separator);
		}
		return sb.toString();
	}

	/** 以当前时间生成的整数，用作单据标识 */
	public static synchronized int getTime() {
		// Taking the remainder modulo Integer.MAX_VALUE keeps the cast to int non-negative; the
		// value returns to 0 about every 24.8 days, and two calls within the same millisecond give
		// the same number.
		return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
	}

	public static boolean containValue(int value, int[] values) {
		// A null array means no match rather than an error.
		if (values == null)
			return false;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value)
				return true;
		}
		return false;
	}

	/** 对象序列化为 Base64 字符串，以便存入文本字段 */
	public static String toString(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// Closing before toByteArray flushes the buffered object data into bos; bytes read
			// before the close could be incomplete.
			oos.close();
			return Base64.getEncoder().encodeToString(bos.toByteArray());
		} catch (IOException e) {
			// An object that is not Serializable raises NotSerializableException, an IOException,
			// and only its message is passed on.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/** toString 的逆操作 */
	public static Object toObject(String str) {
		try {
			// Expects text made by toString; bad Base64 from the decoder, a bad stream header and
			// an unknown class all end up as IllegalArgumentException carrying only the original
			// message.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(str)));
			return ois.readObject();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
