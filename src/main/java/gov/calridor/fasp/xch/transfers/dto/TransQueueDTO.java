/*
 * Mutable bean extending CommonDTO that pairs a sending and a receiving system code with a remark,
 * a subject and a feedback flag. Unlike TaskDTO it names both systems by code strings, not by
 * RegisteredSystemDTO objects.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:TransQueueDTO </p>
 * <p>Description: 传输队列项：一个文件发往哪个系统（建任务用，不入库）</p>
 */
public class TransQueueDTO extends CommonDTO {

	private String fromsyscode;//发送系统编码
	private String tosyscode;//接收系统编码
	private String remark;//备注
	private String subject;//主题
	/**
	 * Same int flag as TaskDTO's isneedfeedback, so the value can be copied across to a task
	 * unchanged.
	 */
	private int isneedfeedback;//是否需要反馈 1:需要

	public String getFromsyscode() {
		return fromsyscode;
	}

	public void setFromsyscode(String fromsyscode) {
		this.fromsyscode = fromsyscode;
	}

	public String getTosyscode() {
		return tosyscode;
	}

	public void setTosyscode(String tosyscode) {
		this.tosyscode = tosyscode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getIsneedfeedback() {
		return isneedfeedback;
	}

	public void setIsneedfeedback(int isneedfeedback) {
		this.isneedfeedback = isneedfeedback;
	}

}
