/*
 * Pay voucher DTO that adds no state to PayVoucherDTO.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.dto;

import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;

public class DirectRecordVchDTO extends PayVoucherDTO {
	private static final long serialVersionUID = -7913857682500768231L;

	
	

	
}
