/*
 * Business object on top of VouBO that only holds an injected ViewSignatureDAO, exposed through a
 * getter and setter, and adds no logic of its own.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.bo;

import gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.dao.ViewSignatureDAO;
import gov.calridor.fasp.ifmis.common.bo.VouBO;

public class ViewSignatureBO extends VouBO{

	private ViewSignatureDAO viewSignatureDAO;
	
	
	
	public ViewSignatureDAO getViewSignatureDAO() {
		return viewSignatureDAO;
	}

	public void setViewSignatureDAO(ViewSignatureDAO viewSignatureDAO) {
		this.viewSignatureDAO = viewSignatureDAO;
	}



}
