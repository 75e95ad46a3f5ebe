/*
 * Orders objects by the string value of a named property, read through its public getter by
 * reflection, so lists of DTOs can be sorted on a code field.
 */
package gov.calridor.fasp.wftest.bo;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * <p>Description: 按指定属性（如 actioncode、stepcode）的字符串值比较两个 DTO</p>
 */
public class MyComparetor implements Comparator {

	/** 比较的属性名 */
	private String property;

	public MyComparetor(String property) {
		this.property = property;
	}

	public int compare(Object o1, Object o2) {
		String v1 = getValue(o1);
		String v2 = getValue(o2);
		// Null values sort before any non-null value, and two nulls count as equal. Non-null
		// values compare as strings, so "10" sorts before "9".
		if (v1 == null) {
			return v2 == null ? 0 : -1;
		}
		if (v2 == null) {
			return 1;
		}
		return v1.compareTo(v2);
	}

	private String getValue(Object o) {
		if (o == null) {
			return null;
		}
		try {
			// The getter name is built by upper-casing the first letter, so "actioncode" calls
			// getActioncode(). A missing getter or a failing call becomes a RuntimeException.
			Method method = o.getClass().getMethod("get" + property.substring(0, 1).toUpperCase() + property.substring(1), new Class[0]);
			Object value = method.invoke(o, new Object[0]);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			throw new RuntimeException("取属性" + property + "出错：" + e.getMessage());
		}
	}
}
