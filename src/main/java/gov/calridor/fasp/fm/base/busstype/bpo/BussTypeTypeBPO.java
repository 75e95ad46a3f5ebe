/*
 * Implements IBussTypeTypeBPO by forwarding every call, the two lookups included, unchanged to the
 * BussTypeTypeBO set through setTheBussTypeTypeBO before use; it adds no checks, so the in-use
 * refusal on delete comes from the BO.
 */
package gov.calridor.fasp.fm.base.busstype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.base.busstype.bo.BussTypeTypeBO;

import java.util.List;

public class BussTypeTypeBPO implements IBussTypeTypeBPO {

	private BussTypeTypeBO theBussTypeTypeBO;

	public List createDate(List list) throws AppException {
		return this.theBussTypeTypeBO.createDate(list);
	}

	public List updateData(List list) throws AppException {
		return this.theBussTypeTypeBO.updateData(list);
	}

	public void deleteData(List list) throws AppException {
		this.theBussTypeTypeBO.deleteData(list);
	}

	public List findAll() throws AppException {
		return this.theBussTypeTypeBO.findAll();
	}

	public void setTheBussTypeTypeBO(BussTypeTypeBO theBussTypeTypeBO) {
		this.theBussTypeTypeBO = theBussTypeTypeBO;
	}

	public List findByBussType(int bussType) throws AppException {
		return this.theBussTypeTypeBO.findByBussType(bussType);
	}

	/**
	 * Returns mappings whose bankreceiptid is the id of some BussTypeDTO with this acctsystypeid.
	 */
	public List findByAcctSystem(int acctSystem) throws AppException {
		return this.theBussTypeTypeBO.findByAcctSystem(acctSystem);
	}

}
