/*
 * Serializable bean for one item value row: group number and direction, a code, a value type, a
 * start and end value, a level, the rule id and a reference to its CoaFlexiRuleElementItemDTO. All
 * numbers are boxed Integers, so each reads null until set.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class CoaFlexiRuleElementItemValueDTO extends CommonDTO implements Serializable {

	private Integer groupno;
	private String coacode;
	private Integer valuetype;
	private Integer flexiruleitemvalueid;
	/**
	 * The setters accept any pair; nothing here keeps valuestart at or below valueend.
	 */
	private Integer valuestart;
	private Integer valueend;
	private Integer levelno;
	private Integer groupdirect;
	/**
	 * The rule id is stored apart from coaflexiruleelementitem, and the setters do not keep the
	 * two in step.
	 */
	private Integer flexiruleid;
	private CoaFlexiRuleElementItemDTO coaflexiruleelementitem;

	public Integer getGroupno() {
		return groupno;
	}

	public void setGroupno(Integer groupno) {
		this.groupno = groupno;
	}

	public String getCoacode() {
		return coacode;
	}

	public void setCoacode(String coacode) {
		this.coacode = coacode;
	}

	public Integer getValuetype() {
		return valuetype;
	}

	public void setValuetype(Integer valuetype) {
		this.valuetype = valuetype;
	}

	public Integer getFlexiruleitemvalueid() {
		return flexiruleitemvalueid;
	}

	public void setFlexiruleitemvalueid(Integer flexiruleitemvalueid) {
		this.flexiruleitemvalueid = flexiruleitemvalueid;
	}

	public Integer getValuestart() {
		return valuestart;
	}

	public void setValuestart(Integer valuestart) {
		this.valuestart = valuestart;
	}

	public Integer getValueend() {
		return valueend;
	}

	public void setValueend(Integer valueend) {
		this.valueend = valueend;
	}

	public Integer getLevelno() {
		return levelno;
	}

	public void setLevelno(Integer levelno) {
		this.levelno = levelno;
	}

	public Integer getGroupdirect() {
		return groupdirect;
	}

	public void setGroupdirect(Integer groupdirect) {
		this.groupdirect = groupdirect;
	}

	public Integer getFlexiruleid() {
		return flexiruleid;
	}

	public void setFlexiruleid(Integer flexiruleid) {
		this.flexiruleid = flexiruleid;
	}

	public CoaFlexiRuleElementItemDTO getCoaflexiruleelementitem() {
		return coaflexiruleelementitem;
	}

	public void setCoaflexiruleelementitem(CoaFlexiRuleElementItemDTO coaflexiruleelementitem) {
		this.coaflexiruleelementitem = coaflexiruleelementitem;
	}
}
