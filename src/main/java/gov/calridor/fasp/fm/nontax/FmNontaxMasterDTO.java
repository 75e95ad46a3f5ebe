/*
 * Carries one summary row: a pay date, bill and detail counts, a bank, and three amounts. It has
 * plain accessors only, with no validation and no derived values.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class FmNontaxMasterDTO extends CommonDTO implements Serializable {

	/**
	 * Stored as a String, so no date format is enforced here.
	 */
	private String paydate;
	private int billnum;
	private int detailnum;
	private int bank;
	/**
	 * The three amount fields start as null, unlike the int fields, which start at 0, so callers
	 * must check them before arithmetic.
	 */
	private BigDecimal sumamt;
	private BigDecimal undoamt;
	private BigDecimal doamt;

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public int getBillnum() {
		return billnum;
	}

	public void setBillnum(int billnum) {
		this.billnum = billnum;
	}

	public int getDetailnum() {
		return detailnum;
	}

	public void setDetailnum(int detailnum) {
		this.detailnum = detailnum;
	}

	public int getBank() {
		return bank;
	}

	public void setBank(int bank) {
		this.bank = bank;
	}

	public BigDecimal getSumamt() {
		return sumamt;
	}

	public void setSumamt(BigDecimal sumamt) {
		this.sumamt = sumamt;
	}

	public BigDecimal getUndoamt() {
		return undoamt;
	}

	public void setUndoamt(BigDecimal undoamt) {
		this.undoamt = undoamt;
	}

	public BigDecimal getDoamt() {
		return doamt;
	}

	public void setDoamt(BigDecimal doamt) {
		this.doamt = doamt;
	}
}
