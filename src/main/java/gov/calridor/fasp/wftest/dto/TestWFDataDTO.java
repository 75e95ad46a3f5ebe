/*
 * Extends the voucher DTO with a string billstatus, so that test rows that BusinessDAO maps from
 * the flow data table can carry their workflow state.
 */
package gov.calridor.fasp.wftest.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 工作流测试数据：测试用的凭证，带单据状态
 */
public class TestWFDataDTO extends VoucherDTO {

	private static final long serialVersionUID = 215538630800217812L;

	/** 单据状态（工作流状态） */
	private String billstatus;

	public String getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(String billstatus) {
		this.billstatus = billstatus;
	}
}
