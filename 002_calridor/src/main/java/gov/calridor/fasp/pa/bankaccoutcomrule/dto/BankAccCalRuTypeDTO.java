package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class BankAccCalRuTypeDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = -8731602396270601768L;

	// 账户收支类型代码
	private int bacalrutypeid;

	// 类型代码
	private int paytypecode;

	private int incomexptypecode;

	private String incomexptypename;

	// 类型代码
	private String batypecode;

	public int getBacalrutypeid() {
		return bacalrutypeid;
	}

	public String getBatypecode() {
		return batypecode;
	}

	public int getIncomexptypecode() {
		return incomexptypecode;
	}

	public int getPaytypecode() {
		return paytypecode;
	}

	// 添加bacalrutypeid的get，set方法
	public void setBacalrutypeid(int bacalrutypeid) {
		this.bacalrutypeid = bacalrutypeid;
	}

	public void setBatypecode(String batypecode) {
		this.batypecode = batypecode;
	}

	public void setIncomexptypecode(int incomexptypecode) {
		this.incomexptypecode = incomexptypecode;
	}

	public void setPaytypecode(int paytypecode) {
		this.paytypecode = paytypecode;
	}

	public String getIncomexptypename() {
		return incomexptypename;
	}

	public void setIncomexptypename(String incomexptypename) {
		this.incomexptypename = incomexptypename;
	}

}
