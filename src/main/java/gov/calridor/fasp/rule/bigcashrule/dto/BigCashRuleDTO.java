/*
 * Serializable bean for a big-cash rule: an int id, a name, the id of its scope rule, SQL
 * condition text and a remark.
 */
package gov.calridor.fasp.rule.bigcashrule.dto;

import java.io.Serializable;

/**
 * 大额现金规则：范围规则及其生成的SQL条件
 */
public class BigCashRuleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int bigcashruleid;
	private String name;
	/**
	 * Primitive int, unlike the Integer scoperuleid of the other rule beans, so a missing scope
	 * reads 0 rather than null.
	 */
	private int scopeid;
	/**
	 * Kept beside scopeid as plain text; nothing in this bean keeps the two in step.
	 */
	private String scopesql;
	private String remark;

	public int getBigcashruleid() {
		return bigcashruleid;
	}

	public void setBigcashruleid(int bigcashruleid) {
		this.bigcashruleid = bigcashruleid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScopeid() {
		return scopeid;
	}

	public void setScopeid(int scopeid) {
		this.scopeid = scopeid;
	}

	public String getScopesql() {
		return scopesql;
	}

	public void setScopesql(String scopesql) {
		this.scopesql = scopesql;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
