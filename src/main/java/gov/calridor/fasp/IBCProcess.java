/*
 * Callback points around voucher save, action and delete, each in an "on" and an "after" form; the
 * action hooks receive both the old and new voucher, and every hook returns a List.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public interface IBCProcess  {
	
	public List onSave(VoucherDTO vou)throws AppException;	
	
	public List onAction(VoucherDTO vou_old,VoucherDTO vou_new)throws AppException;
	
	public List onDelete(VoucherDTO vou)throws AppException;

	public List afterSave(VoucherDTO vou)throws AppException;	
	
	
	public List afterAction(VoucherDTO vou_old,VoucherDTO vou_new)throws AppException;
	
	
	public List afterDelete(VoucherDTO vou)throws AppException;

}
