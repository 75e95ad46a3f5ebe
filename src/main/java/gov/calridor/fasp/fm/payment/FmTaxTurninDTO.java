/*
 * Serializable CommonDTO carrying one record of int codes and counters, the String dates paydate
 * and createdate, the free-text remark and skgk, billids as a single String, and three BigDecimal
 * amounts: amt, totalamt and undoamt. Accessors store and return values unchanged.
 * IFmPaymentDAO.createFmturmin and updateFmturmin each take one of these, and findFmTurninSnoMax
 * returns an int for a month argument.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class FmTaxTurninDTO extends CommonDTO implements Serializable {

	/**
	 * Every int field defaults to 0, so a record never given rid, sno or an id cannot be told
	 * apart from one holding 0.
	 */
	private int rid;
	private int printnum;
	private int createmonth;
	/**
	 * billids holds one String; any list inside it keeps whatever separator its producer used.
	 */
	private String billids;
	private int sno;
	private int agency;
	private int expfunc;
	private int proporlevel;
	private int agentbank;
	private int incomeexpmanage;
	/**
	 * paydate and createdate are kept as text; nothing here parses or checks their format.
	 */
	private String paydate;
	/**
	 * amt, totalamt and undoamt start as null, and no accessor keeps them consistent with each
	 * other, so arithmetic on them needs a null check first.
	 */
	private BigDecimal amt;
	private int outbankacctid;
	private int inbankacctid;
	private String remark;
	private String createdate;
	private String skgk;
	private int acctid;
	private BigDecimal totalamt;
	private BigDecimal undoamt;

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getPrintnum() {
		return printnum;
	}

	public void setPrintnum(int printnum) {
		this.printnum = printnum;
	}

	public int getCreatemonth() {
		return createmonth;
	}

	public void setCreatemonth(int createmonth) {
		this.createmonth = createmonth;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}

	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}

	public int getAgency() {
		return agency;
	}

	public void setAgency(int agency) {
		this.agency = agency;
	}

	public int getExpfunc() {
		return expfunc;
	}

	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	}

	public int getProporlevel() {
		return proporlevel;
	}

	public void setProporlevel(int proporlevel) {
		this.proporlevel = proporlevel;
	}

	public int getAgentbank() {
		return agentbank;
	}

	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}

	public int getIncomeexpmanage() {
		return incomeexpmanage;
	}

	public void setIncomeexpmanage(int incomeexpmanage) {
		this.incomeexpmanage = incomeexpmanage;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public int getOutbankacctid() {
		return outbankacctid;
	}

	public void setOutbankacctid(int outbankacctid) {
		this.outbankacctid = outbankacctid;
	}

	public int getInbankacctid() {
		return inbankacctid;
	}

	public void setInbankacctid(int inbankacctid) {
		this.inbankacctid = inbankacctid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getSkgk() {
		return skgk;
	}

	public void setSkgk(String skgk) {
		this.skgk = skgk;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public BigDecimal getTotalamt() {
		return totalamt;
	}

	public void setTotalamt(BigDecimal totalamt) {
		this.totalamt = totalamt;
	}

	public BigDecimal getUndoamt() {
		return undoamt;
	}

	public void setUndoamt(BigDecimal undoamt) {
		this.undoamt = undoamt;
	}
}
