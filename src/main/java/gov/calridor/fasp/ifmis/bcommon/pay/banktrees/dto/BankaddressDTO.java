/*
 * Serializable holder for a bank branch's code and name, with plain getters and setters.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.banktrees.dto;

import java.io.Serializable;

/**
 * 银行网点（T_PAYBANKADDRESS）
 */
public class BankaddressDTO implements Serializable {

	/**
	 * Java serialization compares this id when reading saved objects back, so it must stay fixed.
	 */
	private static final long serialVersionUID = -1409262830157725937L;

	/** 编码 */
	private String code;

	/** 名称 */
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
