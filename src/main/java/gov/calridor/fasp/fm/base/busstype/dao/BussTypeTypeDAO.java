/*
 * Hibernate DAO for BussTypeTypeDTO mappings, building HQL by appending int ids to the query text.
 * findByAcctSystem runs two queries: first the BussTypeDTO ids with the given acctsystypeid, then
 * the mappings whose bankreceiptid is among them.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BussTypeTypeDAO extends CommonHibernateDAOSupport implements
		IBussTypeTypeDAO {

	/**
	 * Unlike BussTypeDAO.createDate, no guid is generated here; whatever the DTOs carry is saved.
	 */
	public List createDate(List list) throws AppException {
		super.saveAll(list);
		return list;
	}

	public List updateData(List list) throws AppException {

		super.saveOrUpdateAll(list);
		return list;

	}

	public void deleteData(List list) throws AppException {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BussTypeTypeDTO dto = (BussTypeTypeDTO) iterator.next();
			// The id compared here is bankreceipttypeid, not bankreceiptid.
			String hql = "from BussTypeTypeDTO t where t.id = "
					+ dto.getBankreceipttypeid();
			super.delete(hql);
		}
	}

	public List findAll() throws AppException {
		return super.find("from BussTypeTypeDTO");
	}

	public List ifBsTypeIdIsUsed(int bsTypeId) throws AppException {
		return super.find("from BsBillFeedBackInfoDTO where bstypeid = "
				+ bsTypeId);
	}

	public List findByBussType(int bussType) throws AppException {
		return super
				.find("from BussTypeTypeDTO t where t.bankreceiptid = "
						+ bussType);
	}

	public List findByAcctSystem(int acctSystem) throws AppException {
		StringBuffer bid = new StringBuffer();
		List list = super
				.find("from BussTypeDTO t where t.acctsystypeid = "
						+ acctSystem);
		// A null result from the first query is returned as null.
		if (list == null)
			return null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BussTypeDTO dto = (BussTypeDTO) iterator.next();
			// Joins ids with commas and no trailing comma, so ids 3 then 7 build 3,7.
			if (bid.length() == 0) {
				bid.append(dto.getId());
			} else {
				bid.append(",");
				bid.append(dto.getId());
			}
		}

		// No matching BussTypeDTO gives an empty list and keeps an empty in () out of the second
		// query.
		if (bid.length() == 0)
			return new ArrayList();
		return super
				.find("from BussTypeTypeDTO t where t.bankreceiptid in ("
						+ bid.toString() + ")");
	}

}
