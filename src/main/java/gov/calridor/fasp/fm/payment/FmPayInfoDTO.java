/*
 * Serializable CommonDTO pairing recid with three BigDecimal amounts: amt, payedamt and unpayamt.
 * The accessors store the values as given, so nothing here keeps unpayamt equal to amt minus
 * payedamt; any such relation comes from the code that fills it.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class FmPayInfoDTO extends CommonDTO implements Serializable {

	private int recid;
	private BigDecimal amt;
	private BigDecimal payedamt;
	private BigDecimal unpayamt;

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public BigDecimal getPayedamt() {
		return payedamt;
	}

	public void setPayedamt(BigDecimal payedamt) {
		this.payedamt = payedamt;
	}

	public BigDecimal getUnpayamt() {
		return unpayamt;
	}

	public void setUnpayamt(BigDecimal unpayamt) {
		this.unpayamt = unpayamt;
	}
}
