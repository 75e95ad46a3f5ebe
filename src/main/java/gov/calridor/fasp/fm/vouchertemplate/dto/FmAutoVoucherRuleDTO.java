/*
 * Mutable serializable bean pairing a column code and column name with a rule id.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmAutoVoucherRuleDTO extends CommonDTO implements Serializable {

	private String columncode;
	/**
	 * As a primitive int, vchruleid reads 0 until it is set, so an unset id cannot be told apart
	 * from an explicit 0.
	 */
	private int vchruleid;
	private String columnname;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getVchruleid() {
		return vchruleid;
	}

	public void setVchruleid(int vchruleid) {
		this.vchruleid = vchruleid;
	}

	public String getColumnname() {
		return columnname;
	}

	public void setColumnname(String columnname) {
		this.columnname = columnname;
	}
}
