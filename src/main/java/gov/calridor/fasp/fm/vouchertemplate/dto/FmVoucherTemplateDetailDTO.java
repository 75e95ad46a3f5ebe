/*
 * Carries one detail row under a template sub row: it points back to its parent through
 * vchmouldsubid and names an account, a digest and the ids of the value, scope and unite rules for
 * that row. cloneFmVchTemplate clones these rows one by one into each copied sub row's details
 * set.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

public class FmVoucherTemplateDetailDTO extends CommonDTO {

	private static final long serialVersionUID = -4060525817566007948L;

	//明细流水号
	private Integer detailid;

	//所属模板明细Id号
	private Integer vchmouldsubid;
	//科目流水号
    private Integer acctid;

	//引用值规则
	private Integer singleruleid;

	//摘要
	private String digest;

	//区域规则
	private Integer scoperuleid;

	//统一赋值规则
	private Integer templateuniteruleid;

	/**
	 * Every id field here is an Integer and may be null, unlike the int acctid on the parent sub
	 * row.
	 */
	public Integer getAcctid() {
		return acctid;
	}

	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}

	public Integer getDetailid() {
		return detailid;
	}

	public void setDetailid(Integer detailid) {
		this.detailid = detailid;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public Integer getSingleruleid() {
		return singleruleid;
	}

	public void setSingleruleid(Integer singleruleid) {
		this.singleruleid = singleruleid;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	/**
	 * Matches the parent sub row's vchmouldsubid, which is an int on FmVoucherTemplateSubDTO, so
	 * the value is boxed and unboxed between the two classes.
	 */
	public Integer getVchmouldsubid() {
		return vchmouldsubid;
	}

	public void setVchmouldsubid(Integer vchmouldsubid) {
		this.vchmouldsubid = vchmouldsubid;
	}

	/**
	 * Null when no unite rule applies to this row.
	 */
	public Integer getTemplateuniteruleid() {
		return templateuniteruleid;
	}

	public void setTemplateuniteruleid(Integer templateuniteruleid) {
		this.templateuniteruleid = templateuniteruleid;
	}
	
}
