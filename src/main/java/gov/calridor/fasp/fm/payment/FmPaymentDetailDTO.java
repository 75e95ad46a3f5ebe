/*
 * Serializable CommonDTO for one detail line tied to a paymentid, with a BigDecimal amt, an
 * expfuncid and expfuncname pair, and recid. year and month are Strings, so a value such as 03
 * keeps its leading zero, but nothing checks range or format.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class FmPaymentDetailDTO extends CommonDTO implements Serializable {

	private int paymentid;
	private BigDecimal amt;
	private int expfuncid;
	private String expfuncname;
	private String year;
	private String month;
	/**
	 * recid is a primitive int and reads 0 until set, the same as paymentid and expfuncid.
	 */
	private int recid;

	public int getPaymentid() {
		return paymentid;
	}

	public void setPaymentid(int paymentid) {
		this.paymentid = paymentid;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public int getExpfuncid() {
		return expfuncid;
	}

	public void setExpfuncid(int expfuncid) {
		this.expfuncid = expfuncid;
	}

	public String getExpfuncname() {
		return expfuncname;
	}

	public void setExpfuncname(String expfuncname) {
		this.expfuncname = expfuncname;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}
}
