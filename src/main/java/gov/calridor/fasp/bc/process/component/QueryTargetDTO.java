/*
 * Concrete QueryDTO whose constructor sets voucher, config type and system code, leaving strategy
 * null.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 按目标科目查询控制记录
 */
public class QueryTargetDTO extends QueryDTO {


	public QueryTargetDTO(VoucherDTO voucher, String cfgType, String sysCode) {
		setVoucher(voucher);
		setCfgType(cfgType);
		setSysCode(sysCode);
	}
}
