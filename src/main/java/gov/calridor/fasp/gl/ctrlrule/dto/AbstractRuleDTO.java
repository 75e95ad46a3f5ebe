/*
 * Holds the fields shared by the accounting rules handled here: the rule's own ID and account,
 * links to a scope rule and a com rule (each kept both as an ID and as a loaded DTO), a name and
 * remark, and integer flags. Subclasses add their own fields. copyTo lets a stored record take on
 * a new version's values while keeping its own identity.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * 记账规则基类
 */

public abstract class AbstractRuleDTO extends CommonDTO {
	private int flexruleid;
	private int acctid;
	/**
	 * Boxed, so a rule can exist before its scope rule is created. IncomeExpCfgBO calls intValue()
	 * on it, so it must be set before a delete or an update reaches that code.
	 */
	private Integer scoperuleid;
	
	private List scoperules;
	private Integer comruleid;
	private RuComMainDTO comrule;
    private String name;
	private String remark;
	private int isdefault;
	private int isflex;
	private int defaultvalue;//1:控制记录取分录要素的缺省值

	private RuScopeMainDTO scoperule;


	public int getFlexruleid() {
		return flexruleid;
	}

	public int getAcctid() {
		return acctid;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public void setFlexruleid(int flexruleid) {
		this.flexruleid = flexruleid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public List getScoperules() {
		return scoperules;
	}

	public void setScoperules(List scoperules) {
		this.scoperules = scoperules;
	}

	public RuComMainDTO getComrule() {
		return comrule;
	}

	public void setComrule(RuComMainDTO comrule) {
		this.comrule = comrule;
	}

	public Integer getComruleid() {
		return comruleid;
	}

	public void setComruleid(Integer comruleid) {
		this.comruleid = comruleid;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public int getIsflex() {
		return isflex;
	}

	public void setIsflex(int isflex) {
		this.isflex = isflex;
	}
	
	/**
	 * Copies the scalar fields and the two rule IDs, but not flexruleid, scoperules, comrule or
	 * scoperule. The target therefore keeps its own identity and object references. IncomeExpCfgBO
	 * relies on this when it copies an edited rule onto the record loaded by its primary key.
	 */
	public void copyTo(AbstractRuleDTO target) {
		target.acctid = acctid;
		target.isflex = isflex;
		target.defaultvalue = defaultvalue;
		target.isdefault = isdefault;
		target.comruleid = comruleid;
		target.remark = remark;
		target.name = name;
		target.scoperuleid = scoperuleid;
	}

	public RuScopeMainDTO getScoperule() {
		return scoperule;
	}

	public void setScoperule(RuScopeMainDTO scoperule) {
		this.scoperule = scoperule;
	}

	public int getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(int defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
}
