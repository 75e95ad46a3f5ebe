/*
 * Persistence operations for income/expense rules and categories: lookups by key, code, accounting
 * system type or expense type, create, update and delete for both record kinds, and queries for
 * expense accounts and already-configured element codes.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;

import java.util.List;

/**
 * @comment GL收支IBatis的相关服务接口
 */
public interface IIncomeExpDAO {
	public List findIncomeExpRule() throws AppException;
	public GlIncomeExpRuleDTO findIncomeExpRuleByPK(int flexRuleId) throws AppException;
	public List findIncExpRuleByAcctSysType(int acctSysType) throws AppException;
	
	public List loadIncomeExpRule() throws AppException;
	/**
	 * IncomeExpCfgBO calls this only after the new rule's scope rule ID and com rule ID have been
	 * set on it.
	 */
	public void createIncomeExpRule(AbstractRuleDTO rule) throws AppException;
	public void updateIncomeExpRule(AbstractRuleDTO rule) throws AppException;
	public void deleteIncomeExpRule(AbstractRuleDTO rule) throws AppException;
	
	public List findIncomeExp() throws AppException;
	public void createIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;
	public void updateIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;
	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;
	
	public List findExpAccount() throws AppException;
	public List findIncomeExpElementCode() throws AppException;

	public GlIncomeExpRuleDTO findIncExpRuleByCode(String ruleCode) throws AppException;

	public List findIncomeExpRule(int exptype) throws AppException;

	/**
	 * Unlike the service method of the same name, this also takes a where-clause fragment and a
	 * procedure name as parameters.
	 */
	public List findIncExpBal(String ruleCode, String startdate, String enddate, int group,
			String sqlWhere, String procedurename) throws AppException;
}
