/*
 * Declares business operations on automatic transfer plans: running the transfer, undoing it for
 * one voucher, creating a plan record, and reading month-account and voucher-type ids.
 */
package gov.calridor.fasp.bc.plan.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import java.util.List;

public interface IBcAutoTransferPlanBO {

	public List autoTransferPlan() throws AppException;

	public int getMonthAccountID() throws AppException;

	public void undoPlanTransfer(VoucherDTO voucher) throws AppException;

	public int getVchTypeId() throws AppException;

	public void create(BcAutoTransferPlanDTO dto);
}
