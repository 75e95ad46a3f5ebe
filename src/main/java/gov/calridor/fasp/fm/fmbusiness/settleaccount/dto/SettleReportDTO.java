/*
 * Serializable CommonDTO subclass carrying one report row: an int acctsystypeid with its spec
 * string, an int type with its typename, and a String value.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class SettleReportDTO extends CommonDTO implements Serializable {

	private int acctsystypeid;
	private String acctsystypespec;
	/**
	 * type and typename are separate fields, so setting one never updates the other.
	 */
	private int type;
	private String typename;
	/**
	 * Kept as a String rather than a number, and null until set.
	 */
	private String value;

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getAcctsystypespec() {
		return acctsystypespec;
	}

	public void setAcctsystypespec(String acctsystypespec) {
		this.acctsystypespec = acctsystypespec;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
