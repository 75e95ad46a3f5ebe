/*
 * Plain serializable value holder extending CommonDTO, with one private field per value and a
 * matching getter and setter. No accessor validates, converts or copies anything, so each getter
 * returns exactly the number or reference last passed to its setter. Identifiers and codes are
 * primitive ints, the amount is a BigDecimal, and createdate and paydate are kept as unparsed
 * Strings, so their format is whatever the producer wrote.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class FmPayBillDetailQueryDTO extends CommonDTO implements Serializable {

	/**
	 * The int fields (acctsysid, outbankaccountid, rid, paytypeid, recid, userid) read 0 when
	 * never set, so an unset value cannot be told apart from a stored 0.
	 */
	private int acctsysid;
	/**
	 * amt stays null until set, so callers adding or comparing amounts must check for null before
	 * any BigDecimal arithmetic.
	 */
	private BigDecimal amt;
	/**
	 * billids is one String; nothing here splits or checks it, so any list inside it keeps the
	 * separator its producer used.
	 */
	private String billids;
	private String createdate;
	private int outbankaccountid;
	private int rid;
	private String paydate;
	private int paytypeid;
	private String purpose;
	private int recid;
	private int userid;
	private String acctname;
	private String inagencyname;
	private String inbankaccountname;
	private String outagencyname;
	private String outbankaccountname;

	public int getAcctsysid() {
		return acctsysid;
	}

	public void setAcctsysid(int acctsysid) {
		this.acctsysid = acctsysid;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getOutbankaccountid() {
		return outbankaccountid;
	}

	public void setOutbankaccountid(int outbankaccountid) {
		this.outbankaccountid = outbankaccountid;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public int getPaytypeid() {
		return paytypeid;
	}

	public void setPaytypeid(int paytypeid) {
		this.paytypeid = paytypeid;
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

	public String getAcctname() {
		return acctname;
	}

	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

	public String getInagencyname() {
		return inagencyname;
	}

	public void setInagencyname(String inagencyname) {
		this.inagencyname = inagencyname;
	}

	public String getInbankaccountname() {
		return inbankaccountname;
	}

	public void setInbankaccountname(String inbankaccountname) {
		this.inbankaccountname = inbankaccountname;
	}

	public String getOutagencyname() {
		return outagencyname;
	}

	public void setOutagencyname(String outagencyname) {
		this.outagencyname = outagencyname;
	}

	public String getOutbankaccountname() {
		return outbankaccountname;
	}

	public void setOutbankaccountname(String outbankaccountname) {
		this.outbankaccountname = outbankaccountname;
	}
}
