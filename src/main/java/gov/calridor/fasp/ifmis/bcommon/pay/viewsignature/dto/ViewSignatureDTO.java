/*
 * Plain mutable carrier for one voucher's signature values: its item, voucher type, workflow step
 * and bill ids, two signature info strings, an operation type, a seal name and two data strings.
 * It has only direct getters and setters, with no validation, copying or derived values. The int
 * fields start at 0 and the String fields at null until set, so callers can't tell an unset id
 * from a real 0.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.dto;

public class ViewSignatureDTO {
	
	private String itemid;
	
	private int vchtypeid;
	
	private int wfstepid;
	
	private int billid;
	
	private String singnatureinfo01;
	
	private String singnatureinfo02;
	
	private int opertype;
	
	private String sealname;
	
	private String singdata;
	
	private String orgdata;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getWfstepid() {
		return wfstepid;
	}

	public void setWfstepid(int wfstepid) {
		this.wfstepid = wfstepid;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public String getSingnatureinfo01() {
		return singnatureinfo01;
	}

	public void setSingnatureinfo01(String singnatureinfo01) {
		this.singnatureinfo01 = singnatureinfo01;
	}

	public String getSingnatureinfo02() {
		return singnatureinfo02;
	}

	public void setSingnatureinfo02(String singnatureinfo02) {
		this.singnatureinfo02 = singnatureinfo02;
	}

	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	public String getSealname() {
		return sealname;
	}

	public void setSealname(String sealname) {
		this.sealname = sealname;
	}

	public String getSingdata() {
		return singdata;
	}

	public void setSingdata(String singdata) {
		this.singdata = singdata;
	}

	public String getOrgdata() {
		return orgdata;
	}

	public void setOrgdata(String orgdata) {
		this.orgdata = orgdata;
	}

	
	

}
