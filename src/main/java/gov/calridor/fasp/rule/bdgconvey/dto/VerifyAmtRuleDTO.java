/*
 * Serializable bean for a verify-amount rule: an int id, a name, an optional scope-rule reference
 * and a remark.
 */
package gov.calridor.fasp.rule.bdgconvey.dto;

import java.io.Serializable;

/**
 * 指标下达金额校验规则
 */
public class VerifyAmtRuleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a rule that has not yet been given an id reads 0 rather than null.
	 */
	private int verifyamtruleid;
	private String name;
	/**
	 * Integer rather than int, so a verify-amount rule may carry no scope rule and then reads
	 * null.
	 */
	private Integer scoperuleid;
	private String remark;

	public int getVerifyamtruleid() {
		return verifyamtruleid;
	}

	public void setVerifyamtruleid(int verifyamtruleid) {
		this.verifyamtruleid = verifyamtruleid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
