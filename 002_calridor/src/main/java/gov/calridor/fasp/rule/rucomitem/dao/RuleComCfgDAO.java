/*
 * Saves, updates and deletes merge rules and reads merge detail rows through the Hibernate base
 * class. create and update both use saveOrUpdate.
 */
package gov.calridor.fasp.rule.rucomitem.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * 合并项
 */
@SuppressWarnings("unchecked")
public class RuleComCfgDAO extends CommonHibernateDAOSupport implements IRuleComCfgDAO {
	
	public int create(RuComMainDTO rumain) {
		super.saveOrUpdate(rumain);
		// The id is read after the save, so it reflects any key assigned on save.
		return rumain.getComruleid();
	}
	public void delete(RuComMainDTO rumain) {
		super.delete(rumain);
	}
	public void update(RuComMainDTO rumain) {
		super.saveOrUpdate(rumain);
		//////删除明细中规则编号为空的DTO//////////////////////////////
		String sql="from RuleComCfgDTO where comruleid is null";
		this.delete(sql);
	}
	public RuComMainDTO findRuComMainByID(int comruleid) throws AppException{
		RuComMainDTO rum = (RuComMainDTO)get(RuComMainDTO.class, new Integer(comruleid), null);
		return rum;
	}
	public List findAllRuComItem() {
		return find("from RuleComCfgDTO ");
	}
}
