/*
 * Serializable bean tying an account, a rule id and an isupdate flag to a FlexInfoDTO, with plain
 * accessors.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class CoaFlexiRuleDTO extends CommonDTO implements Serializable {

	/**
	 * Here account is a String, while CoaCompagesDTO holds it as an Integer.
	 */
	private String account;
	private FlexInfoDTO flexinfo;
	private Integer flexiruleid;
	private Integer isupdate;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public FlexInfoDTO getFlexinfo() {
		return flexinfo;
	}

	public void setFlexinfo(FlexInfoDTO flexinfo) {
		this.flexinfo = flexinfo;
	}

	public Integer getFlexiruleid() {
		return flexiruleid;
	}

	public void setFlexiruleid(Integer flexiruleid) {
		this.flexiruleid = flexiruleid;
	}

	public Integer getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(Integer isupdate) {
		this.isupdate = isupdate;
	}
}
