/*
 * Declares list-based save, delete and doAction operations on vouchers, each of which can throw
 * AppException.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import java.util.List;

public interface IBCFront {

	public List saveGLVoucher(List vouchers) throws AppException;

	public void deleteGLVoucher(List vouchers) throws AppException;

	public List doAction(List oldVouchers, List newVouchers) throws AppException;
}
