/*
 * Thin business layer for budget-convey rules. Each trigger, convey-amount and verify-amount
 * operation delegates directly to the injected IBdgConveyDAO and returns its result unchanged. The
 * one exception is findScopeRuleBySort, which goes to the injected IScopeRuleSortDAO. Both DAOs
 * arrive through setters, and a call made before its DAO is set ends in a NullPointerException.
 * Beyond these two references the class keeps no state.
 */
package gov.calridor.fasp.rule.bdgconvey.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bdgconvey.dao.IBdgConveyDAO;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleSortDAO;

import java.util.List;

/**
 * 指标自动下达规则（触发规则、下达金额规则、金额校验规则）的业务处理。
 */
public class BdgConveyBO {

	/**
	 * Null until setBdgConveyDAO runs; every rule method except findScopeRuleBySort depends on it.
	 */
	private IBdgConveyDAO bdgConveyDAO;

	/**
	 * Read only by findScopeRuleBySort.
	 */
	private IScopeRuleSortDAO scopeRuleSortDAO;

	public List createTiggerRule(List tiggerRules) throws AppException {
		return bdgConveyDAO.createTiggerRule(tiggerRules);
	}

	public void deleteTiggerRule(List tiggerRules) throws AppException {
		bdgConveyDAO.deleteTiggerRule(tiggerRules);
	}

	public List findAllTiggerRule() throws AppException {
		return bdgConveyDAO.findAllTiggerRule();
	}

	public List updateTiggerRule(List tiggerRules) throws AppException {
		return bdgConveyDAO.updateTiggerRule(tiggerRules);
	}

	/**
	 * 按规则分类ID查询范围规则
	 */
	public List findScopeRuleBySort(String sParameter) throws AppException {
		// The string is trimmed and then parsed to an Integer, so " 12 " becomes 12. A null
		// argument throws NullPointerException and a non-numeric one throws NumberFormatException;
		// neither is wrapped in AppException.
		return scopeRuleSortDAO.findScopeRuleBySort(new Integer(sParameter.trim()));
	}

	public List findTriggers() throws AppException {
		return bdgConveyDAO.findTriggers();
	}

	public List createConveyAmtRules(List conveyAmtRules) throws AppException {
		return bdgConveyDAO.createConveyAmtRules(conveyAmtRules);
	}

	public List createVerifyAmtRules(List verifyAmtRules) throws AppException {
		return bdgConveyDAO.createVerifyAmtRules(verifyAmtRules);
	}

	public void deleteConveyAmtRules(List conveyAmtRules) throws AppException {
		bdgConveyDAO.deleteConveyAmtRules(conveyAmtRules);
	}

	public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException {
		bdgConveyDAO.deleteVerifyAmtRules(verifyAmtRules);
	}

	public List findAllConveyAmtRules() throws AppException {
		return bdgConveyDAO.findAllConveyAmtRules();
	}

	public List findAllVerifyAmtRules() throws AppException {
		return bdgConveyDAO.findAllVerifyAmtRules();
	}

	public List updateConveyAmtRules(List conveyAmtRules) throws AppException {
		return bdgConveyDAO.updateConveyAmtRules(conveyAmtRules);
	}

	public List updateVerifyAmtRules(List verifyAmtRules) throws AppException {
		return bdgConveyDAO.updateVerifyAmtRules(verifyAmtRules);
	}

	public void setBdgConveyDAO(IBdgConveyDAO bdgConveyDAO) {
		this.bdgConveyDAO = bdgConveyDAO;
	}

	public void setScopeRuleSortDAO(IScopeRuleSortDAO scopeRuleSortDAO) {
		this.scopeRuleSortDAO = scopeRuleSortDAO;
	}
}
