/*
 * Service layer for control-rule configuration. Each public method logs under the "gl" category
 * and hands the work to one of three business objects injected by the setters, so the one a method
 * uses must be set before that method is called. Flex rules and control-table merge rules share
 * one save path. The typed save methods wrap the caller's sub-rule set in a new scope rule.
 * doSaveFlexRule then attaches the scope and merge rules to the DTO and passes it to the flex-rule
 * BO.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ctrlrule.bo.CtrlRuleBO;
import gov.calridor.fasp.gl.ctrlrule.bo.FlexRuleCfgBO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CtrlRuleCfgServiceBPO extends CommonBPO implements ICtrlRuleCfgService {

	/**
	 * 控制规则业务对象
	 */
	private CtrlRuleBO ctrlRuleBO;

	/**
	 * 控制科目业务对象
	 */
	private CtrlAccountBO ctrlAccountBO;

	/**
	 * 控制松紧度保存操作业务对象
	 */
	private FlexRuleCfgBO flexRuleCfgBO;

	/**
	 * 查找所有控制规则
	 */
	public List findAllCtrlRules() throws AppException {
		LogHelper.log("gl", "查找所有控制规则");
		return ctrlRuleBO.findAllCtrlRules();
	}

	/**
	 * 保存控制规则
	 */
	public List saveCtrlRule(List ctrlRules) throws AppException {
		LogHelper.log("gl", "保存控制规则");
		return ctrlRuleBO.saveCtrlRule(ctrlRules);
	}

	/**
	 * 删除控制规则
	 */
	public void deleteCtrlRule(List ctrlRules) throws AppException {
		// The log entry is written only after the BO call returns, so a delete that throws leaves
		// no log line.
		ctrlRuleBO.deleteCtrlRule(ctrlRules);
		LogHelper.log("gl", "删除控制规则");
	}


	
	/**
	 * 查询松紧度控制规则
	 */
	@SuppressWarnings("unchecked")
	public List findFlexRuleByAcctID(int acctID) throws AppException {
		// This lookup is logged only when the global debug flag is on, unlike the unconditional
		// logging in most other methods.
		if (Globals.DEBUG) {
			LogHelper.log("gl", "根据科目ID查询松紧度记录");
		}
		// Passing FlexRuleDTO.class picks the record type; findComRuleByAcctID calls the same BO
		// method with GlComRuleDTO.class.
		return flexRuleCfgBO.findFlexRuleByAcctID(FlexRuleDTO.class,acctID);
	}

	/**
	 * 获取控制科目列表
	 */
	@SuppressWarnings("unchecked")
	public List findCtrlAccounts() throws AppException {
		LogHelper.log("gl", "获取控制表科目列表");
		return ctrlAccountBO.getControlAccounts();
	}

	/**
	 * 新增松紧度规则
	 */
	public AbstractRuleDTO doSaveFlexRule(AbstractRuleDTO newRule, RuScopeMainDTO scoperule,
		RuComMainDTO comrule) throws AppException {
		// The scope and merge rules are set on the caller's own DTO before saving, so newRule is
		// changed even if the save then throws.
		newRule.setScoperule(scoperule);
		newRule.setComrule(comrule);
		AbstractRuleDTO tFlexRule;
		LogHelper.log("gl", "新增,更新松紧度规则");
		// The result comes from the BO as an AbstractRuleDTO, and the typed callers cast it back
		// to their own subtype.
		tFlexRule = flexRuleCfgBO.saveFlexRule(newRule);
		return tFlexRule;
	}

	/**
	 * 新增松紧度规则
	 */
	public FlexRuleDTO saveFlexRule(FlexRuleDTO flexRule, java.util.Set scopesubruleset,
		int datasourcetypeid, RuComMainDTO comrule) throws AppException {
		FlexRuleDTO tflexRule;
		// A new scope rule is built on every save, named after the flex rule and carrying the
		// caller's sub-rule set as given.
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		// 规则类型 9：松紧度规则
		scopeRule.setRuletypeid(9);
		scopeRule.setScoperulename(flexRule.getName());
		scopeRule.setScopesubruleset(scopesubruleset);
		// The cast assumes the BO returns a FlexRuleDTO for a FlexRuleDTO input; any other subtype
		// would raise ClassCastException.
		tflexRule = (FlexRuleDTO) doSaveFlexRule(flexRule, scopeRule, comrule);
		return tflexRule;
	}

	/**
	 * 根据松紧度规则查询子规则
	 */
	public Map findScopeAndComRule(int scopeId, int comId) throws AppException {
		LogHelper.log("gl", "根据松紧度规则查询子规则");
		return flexRuleCfgBO.findScopeAndComRule(scopeId, comId);
	}

	/**
	 * 删除松紧度规则
	 */
	public void deleteFlexRule(FlexRuleDTO flexRule) throws AppException {
		flexRuleCfgBO.deleteFlexRule(flexRule);
		LogHelper.log("gl", "删除松紧度规则");
	}

	/**
	 * 查找系统所有松紧度控制规则
	 */
	@SuppressWarnings("unchecked")
	public List findAllFlexRule() throws AppException {
		LogHelper.log("gl", "查询全部松紧度控制规则");
		return flexRuleCfgBO.findAllFlexRule(FlexRuleDTO.class);
	}

	/**
	 * 根据科目查询控制表合并规则
	 */
	@SuppressWarnings("unchecked")
	public List findComRuleByAcctID(int acctID) throws AppException {
		if (Globals.DEBUG) {
			LogHelper.log("gl", "根据科目ID查询控制表合并规则记录");
		}
		return flexRuleCfgBO.findFlexRuleByAcctID(GlComRuleDTO.class,acctID);
	}

	/**
	 * 新增控制表合并规则
	 */
	public GlComRuleDTO saveComRule(GlComRuleDTO comRule, Set scopesubruleset, int datasourcetypeid,
		RuComMainDTO comrule) throws AppException {
		GlComRuleDTO tflexRule;
		RuScopeMainDTO scopeRule = new RuScopeMainDTO();
		// Uses the same rule type id 9 as saveFlexRule.
		scopeRule.setRuletypeid(9);
		scopeRule.setScoperulename(comRule.getName());
		scopeRule.setScopesubruleset(scopesubruleset);
		LogHelper.log("gl", "保存控制表合并规则记录");
		tflexRule = (GlComRuleDTO) doSaveFlexRule(comRule, scopeRule, comrule);
		return tflexRule;
	}

	/**
	 * 删除控制表合并规则
	 */
	public void deleteComRule(GlComRuleDTO comRule) throws AppException {
		// Merge rules are deleted through the same flex-rule BO method that deleteFlexRule uses.
		flexRuleCfgBO.deleteFlexRule(comRule);
		LogHelper.log("gl", "删除控制表合并规则");
	}

	/**
	 * 设置控制规则业务对象
	 * 
	 * @param bo CtrlRuleBO
	 */
	public void setCtrlRuleBO(CtrlRuleBO bo) {
		this.ctrlRuleBO = bo;
	}

	/**
	 * Injects the BO behind every flex-rule and merge-rule lookup, save and delete; if it is left
	 * unset, those methods throw NullPointerException.
	 */
	public void setFlexRuleCfgBO(FlexRuleCfgBO bo) {
		this.flexRuleCfgBO = bo;
	}

	/**
	 * 设置控制科目业务对象
	 * 
	 * @param bo CtrlAccountBO
	 */
	public void setCtrlAccountBO(CtrlAccountBO bo) {
		this.ctrlAccountBO = bo;
	}
}
