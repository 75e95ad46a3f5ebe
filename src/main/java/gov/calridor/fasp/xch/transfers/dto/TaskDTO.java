/*
 * Mutable bean for one transfer task, extending CommonDTO with getters and setters only. It refers
 * to its file information through a TransInfoDTO and to the sending and receiving systems through
 * two RegisteredSystemDTO references, so sender and receiver are whole objects rather than codes.
 * The state string, priority and feedback flag are stored as given; nothing here checks them
 * against the state list in the class comment.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.fasp.xch.register.dto.RegisteredSystemDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:TaskDTO </p>
 * <p>Description: 传输任务，表T_XCHTASK</p>
 * <p>状态: B0 上传中 B1 待下载 C0 下载中 C1 下载完成 D0/D1 导入失败/成功 E0 取消</p>
 */
public class TaskDTO extends CommonDTO {

	private int taskid;//任务ID
	/**
	 * Any string, including null, is accepted; the codes in the class comment are not enforced by
	 * this class.
	 */
	private String state;//任务状态
	/**
	 * java.sql.Date is the JDBC date type, so a java.util.Date must be converted before it is
	 * passed to setCreatetime.
	 */
	private java.sql.Date createtime;//创建时间
	private TransInfoDTO transInfoDTO;//传输文件信息
	private int pri;//优先级
	private RegisteredSystemDTO fromSystemDTO;//发送系统
	private RegisteredSystemDTO toSystemDTO;//接收系统
	private String remark;//备注
	private String subject;//主题
	/**
	 * A long, so sizes beyond the int range of about 2.1 billion bytes still fit.
	 */
	private long filesize;//文件大小
	/**
	 * An int flag rather than a boolean; the existing comment gives 1 as needed, and any other
	 * value is left to callers to interpret.
	 */
	private int isneedfeedback;//是否需要反馈 1:需要

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public java.sql.Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(java.sql.Date createtime) {
		this.createtime = createtime;
	}

	public TransInfoDTO getTransInfoDTO() {
		return transInfoDTO;
	}

	public void setTransInfoDTO(TransInfoDTO transInfoDTO) {
		this.transInfoDTO = transInfoDTO;
	}

	public int getPri() {
		return pri;
	}

	public void setPri(int pri) {
		this.pri = pri;
	}

	public RegisteredSystemDTO getFromSystemDTO() {
		return fromSystemDTO;
	}

	public void setFromSystemDTO(RegisteredSystemDTO fromSystemDTO) {
		this.fromSystemDTO = fromSystemDTO;
	}

	public RegisteredSystemDTO getToSystemDTO() {
		return toSystemDTO;
	}

	public void setToSystemDTO(RegisteredSystemDTO toSystemDTO) {
		this.toSystemDTO = toSystemDTO;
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

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public int getIsneedfeedback() {
		return isneedfeedback;
	}

	public void setIsneedfeedback(int isneedfeedback) {
		this.isneedfeedback = isneedfeedback;
	}

}
