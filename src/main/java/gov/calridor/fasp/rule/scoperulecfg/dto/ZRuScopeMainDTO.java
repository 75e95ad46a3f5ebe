/*
 * Carries a scope rule's main data (id, name, action, remark, rule type) together with its sort
 * id, for ordering rules; it has plain serializable getters and setters.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import java.io.Serializable;

/**
 * 范围规则排序用的规则主信息
 */
public class ZRuScopeMainDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int scoperuleid;
	private String scoperulename;
	private String action;
	private String remark;
	private int ruletypeid;
	/**
	 * Integer rather than int, so a rule with no sort id can be held as null instead of 0.
	 */
	private Integer rusortid;

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public String getScoperulename() {
		return scoperulename;
	}

	public void setScoperulename(String scoperulename) {
		this.scoperulename = scoperulename;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRuletypeid() {
		return ruletypeid;
	}

	public void setRuletypeid(int ruletypeid) {
		this.ruletypeid = ruletypeid;
	}

	public Integer getRusortid() {
		return rusortid;
	}

	public void setRusortid(Integer rusortid) {
		this.rusortid = rusortid;
	}
}
