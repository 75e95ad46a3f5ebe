/*
 * Declares the income-expense configuration service. It lists, saves and deletes relations and the
 * rules built on them, and it looks up the elements of an account and the income-expense element
 * codes.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;

import java.util.List;
import java.util.Set;

/**
 * 以收定支配置服务:收支对应关系与以收定支规则
 */
public interface IIncomeExpCfgService {

	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;

	public void deleteIncomeExpRule(GlIncomeExpRuleDTO incomeExpRule) throws AppException;

	public List findIncomeExp() throws AppException;

	public List findIncomeExpRule() throws AppException;

	public GlIncomeExpDTO saveIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;

	/**
	 * A rule is saved together with its scope sub-rule set and a merge rule.
	 */
	public GlIncomeExpRuleDTO saveIncomeExpRule(GlIncomeExpRuleDTO incomeExpRule,
			Set scopeSubRuleSet, RuComMainDTO comRule) throws AppException;

	public List findAcctElement(int acctId) throws AppException;

	public List findIncomeExpElementCode() throws AppException;
}
