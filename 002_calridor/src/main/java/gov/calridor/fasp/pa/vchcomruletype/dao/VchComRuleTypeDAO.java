/*
 * Maps rule-type operations onto the Hibernate support base class: an HQL query for all types,
 * save-or-update for both create and update, batch delete, and load by id with the DTO class
 * resolved once and cached.
 */
package gov.calridor.fasp.pa.vchcomruletype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class VchComRuleTypeDAO extends CommonHibernateDAOSupport implements IVchComRuleTypeDAO {
	static Class  dtoClass;
	//查询所有交易凭证规则类型
	public List findAllVchComRuleType() throws AppException{
		return super.find("from VchComRuleTypeDTO ");
	}
	
	//创建交易凭证规则类型
	public List createVchComRuleType(List comruletypeS) throws AppException {
		// Create and update both go through saveOrUpdateAll and return the same list they were
		// given.
		super.saveOrUpdateAll(comruletypeS);
		return comruletypeS;
	}

	//修改交易凭证规则类型
	public List updateVchComRuleType(List comruletypeS) throws AppException {
		super.saveOrUpdateAll(comruletypeS);
		return comruletypeS;
	}

	//删除交易凭证规则类型
	public void deleteVchComRuleType(List comruletypeS) throws AppException {
		super.deleteAll(comruletypeS);
	}
	
	public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid)
			throws AppException {
		if (dtoClass == null) {
			try {
				dtoClass = Class.forName("gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return (VchComRuleTypeDTO)super.get(dtoClass, new Integer(comruletypeid),null);
	}
}
