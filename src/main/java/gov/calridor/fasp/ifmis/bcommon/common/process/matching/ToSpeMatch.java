/*
 * Runs the same upward control matching as ToMatch, but rewrites any voucher left unmatched to
 * default data through setToData. It repeats process because the parent's version is private, and
 * its hooks route exactly as in ToMatch.
 */
package gov.calridor.fasp.ifmis.bcommon.common.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToSpeMatch extends ToMatch {

	@Override
	@SuppressWarnings("unchecked")
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}
	
	private List process(VoucherDTO newVoucher) throws AppException {
		if (CollectionUtils.isNotEmpty(newVoucher.getDetails())) {
			newVoucher.setFrom(false);
			newVoucher.setTo(false);
			for (Iterator it = newVoucher.getDetails().iterator(); it.hasNext();) {
				VoucherDTO voucher = (VoucherDTO) it.next();
				setToCtrl(voucher);
				// A detail skipped by setToCtrl keeps its incoming sourcetag, so whether it is
				// rewritten depends on that value.
				if (voucher.getSourcetag() == 0) {
					setToData(voucher);
				}
			}
			
            // 首条明细未匹配到上级预算控制条目时，父凭证同样按默认数据处理
			VoucherDTO newSubVoucher = (VoucherDTO) newVoucher.getDetails().get(0);
			// The parent's fields follow the first detail only; an unmatched later detail leaves
			// the parent untouched.
			if (newSubVoucher.getSourcetag() == 0) {
				setToData(newVoucher);
			}
		} else {
			newVoucher.setFrom(true);
			setToCtrl(newVoucher);
			// A voucher without details is rewritten when its own match fails.
			if (newVoucher.getSourcetag() == 0) {
				setToData(newVoucher);
			}
		}
		
		List vlist = new ArrayList();
		// The result is the single parent voucher in a one-element list, as in ToMatch.
		vlist.add(new BcVoucherDTO(newVoucher,3));
		return vlist;
	}

}
