/*
 * Implements IBussTypeBPO by forwarding each call unchanged to the BussTypeBO set through
 * setTheBussTypeBO, which must run first. The null checks, the in-use check on delete and every
 * AppException therefore come from that BO.
 */
package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.bo.BussTypeBO;

import java.util.List;
import java.util.Set;

public class BussTypeBPO implements IBussTypeBPO {

	private BussTypeBO theBussTypeBO;

	public List createDate(List list) throws AppException {
		return this.theBussTypeBO.createDate(list);
	}

	public List updateData(List list) throws AppException {
		return this.theBussTypeBO.updateData(list);
	}

	public void deleteData(List list) throws AppException {
		this.theBussTypeBO.deleteData(list);
	}

	public List findAll() throws AppException {
		return this.theBussTypeBO.findAll();
	}

	/**
	 * Returns the columns of the dictionary table with this code.
	 */
	public Set findColumnInfo(String tableCode) throws AppException {
		return this.theBussTypeBO.findColumnInfo(tableCode);
	}

	public void setTheBussTypeBO(BussTypeBO theBussTypeBO) {
		this.theBussTypeBO = theBussTypeBO;
	}

}
