/*
 * Applies the control record of a voucher's From side to every detail and marks each detail as a
 * To side. process clears both flags on the main voucher when details exist. It then takes the
 * voucher returned by findFirstObject(true) and fetches its control record through the GL
 * dependency's control service. That record is applied to each detail. glDepend must be injected
 * through setGlDepend before any hook runs, because process uses it on every call.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * [类型]SetToByFromCtrl
 * 
 * [描述] 上游控制&nbsp;by&nbsp;&nbsp;下游to
 * 子凭证中to使用MainFrom的分类
 * 
 * [功能]
 */
public class SetToByFromCtrl extends BcProcess {
	/**
	 * Set only through setGlDepend; process calls getCtrlService on it unconditionally.
	 */
	private GLServiceDepend glDepend;

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#process(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List process(VoucherDTO oldVo, VoucherDTO newVo) throws AppException {
		List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
		List<VoucherDTO> details = newVo.getDetails();
		// Main-voucher flags are cleared only when details exist; with no details the main voucher
		// keeps whatever flags it had.
		if (null != details && ! details.isEmpty()) {
			newVo.setTo(false);
			newVo.setFrom(false);
		}
		// The lookup runs even when there are no details, keyed by the found voucher's
		// from-control id and from-control type.
		VoucherDTO fromVou = newVo.findFirstObject(true);
		//上游控制by下游控制
		CtrlRecordDTO ctrlRec = glDepend.getCtrlService().getCtrlRecord(fromVou.getFromctrlid(), fromVou.getFromctrltype(), true);
		
		if (null != details && ! details.isEmpty()) {
			VoucherDTO subVou = null;
			for (Iterator<VoucherDTO> it = details.iterator(); it.hasNext();) {
				subVou = it.next();
				// Every detail receives the same record through copyTo before being flagged To.
				// Details' From flags are not changed here.
				ctrlRec.copyTo(subVou);
				subVou.setTo(true);
			}
		}
		// Only the main voucher is returned, wrapped with code 3.
		glvList.add(new BcVoucherDTO(newVo, 3));
		return glvList;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onAction(VoucherDTO oldVo, VoucherDTO newVo) throws AppException {
		return this.process(oldVo , newVo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onDelete(VoucherDTO vo) throws AppException {
		// Delete and save pass null as the old voucher, which process never reads.
		return this.process(null , vo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onSave(VoucherDTO vo) throws AppException {
		return this.process(null , vo);
	}

	/**
	 * Sets the gl depend.
	 *
	 * @param depend the depend to set
	 */
	public void setGlDepend(GLServiceDepend depend) {
		this.glDepend = depend;
	}

}
