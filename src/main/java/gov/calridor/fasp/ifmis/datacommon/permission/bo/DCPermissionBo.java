/*
 * Each method forwards its arguments unchanged to the injected DAO, so the DAO must be set through
 * the setter before any call, or the call fails on a null field.
 */
package gov.calridor.fasp.ifmis.datacommon.permission.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.permission.dao.DCPermissionDAO;

import java.util.List;

/**
 * Business logic for task classification permissions, delegating to DCPermissionDAO.
 * 
 * 
 */
public class DCPermissionBo {

	private DCPermissionDAO dcpermissionDAO;

	public DCPermissionDAO getDcpermissionDAO() {
		return dcpermissionDAO;
	}

	public void setDcpermissionDAO(DCPermissionDAO dcpermissionDAO) {
		this.dcpermissionDAO = dcpermissionDAO;
	}

	public List queryPermission(String itemid) throws AppException {

		return dcpermissionDAO.queryPermission(itemid);
	}

	public void delPermission(String itemid) throws AppException {

		dcpermissionDAO.delPermission(itemid);
	}

	/**
	 * Only inserts rows, so a caller that wants to replace a user's permissions calls
	 * delPermission first, as the service does.
	 */
	public void savePermission(List thelist, String itemid) throws AppException {

		dcpermissionDAO.savePermission(thelist, itemid);
	}

}
