/*
 * Serializable holder for one report-control row: the report it belongs to, the controlled and
 * controlling columns, a control type, a display field and a filter. All of it is read and written
 * only through plain getters and setters.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * 报表控制
 */
public class ControllDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 报表控制ID
	 */
	private int rptcontrolid;
	
	/**
	 * 报表ID
	 */
	private int reportid;
	
	/**
	 * 被控制列
	 */
	private String controlledcol;
	
	/**
	 * 控制列
	 */
	private String controllercol;
	
	/**
	 * 控制类型
	 */
	private int type;
	
	/**
	 * 显示字段
	 */
	private String tablefield;
	
	/**
	 * 筛选条件
	 */
	private String filter;

	/**
	 * The ids and the type are primitive ints, so an unset value reads as 0, never null, and
	 * cannot be told apart from a real 0.
	 */
	public int getRptcontrolid() {
		return rptcontrolid;
	}

	public void setRptcontrolid(int rptcontrolid) {
		this.rptcontrolid = rptcontrolid;
	}

	public int getReportid() {
		return reportid;
	}

	public void setReportid(int reportid) {
		this.reportid = reportid;
	}

	public String getControlledcol() {
		return controlledcol;
	}

	public void setControlledcol(String controlledcol) {
		this.controlledcol = controlledcol;
	}

	public String getControllercol() {
		return controllercol;
	}

	public void setControllercol(String controllercol) {
		this.controllercol = controllercol;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTablefield() {
		return tablefield;
	}

	public void setTablefield(String tablefield) {
		this.tablefield = tablefield;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
