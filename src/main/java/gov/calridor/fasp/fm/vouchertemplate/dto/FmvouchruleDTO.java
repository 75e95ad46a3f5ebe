/*
 * Pairs a primitive int vchmouldid, which defaults to 0, with an Integer vchruleid, which defaults
 * to null, in a Serializable CommonDTO bean.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmvouchruleDTO extends CommonDTO implements Serializable {

	private int vchmouldid;
	private Integer vchruleid;

	public int getVchmouldid() {
		return vchmouldid;
	}

	public void setVchmouldid(int vchmouldid) {
		this.vchmouldid = vchmouldid;
	}

	public Integer getVchruleid() {
		return vchruleid;
	}

	public void setVchruleid(Integer vchruleid) {
		this.vchruleid = vchruleid;
	}
}
