/*
 * Passes each detail of the new voucher on as a target entry tagged 3, in the same way for save,
 * delete and action; the old voucher is never read. A voucher with no details gives an empty list,
 * since the header itself is never returned. The after hooks return null.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 一对一流水线控制
 */
public class PlanOneByOne extends BcProcess {

    /**
     * newVoucher must be non-null, and the details themselves are flagged in place before being
     * wrapped.
     */
    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        List details = newVoucher.getDetails();
        ArrayList glvList = new ArrayList();
        if (CollectionUtils.isNotEmpty(details)) {
            for (int i = 0; i < details.size(); i++) {
                VoucherDTO subVoucher = (VoucherDTO) details.get(i);
                subVoucher.setFrom(false);
                subVoucher.setTo(true);
                glvList.add(new BcVoucherDTO(subVoucher, 3));
            }
            return glvList;
        } else
            return glvList;
    }


    /**
     * @comment 作流程处理
     */
    public List onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO oldVoucher, gov.calridor.fasp.gl.service.dto.VoucherDTO newVoucher) throws AppException {
        return process(oldVoucher, newVoucher);
    }

    public List onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO newVoucher) throws AppException {
        // Delete yields the same result as save.
        return process(null, newVoucher);
    }

    public List onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO newVoucher) throws AppException {
        return process(null, newVoucher);
    }

    public List afterAction(gov.calridor.fasp.gl.service.dto.VoucherDTO oldVoucher, gov.calridor.fasp.gl.service.dto.VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterSave(gov.calridor.fasp.gl.service.dto.VoucherDTO newVoucher) throws AppException {
        return null;
    }
}
