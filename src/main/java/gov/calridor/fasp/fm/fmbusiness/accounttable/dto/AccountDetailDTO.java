/*
 * Carries either one posted voucher record of the detail or multi-column book, or one summed row
 * of the element summary. The summary query selects only acctid, acctcode, acctname, acctterm,
 * elementvalue, debit and credit, so the other fields have no column in that query.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 明细账、多栏账、科目要素汇总表的一行（PKG_ACCOUNTTABLE 各过程的游标列）
 */
public class AccountDetailDTO extends CommonDTO implements Serializable {

	/**
	 * frowid is not among the columns that the PKG_ACCOUNTTABLE queries select.
	 */
	private long frowid;

	/** 科目 */
	private int acctid;

	/** 科目代码 */
	private String acctcode;

	/** 科目名称 */
	private String acctname;

	/** 期间 */
	private int acctterm;

	/** 记账日期 */
	private String acctdate;

	/** 凭证ID */
	private int vchid;

	/** 凭证号 */
	private int vchno;

	/** 摘要 */
	private String digest;

	/** 借贷方向 */
	private int dc;

	/** 期初余额 */
	private BigDecimal startbal;

	/** 借方 */
	private BigDecimal debit;

	/** 贷方 */
	private BigDecimal credit;

	/** 余额 */
	private BigDecimal endbal;

	/** 要素值（多栏账、要素汇总） */
	private long elementvalue;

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

	public int getAcctterm() {
		return acctterm;
	}

	public void setAcctterm(int acctterm) {
		this.acctterm = acctterm;
	}

	public String getAcctdate() {
		return acctdate;
	}

	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	public int getVchno() {
		return vchno;
	}

	public void setVchno(int vchno) {
		this.vchno = vchno;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * In the queries, dc 1 puts the record's amount in debit, and any other value puts it in
	 * credit.
	 */
	public int getDc() {
		return dc;
	}

	public void setDc(int dc) {
		this.dc = dc;
	}

	/**
	 * This value is the same for every row of one account: the opening balance of the first term
	 * at or after the requested start term, or 0 when there is none.
	 */
	public BigDecimal getStartbal() {
		return startbal;
	}

	public void setStartbal(BigDecimal startbal) {
		this.startbal = startbal;
	}

	public BigDecimal getDebit() {
		return debit;
	}

	public void setDebit(BigDecimal debit) {
		this.debit = debit;
	}

	public BigDecimal getCredit() {
		return credit;
	}

	public void setCredit(BigDecimal credit) {
		this.credit = credit;
	}

	/**
	 * This is the running balance after this row. On a debit-normal account with startbal 100, a
	 * debit of 30 and then a credit of 10 give 130 and then 120.
	 */
	public BigDecimal getEndbal() {
		return endbal;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	/**
	 * The detail-book query selects no elementvalue column, so only multi-column and summary rows
	 * carry one.
	 */
	public long getElementvalue() {
		return elementvalue;
	}

	public void setElementvalue(long elementvalue) {
		this.elementvalue = elementvalue;
	}

	public long getFrowid() {
		return frowid;
	}

	public void setFrowid(long frowid) {
		this.frowid = frowid;
	}
}
