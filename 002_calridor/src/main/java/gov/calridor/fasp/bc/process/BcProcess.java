/*
 * Declares the six voucher hooks each process must supply: three on-event hooks (action with an
 * old and a new voucher, delete, save) and three after-event hooks, each returning a List and able
 * to raise AppException.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public abstract class BcProcess implements IBCProcessService {

	public abstract List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException;

	public abstract List onDelete(VoucherDTO newVoucher) throws AppException;

	public abstract List onSave(VoucherDTO newVoucher) throws AppException;

	public abstract List afterDelete(VoucherDTO newVoucher) throws AppException;

	public abstract List afterSave(VoucherDTO newVoucher) throws AppException;

	public abstract List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException;

}
