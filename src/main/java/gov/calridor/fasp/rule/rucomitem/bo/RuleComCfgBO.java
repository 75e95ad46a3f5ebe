/*
 * Business layer for business rules: a main record that owns a list of detail records. Every call
 * delegates to the injected DAO, so setRuleComCfgDAO must run first. The id-based update deletes
 * the existing main and then saves the given one as a new record.
 */
package gov.calridor.fasp.rule.rucomitem.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dao.IRuleComCfgDAO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleComCfgBO {
    /**
     * This stays null until setRuleComCfgDAO is called, and any method used before then throws
     * NullPointerException.
     */
    private IRuleComCfgDAO ruleComCfgDAO = null;

    /**
     * 设置ruleComCfgDAO
     *
     * @param ruleComCfgDAO
     */
    public void setRuleComCfgDAO(IRuleComCfgDAO ruleComCfgDAO) {
        this.ruleComCfgDAO = ruleComCfgDAO;
    }

    /**
     * 根据规则主表ID查询解析规则配置主表
     *
     * @param comruleid 规则主表ID
     * @return 解析规则配置主表数据
     * @throws AppException
     */
    public RuComMainDTO findRuComMainByID(int comruleid)
            throws AppException {
        return this.ruleComCfgDAO.findRuComMainByID(comruleid);
    }

    /**
     * 查找解析规则明细
     *
     * @param comruleid 规则主表ID
     * @return 解析规则明细列表
     * @throws AppException
     */
    public List findRuleComItem(int comruleid)
            throws AppException {
        // The result is null, not an empty list, when the main is missing or has no details.
        List comItems = null;
        RuComMainDTO rumain = this.ruleComCfgDAO.findRuComMainByID(comruleid);
        if (rumain != null && rumain.getRucomlist() != null && rumain.getRucomlist().size() > 0) {
            comItems = new ArrayList();
            Iterator ite = rumain.getRucomlist().iterator();
            while (ite.hasNext()) {
                RuleComCfgDTO item = (RuleComCfgDTO) ite.next();
                comItems.add(item);
            }
        }
        return comItems;
    }

    /**
     * <p>创建业务规则数据</p>
     *
     * @param ruComMainDTO 业务规则主表数据
     * @return 业务规则主表ID
     */
    public int create(RuComMainDTO ruComMainDTO) throws AppException {
        return ruleComCfgDAO.create(ruComMainDTO);
    }

    /**
     * <p>根据业务规则主表ID，更新业务规则数据</p>
     *
     * @param comruleid 业务规则主表ID
     * @param rumain    业务规则配置信息
     */
    public void update(int comruleid, RuComMainDTO rumain) throws AppException {
        // The id chooses which record to delete, and rumain is saved regardless of its own id. If
        // no record has that id, the delete does nothing and the create still runs.
        delete(comruleid);
        // The id returned by create is discarded.
        create(rumain);
    }

    /**
     * 根据业务规则配置信息，更新业务规则数据
     *
     * @param rumain 业务规则配置信息
     */
    public void update(RuComMainDTO rumain) throws AppException {
        this.ruleComCfgDAO.update(rumain);
    }

    /**
     * 根据业务规则主表ID删除业务规则
     *
     * @param comruleid 业务规则主表ID
     */
    public void delete(int comruleid) throws AppException {
        // Looking the record up first makes deleting a missing id a silent no-op.
        RuComMainDTO ruComMainDTO = this.ruleComCfgDAO.findRuComMainByID(comruleid);
        if (ruComMainDTO == null) {
            return;
        }
        this.ruleComCfgDAO.delete(ruComMainDTO);
    }

    /**
     * <p>
     * 查询所有RuleComCfgDTO对象
     * </p>
     *
     * @return List所有RuleComCfgDTO对象
     * @throws AppException
     */
    public List findAllRuComItem() throws AppException {
        // This returns detail rows across all mains, not just those of one main.
        return this.ruleComCfgDAO.findAllRuComItem();
    }
}
