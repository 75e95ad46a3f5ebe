/*
 * Serializable main data-check rule: an int id, a table code, a name, a remark and a set of its
 * sub-rules.
 */
package gov.calridor.fasp.rule.datacheck.dto;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据检查规则（按表）
 */
public class DataCheckRuleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int datacheckruleid;
	private String tablecode;
	private String name;
	private String remark;
	/**
	 * Starts as an empty HashSet, so a new rule can be filled without a null check. The getter
	 * returns this same live set, and the setter replaces it outright, so passing null leaves the
	 * field null.
	 */
	private Set datacheckrulesubset = new HashSet();

	public int getDatacheckruleid() {
		return datacheckruleid;
	}

	public void setDatacheckruleid(int datacheckruleid) {
		this.datacheckruleid = datacheckruleid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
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

	public Set getDatacheckrulesubset() {
		return datacheckrulesubset;
	}

	public void setDatacheckrulesubset(Set datacheckrulesubset) {
		this.datacheckrulesubset = datacheckrulesubset;
	}
}
