/*
 * Marks the main voucher as a To side. When it has details, each detail becomes a From side and
 * From is cleared on the main voucher. With no details, the main voucher carries both flags, so a
 * lone voucher still has a From and a To side. Every on-hook delegates to process, which returns a
 * one-element list holding the main voucher; the after-hooks return null.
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
 * [类型]MainToSubFrom
 *
 * [描述] 主凭证<tt>To</tt>控制,子凭证<tt>From</tt>控制
 * 
 * [功能]
 */
public class MainToSubFrom extends BcProcess {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#process(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List process(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		// To is set before the branch because the main voucher is the To side in both outcomes.
		newVo.setTo(true);
		List subvchList = newVo.getDetails();
		if(CollectionUtils.isNotEmpty(subvchList)){
			// With details present, From moves down to the sub vouchers, so the main voucher must
			// not also claim it.
			newVo.setFrom(false);
			for(int i = 0 ; i < subvchList.size() ; i++){
				VoucherDTO subVoucher = (VoucherDTO)subvchList.get(i);
				// Each detail becomes From only. Example: two details give main From=false,
				// To=true, and From=true, To=false on both details.
				subVoucher.setFrom(true);
				subVoucher.setTo(false);
			}
		}else{
			//子凭无分录则主凭证作为同科目,因主凭证为To所以此凭证有From
			newVo.setFrom(true);
		}
		// The result always holds exactly one entry, the main voucher with code 3, whichever
		// branch ran.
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
		// oldVo is null for delete and save, and process ignores it.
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
		// The after-hooks contribute no entries.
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
