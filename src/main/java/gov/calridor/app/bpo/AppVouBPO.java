/*
 * Delegates audit-information lookups for a voucher to an injected AuditInfoBO, which must be set
 * through setAuditInfoBO before findAuditInfo is called.
 */
package gov.calridor.app.bpo;

import gov.calridor.app.bo.AuditInfoBO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public class AppVouBPO implements IAppVouBPO{
	
	public AuditInfoBO auditInfoBO;

	public List findAuditInfo(VoucherDTO voucherDTO) throws AppException{
		return this.auditInfoBO.findAuditInfo(voucherDTO);
	}

	public AuditInfoBO getAuditInfoBO() {
		return auditInfoBO;
	}

	public void setAuditInfoBO(AuditInfoBO auditInfoBO) {
		this.auditInfoBO = auditInfoBO;
	}
	
}
