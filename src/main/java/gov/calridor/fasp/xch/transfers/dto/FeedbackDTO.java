/*
 * Carries one feedback record: its id, the TaskDTO it belongs to, a sign value, a remark and a
 * state, each exposed through a plain getter and setter with no checks.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 *@描述：反馈信息表的数据传输对象
 */
public class FeedbackDTO extends CommonDTO{
	private int feedbackid;
	/**
	 * The setter stores whatever object is passed, null included.
	 */
	private TaskDTO taskdto;
	private int sign;
	private String remark;
	private int state;
	
	public int getFeedbackid() {
		return feedbackid;
	}
	public void setFeedbackid(int feedbackid) {
		this.feedbackid = feedbackid;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public TaskDTO getTaskdto() {
		return taskdto;
	}
	public void setTaskdto(TaskDTO taskdto) {
		this.taskdto = taskdto;
	}
	
	
	
}
