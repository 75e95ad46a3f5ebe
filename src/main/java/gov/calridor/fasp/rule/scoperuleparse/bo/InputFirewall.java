/*
 * Validates raw string inputs for scope rules; each check returns false rather than throwing on
 * bad input.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import java.math.BigDecimal;

/**
 * 范围规则输入值的合法性检查：年度、月份、金额、元素级次和大写编码。
 */
public class InputFirewall {

	/**
	 * 年度取值范围为2000-2020
	 */
	public static boolean isCorrectBDGYEAR(String value) {
		int year = toInt(value);
		// Null and non-numbers become -1 and fail, as do years outside 2000 to 2020; " 2010 "
		// passes after trimming.
		return year >= 2000 && year <= 2020;
	}

	/**
	 * 月份取值范围为1-12
	 */
	public static boolean isCorrectMONTH(String value) {
		int month = toInt(value);
		return month >= 1 && month <= 12;
	}

	/**
	 * 金额须为数值
	 */
	public static boolean isCorrectAMT(String value) {
		if (value == null || value.trim().length() == 0)
			return false;
		try {
			// Anything BigDecimal accepts counts as an amount, including "-5" and "1E3".
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 元素级次须为正整数
	 */
	public static boolean isCorrectElementLevel(String value) {
		return toInt(value) >= 1;
	}

	/**
	 * 编码全为大写（非大写编码为通用的逻辑名）
	 */
	public static boolean isUpperCase(String value) {
		if (value == null || value.length() == 0)
			return false;
		// A code with no letters, such as "123", also counts as upper case.
		return value.equals(value.toUpperCase());
	}

	// 非整数返回-1
	private static int toInt(String value) {
		// -1 lies below every lower bound checked above, so each caller rejects null and
		// non-integer input.
		if (value == null)
			return -1;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
