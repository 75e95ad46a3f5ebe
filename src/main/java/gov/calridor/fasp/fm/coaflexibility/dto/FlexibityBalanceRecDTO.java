/*
 * Serializable bean pairing an accounting date string with a FlexInfoDTO reference.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FlexibityBalanceRecDTO extends CommonDTO implements Serializable {

	/**
	 * Stored as given; no date format is checked here.
	 */
	private String acctdate;
	private FlexInfoDTO flexinfodto;

	public String getAcctdate() {
		return acctdate;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	public FlexInfoDTO getFlexinfodto() {
		return flexinfodto;
	}

	public void setFlexinfodto(FlexInfoDTO flexinfodto) {
		this.flexinfodto = flexinfodto;
	}
}
