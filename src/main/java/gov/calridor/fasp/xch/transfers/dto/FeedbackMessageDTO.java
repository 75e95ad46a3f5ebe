/*
 * Carries one feedback message as a flat set of values: file name, source and target system codes
 * and names, remark, creation time, sign and feedback id. Every accessor reads or writes its field
 * directly, with no validation and no defaults beyond Java's null and zero.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.Date;

public class FeedbackMessageDTO extends CommonDTO {
	
	private String filename;
	private String tosystemcode;
	private String tosystemname;
	private String fromsystemcode;
	private String fromsystemname;
	private String remark;
	/**
	 * Typed as java.sql.Date, not java.util.Date, so callers must pass that type; it stays null
	 * until set.
	 */
	private Date createtime;
	private int sign;
	/**
	 * An int, so an unset id reads as 0 rather than null.
	 */
	private int feedbackid;
	
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public int getFeedbackid() {
		return feedbackid;
	}
	public void setFeedbackid(int feedbackid) {
		this.feedbackid = feedbackid;
	}
	public String getFromsystemcode() {
		return fromsystemcode;
	}
	public void setFromsystemcode(String fromsystemcode) {
		this.fromsystemcode = fromsystemcode;
	}
	public String getFromsystemname() {
		return fromsystemname;
	}
	public void setFromsystemname(String fromsystemname) {
		this.fromsystemname = fromsystemname;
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
	public String getTosystemcode() {
		return tosystemcode;
	}
	public void setTosystemcode(String tosystemcode) {
		this.tosystemcode = tosystemcode;
	}
	public String getTosystemname() {
		return tosystemname;
	}
	public void setTosystemname(String tosystemname) {
		this.tosystemname = tosystemname;
	}		
	
	
}
