/*
 * Adds only a pay type id to CommonDTO; IFmPayAcctDAO saves, updates, finds and deletes these
 * objects.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmPayAcctDTO extends CommonDTO implements Serializable {

	private int paytypeid;

	public int getPaytypeid() {
		return paytypeid;
	}

	public void setPaytypeid(int paytypeid) {
		this.paytypeid = paytypeid;
	}
}
