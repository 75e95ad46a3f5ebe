/*
 * Clears the from flag and sets the to flag on the main voucher, then returns it alone in a
 * BcVoucherDTO list, leaving detail rows unchanged. Save, delete and action all go through
 * process, while the after-hooks return null.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

public class MainVoucherSetTo extends BcProcess {

    /**
     * Same steps as MainVoucherSetFromTo.process except that from ends false; oldVoucher is
     * ignored, so the null that onSave and onDelete pass in is never read.
     */
    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        newVoucher.setFrom(false);
        newVoucher.setTo(true);
        List glvList = new ArrayList();
        glvList.add(new BcVoucherDTO(newVoucher, 3));
        return glvList;
    }

    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return process(oldVoucher, newVoucher);
    }

    public List onDelete(VoucherDTO newVoucher) throws AppException {
        return process(null, newVoucher);
    }

    public List onSave(VoucherDTO newVoucher) throws AppException {
        return process(null, newVoucher);
    }

    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }

}
