/*
 * Holds the grouping keys of a voucher summary, namely item, voucher type, user and agency ids
 * plus a use text and a status, with only getters and setters.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.dto;

/** 
 * 凭证汇总
 */
public class SummaryDTO{

	/** 预算项目/政府收支分类id **/
	private int itemid;
	/** 凭证类型id **/
	private int vchtypeid;
	/** 用户id **/
	private int userid;
	/** 主管部门，预算单位id **/
	private int bdgagency;
	/** 多用途汇总 **/
	private String use;
	/** 使用状态 **/
	private int usestatus; 
	
	/**
	 * The ints default to 0 and use defaults to null. No setter checks its value, so usestatus
	 * takes any int.
	 */
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public int getVchtypeid() {
		return vchtypeid;
	}
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getBdgagency() {
		return bdgagency;
	}
	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}
	public String getUse() {
		return use;
	}
	public void setUse(String use) {
		this.use = use;
	}
	public int getUsestatus() {
		return usestatus;
	}
	public void setUsestatus(int usestatus) {
		this.usestatus = usestatus;
	}


}
