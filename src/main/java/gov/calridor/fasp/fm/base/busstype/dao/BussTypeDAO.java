/*
 * Hibernate DAO for BussTypeDTO on CommonHibernateDAOSupport: writes use its save helpers, while
 * reads, deletes and the usage check run HQL built by appending ids to the query text.
 */
package gov.calridor.fasp.fm.base.busstype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class BussTypeDAO extends CommonHibernateDAOSupport implements
		IBussTypeDAO {

	public List createDate(List list) throws AppException {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BussTypeDTO dto = (BussTypeDTO) iterator.next();
			// Each record gets a fresh GUID before saving, replacing any guid already set;
			// updateData keeps existing guids.
			dto.setGuid(GUIDGenerator.generateGUID());
		}
		super.saveAll(list);
		return list;
	}

	public List updateData(List list) throws AppException {
		super.saveOrUpdateAll(list);
		return list;
	}

	public void deleteData(List list) throws AppException {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BussTypeDTO dto = (BussTypeDTO) iterator.next();
			// One delete statement runs per DTO, matched on its id.
			String hql = "from BussTypeDTO t where t.id = " + dto.getId();
			super.delete(hql);
		}
	}

	public List findAll() throws AppException {
		return super.find("from BussTypeDTO");
	}

	public List ifBsTypeIdIsUsed(int bsTypeId) throws AppException {
		// Any BsBillFeedBackInfoDTO row with this bstypeid makes the list non-empty, which
		// BussTypeBO treats as in use.
		return super.find("from BsBillFeedBackInfoDTO where bstypeid = "
				+ bsTypeId);
	}
}
