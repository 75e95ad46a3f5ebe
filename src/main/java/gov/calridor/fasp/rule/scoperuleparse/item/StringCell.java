/*
 * Builds string conditions, using the item's own Java operator in every case. Types 41 to 43 call
 * indexOf and type 40 calls isBetweenS; both yield a Boolean that is compared to "true". Every
 * other type compares the String from getLastLevel against the quoted, escaped base value.
 */
package gov.calridor.fasp.rule.scoperuleparse.item;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

/**
 * 类StringCell 为一个规则中的一项内容.
 */
public class StringCell extends AbstractCell{
	

	protected String getClassName(RuScopeItemDTO scopeItem) {
		if(matchTypeIsStringMatch(scopeItem)){
			return "Boolean";
		}else{
			//区间匹配
			if(scopeItem.getMatchtypeid() == 40)
				return "Boolean";
			else
			return "String";
		}
	}

	
	/**
	 * Ids 41, 42 and 43 share one path in getClassName, getCompareValue and getFunction. Type 40
	 * is tested separately and gets the same class and compare value, differing only in its
	 * function.
	 */
	private boolean matchTypeIsStringMatch(RuScopeItemDTO scopeItem) {
		boolean isScopeMatch = ((scopeItem.getMatchtypeid() == 41)
				|| (scopeItem.getMatchtypeid() == 43)
				|| (scopeItem.getMatchtypeid() == 42));
		return isScopeMatch;
	}

	protected String getCompareValue(RuScopeItemDTO scopeItem) {
		if(matchTypeIsStringMatch(scopeItem)){
			return "\"true\"";
		}else{
			if(scopeItem.getMatchtypeid() == 40){
				return "\"true\"";
			} else {
				// Base value AB"1 becomes the literal "AB\"1". A null base value becomes "null" in
				// quotes, because StringBuffer appends a null String as the text null.
				return new StringBuffer().append("\"").append(escapeJavaString(scopeItem.getBasevalue())).append("\"").toString();
			}
		}		
	}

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
		if(matchTypeIsStringMatch(scopeItem)){
			return "indexOf";
		}else if(scopeItem.getMatchtypeid() == 40){
			return "isBetweenS";
		}else{
			return "getLastLevel";
		}

	}

}
