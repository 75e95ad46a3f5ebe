/*
 * Service facade that passes each call straight to IncomeExpCfgBO without adding checks. The only
 * extra steps are a log entry and a cast when a rule is saved.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

public class IncomeExpCfgBPO implements IIncomeExpCfgService {
	/**
	 * Injected through setIncomeExpCfgBO. Every method delegates to it, so it must be set first.
	 */
	private IncomeExpCfgBO incomeExpCfgBO;
	
	
	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException{
		incomeExpCfgBO.deleteIncomeExp(incomeExp);
	}
	
	public void deleteIncomeExpRule(GlIncomeExpRuleDTO incomeExpRule) throws AppException{
		// Accepts only GlIncomeExpRuleDTO, although the business method takes any AbstractRuleDTO.
		incomeExpCfgBO.deleteIncomeExpRule(incomeExpRule);
	}

	public List findIncomeExp() throws AppException{
		return incomeExpCfgBO.findIncomeExp();
	}

	public List findIncomeExpRule() throws AppException{
		return incomeExpCfgBO.findIncomeExpRule();
	}

	public GlIncomeExpDTO saveIncomeExp(GlIncomeExpDTO incomeExp) throws AppException{
		return incomeExpCfgBO.saveIncomeExp(incomeExp);
	}

	public GlIncomeExpRuleDTO saveIncomeExpRule(GlIncomeExpRuleDTO incomeExpRule, 
			Set  scopeSubRuleSet, RuComMainDTO comRule) throws AppException{
		LogHelper.log("gl","保存以收定支规则记录");
		// The cast holds because IncomeExpCfgBO returns either the rule passed in or the row
		// loaded by findIncomeExpRuleByPK, and both are GlIncomeExpRuleDTO.
		return (GlIncomeExpRuleDTO)incomeExpCfgBO.saveIncomeExpRule(incomeExpRule, scopeSubRuleSet, comRule);
	}
	
	/**
	 * 查询会计要素
	 */
	public List findAcctElement(int acctId) throws AppException{
		return incomeExpCfgBO.findAcctElement(acctId);
	}
	
	//查询收支配置的会计要素
	public List findIncomeExpElementCode() throws AppException {
		return incomeExpCfgBO.findIncomeExpElementCode();
	}
	
	public IncomeExpCfgBO getIncomeExpCfgBO() {
		return incomeExpCfgBO;
	}

	public void setIncomeExpCfgBO(IncomeExpCfgBO incomeExpCfgBO) {
		this.incomeExpCfgBO = incomeExpCfgBO;
	}
	
}
