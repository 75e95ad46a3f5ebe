/*
 * Passes scope-rule parse requests straight to the injected ScopeRuleParseBO, with every argument
 * in the same order. setScopeRuleParseBO must run before either call.
 */
package gov.calridor.fasp.rule.scoperuleparse.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;

public class ScopeRuleParseBPO {
    private ScopeRuleParseBO scopeRuleParseBO;

	public void setScopeRuleParseBO(ScopeRuleParseBO scopeRuleParseBO) {
		this.scopeRuleParseBO = scopeRuleParseBO;
	}

	public void parseScopeRule(int ruletypeid,RuScopeMainDTO ruScopeMainDTO,String tablecode,int tag) throws AppException {
		scopeRuleParseBO.parseScopeRule(ruletypeid, ruScopeMainDTO, tablecode,tag);
	}

	// 增加控制对象类型与值类型
	public void parseContextScopeRuleDynamicEx(int ruletypeid,RuScopeMainDTO ruScopeMainDTO,String tablecode,int tag,int valuetype,int ctrllevel) throws AppException {
		// The extended form also passes the value type and control level to the business object,
		// after tag.
		scopeRuleParseBO.parseContextScopeRuleDynamicEx(ruletypeid, ruScopeMainDTO, tablecode,tag,valuetype,ctrllevel);
	}
}
