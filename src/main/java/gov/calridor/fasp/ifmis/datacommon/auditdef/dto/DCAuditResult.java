/*
 * Carries the outcome of one audit check: left and right values, their difference, a pass flag,
 * the audited agency, and labels for the audit and its sides. It computes nothing; setters store
 * each value independently, so whoever fills it keeps poor and pass consistent with leftValue and
 * rightValue.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

import gov.calridor.fasp.ifmis.datacommon.common.dto.RefDTO;

/**
 * 审核结果
 */
public class DCAuditResult {

	/**
	 * double values, so amounts are binary floating point and can show rounding, e.g. 0.1 + 0.2 is
	 * not exactly 0.3.
	 */
	private double leftValue;// 左值
	private double rightValue;// 右值
	/**
	 * Stored, not computed; e.g. left 100 and right 90 could be recorded as 10, but nothing here
	 * subtracts or fixes the sign.
	 */
	private double poor;// 差额
	private boolean pass;// 是否通过
	private int auditagency;// 审核单位
	/**
	 * Separate from the int auditagency; setting one does not update the other.
	 */
	private RefDTO agencyDTO;// 审核单位信息
	private String explain;// 说明
	private String leftModelID;// 左表
	private String rightModelId;// 右表
	private String auditName;// 审核名称
	private boolean customAudit;// 是否自定义SQL审核
	private int alarmlevels;// 警示级别

	public double getLeftValue() {
		return leftValue;
	}

	public void setLeftValue(double leftValue) {
		this.leftValue = leftValue;
	}

	public double getRightValue() {
		return rightValue;
	}

	public void setRightValue(double rightValue) {
		this.rightValue = rightValue;
	}

	public double getPoor() {
		return poor;
	}

	public void setPoor(double poor) {
		this.poor = poor;
	}

	public boolean isPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}

	public int getAuditagency() {
		return auditagency;
	}

	public void setAuditagency(int auditagency) {
		this.auditagency = auditagency;
	}

	public RefDTO getAgencyDTO() {
		return agencyDTO;
	}

	public void setAgencyDTO(RefDTO agencyDTO) {
		this.agencyDTO = agencyDTO;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getLeftModelID() {
		return leftModelID;
	}

	public void setLeftModelID(String leftModelID) {
		this.leftModelID = leftModelID;
	}

	public String getRightModelId() {
		return rightModelId;
	}

	public void setRightModelId(String rightModelId) {
		this.rightModelId = rightModelId;
	}

	public String getAuditName() {
		return auditName;
	}

	public void setAuditName(String auditName) {
		this.auditName = auditName;
	}

	public boolean isCustomAudit() {
		return customAudit;
	}

	public void setCustomAudit(boolean customAudit) {
		this.customAudit = customAudit;
	}

	public int getAlarmlevels() {
		return alarmlevels;
	}

	public void setAlarmlevels(int alarmlevels) {
		this.alarmlevels = alarmlevels;
	}
}
