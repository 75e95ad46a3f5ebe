/*
 * Puts both From and To control on the main voucher and clears both flags on each detail voucher,
 * so control sits at the main level only. The on-hooks delegate to process, which returns a
 * one-element list with the main voucher. The after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * [类型]MainVoucherSetFromTo
 *
 * [描述]  主凭证<tt>From</tt>,<tt>TO</tt> ,子凭证不控制
 * [功能]
 */
public class MainVoucherSetFromTo extends BcProcess  {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#process(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List process(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		// Both flags go on the main voucher whether or not it has details.
		newVo.setFrom(true);
		newVo.setTo(true);
		// Only a null detail list is guarded against; an empty list makes the loop run zero times.
		if(newVo.getDetails() != null){
			Iterator iter = newVo.getDetails().iterator();
			while(iter.hasNext()){
				VoucherDTO detail = (VoucherDTO) iter.next();
				// Details are cleared explicitly, so no sub voucher counts as a From or To side
				// under this process, whatever it carried before.
				detail.setFrom(false);
				detail.setTo(false);
			}
		}
		// Details are not added as entries; they stay inside the main voucher, which is wrapped
		// with code 3.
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
		// Delete and save pass null for the old voucher; process never reads it.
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
		// No follow-up work after the action.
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
