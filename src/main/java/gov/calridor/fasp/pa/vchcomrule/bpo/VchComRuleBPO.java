package gov.calridor.fasp.pa.vchcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomrule.bo.VchComRuleBO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * ClassName：VchComRuleBPO
 * Description：凭证合并规则
 *
 */
public class VchComRuleBPO implements IVchComRuleBPO {

    VchComRuleBO bo;
    IComRuleCfgService rucomcfg;
    IScopeRuleCfgService ruscopecfg;
    static final int RULE_TYPE = 1;
    int vchtypeid = 1;

    /**
     * 查询交易凭证合并规则
     */
    public Collection findComRuleList() {
        LogHelper.log("交易凭证合并规则", "查询合并规则");
        return bo.findComRuleList();
    }

    /**
     * 查询交易凭证合并规则
     * @param condition 条件
     */
    public Collection findComRuleByCond(String condition) {
        LogHelper.log("交易凭证合并规则", "查询合并规则");
        return bo.findComRuleByCond(condition);
    }

    /**
     * 查询交易凭证合并规则
     * @param condition 条件
     */
    public Collection findCombinationRuleItem(String condition) {
        Collection comrulelist = this.findComRuleByCond(condition);
        LogHelper.log("交易凭证合并规则", "查询合并规则");
        return comrulelist;
    }

    /**
     * 保存合并规则
     * @param rulelist 规则
     */
    public Collection saveAll(Collection rulelist) {
        LogHelper.log("交易凭证合并规则", "保存合并规则");
        return bo.saveAll(rulelist);
    }

    /**
     * 新增合并规则
     * @param rulelist 规则集合
     * @param ruComMainDTO 组合规则
     */
    public Collection createComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid) throws AppException {
        LogHelper.log("交易凭证合并规则", "新增合并规则");
        return bo.createComRules(rulelist, ruComMainDTO, scopesubruleset, datasourcetypeid);
    }

    /**
     * 修改合并规则
     * @param rulelist 规则集合
     * @param ruComMainDTO 组合规则
     */
    public Collection updateComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid) throws AppException {
        LogHelper.log("交易凭证合并规则", "新增合并规则");
        return this.bo.updateComRules(rulelist, ruComMainDTO, scopesubruleset, datasourcetypeid);
    }

    /**
     * 删除合并规则
     * @param rulelist 组合规则
     * @throws AppException
     */
    public void deleteComRules(Collection rulelist) throws AppException {
        LogHelper.log("交易凭证合并规则", "删除合并规则");
        this.bo.deleteComRules(rulelist);
    }

    /**
     * 设置一次合并组合规则
     */
    public void createCombinationRules(int comid, RuComMainDTO rucommain) throws AppException {
        this.bo.updateComRules(comid, 0, 2);
    }

    /**
     * 设置规则
     */
    public void updateCombinationRules(int comruleid, RuComMainDTO rucommain) throws AppException {
        this.rucomcfg.update(comruleid, rucommain);
    }

    /**
     * 删除规则
     */
    public void deleteCombinationRules(int comruleid) throws AppException {
        this.rucomcfg.delete(comruleid);
    }

    /**
     * Method setBo. Set the
     * <code>bo</code> value to <code>bo</code>.
     * </p>
     *
     * @param bo the bo value to set.
     */
    public void setBo(VchComRuleBO bo) {
        this.bo = bo;
    }

    /**
     * Method setRucomcfg. Set the
     * <code>rucomcfg</code> value to <code>rucomcfg</code>.
     * </p>
     *
     * @param rucomcfg the rucomcfg value to set.
     */
    public void setRucomcfg(IComRuleCfgService rucomcfg) {
        this.rucomcfg = rucomcfg;
    }

    /**
     * Method setRuscopecfg. Set the
     * <code>ruscopecfg</code> value to
     * <code>ruscopecfg</code>.
     * </p>
     *
     * @param ruscopecfg the ruscopecfg value to set.
     */
    public void setRuscopecfg(IScopeRuleCfgService ruscopecfg) {
        this.ruscopecfg = ruscopecfg;
    }

    public List findSrcVchData() throws AppException {

        return this.bo.findVchData();
    }

    public List findTargetVchData() throws AppException {
        return this.bo.findTargetVchData();
    }
}
