/*
 * Persistent record that ties a bank account id and an income/expense item id to an optional rule
 * id, with a manual-maintenance flag; apart from a copy helper it only holds fields.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class BankAccCalRuDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = -6594636184220751917L;

	private int acctcalruid; // 账户收支规则id

	private int bankacctno; // 银行账号id

	/**
	 * Declared as Integer rather than int, so the rule link can be null while the other ids
	 * default to 0.
	 */
	private Integer ruleid;

	private int bacalrutypeid; // 收支项目id

	// 添加acctcalruid的get，set方法
	public int getAcctcalruid() {
		return acctcalruid;
	}

	// 添加bacalrutypeid的get，set方法
	public int getBacalrutypeid() {
		return bacalrutypeid;
	}

	// 添加bankacctno的get，set方法
	public int getBankacctno() {
		return bankacctno;
	}

	public void setAcctcalruid(int acctcalruid) {
		this.acctcalruid = acctcalruid;
	}

	public void setBacalrutypeid(int bacalrutypeid) {
		this.bacalrutypeid = bacalrutypeid;
	}

	public void setBankacctno(int bankacctno) {
		this.bankacctno = bankacctno;
	}

	public Integer getRuleid() {
		return ruleid;
	}

	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}

	/**
	 * Copies the four ids into the given object but leaves its vindicatebyman and any inherited
	 * fields untouched; the target must be non-null.
	 */
	public void copyTo(BankAccCalRuDTO oldBK) {
		oldBK.acctcalruid = this.acctcalruid;
		oldBK.bacalrutypeid = this.bacalrutypeid;
		oldBK.bankacctno = this.bankacctno;
		oldBK.ruleid = this.ruleid;
	}

	// 非手工维护
	public static final int VINDICATEBYMAN_NOT = 0;

	// 是否手工维护
	private int vindicatebyman;

	/**
	 * A new instance reads 0, the same value as VINDICATEBYMAN_NOT.
	 */
	public int getVindicatebyman() {
		return vindicatebyman;
	}

	public void setVindicatebyman(int vindicatebyman) {
		this.vindicatebyman = vindicatebyman;
	}

}
