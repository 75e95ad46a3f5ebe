/*
 * Serializable sub-rule of a data-check rule, holding its own id, the parent rule id, an optional
 * scope rule, a name, a remark and a code.
 */
package gov.calridor.fasp.rule.datacheck.dto;

import java.io.Serializable;

/**
 * 数据检查规则明细：所用范围规则
 */
public class DataCheckRuleSubDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int datacheckrulesubid;
	/**
	 * The parent link is a plain int, so it reads 0 until set. Setting it does not add this
	 * sub-rule to any parent's datacheckrulesubset.
	 */
	private int datacheckruleid;
	/**
	 * Integer rather than int, so a sub-rule may have no scope rule and then reads null.
	 */
	private Integer scoperuleid;
	private String name;
	private String remark;

	public int getDatacheckrulesubid() {
		return datacheckrulesubid;
	}

	public void setDatacheckrulesubid(int datacheckrulesubid) {
		this.datacheckrulesubid = datacheckrulesubid;
	}

	public int getDatacheckruleid() {
		return datacheckruleid;
	}

	public void setDatacheckruleid(int datacheckruleid) {
		this.datacheckruleid = datacheckruleid;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * A plain string with no default, so it stays null until setCode runs.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
