/*
 * Carries one voucher unite rule record as a mutable, serializable bean on CommonDTO; the service
 * and DAO interfaces for unite rules return it when a rule is looked up by id or by voucher class.
 */
package gov.calridor.fasp.fm.vchuniterule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVchUniteRuleDTO extends CommonDTO implements Serializable {

	/**
	 * Every field is a wrapper Integer or a String, so each reads as null until its setter runs,
	 * and callers that unbox getIsused or getVouchercls must handle that null.
	 */
	private Integer ruleid;
	private String uniterulename;
	private Integer uniteruleid;
	private Integer isused;
	private Integer vouchercls;

	public Integer getRuleid() {
		return ruleid;
	}

	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}

	public String getUniterulename() {
		return uniterulename;
	}

	public void setUniterulename(String uniterulename) {
		this.uniterulename = uniterulename;
	}

	public Integer getUniteruleid() {
		return uniteruleid;
	}

	public void setUniteruleid(Integer uniteruleid) {
		this.uniteruleid = uniteruleid;
	}

	public Integer getIsused() {
		return isused;
	}

	public void setIsused(Integer isused) {
		this.isused = isused;
	}

	public Integer getVouchercls() {
		return vouchercls;
	}

	public void setVouchercls(Integer vouchercls) {
		this.vouchercls = vouchercls;
	}
}
