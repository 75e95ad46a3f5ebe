/*
 * Holds one row of a ledger detail listing with every value kept as text, amounts included, so any
 * formatting or arithmetic is left to callers. The no-argument constructor creates an empty row
 * and the setters fill it. A static helper builds a batch of sample rows.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * @预算月报表--明细科目账使用的业务类
 */
public class Rec {
	
	private String account;//科目编号
	private String month;//会计期间月
	private String day;//会计期间日
	private String no;//凭证号
	private String mark;//摘要
	/**
	 * Debit and credit are both plain strings; the sample rows leave debit as an empty string
	 * while credit holds 100.
	 */
	private String debit;//借方
	private String credit;//贷方
	private String dc;//余额方向
	private String balance;//余额
	
	/**
	 * Returns a new raw List of 20 identical rows: account 11科目, month 1, day 1, voucher 15,
	 * credit 100, empty debit, and balance 20 with direction 贷. Each call builds fresh objects.
	 */
	public static List geneTestRecs(){
		List list=new ArrayList();
		for (int i=0;i<20;i++){
			Rec r=new Rec();
			r.setAccount("11科目");
			r.setBalance("20");
			r.setCredit("100");
			r.setDay("1");
			r.setDc("贷");
			r.setDebit("");
			r.setMark("摘要xxx");
			r.setNo("15");
			r.setMonth("1");
			list.add(r);
		}
		return list;
	}

	public Rec(){
		
	}

	public String getAccount() {
		return account;
	}

	public String getBalance() {
		return balance;
	}

	public String getCredit() {
		return credit;
	}

	public String getDay() {
		return day;
	}

	public String getDc() {
		return dc;
	}

	public String getDebit() {
		return debit;
	}

	public String getMark() {
		return mark;
	}

	public String getMonth() {
		return month;
	}

	public String getNo() {
		return no;
	}

	public void setAccount(String string) {
		account = string;
	}

	public void setBalance(String string) {
		balance = string;
	}

	public void setCredit(String string) {
		credit = string;
	}

	public void setDay(String string) {
		day = string;
	}

	public void setDc(String string) {
		dc = string;
	}

	public void setDebit(String string) {
		debit = string;
	}

	public void setMark(String string) {
		mark = string;
	}

	public void setMonth(String string) {
		month = string;
	}

	public void setNo(String string) {
		no = string;
	}

}
