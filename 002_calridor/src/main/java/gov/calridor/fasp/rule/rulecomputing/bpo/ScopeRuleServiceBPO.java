/*
 * Implements IScopeRuleService as a thin layer: each of its seven service methods passes its
 * arguments unchanged to the same-named method of the ScopeRuleServiceBO held in its one field,
 * and returns that result or lets AppException through. The BO has to be injected through the
 * setter first; until then every service call throws NullPointerException.
 */
package gov.calridor.fasp.rule.rulecomputing.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rulecomputing.bo.ScopeRuleServiceBO;

import java.util.Collection;
import java.util.List;

public class ScopeRuleServiceBPO implements IScopeRuleService {

	

  private	ScopeRuleServiceBO scopeRuleServiceBO;

	public void setScopeRuleServiceBO(ScopeRuleServiceBO scopeRuleServiceBO){
	  this.scopeRuleServiceBO = scopeRuleServiceBO;
	}

	public List findAssociatedElementCode(int ruleID) throws AppException {
		return scopeRuleServiceBO.findAssociatedElementCode(ruleID);
	}

	public List getElementDTOResultSet(String elementCode, int ruleID)  throws AppException {
		return scopeRuleServiceBO.getElementDTOResultSet(elementCode, ruleID);
	}

	public String getElementSQLExpression(String elementCode, int ruleID) throws AppException {
		return scopeRuleServiceBO.getElementSQLExpression(elementCode, ruleID);
	}

	public String getDynamicSQLExpression(int ruleID, char tablename, String tablecode) throws AppException {
		return scopeRuleServiceBO.getDynamicSQLExpression(ruleID, tablename, tablecode);
	}

	public Collection doFilterByScopeRuleEx(int ruleID, Collection waitForFilterVoucherList, String tablecode) throws AppException {
		return scopeRuleServiceBO.doFilterByScopeRuleEx(ruleID, waitForFilterVoucherList, tablecode);
	}

	public boolean isMatchingEx(int ruleID, Object voucher, String tablecode) throws AppException {
		return scopeRuleServiceBO.isMatchingEx(ruleID, voucher, tablecode);
	}

	/**
	 * Unlike the other methods, this one takes an array of rule ids, which is still handed over in
	 * a single call.
	 */
	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList, String tablecode) throws AppException {
		return scopeRuleServiceBO.makeDecisionEx(ruleidset, voucherList, tablecode);
	}

};
