package gov.calridor.fasp.wftest.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 工作流测试数据
 */
public class TestWFDataDTO extends CommonDTO {

	private static final long serialVersionUID = 215538630800217812L;

	private String billid;
	private String billstatus;
	private int vchtypeid;

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(String billstatus) {
		this.billstatus = billstatus;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
}
