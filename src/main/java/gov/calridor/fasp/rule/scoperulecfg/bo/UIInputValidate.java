/*
 * Checks a scope rule from the client before it is used: the rule needs at least one sub rule,
 * each sub rule needs at least one item, and name, remark, year, month, amount and element level
 * values must pass fixed checks. The first failure stops the walk with an AppException carrying a
 * message code, and the element service is used only to name the offending element in that
 * message.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.rulecomputing.dto.RuleMatchType;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.InputFirewall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * 客户端提交的输入数据的合法性检查类
 */
public class UIInputValidate {

	/**
	 * 注入 IElementService
	 */
	IElementService elementBPO;

	/**
	 * 用于字段获取描述
	 */
	public void setElementBPO(IElementService elementBPO) {
		// This must be set before doValidate meets a failing value check, since each such check
		// looks up the element through it.
		this.elementBPO = elementBPO;
	}

	/**
	 * 客户端输入的范围规则DTO合法性检查 包括:
	 * 
	 * 1: 范围规则结构是否合法：是否有子规则，是否每个子规则都有范围规则元素 2: 范围规则中的字段：年度、月份、金额、元素级次
	 * 
	 * @param rule
	 * @throws AppException
	 */
	public void doValidate(RuScopeMainDTO rule) throws AppException {
		Set scopesubruleset = rule.getScopesubruleset();
		// 必须至少有一个子规则
		if (scopesubruleset == null || scopesubruleset.size() == 0) {
			throw new AppException("90014");
		}
		// 对子规则
		for (Iterator iter = scopesubruleset.iterator(); iter.hasNext();) {
			// Sub rules and items are checked in their sets' iteration order, so with several bad
			// entries that order decides which error is reported.
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
			// 子规则名称、备注长度不能超过限制
			if (sub.getScopesubname() != null && sub.getScopesubname().length() > 25 || sub.getRemark() != null && sub.getRemark().length() > 50) {
				// Because && binds tighter than ||, a name over 25 characters or a remark over 50
				// fails, and a null name or remark is skipped.
				throw new AppException("90015");
			}
			Set items = sub.getScopeitemset();
			// 没有范围描述元素
			if (items == null || items.size() == 0) {
				throw new AppException("90014");
			}

			// 对范围规则元素
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				// The element code must be non-null because equalsIgnoreCase is called on it;
				// "month" matches MONTH the same way.
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();

				// 年度、月份、金额及元素级次取值的合法性
				if (item.getElementcode().equalsIgnoreCase("BDGYEAR") && !InputFirewall.isCorrectBDGYEAR(item.getBasevalue())) {
					// The element is looked up only to put its name in the message.
					ElementDTO element = this.elementBPO.findElementByCode(item.getElementcode());
					throw new AppException("0", "<" + element.getName() + ">" + "的取值不能超出范围[2000-2020]", "");
				}
				// An item fails on the first check it breaks; the element level check runs only
				// after the three code checks pass.
				if (item.getElementcode().equalsIgnoreCase("MONTH") && !InputFirewall.isCorrectMONTH(item.getBasevalue())) {
					ElementDTO element = this.elementBPO.findElementByCode(item.getElementcode());
					HashMap map = new HashMap();
					map.put("m", element.getName());
					// The message parameter is passed under key "m".
					throw new AppException("90016", map, "");
				}
				if (item.getElementcode().equalsIgnoreCase("AMT") && !InputFirewall.isCorrectAMT(item.getBasevalue())) {
					ElementDTO element = this.elementBPO.findElementByCode(item.getElementcode());
					HashMap map = new HashMap();
					map.put("m", element.getName());
					throw new AppException("90017", map, "");
				}
				// For match type 11, 12 or 13 the base value must pass the element level check,
				// whatever the element code is.
				if ((item.getMatchtypeid() == RuleMatchType.Scope_SubBigger || item.getMatchtypeid() == RuleMatchType.Scope_SubEqual || item.getMatchtypeid() == RuleMatchType.Com_SubLess)
						&& !InputFirewall.isCorrectElementLevel(item.getBasevalue())) {
					ElementDTO element = this.elementBPO.findElementByCode(item.getElementcode());
					HashMap map = new HashMap();
					map.put("m", element.getName());
					throw new AppException("90018", map, "");
				}
			}
		}
	}
}
