/*
 * Carries one pay-bill detail row: account set, pay type, account type and status, outgoing bank
 * account id and incoming account number, amount, bill ids, pay and create dates, purpose, job
 * number, county, rid, recid and user id. It has plain accessors only. IPayServer passes it singly
 * and in lists to fetch, add, save and update details.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class FmPayBillDetailDTO extends CommonDTO implements Serializable {

	private int accounttype;
	private String county;
	private String inbankacctno;
	private int acctsysid;
	/**
	 * billids is held as one String with no format check.
	 */
	private String billids;
	private int paytypeid;
	private int rid;
	private int status;
	/**
	 * amt starts as null, not zero, unlike every int field here, which starts at 0.
	 */
	private BigDecimal amt;
	/**
	 * createdate and paydate are Strings, so no date format is enforced.
	 */
	private String createdate;
	/**
	 * jobno is a plain int with no sequence rule here.
	 */
	private int jobno;
	/**
	 * The outgoing side is held as an int id and the incoming side as a String number, so the two
	 * sides are identified differently.
	 */
	private int outbankaccountid;
	private String paydate;
	private String purpose;
	private int recid;
	private int userid;

	public int getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(int accounttype) {
		this.accounttype = accounttype;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getInbankacctno() {
		return inbankacctno;
	}

	public void setInbankacctno(String inbankacctno) {
		this.inbankacctno = inbankacctno;
	}

	public int getAcctsysid() {
		return acctsysid;
	}

	public void setAcctsysid(int acctsysid) {
		this.acctsysid = acctsysid;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}

	public int getPaytypeid() {
		return paytypeid;
	}

	public void setPaytypeid(int paytypeid) {
		this.paytypeid = paytypeid;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getJobno() {
		return jobno;
	}

	public void setJobno(int jobno) {
		this.jobno = jobno;
	}

	public int getOutbankaccountid() {
		return outbankaccountid;
	}

	public void setOutbankaccountid(int outbankaccountid) {
		this.outbankaccountid = outbankaccountid;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
