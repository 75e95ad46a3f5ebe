/*
 * Provides a template for processes that place control on detail vouchers; subclasses choose the
 * direction through isFrom and isTo. Without details, the main voucher itself takes those flags
 * and is returned as one entry. With details, the main voucher is cleared, and each detail is
 * flagged, stamped with main-voucher fields by initSubVch and returned as its own entry. A
 * modification emits the old details with code 1 followed by the new details with code 2; other
 * calls use code 3. The on-hooks delegate to process.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * [类型]SubVoucher
 *
 * [描述] 凭证为子凭证的处理模板
 * [功能]
 */
public abstract class SubVoucher extends BcProcess {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#process(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List process(VoucherDTO oldVo, VoucherDTO newVo) throws AppException {
		ArrayList glvList = new ArrayList();
		if (CollectionUtils.isEmpty(newVo.getDetails())) {
			// 没有子凭证,则主凭证按子类的方向设置
			newVo.setFrom(isFrom());
			// The main voucher stands in for the details, so it takes the subclass's direction and
			// is the single entry.
			newVo.setTo(isTo());
			glvList.add(new BcVoucherDTO(newVo, 3));
		} else {
			// 有子凭证时主凭证必须为false
			newVo.setFrom(false);
			newVo.setTo(false);
			// The modification branch runs only when an old voucher exists and newVo reports
			// isModify. Delete and save always pass null, so they land in this first branch.
			if (null == oldVo || false == newVo.isModify()) {
				//新增和删除
				VoucherDTO subvch;
				for (Iterator it = newVo.getDetails().iterator(); it.hasNext();) {
					subvch = (VoucherDTO) it.next();
					initSubVch(newVo, subvch);
					glvList.add(new BcVoucherDTO(subvch, 3));
				}
			} else {
				//修改
				VoucherDTO subvch;
				// Example: an edit with two old details and three new ones yields five entries,
				// the two old ones tagged 1 first and then the three new ones tagged 2. Old
				// details are stamped from newVo, not oldVo, so they carry the main voucher's
				// current type, bill code and node.
				for (Iterator it = oldVo.getDetails().iterator(); it.hasNext();) {
					subvch = (VoucherDTO) it.next();
					initSubVch(newVo, subvch);
					glvList.add(new BcVoucherDTO(subvch, 1));
				}
				for (Iterator it = newVo.getDetails().iterator(); it.hasNext();) {
					subvch = (VoucherDTO) it.next();
					initSubVch(newVo, subvch);
					glvList.add(new BcVoucherDTO(subvch, 2));
				}

			}
		}
		return glvList;
	}
	
	/**
	 * 子凭证的部分属性从主凭证上copy
	 * 
	 * @param mainVch
	 * @param subvch
	 */
	private void initSubVch(VoucherDTO mainVch , VoucherDTO subvch){
		// The flags come from the subclass. The remaining fields overwrite the detail's own values
		// with the main voucher's.
		subvch.setFrom(isFrom());
		subvch.setTo(isTo());
		subvch.setVchtypeid(mainVch.getVchtypeid());
		subvch.setBillcode(mainVch.getBillcode());
		subvch.setBctypeid(mainVch.getBctypeid());
		subvch.setAccountnode(mainVch.getAccountnode());
		subvch.setCtrlLevel(mainVch.getCtrlLevel());
	}

	/**
	 * Checks if is from.
	 *
	 * @return true, if is from
	 */
	public abstract boolean isFrom();

	/**
	 * Checks if is to.
	 *
	 * @return true, if is to
	 */
	public abstract boolean isTo();

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onAction(VoucherDTO oldVo, VoucherDTO newVo) throws AppException {
		return this.process(oldVo, newVo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onDelete(VoucherDTO vo) throws AppException {
		return this.process(null, vo);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.BcProcess#onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onSave(VoucherDTO vo) throws AppException {
		return this.process(null, vo);
	}

}
