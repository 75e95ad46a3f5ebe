/*
 * Supplies the fixed XML declaration of the rule argument fact and its context class.
 */
package gov.calridor.fasp.rule.scoperuleparse.dto;

/**
 * 规则参数：每条规则以 fact（HashMapDataContext，业务数据上下文）为参数。
 */
public class Param {

	private static final String PARAM = "<parameter identifier=\"fact\">"
			+ "<java:class>gov.calridor.fasp.rule.scoperuleparse.bo.HashMapDataContext</java:class>"
			+ "</parameter>";

	public static String getParam() {
		return PARAM;
	}
}
