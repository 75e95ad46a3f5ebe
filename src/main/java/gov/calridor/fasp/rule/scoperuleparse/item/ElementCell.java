/*
 * Supplies the parts of an element-match condition. A Boolean check result is compared to "true"
 * with ==. Match type 30 selects isOrganEquals, 44 selects isElementEquals, and any other type
 * uses isInThese.
 */
package gov.calridor.fasp.rule.scoperuleparse.item;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

/**
 * 类ElementCell 为一个规则中的一项内容.
 */
public class ElementCell extends AbstractCell{
	

	protected String getClassName(RuScopeItemDTO scopeItem) {
		return "Boolean";
	}

	protected String getCompareValue(RuScopeItemDTO scopeItem) {
		return "\"true\"";
	}

	protected String getOperator(RuScopeItemDTO scopeItem) {
		return "==";
	}

	protected String getFunction(RuScopeItemDTO scopeItem) {
		//按匹配类型选择校验函数
		if(scopeItem.getMatchtypeid() == 30)
			return "isOrganEquals";
		else if(scopeItem.getMatchtypeid() == 44)
			return "isElementEquals";
		else 
			return "isInThese";
	}

}
