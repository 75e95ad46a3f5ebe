/*
 * Hibernate data access for business rule mains and their details, built on the framework's DAO
 * support class. Create and update both use saveOrUpdate. Update also purges detail rows left
 * without a main.
 */
package gov.calridor.fasp.rule.rucomitem.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class RuleComCfgDAO extends CommonHibernateDAOSupport implements
        IRuleComCfgDAO {
    /**
     * <p>保存RuComMainDTO对象</p>
     *
     * @param rumain RuComMainDTO对象
     */
    public int create(RuComMainDTO rumain) {
        // 保存业务规则配置数据
        super.saveOrUpdate(rumain);

        // The id is read after saving, so an id generated for a new record is the one returned.
        return rumain.getComruleid();
    }

    /**
     * <p>删除RuComMainDTO对象</p>
     *
     * @param rumain RuComMainDTO对象
     */
    public void delete(RuComMainDTO rumain) {
        super.delete(rumain);
    }

    /**
     * <p>更新RuComMainDTO对象</p>
     *
     * @param rumain RuComMainDTO对象
     */
    public void update(RuComMainDTO rumain) {
        // After the save, any detail row whose comruleid is null is deleted. This removes details
        // no longer linked to any main.
        super.saveOrUpdate(rumain);
        // 删除未关联主表的业务规则明细
        delete("from RuleComCfgDTO where comruleid is null");
    }


    /**
     * 根据主键ID查询业务规则主数据
     *
     * @param comruleid 规则主表ID
     * @return 业务规则主数据
     * @throws AppException
     */
    public RuComMainDTO findRuComMainByID(int comruleid)
            throws AppException {
        // The int id is boxed to Integer to match the entity's key type.
        return (RuComMainDTO) this.get(RuComMainDTO.class, new Integer(comruleid), null);
    }

    /**
     * <p>
     * 查询所有RuleComCfgDTO对象
     * </p>
     *
     * @return List所有RuleComCfgDTO对象
     */
    public List findAllRuComItem() {
        // No filter is applied, so this returns every detail row.
        return super.find("from RuleComCfgDTO ");
    }

}
