/*
 * Marks the main voucher as the From side and every detail voucher as a To side, then returns the
 * main voucher wrapped in a one-element list. The three on-hooks route to process, and delete and
 * save pass null as the old voucher. The after-hooks return null. The flags are written onto the
 * passed-in voucher objects themselves, so the caller sees them on the same instances.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [类型]MainFromSubToVoucher
 *
 * [描述] 主凭证<tt>From</tt>控制,子凭证<tt>To</tt>控制
 * [功能]
 */
public class MainFromSubToVoucher extends BcProcess {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#process(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List process(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		// Both flags are assigned outright, overwriting whatever values the main voucher carried
		// before.
		newVo.setFrom(true);
		newVo.setTo(false);
		List details = newVo.getDetails();
		// An empty detail list is skipped, leaving only the main voucher flagged From.
		if(CollectionUtils.isNotEmpty(details)){
			for(int i = 0  ; i < details.size() ; i++){
				VoucherDTO subVoucher = (VoucherDTO)details.get(i);
				// Each detail becomes To only, so From and To never sit on the same detail here.
				subVoucher.setFrom(false);
				subVoucher.setTo(true);
			}
		}
		ArrayList glvList = new ArrayList();
		// Only the main voucher is wrapped, with code 3; the details travel inside it rather than
		// as separate list entries.
		glvList.add(new BcVoucherDTO(newVo , 3));
		return glvList;
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onAction(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		// The old voucher is passed through, but process does not read it.
		return this.process(oldVo, newVo);
	}
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onDelete(VoucherDTO vo) throws AppException {
		// Delete has no prior state, so oldVo is null, which process tolerates because it never
		// uses it.
		return this.process(null,vo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onSave(VoucherDTO vo) throws AppException {
		// Save takes the same path as delete.
		return this.process(null,vo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#afterAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterAction(VoucherDTO oldVo, VoucherDTO newVo)
			throws AppException {
		// Nothing runs after the action; null is returned rather than an empty list.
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
