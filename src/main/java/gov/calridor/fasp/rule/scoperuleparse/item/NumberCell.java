/*
 * Builds numeric conditions typed as BigDecimal, and every case uses the item's own Java operator.
 * Type 40 calls isBetweenN and compares the result to "true". Every other type calls getLastLevel
 * and compares it against the base value wrapped in new BigDecimal(...).
 */
package gov.calridor.fasp.rule.scoperuleparse.item;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

import java.math.BigDecimal;

/**
 * 类NumberCell 为一个规则中的一项内容.
 */
public class NumberCell extends AbstractCell{
	

	protected String getClassName(RuScopeItemDTO scopeItem) {
		return "BigDecimal";
	}

	protected String getCompareValue(RuScopeItemDTO scopeItem) {
		//区间匹配
		if(scopeItem.getMatchtypeid() == 40)
			return "\"true\"";
		else {
			// MONTH values are resolved when the rule runs, through check.getSpecialMonth, so they
			// are escaped as string literals instead of being checked as numbers. For example,
			// base value 3 becomes new BigDecimal(check.getSpecialMonth("3")).
			if (scopeItem.getElementcode().equals("MONTH")) {
				String tempStr = (new StringBuffer()).append("check.getSpecialMonth(\"").append(escapeJavaString(scopeItem.getBasevalue())).append("\")").toString();
				return (new StringBuffer()).append("new BigDecimal(").append(tempStr).append(")").toString();
			} else
				return (new StringBuffer()).append("new BigDecimal(").append(numericLiteral(scopeItem.getBasevalue())).append(")").toString();

		}
	}

	/**
	 * Parses the trimmed value only so that non-numeric text throws NumberFormatException before
	 * it is spliced into generated code. It returns the untrimmed original, so "12.5" yields new
	 * BigDecimal(12.5).
	 */
	private static String numericLiteral(String value) {
		new BigDecimal(value.trim());
		return value;
	}

	/**
	 * Puts a backslash before each backslash and double quote so the value stays one literal; a"b
	 * becomes a\"b. A null value is returned as null.
	 */
	private static String escapeJavaString(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '"')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	protected String getOperator(RuScopeItemDTO scopeItem) {
		return scopeItem.getJavaOperator();
	}

	protected String getFunction(RuScopeItemDTO scopeItem) {
		//区间匹配
		if(scopeItem.getMatchtypeid() == 40)
			return "isBetweenN";
		else
		return "getLastLevel";
	}

}
