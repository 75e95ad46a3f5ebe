/*
 * Puts To control on every detail voucher, clears From on each, and clears both flags on the main
 * voucher. The result is a one-element list holding the main voucher with code 3. The on-hooks
 * delegate to process; the after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * [类型]SubVoucherSetTo
 *
 * [描述] 子凭证的<tt>To</tt>控制
 * [功能]
 */
public class SubVoucherSetTo extends BcProcess {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#process(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List process(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		// The detail list is read without a null check, so the voucher must carry one, even if it
		// is empty.
		List details = newVo.getDetails();
		newVo.setFrom(false);
		newVo.setTo(false);
		for(int i = 0 ; i < details.size() ; i++){
			VoucherDTO subVoucher = (VoucherDTO)details.get(i);
			// Example: a voucher with three details ends with main From=false, To=false, and each
			// detail From=false, To=true.
			subVoucher.setTo(true);
			subVoucher.setFrom(false);
		}
		// The details are not returned separately; they travel inside the main voucher's entry.
		ArrayList glvList = new ArrayList();
		glvList.add(new BcVoucherDTO(newVo , 3));
		return glvList;
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onAction(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		return this.process(oldVo, newVo);
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onDelete(VoucherDTO vo) throws AppException {
		// Delete and save have no old voucher and pass null.
		return this.process(null,vo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onSave(VoucherDTO vo) throws AppException {
		return this.process(null,vo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#afterAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterAction(VoucherDTO oldVo, VoucherDTO newVo)
			throws AppException {
		// No follow-up after the action.
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#afterDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterDelete(VoucherDTO vo) throws AppException {
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#afterSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterSave(VoucherDTO vo) throws AppException {
		return null;
	}

}
