/*
 * Returns only the header voucher tagged 3, with the header flagged as neither source nor target
 * and every detail flagged as target only. Save, delete and action all do the same, and none of
 * them reads the old voucher.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

public class SubVoucherSetTo extends BcProcess {
	
	
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		List details = newVoucher.getDetails();
		newVoucher.setFrom(false);
		newVoucher.setTo(false);
		// The details list must be non-null, because it is read without a check.
		for (int i = 0; i < details.size(); i++) {
		   VoucherDTO subVoucher = (VoucherDTO)details.get(i);
		   subVoucher.setTo(true);
		   subVoucher.setFrom(false);
		}
		ArrayList glvList = new ArrayList();
		glvList.add(new BcVoucherDTO(newVoucher,3));
		return glvList;
	}
	
	
	
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(oldVoucher, newVoucher);
	}
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		
		return process(null,newVoucher);
	}
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(null,newVoucher);
	}
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return null;
	}
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

}
