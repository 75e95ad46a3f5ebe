/*
 * Adds module, control and row ids, an initial value, a filter and a view flag to the state
 * inherited from AppVouDTO. Every value is exposed through plain accessors with no validation.
 */
package gov.calridor.app.uiframe.dto;

import gov.calridor.app.dto.AppVouDTO;

public class UIModCtrRelDTO extends AppVouDTO {
	private static final long serialVersionUID = -7746997983346667740L;
	/**
	 * These three ids are primitive int, so an unset object reads 0 rather than null, unlike
	 * isview, which can be null.
	 */
	private int moduleid;
	private int controlid;
	private int id;
	private String initval;
	private String filter;
	private Integer isview;

	public int getControlid() {
		return this.controlid;
	}

	public void setControlid(int controlid) {
		this.controlid = controlid;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getModuleid() {
		return this.moduleid;
	}

	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}

	public String getFilter() {
		return this.filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getInitval() {
		return this.initval;
	}

	public void setInitval(String initval) {
		this.initval = initval;
	}

	public Integer getIsview() {
		return isview;
	}

	public void setIsview(Integer isview) {
		this.isview = isview;
	}
}
