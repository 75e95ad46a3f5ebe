/*
 * Extends RuleService with references to two merge-rule services and exposes the inherited scope
 * service under a second getter name.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;

/**
 * 规则服务依赖:规则匹配(RuleService)以及合并规则配置、合并规则与范围规则服务
 */
public class RuleDepend extends RuleService {
	private IComRuleCfgService comRuleCfgService;

	private IComRuleService comRuleService;

	public IComRuleCfgService getComRuleCfgService() {
		return comRuleCfgService;
	}

	public void setComRuleCfgService(IComRuleCfgService comRuleCfgService) {
		this.comRuleCfgService = comRuleCfgService;
	}

	public IComRuleService getComRuleService() {
		return comRuleService;
	}

	public void setComRuleService(IComRuleService comRuleService) {
		this.comRuleService = comRuleService;
	}

	/**
	 * Has no field of its own: it returns whatever the inherited getScopeService returns, and this
	 * class declares no matching setter.
	 */
	public IScopeRuleService getScopeRuleService() {
		return getScopeService();
	}
}
