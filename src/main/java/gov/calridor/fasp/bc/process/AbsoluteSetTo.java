/*
 * Implements every BcProcess hook as a no-op that returns null, so a voucher routed here has no
 * flags changed and no list built.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

/**
 * Callers of any hook on this class must accept null in place of a List; neither voucher is read
 * or changed.
 */
public class AbsoluteSetTo extends BcProcess {

    @Override
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List onDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List onSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }

}
