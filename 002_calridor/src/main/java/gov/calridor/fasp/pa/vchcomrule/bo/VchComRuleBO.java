/*
 * Manages voucher combination rule records. Each record links a combination rule definition, kept
 * by the combination rule config service, to an optional scope rule, kept by the scope rule config
 * service, while the DAO stores the records themselves. Create and update first write the
 * definition. Then, for each record, they build a scope rule from the given sub-rule set, check it
 * against the scope rules of other records with the same combination rule type, and only then
 * create, update or delete that scope rule. Delete removes the record and then both linked rules.
 * Each collaborator stays null until its setter runs.
 */
package gov.calridor.fasp.pa.vchcomrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomrule.dao.IVchComRuleDAO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VchComRuleBO {

    /**
     * DAO for the combination rule records; every query and save here goes through it, including
     * the lookups made by the conflict check.
     */
    private IVchComRuleDAO comruledao;

    /**
     * FASP RULE接口，数据源字段
     */
    private IRuFieldService ruFieldBPO = null;
    //规则冲突判断接口
    private IScopeRuleConflictTest scopeRuleConflictTestBPO = null;
    //组合规则配置接口
    private IComRuleCfgService ruleComCfg = null;

    // 范围规则配置
    private IScopeRuleCfgService scopeRuleCfg = null;
    private IVoucherTypeBPO vchtypeBPO = null;

    /**
     * Constructor for VchComRuleBO.
     */
    public VchComRuleBO() {
        super();
    }

    /**
     * <p>
     * Method setComruledao. Set the comruledao to
     * <code>comruledao</code>.
     * </p>
     *
     * @param comruledao the comruledao to set.
     */
    public void setComruledao(IVchComRuleDAO comruledao) {
        this.comruledao = comruledao;
    }

    /**
     * <p>
     * Method setRuFieldBPO. Set the
     * <code>ruFieldBPO</code> value to <code>ruFieldBPO</code>.
     * </p>
     *
     * @param ruFieldBPO the ruFieldBPO value to set.
     */
    public void setRuFieldBPO(IRuFieldService ruFieldBPO) {
        this.ruFieldBPO = ruFieldBPO;
    }

    /**
     * Method findComRuleList.
     *
     * @return Collection
     */
    public Collection findComRuleList() {
        return this.comruledao.findComRuleList();
    }

    /**
     * <p>
     * Method findComRuleByCond.
     * </p>
     *
     * @param condition sql条件
     * @return Collection
     */
    public Collection findComRuleByCond(String condition) {
        return this.comruledao.findComRuleByCond(condition);
    }

    /**
     * Method saveAll. Description: 保存所有修改的规则信息
     *
     * @param rulelist 数据集合
     * @return Collection
     */
    public Collection saveAll(Collection rulelist) {
        // The DAO receives a fixed second argument of 1 on every save made through this method.
        return this.comruledao.saveAll(rulelist, 1);
    }

    /**
     * Method createComRules. Description:新增组合规则
     *
     * @param rulelist 规则集合
     * @param ruComMainDTO 规则定义
     * @return Collection
     */
    public Collection createComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid)
            throws AppException {
        // Holds the id of the scope rule created in the loop. It stays 0 when no sub-rule set is
        // given, and records then keep the scope rule id they already carry.
        int _ruleid = 0;
        Collection comrules;
        // A null or empty list returns null rather than an empty collection, and nothing is
        // written to the rule services.
        if(rulelist == null || rulelist.isEmpty()){
        	return null;
        }
        // The definition is created before the loop because the loop then reads its comruleid into
        // every record.
        ruleComCfg.create(ruComMainDTO);
        int comruletypeid = 0;
        VchComRuleDTO comrule;
        for (Iterator it = rulelist.iterator(); it.hasNext();) {
            comrule = (VchComRuleDTO) it.next();

            comruletypeid = comrule.getComruletypeid();
            // A new scope rule is built and checked for every record, so three records with a
            // non-empty sub-rule set produce three scope rules that share the same sub-rules.
            if (scopesubruleset != null && scopesubruleset.size() > 0) {
                RuScopeMainDTO mainRule = new RuScopeMainDTO();
                mainRule.setScopesubruleset(scopesubruleset);
                mainRule.setRuletypeid(7);
                // Throws AppException before createScopeRule runs, so a conflicting record gets no
                // scope rule.
                this.isConflict(mainRule, comruletypeid, comrule.getScoperuleid());
                _ruleid = scopeRuleCfg.createScopeRule(mainRule);

            }
            comrule.setComruleid(new Integer(ruComMainDTO.getComruleid()));
            if (_ruleid != 0) {
                comrule.setScoperuleid(new Integer(_ruleid));
            }
        }
        // Records are persisted in one DAO call, only after every record has passed the conflict
        // check and received its ids.
        comrules = this.comruledao.createComRules(rulelist);

        return comrules;
    }

    /**
     * Throws AppException with code 80011 when the candidate scope rule conflicts with a scope
     * rule held by another record of the same combination rule type. Returns quietly when no such
     * record exists.
     */
    private void isConflict(RuScopeMainDTO mainRule, int comRuleTypeId, Integer currSourceId) throws AppException {
        Map hmMessage = new HashMap();
        int count = 0;
        StringBuffer sql = new StringBuffer(50);
        // For type 5 and current id 12, the condition becomes " cr.comruletypeid=5 and scoperuleid
        // !=12", which leaves out the record's own scope rule. With a null id, every record of the
        // type is compared.
        sql.append(new StringBuffer(" cr.comruletypeid=").append(comRuleTypeId).toString());
        if (currSourceId != null) {
            sql.append(new StringBuffer(" and scoperuleid !=").append(currSourceId).toString());
        }
        Collection comrules = this.findComRuleByCond(sql.toString());

        if (comrules == null || comrules.isEmpty()) {
            return;
        }
        // Sized to all matching records. Slots for records that have no scope rule are never
        // filled and stay 0 at the end of the array.
        int[] oldruleidset = new int[comrules.size()];
        Integer scoperuleid;
        for (Iterator ite = comrules.iterator(); ite.hasNext();) {
            VchComRuleDTO comrule = (VchComRuleDTO) ite.next();
            scoperuleid = comrule.getScoperuleid();
            if (scoperuleid != null && scoperuleid.intValue() != 0) {
                oldruleidset[count] = scoperuleid.intValue();
                if (count < oldruleidset.length) {
                    count++;
                }
                // Maps each scope rule id to its record's name, so the conflicting id returned
                // below can be turned into a readable name for the error.
                hmMessage.put(new Integer(scoperuleid.intValue()), comrule.getComrulename());
            }
        }
        int conflictRuleid = 0;
        // A positive result is the id of the existing scope rule that conflicts. Zero or less
        // means there is no conflict.
        conflictRuleid = this.scopeRuleConflictTestBPO.doValidationForUIAndBusiness(mainRule, oldruleidset);

        if (conflictRuleid > 0) {
            String name = (String) hmMessage.get(new Integer(conflictRuleid));
            hmMessage.clear();
            hmMessage = null;
            HashMap hmError = new HashMap();
            // The name fills the "<name>" placeholder of message 80011. It is null if the returned
            // id is not among the collected ones.
            hmError.put("<name>", name);
            throw new AppException("80011", hmError, "");
        }

    }

    /**
     * Method updateComRules. Description: 对组合规则进行修改
     *
     * @param rulelist 规则集合
     * @param ruComMainDTO 规则定义
     * @param scopesubruleset 范围子规则集
     * @return Collection
     */
    public Collection updateComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int datasourcetypeid)
            throws AppException {
        List comrules = new ArrayList();
        // Same handling as createComRules: a null or empty list returns null, and the definition
        // is left unchanged.
        if(rulelist == null || rulelist.isEmpty()){
        	return null;
        }
        ruleComCfg.update(ruComMainDTO);
        for (Iterator ite = rulelist.iterator(); ite.hasNext();) {
            VchComRuleDTO newComrule = (VchComRuleDTO) ite.next();
            // The stored record is loaded by comid. The branch below depends on its stored scope
            // rule, not on the incoming one.
            VchComRuleDTO oldComrule = comruledao.findVchComruleByID(newComrule.getComid());

            // 修改组合规则
            Integer scoperuleid = oldComrule.getScoperuleid();
            if (scopesubruleset != null && scopesubruleset.size() > 0) {
                RuScopeMainDTO mainRule = new RuScopeMainDTO();
                mainRule.setScopesubruleset(scopesubruleset);
                mainRule.setRuletypeid(7);
                // The stored record already has a scope rule, so that rule is updated under the
                // incoming record's scoperuleid, after a conflict check that excludes that id.
                if (scoperuleid != null && scoperuleid.intValue() != 0) {
                    mainRule.setScoperuleid(newComrule.getScoperuleid());
                    this.isConflict(mainRule, newComrule.getComruletypeid(), newComrule.getScoperuleid());
                    scopeRuleCfg.updateScopeRule(mainRule);
                } else {
                    // The stored record has no scope rule yet, so one is checked, created and
                    // attached to the incoming record by its new id.
                    this.isConflict(mainRule, newComrule.getComruletypeid(), newComrule.getScoperuleid());
                    int ruleid = scopeRuleCfg.createScopeRule(mainRule);
                    newComrule.setScoperuleid(new Integer(ruleid));
                }
            } else {
                // No sub-rules were supplied, so a stored positive scope rule is deleted and the
                // link is cleared. Sending an empty set therefore removes scoping from the record.
                if (scoperuleid != null && scoperuleid.intValue() > 0) {
                    scopeRuleCfg.deleteScopeRule(scoperuleid);
                    newComrule.setScoperuleid(null);
                }
            }

            // Incoming values are copied onto the stored record and that record is saved, while
            // the returned list holds the incoming objects.
            newComrule.copyTo(oldComrule);
            this.comruledao.update(oldComrule);
            comrules.add(newComrule);
        }
        return comrules;
    }

    /**
     * <p>
     * Method updateComRules.
     * </p>
     *
     * @param comid
     * @param scoperuleid 规则ID
     * @param type 修改类型
     */
    public void updateComRules(int comid, int scoperuleid, int type) {
        // Delegates straight to the DAO; VchComRuleBPO.createCombinationRules calls it with
        // scoperuleid 0 and type 2.
        this.comruledao.updateComRules(comid, scoperuleid, type);
    }

    /**
     * <p>
     * Method deleteComRules.
     * </p>
     *
     * @param rulelist
     * @throws AppException
     */
    public void deleteComRules(Collection rulelist) throws AppException {
        VchComRuleDTO comrule;
        Integer comruleid;
        Integer scoperuleid;
        // Null or empty input does nothing.
        if(rulelist == null || rulelist.isEmpty()){
        	return;
        }
        for (Iterator ite = rulelist.iterator(); ite.hasNext();) {
            comrule = (VchComRuleDTO) ite.next();
            // Each record is deleted first, then its definition and then its scope rule, each only
            // when its id is non-null and non-zero.
            this.comruledao.delete(comrule);

            comruleid = comrule.getComruleid();
            if (comruleid != null && comruleid.intValue() != 0) {
                this.ruleComCfg.delete(comruleid);
            }

            scoperuleid = comrule.getScoperuleid();
            if (scoperuleid != null && scoperuleid.intValue() != 0) {
                this.scopeRuleCfg.deleteScopeRule(scoperuleid);
            }
        }
    }

    /**
     * <p>
     * Method findVchData.
     * </p>
     *
     * @return List
     * @throws AppException
     */
    public List findVchData() throws AppException {
        List list = new ArrayList();

        return list;
    }

    /**
     * <p>
     * Method findTargetVchData.
     * </p>
     *
     * @return List
     * @throws AppException
     */
    public List findTargetVchData() throws AppException {
        List list = new ArrayList();
        List codes = new ArrayList();
        // Loads voucher types matching " where status=1" and collects their codes. The method
        // returns null when no type matches.
        List arrVchtype = this.vchtypeBPO.findList(" where status=1");
        if (arrVchtype == null || arrVchtype.isEmpty()) {
            return null;
        }
        for (Iterator it = arrVchtype.iterator(); it.hasNext();) {
            VoucherTypeDTO vch = (VoucherTypeDTO) it.next();
            codes.add(vch.getVchcode());
        }

        List arrSrcVchType = this.findVchData();
        if (arrSrcVchType == null || arrSrcVchType.isEmpty()) {
            return null;
        }

        // findVchData currently returns an empty list, so this loop is not entered
        for (Iterator ite = arrSrcVchType.iterator(); ite.hasNext();) {
        }
        return list;
    }

    /**
     * @return the scopeRuleCfg
     */
    public IScopeRuleCfgService getScopeRuleCfg() {
        return scopeRuleCfg;
    }

    /**
     * @param scopeRuleCfg the scopeRuleCfg to set
     */
    public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
        this.scopeRuleCfg = scopeRuleCfg;
    }

    /**
     * <p>
     * Method setRuleComCfg. Set the
     * <code>ruleComCfg</code> value to <code>ruleComCfg</code>.
     * </p>
     *
     * @param ruleComCfg the ruleComCfg value to set.
     */
    public void setRuleComCfg(IComRuleCfgService ruleComCfg) {
        this.ruleComCfg = ruleComCfg;
    }

    /**
     * <p>
     * Method setScopeRuleConflictTestBPO. Set the
     * <code>scopeRuleConflictTestBPO</code> value to
     * <code>scopeRuleConflictTestBPO</code>.
     * </p>
     *
     * @param scopeRuleConflictTestBPO the scopeRuleConflictTestBPO value to
     * set.
     */
    public void setScopeRuleConflictTestBPO(IScopeRuleConflictTest scopeRuleConflictTestBPO) {
        this.scopeRuleConflictTestBPO = scopeRuleConflictTestBPO;
    }

    /**
     * <p>
     * Method setVchtypeBPO. Set the
     * <code>vchtypeBPO</code> value to <code>vchtypeBPO</code>.
     * </p>
     *
     * @param vchtypeBPO the vchtypeBPO value to set.
     */
    public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
        this.vchtypeBPO = vchtypeBPO;
    }
}
