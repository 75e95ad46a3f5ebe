/*
 * Bean for one amount unit row: an Integer key, a display name and a divisor. The key can be null,
 * but the divisor is a primitive int and reads 0 until it is set.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

/**
 * 报表金额单位（T_RPTAMTUNIT），报表的 amtunit 指向它
 */
public class RptAmtUnitDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer amtunit;

	private String amtunitname;

	/** 金额除数，如 1、1000、10000 */
	private int amtvalue;

	public Integer getAmtunit() {
		return amtunit;
	}

	public void setAmtunit(Integer amtunit) {
		this.amtunit = amtunit;
	}

	public String getAmtunitname() {
		return amtunitname;
	}

	public void setAmtunitname(String amtunitname) {
		this.amtunitname = amtunitname;
	}

	public int getAmtvalue() {
		return amtvalue;
	}

	public void setAmtvalue(int amtvalue) {
		this.amtvalue = amtvalue;
	}
}
