/*
 * Persists auto-transfer plan records through the Hibernate DAO support base class.
 */
package gov.calridor.fasp.bc.plan.dao;

import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

/**
 * 自动抛转计划记录数据访问类(BcAutoTransferPlanDTO)。
 *
 */
public class BcAutoTransferPlanDAO extends CommonHibernateDAOSupport implements IBcAutoTransferPlanDAO{
	/**
	 * 生成抛转凭证成功记录
	 * @param autoPlan 要保存的抛转记录
	 */
	public void create(BcAutoTransferPlanDTO autoPlan){
		// Hands the record straight to the inherited save, with no checks on autoPlan.
		save(autoPlan);
	}
}
