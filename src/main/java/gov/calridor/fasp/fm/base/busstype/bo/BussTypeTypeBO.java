/*
 * Business layer for BussTypeTypeDTO mappings: every method passes its arguments straight to the
 * IBussTypeTypeDAO set through setTheBussTypeTypeDAO, which must be called first, and only
 * deleteData adds a rule of its own.
 */
package gov.calridor.fasp.fm.base.busstype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.dao.IBussTypeTypeDAO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeTypeDTO;

import java.util.Iterator;
import java.util.List;

public class BussTypeTypeBO {

	private IBussTypeTypeDAO theBussTypeTypeDAO;

	/**
	 * Unlike BussTypeBO, a null list is not rejected here but handed to the DAO as is.
	 */
	public List createDate(List list) throws AppException {
		return this.theBussTypeTypeDAO.createDate(list);
	}

	public List updateData(List list) throws AppException {
		return this.theBussTypeTypeDAO.updateData(list);
	}

	/**
	 * All ids are checked first; any non-empty usage result stops the delete before anything is
	 * removed.
	 */
	public void deleteData(List list) throws AppException {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BussTypeTypeDTO dto = (BussTypeTypeDTO) iterator.next();
			// The usage lookup is keyed by bankreceiptid, while BussTypeTypeDAO.deleteData later
			// matches rows on bankreceipttypeid.
			List result = this.theBussTypeTypeDAO.ifBsTypeIdIsUsed(dto.getBankreceiptid());
			if (result != null && !result.isEmpty()) {
				throw new AppException("0", "该业务单据类型已经在使用不能删除！");
			}
		}
		this.theBussTypeTypeDAO.deleteData(list);
	}

	public List findAll() throws AppException {
		return this.theBussTypeTypeDAO.findAll();
	}

	public List findByBussType(int bussType) throws AppException {
		return this.theBussTypeTypeDAO.findByBussType(bussType);
	}

	/**
	 * Results come from the DAO's two-step lookup through BussTypeDTO.acctsystypeid.
	 */
	public List findByAcctSystem(int acctSystem) throws AppException {
		return this.theBussTypeTypeDAO.findByAcctSystem(acctSystem);
	}

	public void setTheBussTypeTypeDAO(IBussTypeTypeDAO theBussTypeTypeDAO) {
		this.theBussTypeTypeDAO = theBussTypeTypeDAO;
	}
}
