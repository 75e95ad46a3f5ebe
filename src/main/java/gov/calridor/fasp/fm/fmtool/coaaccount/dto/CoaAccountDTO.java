/*
 * Carries one COA account record as five plain fields with getters and setters and no checks: ints
 * read as 0 and Strings as null until set.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * COA科目（t_coaaccount，由 PKG_COA.BuildCOAAccount 生成）
 */
public class CoaAccountDTO extends CommonDTO implements Serializable {

	private int coaaccountid;
	/**
	 * Account system type id; the coaaccount interfaces pass the same kind of id to
	 * createCoaAccountData and findData.
	 */
	private int acctsystypeid;
	/** 会计科目 */
	private int account;
	/**
	 * Code and spec get no length or format check here.
	 */
	private String coaaccountcode;
	private String coaaccountspec;

	public int getCoaaccountid() {
		return coaaccountid;
	}

	public void setCoaaccountid(int coaaccountid) {
		this.coaaccountid = coaaccountid;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getCoaaccountcode() {
		return coaaccountcode;
	}

	public void setCoaaccountcode(String coaaccountcode) {
		this.coaaccountcode = coaaccountcode;
	}

	public String getCoaaccountspec() {
		return coaaccountspec;
	}

	public void setCoaaccountspec(String coaaccountspec) {
		this.coaaccountspec = coaaccountspec;
	}
}
