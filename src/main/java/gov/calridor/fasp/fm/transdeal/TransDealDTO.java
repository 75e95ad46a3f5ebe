/*
 * Bean holding an account's identity (system type, ID, code, name), a term, the int dc and a
 * BigDecimal amount. Each has a plain getter and setter. It extends CommonDTO and also declares
 * Serializable.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransDealDTO extends CommonDTO implements Serializable {

	private int acctsystypeid;
	private int acctid;
	private String acctcode;
	private String acctname;
	private int dc;
	private int term;
	/**
	 * amt is the only field that can be null. The int fields read 0 until set, so 0 and unset look
	 * the same.
	 */
	private BigDecimal amt;

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public String getAcctcode() {
		return acctcode;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	public String getAcctname() {
		return acctname;
	}

	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

	public int getDc() {
		return dc;
	}

	public void setDc(int dc) {
		this.dc = dc;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}
}
