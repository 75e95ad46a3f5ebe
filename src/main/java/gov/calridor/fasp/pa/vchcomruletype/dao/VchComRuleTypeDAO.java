/*
 * Stores rule-type DTOs through Hibernate by way of the framework's DAO support class. Reads use
 * HQL or a get by id. Create and update both call saveOrUpdateAll and return the same list they
 * were given.
 */
package gov.calridor.fasp.pa.vchcomruletype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class VchComRuleTypeDAO extends CommonHibernateDAOSupport implements
		IVchComRuleTypeDAO {

	public List findAllVchComRuleType() throws AppException {
		return super.find("from VchComRuleTypeDTO ");
	}

	public List createVchComRuleType(List comruletypeS) throws AppException {
		super.saveOrUpdateAll(comruletypeS);
		return comruletypeS;
	}

	public List updateVchComRuleType(List comruletypeS) throws AppException {
		
		super.saveOrUpdateAll(comruletypeS);
		return comruletypeS;
	}

	public void deleteVchComRuleType(List comruletypeS) throws AppException {
		super.deleteAll(comruletypeS);
	}

	public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException {
		return (VchComRuleTypeDTO) super.get(VchComRuleTypeDTO.class, new Integer(comruletypeid), null);
	}

	
	public List findVchComRuleType(int iSourceVchType, int iTargetVchType)
			throws AppException {
		// The two ints are bound as Integer named parameters, so (3, 5) returns the types whose
		// srcobj is 3 and targetobj is 5, possibly an empty list.
		String hql = "from VchComRuleTypeDTO vchComRuleType where vchComRuleType.srcobj=:srcobj and vchComRuleType.targetobj=:targetobj";
		String[] params = { "srcobj", "targetobj" };
		Object[] objs = { new Integer(iSourceVchType),
				new Integer(iTargetVchType) };

		return super.getHibernateTemplate().findByNamedParam(hql, params, objs);
	}
	
}
