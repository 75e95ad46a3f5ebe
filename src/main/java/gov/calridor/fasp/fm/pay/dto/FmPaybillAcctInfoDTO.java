/*
 * Serializable CommonDTO carrying only bankacctno as a String; its getter returns whatever the
 * setter last stored, or null if it was never set.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmPaybillAcctInfoDTO extends CommonDTO implements Serializable {

	private String bankacctno;

	public String getBankacctno() {
		return bankacctno;
	}

	public void setBankacctno(String bankacctno) {
		this.bankacctno = bankacctno;
	}
}
