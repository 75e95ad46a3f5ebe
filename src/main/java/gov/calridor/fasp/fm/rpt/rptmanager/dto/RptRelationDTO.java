/*
 * Carries one row that links an item id, a report code and an account-system type code to a menu
 * code and its sub-code, as plain serializable properties.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * 项目，功能模块与报表关系数据表dto
 */
public class RptRelationDTO implements Serializable {
	/**
	 * Primitive int, so an unset item id reads as 0 rather than null.
	 */
	private int itemid;
	private String reportcode;
	private String sysaccttypecode;
	private String menucode;
	private String menusubcode;
	public int getItemid() {
		return itemid;
	}
	public String getMenucode() {
		return menucode;
	}
	public String getMenusubcode() {
		return menusubcode;
	}
	public String getReportcode() {
		return reportcode;
	}
	public String getSysaccttypecode() {
		return sysaccttypecode;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public void setMenucode(String menucode) {
		this.menucode = menucode;
	}
	public void setMenusubcode(String menusubcode) {
		this.menusubcode = menusubcode;
	}
	public void setReportcode(String reprotcode) {
		this.reportcode = reprotcode;
	}
	public void setSysaccttypecode(String sysaccttypecode) {
		this.sysaccttypecode = sysaccttypecode;
	}


}
