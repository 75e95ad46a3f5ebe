/*
 * Serializable carrier for one rule category row with id, code, name, optional parent id and
 * remark, exposed through plain getters and setters with no validation.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import java.io.Serializable;

/**
 * 银行账户计算规则类别（t_pabankacctcalrutypecls）
 */
public class BankAcctCalRuTypeClsDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemid;
	private String code;
	private String name;
	/**
	 * An Integer, so a category can hold null here, while itemid is a primitive int that reads 0
	 * before assignment.
	 */
	private Integer superitemid;
	private String remark;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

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

	public Integer getSuperitemid() {
		return superitemid;
	}

	public void setSuperitemid(Integer superitemid) {
		this.superitemid = superitemid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
