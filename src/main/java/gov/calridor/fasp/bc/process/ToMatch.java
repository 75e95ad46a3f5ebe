/*
 * Fills in target control fields for returned voucher details when a voucher is saved, deleted or
 * acted on. Each on-hook calls process, which clears the voucher's from and to flags. It then
 * sends each detail whose ctrlback matches the dictionary id for alias RETURN under CTRLBACK to
 * setToCtrl. There, a detail whose source control record has exactly one relation takes that
 * relation's superid and ctrltypeid as its target id and type.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToMatch extends BcProcess {

    private ICtrlService ctrlService;
    
    private IDictionaryService dicService;
    
	/**
	 * The after-hooks change nothing and return null rather than a list.
	 */
	public List afterAction(VoucherDTO oldVoucher,
			VoucherDTO newVoucher) throws AppException {
		return null;
	}

	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	/**
	 * The old voucher is ignored; only the new voucher and its details are examined.
	 */
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

    /**
     * Both injected services must be set first: dicService is called whenever details exist, and
     * ctrlService is called for each returned detail that qualifies.
     */
    private List process(VoucherDTO newVoucher) throws AppException {
        // 对退回的明细设置目标额度
        newVoucher.setFrom(false);
        newVoucher.setTo(false);
        // With null or empty details the lookup is skipped, yet the wrapped voucher is still
        // returned.
        if (CollectionUtils.isNotEmpty(newVoucher.getDetails())) {
        	int returnCtrl = dicService.getIDByAlias(
                    "CTRLBACK", "RETURN");
            Iterator it = newVoucher.getDetails().iterator();
            while(it.hasNext()){
            	VoucherDTO voucher = (VoucherDTO)it.next();
	            if (voucher.getCtrlback() == returnCtrl) {
	                setToCtrl(voucher);
	            }
            }
        }
        List vlist = new ArrayList();
        vlist.add(new BcVoucherDTO(newVoucher, 3));
        return vlist;
    }
    
    private void setToCtrl(VoucherDTO tempVoucher) throws AppException{
        int fromctrlid = tempVoucher.getFromctrlid();
        int fromctrltype = tempVoucher.getFromctrltype();
        // A detail is only updated when its own from flag is set and both its source id and source
        // type are positive.
        if (tempVoucher.isFrom() && fromctrlid > 0 && fromctrltype > 0) {
            CtrlTypeDTO ctrltype = ctrlService.findCtrltypeByID(fromctrltype);

            CtrlRecordDTO fromCtrlRec = ctrlService.getCtrlRecord(fromctrlid,
                fromctrltype, false);
            ctrlService.findCtrlRelationRecord(fromCtrlRec, ctrltype);
            // With no relations, or more than one, the target fields keep whatever values they
            // already had.
            if (CollectionUtils.isNotEmpty(fromCtrlRec.getRelations()) &&
                fromCtrlRec.getRelations().size() == 1) {
                CtrlRelationDTO superCtrlRel = (CtrlRelationDTO) fromCtrlRec.
                    getRelations().get(0);
                tempVoucher.setToctrlid(superCtrlRel.getSuperid());
                tempVoucher.setToctrltype(superCtrlRel.getCtrltypeid());
            }
        }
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

}
