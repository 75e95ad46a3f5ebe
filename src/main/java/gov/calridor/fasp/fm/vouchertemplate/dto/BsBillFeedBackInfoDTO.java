/*
 * Carries one feedback record between callers and the template BO: FmVoucherTemplateBPO passes it
 * unchanged to the BO on create, update and delete, and hands back the BO's DTO on create and
 * update.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class BsBillFeedBackInfoDTO extends CommonDTO implements Serializable {

	/**
	 * bsbillid is kept as text while the other ids are Integer wrappers, so any id never set reads
	 * as null, not zero.
	 */
	private Integer bstypeid;
	private Integer acctsystypeid;
	private String bsbillid;
	private Integer vchid;
	private Integer recid;
	private Integer feedbackid;

	public Integer getBstypeid() {
		return bstypeid;
	}

	public void setBstypeid(Integer bstypeid) {
		this.bstypeid = bstypeid;
	}

	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getBsbillid() {
		return bsbillid;
	}

	public void setBsbillid(String bsbillid) {
		this.bsbillid = bsbillid;
	}

	public Integer getVchid() {
		return vchid;
	}

	public void setVchid(Integer vchid) {
		this.vchid = vchid;
	}

	public Integer getRecid() {
		return recid;
	}

	public void setRecid(Integer recid) {
		this.recid = recid;
	}

	public Integer getFeedbackid() {
		return feedbackid;
	}

	public void setFeedbackid(Integer feedbackid) {
		this.feedbackid = feedbackid;
	}
}
