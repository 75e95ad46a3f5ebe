/*
 * Holds three Integer fields, uniteruleid, acctsystypeid and recordsid, as a Serializable
 * CommonDTO bean with plain accessors. None is checked, and each reads null until set.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVoucherTemplateUniteRuleDTO extends CommonDTO implements Serializable {

	private Integer uniteruleid;
	private Integer acctsystypeid;
	private Integer recordsid;

	public Integer getUniteruleid() {
		return uniteruleid;
	}

	public void setUniteruleid(Integer uniteruleid) {
		this.uniteruleid = uniteruleid;
	}

	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public Integer getRecordsid() {
		return recordsid;
	}

	public void setRecordsid(Integer recordsid) {
		this.recordsid = recordsid;
	}
}
