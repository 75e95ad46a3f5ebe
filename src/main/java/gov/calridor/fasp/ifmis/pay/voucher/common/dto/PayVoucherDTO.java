/*
 * Voucher DTO whose constructor binds every new instance to the t_payvch table.
 */
package gov.calridor.fasp.ifmis.pay.voucher.common.dto;

public class PayVoucherDTO extends
		gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 8196267664717110284L;
	public PayVoucherDTO()
	{
		this.setTableName("t_payvch");
	}
}
