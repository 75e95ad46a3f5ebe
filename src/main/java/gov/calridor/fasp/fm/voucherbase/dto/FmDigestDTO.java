/*
 * Holds a single string guid on a serializable CommonDTO; it stays null until setGuid is called.
 */
package gov.calridor.fasp.fm.voucherbase.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmDigestDTO extends CommonDTO implements Serializable {

	private String guid;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
