/*
 * Serializable CommonDTO with recid, two BigDecimal amounts (amt and payamt) and the
 * inpaybankaccount and outpaybankaccount Strings. It shares recid, payamt and the account fields
 * with FmPayInfoDetailDTO but adds amt and has no print fields; no conversion between the two
 * exists here, so callers copy field by field.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class FmPaymentRecordDTO extends CommonDTO implements Serializable {

	private int recid;
	private BigDecimal amt;
	private BigDecimal payamt;
	private String inpaybankaccount;
	private String outpaybankaccount;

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

	public BigDecimal getPayamt() {
		return payamt;
	}

	public void setPayamt(BigDecimal payamt) {
		this.payamt = payamt;
	}

	public String getInpaybankaccount() {
		return inpaybankaccount;
	}

	public void setInpaybankaccount(String inpaybankaccount) {
		this.inpaybankaccount = inpaybankaccount;
	}

	public String getOutpaybankaccount() {
		return outpaybankaccount;
	}

	public void setOutpaybankaccount(String outpaybankaccount) {
		this.outpaybankaccount = outpaybankaccount;
	}
}
