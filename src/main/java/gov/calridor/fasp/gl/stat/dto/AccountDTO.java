/*
 * Holds one budget account for statistics configuration: its numeric id, code, name and a flag for
 * whether it is a control account. Each value has a plain getter and setter.
 */
package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 统计配置使用的预算科目信息(是否控制科目)
 */
public class AccountDTO extends CommonDTO {

	private static final long serialVersionUID = -2086152830587151718L;

	private int acctid;

	private String acctcode;

	private String acctname;

	/** 是否控制科目 */
	private boolean isctrlacct;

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

	/**
	 * The boolean getter uses the get prefix, not is, so bean tools see the property as isctrlacct
	 * through this method.
	 */
	public boolean getIsctrlacct() {
		return isctrlacct;
	}

	public void setIsctrlacct(boolean isctrlacct) {
		this.isctrlacct = isctrlacct;
	}
}
