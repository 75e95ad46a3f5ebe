/*
 * Business rules for BussTypeDTO records, sitting between the service layer and IBussTypeDAO:
 * create and update reject a null list, delete refuses records still in use, and the other calls
 * pass straight through. Both collaborators come from the setters and must be set before any other
 * call.
 */
package gov.calridor.fasp.fm.base.busstype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.fm.base.busstype.dao.IBussTypeDAO;
import gov.calridor.fasp.fm.base.busstype.dto.BussTypeDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BussTypeBO {

	/**
	 * 接口
	 */
	private IBussTypeDAO theBussTypeDAO;

	private IDictionary theIDictionary;

	/**
	 * A null list ends in AppException before the DAO is reached; an empty one is passed on
	 * unchanged.
	 */
	public List createDate(List list) throws AppException {
		if (list == null) {
			throw new AppException("0", "不允许空值");
		}
		return this.theBussTypeDAO.createDate(list);
	}

	public List updateData(List list) throws AppException {
		if (list == null) {
			throw new AppException("0", "不允许空值");
		}
		return this.theBussTypeDAO.updateData(list);
	}

	/**
	 * All ids are checked before any row is removed, so one record in use aborts the whole delete.
	 */
	public void deleteData(List list) throws AppException {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			BussTypeDTO dto = (BussTypeDTO) iterator.next();
			List result = this.theBussTypeDAO.ifBsTypeIdIsUsed(dto.getId());
			if (result != null && !result.isEmpty()) {
				throw new AppException("0", "该业务单据类型已经在使用不能删除！");
			}
		}
		this.theBussTypeDAO.deleteData(list);
	}

	public List findAll() throws AppException {
		return this.theBussTypeDAO.findAll();
	}

	public Set findColumnInfo(String tableCode) throws AppException {

		return theIDictionary.findTableByCode(tableCode).getColumns();
	}

	public void setTheBussTypeDAO(IBussTypeDAO theBussTypeDAO) {
		this.theBussTypeDAO = theBussTypeDAO;
	}

	public void setTheIDictionary(IDictionary theIDictionary) {
		this.theIDictionary = theIDictionary;
	}

}
