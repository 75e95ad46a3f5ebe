/*
 * Runs the parent's processing and then post-processes the vouchers it produced. For each one
 * whose ctrlback equals the dictionary id for alias CTRLBACK/RETURN, it climbs the single-parent
 * relation chain of the source control record. The first ancestor on the template's target account
 * becomes the voucher's target control record. All other vouchers pass through untouched.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.fromto.SubVoucherFromTo;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 生成下游凭证后，对返回控制的凭证沿来源控制记录的上级关联，
 * 找到目标科目上的控制记录作为目标控制记录。
 */

public class CtrlBack extends SubVoucherFromTo {

	private ICtrlService ctrlService;
	private IDictionaryService dicService;
	private AcctSeqTPLBO acctSeqTPLBO;

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {

		List arr = super.process(oldVoucher, newVoucher);
		// The dictionary id is resolved once per call and compared against every voucher.
		int returnCtrl = dicService.getIDByAlias("CTRLBACK", "RETURN");
		Iterator it = arr.iterator();
		while (it.hasNext()) {
			BcVoucherDTO bcVoucher = (BcVoucherDTO) it.next();
			// 返回控制的凭证需要确定目标控制记录
			if (bcVoucher.getVoucher().getCtrlback() == returnCtrl) {
				setToCtrlId(bcVoucher.getVoucher());
			}
		}
		return arr;
	}

	/**
	 * 根据会计分录模板找到目标科目，沿来源控制记录的上级关联逐级查找，
	 * 找到属于目标科目的控制记录后设为凭证的目标控制记录；找不到或有多个上级时不做修改。
	 */
	private void setToCtrlId(VoucherDTO voucher) throws AppException {

		// The target account is resolved before the isFrom check, so the template is consulted
		// even for vouchers that are skipped next.
		int superAcctId = acctSeqTPLBO.findTargetAccountByTPL(voucher).getAcctid();
		int fromctrlid = voucher.getFromctrlid();
		int fromctrltype = voucher.getFromctrltype();
		if (voucher.isFrom() && (fromctrlid > 0) && (fromctrltype > 0)) {
			CtrlRecordDTO superCtrl = findSuperCtrl(superAcctId, fromctrlid, fromctrltype);
			// When no ancestor qualifies, any existing target control id is left as it was.
			if (null == superCtrl) {
				return;
			}
			voucher.setToctrlid(superCtrl.getCtrlid());
			voucher.setToctrltype(superCtrl.getCtrltypeid());
		}

	}

	private CtrlRecordDTO findSuperCtrl(int superAcctId, int fromctrlid, int fromctrltype) throws AppException {
		CtrlTypeDTO ctrltype = ctrlService.findCtrltypeByID(fromctrltype);
		CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, false);
		// 源
		ctrlService.findCtrlRelationRecord(ctrlRec, ctrltype);
		while (!CollectionUtils.isEmpty(ctrlRec.getRelations())) {
			// Stopping at a fork: a record with several parents gives no single path upward.
			if (ctrlRec.getRelations().size() > 1) {
				return null;// 多个上级
			} else {
				// 上级的 控制类型 控制记录ID
				CtrlRelationDTO relation = (CtrlRelationDTO) ctrlRec.getRelations().get(0);
				ctrlRec = ctrlService.getCtrlRecord(relation.getSuperid(), relation.getCtrltypeid(), false);
				// Only ancestors are compared, never the starting record. Example: for a chain
				// A→B→C with C on the target account, B is tested first and then C is returned.
				if (superAcctId == ctrlRec.getAccount()) {
					return ctrlRec;
				}
				// 再找上上级
				ctrltype = ctrlService.findCtrltypeByID(relation.getCtrltypeid());
				// Loads the next level's relations. A record with none ends the loop, and null is
				// returned.
				ctrlService.findCtrlRelationRecord(ctrlRec, ctrltype);
			}
		}
		return null;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

}
