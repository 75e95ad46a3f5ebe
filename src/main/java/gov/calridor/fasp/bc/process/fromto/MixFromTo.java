/*
 * Splits a voucher's details into From and To sides using each detail's own data. A detail whose
 * from-control id is positive becomes From only, and any other detail becomes To only. The main
 * voucher is cleared of both flags because control sits on the details. The on-hooks delegate to
 * process, which returns the main voucher in a one-element list; the after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * [类型]MixFromTo
 *
 * [描述] 分录中既有From也有To
 * From到To的控制
 * [功能]
 */
public class MixFromTo extends BcProcess {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#process(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List process(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		// The detail list is read without a null check, so this process expects the voucher to
		// carry one.
		List details = newVo.getDetails();
		newVo.setFrom(false);
		newVo.setTo(false);
		for(int i = 0 ; i < details.size() ; i++){
			VoucherDTO subVoucher = (VoucherDTO)details.get(i);
			// Example: a detail with from-control id 7 gets From=true, To=false, while one with id
			// 0 or a negative id gets From=false, To=true. Each detail ends with exactly one flag
			// set.
			if(subVoucher.getFromctrlid() > 0){
				subVoucher.setFrom(true);
				subVoucher.setTo(false);
			}else{
				subVoucher.setFrom(false);
				subVoucher.setTo(true);
			}
		}
		// Only the main voucher is returned, with code 3; the details stay inside it.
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
