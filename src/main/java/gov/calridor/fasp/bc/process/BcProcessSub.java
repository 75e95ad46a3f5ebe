/*
 * Variant of BcProcess whose unit of work is a single detail line. convertToList splits a voucher
 * into sub-vouchers through getSubVoucher and wraps each in a BcVoucherDTO, so every lifecycle
 * hook returns one entry per detail. The hooks pass the same voucher as the base class does: the
 * new one for save and action, the old one for delete. A voucher with no details is treated as its
 * own single detail.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 以一个明细为基本操作单位的bc实现本类。
 * 其接口和bcprocess一致，但转为列表输出的实现方式 发生了变化。  
 */
public abstract class BcProcessSub extends BcProcess {
	public List onAction(VoucherDTO oldVou, VoucherDTO nVou) throws AppException {
		return convertToList(nVou);
	}

	public List onDelete(VoucherDTO oldVou) throws AppException {
		return convertToList(oldVou);
	}

	public List onSave(VoucherDTO newVou) throws AppException {
		return convertToList(newVou);
	}

	public List afterDelete(VoucherDTO oldVou) throws AppException {
		return convertToList(oldVou);
	}

	public List afterSave(VoucherDTO newVou) throws AppException {
		return convertToList(newVou);
	}

	public List afterAction(VoucherDTO oldVou, VoucherDTO newVou) throws AppException {
		return convertToList(newVou);
	}

	/**
	 * 以子单据为单位转换为bc单据列表。
	 */
	public List convertToList(VoucherDTO glv) {
		// The list is never empty, because getSubVoucher falls back to the voucher itself.
		List vous = getSubVoucher(glv);
		List glvchs = new ArrayList();
		
		for (Iterator it = vous.iterator(); it.hasNext();) {
			VoucherDTO tmp = (VoucherDTO) it.next();
			glvchs.add(new BcVoucherDTO(tmp, 3));// 定义此bc单据已经通过预处理。			
		}
		return glvchs;
	}

	public List getSubVoucher(VoucherDTO vou) {
		List vous = new ArrayList();		
		if(CollectionUtils.isNotEmpty(vou.getDetails())){
			for(Iterator it = vou.getDetails().iterator();it.hasNext(); ){
				VoucherDTO subVou = (VoucherDTO)it.next();
				// Details are changed in place: each one is given the parent's account node,
				// bctype id and vchtype id, replacing its own values.
				subVou.setAccountnode(vou.getAccountnode());
				subVou.setBctypeid(vou.getBctypeid());
				subVou.setVchtypeid(vou.getVchtypeid());
				vous.add(subVou);						
			}						
		}	
		// A null or empty detail list leaves vous empty, so the parent voucher becomes the only
		// element.
		if(CollectionUtils.isEmpty(vous)){
			vous.add(vou);
		}
		return vous;		
	}	
	
	/**
	 * Copies onto newV the same three header fields that getSubVoucher pushes down to each detail.
	 */
	public void copyParam(VoucherDTO v, VoucherDTO newV){
		newV.setBctypeid(v.getBctypeid());
		newV.setAccountnode(v.getAccountnode());
		newV.setVchtypeid(v.getVchtypeid());
	}
	
	/**
	 * 如果是无法逆向操作的节点信息，则抛异常
	 * @param nvou
	 * @throws AppException
	 */
	public static void rejectIfUndoaudit(VoucherDTO nvou) throws AppException{
		// An account node marked as undo aborts the operation with code "0". This means the audit
		// cannot be reversed.
		AccountNode acctNode = nvou.getAccountnodeEx();
		if(acctNode.isUndo()) {
			throw new AppException("0", "无法取消临时指标核销的审核。");
		}
	}
}
