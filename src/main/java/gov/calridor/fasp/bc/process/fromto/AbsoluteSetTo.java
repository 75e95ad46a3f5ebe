/*
 * Implements a control process that flags nothing and returns nothing. Every hook returns null
 * without touching the vouchers passed in, so neither the main voucher nor its details get From or
 * To flags set here.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

/**
 * [类型]AbsoluteSetTo
 * 
 * [描述] 绝对控制,各处理环节均不返回控制凭证
 * [功能]
 */
public class AbsoluteSetTo extends BcProcess {

	/**
	 * Instantiates a new absolute set to.
	 */
	public AbsoluteSetTo() {
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	@Override
	public List onAction(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		// The action hook returns null rather than a list, so this process yields no voucher
		// entries.
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	@Override
	public List onDelete(VoucherDTO vo) throws AppException {
		// Delete, like action, produces no entries and leaves the voucher's existing flags as they
		// are.
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	@Override
	public List onSave(VoucherDTO vo) throws AppException {
		// Save also returns null; no flag on the voucher or its details is read or written.
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#afterAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterAction(VoucherDTO oldVo, VoucherDTO newVo)
			throws AppException {
		// Nothing runs after the action either.
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#afterDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterDelete(VoucherDTO vo) throws AppException {
		
		// After delete, null again.
		return null;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#afterSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterSave(VoucherDTO vo) throws AppException {
		
		// After save, null again; every hook in this class ends this way.
		return null;
	}

}
