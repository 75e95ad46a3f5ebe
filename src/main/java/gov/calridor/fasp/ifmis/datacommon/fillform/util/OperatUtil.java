/*
 * Holds SQL comparison operator strings for building conditions; all but the last are padded with
 * a space on each side so they can be concatenated between operands directly.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.util;

/**
 * 简化SQL规则
 * 
 * 
 */
public class OperatUtil {
	/**
	 * 状态标志大于
	 */
	public static final String COMPARE_GREATER = " > ";
	/**
	 * 状态标志小于
	 */
	public static final String COMPARE_LESS = " < ";
	/**
	 * 状态标志等于
	 */
	public static final String COMPARE_EQUAL = " = ";
	/**
	 * 状态标志大于等于
	 */
	public static final String COMPARE_GREATER_EQUAL = " >= ";
	/**
	 * 状态标志小于等于
	 */
	public static final String COMPARE_LESS_EQUAL = " <= ";
	/**
	 * 状态标志IN
	 */
	public static final String COMPARE_IN = " IN ";
	/**
	 * 状态标志LIKE
	 */
	public static final String COMPARE_LIKE = " LIKE ";

	/**
	 * Unlike the other constants this one has no surrounding spaces, so callers concatenating it
	 * must supply their own.
	 */
	public static final String COMPARE_NOTIN = "NOT IN";
}
