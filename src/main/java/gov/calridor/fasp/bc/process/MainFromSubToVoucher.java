/*
 * Marks a voucher and its detail rows for the two sides: the main voucher gets the from flag only,
 * each detail row gets the to flag only, and the main voucher is returned alone in a one-element
 * BcVoucherDTO list. Save, delete and action all run the same process, while the after-hooks
 * return null.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFromSubToVoucher extends BcProcess {

    /**
     * oldVoucher is never read, so onSave and onDelete can pass null; newVoucher must be non-null
     * and is changed in place.
     */
    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        newVoucher.setFrom(true);
        newVoucher.setTo(false);
        //设置子表数据不占额.
        List details = newVoucher.getDetails();
        // When CollectionUtils reports no details, the loop is skipped and only the main voucher's
        // flags change before it is wrapped.
        if (CollectionUtils.isNotEmpty(details)) {
            for (int i = 0; i < details.size(); i++) {
                VoucherDTO subVoucher = (VoucherDTO) details.get(i);
                subVoucher.setFrom(false);
                subVoucher.setTo(true);
            }
        }
        //子表数据全部入转入方.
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
