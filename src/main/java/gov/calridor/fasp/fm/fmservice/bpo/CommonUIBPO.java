/*
 * Serves the common UI service by forwarding element, user and bill voucher type lookups to three
 * collaborators set through setters. Each method is a single call with nothing added, so results
 * and any AppException come straight from the collaborator.
 */
package gov.calridor.fasp.fm.fmservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.ICommonUIService;
import gov.calridor.fasp.fm.fmservice.bo.CommonBO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;

import java.util.List;

public class CommonUIBPO implements ICommonUIService {
	private CommonBO theCommonBO;
	private IUserBPO theUserBPO;
	private IVoucherTypeBPO theVoucherTypeBPO;

	public CommonUIBPO() {
	}

	public ElementDTO findElementByCode(String elementCode) throws AppException {
		// CommonBO escapes single quotes in the code and returns the first matching element, or
		// null when there is none.
		return this.theCommonBO.findElementByCode(elementCode);
	}

	public List findAllUser() throws AppException {
		// Returns the user service's findAllValid list without any further filtering.
		return this.theUserBPO.findAllValid();
	}

	public List findBillVoucher() throws AppException{
		return theVoucherTypeBPO.findList("");
	}
	
	public CommonBO getTheCommonBO() {
		return theCommonBO;
	}

	public void setTheCommonBO(CommonBO theCommonBO) {
		this.theCommonBO = theCommonBO;
	}
	
	public IUserBPO getTheUserBPO() {
		return theUserBPO;
	}

	public void setTheUserBPO(IUserBPO theUserBPO) {
		this.theUserBPO = theUserBPO;
	}
	public IVoucherTypeBPO getTheVoucherTypeBPO() {
		return theVoucherTypeBPO;
	}

	public void setTheVoucherTypeBPO(IVoucherTypeBPO theVoucherTypeBPO) {
		this.theVoucherTypeBPO = theVoucherTypeBPO;
	}
}
