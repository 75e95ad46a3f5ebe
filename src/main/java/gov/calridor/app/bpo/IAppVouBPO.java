/*
 * Contract for looking up the list of audit information belonging to one voucher.
 */
package gov.calridor.app.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public interface IAppVouBPO {

	public List findAuditInfo(VoucherDTO voucherDTO) throws AppException;
}
