/*
 * Serializable CommonDTO for one recid with inpaybankaccount and outpaybankaccount Strings, a
 * BigDecimal payamt and print details; accessors only store and return values.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class FmPayInfoDetailDTO extends CommonDTO implements Serializable {

	private String inpaybankaccount;
	private String outpaybankaccount;
	private BigDecimal payamt;
	/**
	 * printdate is a mutable java.util.Date kept by reference, so changing that Date object after
	 * setting it also changes what getPrintdate returns.
	 */
	private Date printdate;
	/**
	 * printuser is a boxed Integer, unlike the int recid, so it can be null; unboxing it without a
	 * null check throws NullPointerException.
	 */
	private Integer printuser;
	private int recid;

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

	public BigDecimal getPayamt() {
		return payamt;
	}

	public void setPayamt(BigDecimal payamt) {
		this.payamt = payamt;
	}

	public Date getPrintdate() {
		return printdate;
	}

	public void setPrintdate(Date printdate) {
		this.printdate = printdate;
	}

	public Integer getPrintuser() {
		return printuser;
	}

	public void setPrintuser(Integer printuser) {
		this.printuser = printuser;
	}

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}
}
