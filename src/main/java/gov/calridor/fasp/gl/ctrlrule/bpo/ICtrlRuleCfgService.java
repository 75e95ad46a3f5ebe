/*
 * Declares the configuration service for general-ledger control rules, covering three kinds: plain
 * control rules handled as lists, flex (tightness) rules and merge rules. Flex and merge rules are
 * saved together with a scope sub-rule set, a data-source type id and a RuComMainDTO. Both kinds
 * can also be listed by account id. Every operation reports failure as AppException.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 控制规则配置服务
 */
public interface ICtrlRuleCfgService {

	public List findAllCtrlRules() throws AppException;

	public List saveCtrlRule(List ctrlRules) throws AppException;

	public void deleteCtrlRule(List ctrlRules) throws AppException;

	public List findFlexRuleByAcctID(int acctID) throws AppException;

	public List findCtrlAccounts() throws AppException;

	public AbstractRuleDTO doSaveFlexRule(AbstractRuleDTO newRule, RuScopeMainDTO scoperule,
			RuComMainDTO comrule) throws AppException;

	public FlexRuleDTO saveFlexRule(FlexRuleDTO flexRule, Set scopesubruleset,
			int datasourcetypeid, RuComMainDTO comrule) throws AppException;

	/**
	 * Looks up one scope rule and one merge rule by their ids in a single call and returns both in
	 * one Map.
	 */
	public Map findScopeAndComRule(int scopeId, int comId) throws AppException;

	public void deleteFlexRule(FlexRuleDTO flexRule) throws AppException;

	public List findAllFlexRule() throws AppException;

	public List findComRuleByAcctID(int acctID) throws AppException;

	public GlComRuleDTO saveComRule(GlComRuleDTO comRule, Set scopesubruleset,
			int datasourcetypeid, RuComMainDTO comrule) throws AppException;

	public void deleteComRule(GlComRuleDTO comRule) throws AppException;
}
