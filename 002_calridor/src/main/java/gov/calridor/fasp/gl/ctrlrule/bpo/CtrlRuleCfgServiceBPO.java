/*
 * Gives callers one entry point for control rules, control-table accounts, flex (松紧度) rules and
 * control-table merge rules, and hands each call to one of three injected BOs while logging it
 * under the "gl" category. Flex rules and merge rules are stored through the same path.
 * saveFlexRule or saveComRule builds a scope rule, doSaveFlexRule attaches the scope and
 * combination rules to the DTO, and flexRuleCfgBO.saveFlexRule persists it. The three BOs must be
 * set through their setters before any call, or the call fails with a NullPointerException.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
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

/**
 * 控制表合并,编辑配置的BPO
 */

public class CtrlRuleCfgServiceBPO extends CommonBPO implements
        ICtrlRuleCfgService {

    /**
     * Used by the find, save and delete methods for control rules.
     */
    private CtrlRuleBO ctrlRuleBO;

    /**
     * Used only by findCtrlAccounts.
     */
    private CtrlAccountBO ctrlAccountBO;

    /**
     * Serves both FlexRuleDTO and GlComRuleDTO records. The class passed to its finders chooses
     * which kind comes back.
     */
    private FlexRuleCfgBO flexRuleCfgBO;

    public CtrlRuleCfgServiceBPO() {

    }

    // 查询所有控制规则
    public java.util.List findAllCtrlRules() throws gov.calridor.fasp.AppException {
        LogHelper.log("gl", "查找所有控制规则");
        return ctrlRuleBO.findAllCtrlRules();
    }

    // 保存控制规则
    public java.util.List saveCtrlRule(java.util.List listCtrlRules)
            throws gov.calridor.fasp.AppException {
        LogHelper.log("gl", "保存控制规则");
        return ctrlRuleBO.saveCtrlRule(listCtrlRules);
    }

    // 删除控制规则
    public void deleteCtrlRule(java.util.List listCtrlRules)
            throws gov.calridor.fasp.AppException {
        // The log entry is written after the delete, so a delete that throws leaves no log line.
        ctrlRuleBO.deleteCtrlRule(listCtrlRules);
        LogHelper.log("gl", "删除控制规则");
    }

    // 根据科目ID查找松紧度配置对应关系
    public java.util.List findFlexRuleByAcctID(int acctId)
            throws gov.calridor.fasp.AppException {
        LogHelper.log("gl", "根据科目ID查询松紧度记录");
        // Passing FlexRuleDTO.class selects flex records. findComRuleByAcctID calls the same BO
        // method with GlComRuleDTO.class.
        return flexRuleCfgBO.findFlexRuleByAcctID(FlexRuleDTO.class, acctId);
    }

    // 获取控制表科目列表
    public java.util.List findCtrlAccounts() throws gov.calridor.fasp.AppException {
        LogHelper.log("gl", "获取控制表科目列表");
        return ctrlAccountBO.getControlAccounts();
    }

    // 新增，更新松紧度规则
    public AbstractRuleDTO doSaveFlexRule(AbstractRuleDTO flexrule,
            RuScopeMainDTO scoperule, RuComMainDTO comrule)
            throws gov.calridor.fasp.AppException {
        // Sets the scope and combination rules on the caller's own DTO, so the caller's object is
        // changed and the BO receives both rules inside it.
        flexrule.setScoperule(scoperule);
        flexrule.setComrule(comrule);
        LogHelper.log("gl", "新增,更新松紧度规则");
        // saveFlexRule and saveComRule cast this result back to their own DTO type. The BO must
        // therefore return that same type, or the cast throws ClassCastException.
        return flexRuleCfgBO.saveFlexRule(flexrule);
    }

    // 保存松紧度规则
    public FlexRuleDTO saveFlexRule(FlexRuleDTO flexrule,
            Set scopesubruleset, int datasourcetypeid, RuComMainDTO comrule)
            throws gov.calridor.fasp.AppException {
        // A new scope rule is built on every save. It takes its name from the flex rule and holds
        // the caller's sub-rule set.
        RuScopeMainDTO scoperule = new RuScopeMainDTO();
        // saveComRule sets the same rule type id, 9.
        scoperule.setRuletypeid(9);
        scoperule.setScoperulename(flexrule.getName());
        scoperule.setScopesubruleset(scopesubruleset);
        return (FlexRuleDTO) doSaveFlexRule(flexrule, scoperule, comrule);
    }

    // 根据松紧度规则，查找子规则
    public Map findScopeAndComRule(int scoperuleid, int comruleid)
            throws gov.calridor.fasp.AppException {
        LogHelper.log("gl", "根据松紧度规则查询子规则");
        return flexRuleCfgBO.findScopeAndComRule(scoperuleid, comruleid);
    }

    // 删除松紧度规则
    public void deleteFlexRule(FlexRuleDTO flexrule)
            throws gov.calridor.fasp.AppException {
        flexRuleCfgBO.deleteFlexRule(flexrule);
        LogHelper.log("gl", "删除松紧度规则");
    }

    public java.util.List findAllFlexRule() throws gov.calridor.fasp.AppException {
        LogHelper.log("gl", "查询全部松紧度控制规则");
        return flexRuleCfgBO.findAllFlexRule(FlexRuleDTO.class);
    }

    public List findComRuleByAcctID(int acctId)
            throws gov.calridor.fasp.AppException {
        LogHelper.log("gl", "根据科目ID查询控制表合并规则记录");

        // Same BO finder as findFlexRuleByAcctID, but GlComRuleDTO.class makes it return
        // merge-rule records.
        return flexRuleCfgBO.findFlexRuleByAcctID(GlComRuleDTO.class, acctId);
    }

    // 保存控制表合并规则记录
    public GlComRuleDTO saveComRule(GlComRuleDTO flexrule, Set scopesubruleset,
            int datasourcetypeid, RuComMainDTO comrule)
            throws gov.calridor.fasp.AppException {
        // Built exactly as in saveFlexRule. Because doSaveFlexRule also logs, one save here writes
        // two log entries.
        RuScopeMainDTO scoperule = new RuScopeMainDTO();
        scoperule.setRuletypeid(9);
        scoperule.setScoperulename(flexrule.getName());
        scoperule.setScopesubruleset(scopesubruleset);
        LogHelper.log("gl", "保存控制表合并规则记录");
        return (GlComRuleDTO) doSaveFlexRule(flexrule, scoperule, comrule);
    }

    /**
     * Merge rules are deleted through the same BO method as flex rules.
     */
    public void deleteComRule(GlComRuleDTO flexrule)
            throws gov.calridor.fasp.AppException {
        flexRuleCfgBO.deleteFlexRule(flexrule);
        LogHelper.log("gl", "删除控制表合并规则");
    }

    /**
     * Setter injection; this and the two setters below must run before the service is used.
     */
    public void setCtrlRuleBO(CtrlRuleBO ctrlRuleBO) {
        this.ctrlRuleBO = ctrlRuleBO;
    }

    public void setFlexRuleCfgBO(FlexRuleCfgBO flexRuleCfgBO) {
        this.flexRuleCfgBO = flexRuleCfgBO;
    }

    public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
        this.ctrlAccountBO = ctrlAccountBO;
    }

}
