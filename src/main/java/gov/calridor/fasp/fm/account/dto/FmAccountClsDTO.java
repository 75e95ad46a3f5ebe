/*
 * Holds one account category record as plain fields with getters and setters, prints them in
 * toString, and offers getClone for copying. FmAccountDTO keeps one of these as its category
 * reference. The account keeps its own dc and acctsystypeid in separate fields, so setting them
 * here does not change the account.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 表名：FmAcctcls.java
 * 
 * 表描述：科目类别
 * 
 * 备注： TRANS_TABLE_NAME = "FM_ACCOUNT_CLS"; TRANS_FK_COLUMN_NAME =
 * "ACCTCLSID";
 */

/**
 * 
 * 科目类别DTO
 * 
 */
public class FmAccountClsDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = -2370218222238841130L;

	/** 会计科目类别流水号 */
	private int acctclsid;
	/** 会计科目类别代码 */
	private String acctclscode;
	/** 会计科目类别名称 */
	private String acctclsname;
	/** 类别方向 */
	private int dc;
	/** 备注 */
	private String remark;
	/** 账套ID */
	private int acctsystypeid;
	/** guid */
	private String guid;

	/**
	 * @return Returns the guid.
	 */
	public String getGuid() {
		return this.guid;
	}

	/**
	 * @param guid
	 *            The guid to set.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Labels each field in Chinese, matching the field comments, and leaves out guid, so two
	 * records that differ only in guid print the same text.
	 */
	public String toString() {
		return new StringBuffer().append("会计科目类别流水号 : < ").append(acctclsid)
				.append(" > 会计科目类别代码 : < ").append(acctclscode)
				.append(" > 会计科目类别名称 : < ").append(acctclsname)
				.append(" > 类别方向 : < ").append(dc).append(" > 备注 : < ")
				.append(remark).append(" > 账套ID : < ").append(acctsystypeid)
				.append(" > ").toString();
	}

	public int getAcctclsid() {
		return this.acctclsid;
	}

	public String getAcctclscode() {
		return this.acctclscode;
	}

	public String getAcctclsname() {
		return this.acctclsname;
	}

	public int getDc() {
		return this.dc;
	}

	public String getRemark() {
		return this.remark;
	}

	public int getAcctsystypeid() {
		return this.acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public void setAcctclsid(int acctclsid) {
		this.acctclsid = acctclsid;
	}

	public void setAcctclscode(String acctclscode) {
		this.acctclscode = acctclscode;
	}

	public void setAcctclsname(String acctclsname) {
		this.acctclsname = acctclsname;
	}

	public void setDc(int dc) {
		this.dc = dc;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns whatever this.clone() yields. If that throws CloneNotSupportedException, the stack
	 * trace is printed and null is returned, so callers must handle a null result.
	 */
	public FmAccountClsDTO getClone() {
		FmAccountClsDTO dto = null;
		try {
			dto = (FmAccountClsDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
