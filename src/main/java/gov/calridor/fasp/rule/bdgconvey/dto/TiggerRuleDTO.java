/*
 * Serializable bean for a trigger rule: an int id, a name, an optional scope-rule reference and a
 * remark.
 */
package gov.calridor.fasp.rule.bdgconvey.dto;

import java.io.Serializable;

/**
 * 指标自动下达的触发规则
 */
public class TiggerRuleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a rule that has not yet been given an id reads 0, not null.
	 */
	private int tiggerruleid;
	private String name;
	/**
	 * Integer, so a trigger rule can exist with no scope rule attached (null).
	 */
	private Integer scoperuleid;
	private String remark;

	public int getTiggerruleid() {
		return tiggerruleid;
	}

	public void setTiggerruleid(int tiggerruleid) {
		this.tiggerruleid = tiggerruleid;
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
