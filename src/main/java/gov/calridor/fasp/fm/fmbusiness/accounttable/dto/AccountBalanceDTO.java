/*
 * Carries one general-ledger row for each account and term. Every amount covers the account
 * together with all accounts whose code begins with its code, because the ledger query sums over
 * that code prefix.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 总账的一行（PKG_ACCOUNTTABLE.P_AccountGL 的游标列）
 */
public class AccountBalanceDTO extends CommonDTO implements Serializable {

	/**
	 * frowid is not among the columns that P_AccountGL selects.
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

	/** 期初余额 */
	private BigDecimal startbal;

	/** 本期借方 */
	private BigDecimal debit;

	/** 本期贷方 */
	private BigDecimal credit;

	/** 期末余额 */
	private BigDecimal endbal;

	/** 本年累计借方 */
	private BigDecimal sumdebit;

	/** 本年累计贷方 */
	private BigDecimal sumcredit;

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

	/**
	 * This is the sum of the month-table opening balances of the account and its child accounts
	 * for this term.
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

	public BigDecimal getEndbal() {
		return endbal;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	/**
	 * This is the year-to-date debit up to and including this row's term, so for term 3 it adds
	 * the debits of terms 1, 2 and 3 of the same year.
	 */
	public BigDecimal getSumdebit() {
		return sumdebit;
	}

	public void setSumdebit(BigDecimal sumdebit) {
		this.sumdebit = sumdebit;
	}

	public BigDecimal getSumcredit() {
		return sumcredit;
	}

	public void setSumcredit(BigDecimal sumcredit) {
		this.sumcredit = sumcredit;
	}

	public long getFrowid() {
		return frowid;
	}

	public void setFrowid(long frowid) {
		this.frowid = frowid;
	}
}
