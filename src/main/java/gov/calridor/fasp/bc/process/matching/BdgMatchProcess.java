/*
 * Finds the voucher's source entry, loads its control record through ctrlService and stamps that
 * record's account as the voucher's source tag. The lifecycle hooks pass newVoucher through
 * unchanged. ctrlMap is never read or written, so no balance is drawn down.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.bc.process.PlanMatchAbstract;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Variant that only tags the voucher with its source account. It never searches or splits control
 * records, and every lifecycle hook just returns convertToList(newVoucher).
 */
public class BdgMatchProcess extends PlanMatchAbstract {
    /**
     * Assigned only through setCtrlService. matchNewVoucher dereferences it, so it must be set
     * before any match.
     */
    private ICtrlService ctrlService;

    @Override
    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return convertToList(newVoucher);
    }
    @Override
    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return convertToList(newVoucher);
    }
    @Override
    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return convertToList(newVoucher);
    }
    @Override
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return convertToList(newVoucher);
    }
    @Override
    public List onDelete(VoucherDTO newVoucher) throws AppException {
        return convertToList(newVoucher);
    }
    /**
     * Unlike BdgMatch, only the voucher itself is tagged, and only if it is already a target; its
     * details are left untouched.
     */
    private void setSourceTag(VoucherDTO voucher, CtrlRecordDTO fromCtrl) {
        if (fromCtrl != null) {
            if (voucher.isTo()) {
                voucher.setSourcetag(fromCtrl.getAccount());
            }
        }
    }
    
    // 得到来源支出控制要素
    private VoucherDTO getFromVoucher(VoucherDTO voucher) throws AppException {
        VoucherDTO fromVch = null;
        List fromVchs = voucher.findObjectsEx(true);
        Iterator it = fromVchs.iterator();
        while (it.hasNext()) {
            VoucherDTO fv = (VoucherDTO) it.next();
            // The first entry that is a source with positive fromctrlid and fromctrltype wins. A
            // source whose ctrl id is 0 is passed over and, if none qualifies, leads to
            // AppException "30020".
            if (fv.isFrom() && fv.getFromctrlid() > 0 && fv.getFromctrltype() > 0) {
                fromVch = fv;
                break;
            }
        }
        if (fromVch == null) {
            throw new AppException("30020");
        }
        return fromVch;
    }

    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }
    @Override
    public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {
      
        VoucherDTO fromVch = getFromVoucher(voucher);

        // The record is looked up by the source entry's id and type. A null result leaves the
        // voucher untagged without error.
        CtrlRecordDTO fromCtrl = ctrlService.getCtrlRecord(fromVch.getFromctrlid(),
                fromVch.getFromctrltype(), false);
        setSourceTag(voucher, fromCtrl);
        // Unlike BdgMatch, null is never returned here and the to flag, source ids and details are
        // left as they came in.
        return voucher;
        
    }
    
    public VoucherDTO preSetting(VoucherDTO voucher) {
        return super.preSetting(voucher);
    }

    
}
