/*
 * Serializable record of one workflow step returned by queries, with constructors for a current
 * step and for a history step plus plain accessors. The history constructor delegates to the
 * current-step one for the ten shared values, then adds the end date, action and caller details.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * 步骤信息（当前步骤和历史步骤的查询结果）
 */
public class StepInfoDTO extends CommonDTO {

	private static final long serialVersionUID = 744354952183922258L;

	/** 工作流实例id */
	private int wfid;
	/** 工作流名称 */
	private String wfname;
	/** 单据id */
	private int billid;
	/** 步骤id */
	private int stepid;
	/** 节点名称 */
	private String stepname;
	/** 开始日期 */
	private Date startdate;
	/** 结束日期 */
	private Date enddate;
	/** 动作id */
	private Integer actiondescid;
	/** 动作名称 */
	private String actiondescname;
	/** 移交者id */
	private int caller;
	/** 移交者 */
	private String callername;
	/** 处理者id */
	private int owner;
	/** 处理者 */
	private String ownername;
	/** 状态 */
	private String status;
	/** 工作流实例状态 */
	private byte state;
	/** 完成标记 */
	private boolean done;

	/**
	 * Leaves every field at its Java default: numbers 0, references null, done false.
	 */
	public StepInfoDTO() {
	}

	/**
	 * 当前步骤
	 */
	public StepInfoDTO(int wfid, String wfname, int billid, int stepid, String stepname, Date startdate, int owner,
			String ownername, String status, byte state) {
		this.wfid = wfid;
		this.wfname = wfname;
		this.billid = billid;
		this.stepid = stepid;
		this.stepname = stepname;
		this.startdate = startdate;
		this.owner = owner;
		this.ownername = ownername;
		this.status = status;
		// Fields that only a history row has (end date, action id and name, caller id and name)
		// stay null or 0 here.
		this.state = state;
	}

	/**
	 * 历史步骤
	 */
	public StepInfoDTO(int wfid, String wfname, int billid, int stepid, String stepname, Date startdate, Date enddate,
			Integer actiondescid, String actiondescname, int caller, String callername, int owner, String ownername,
			String status, byte state) {
		// Delegating keeps the ten shared fields assigned in one place; the lines below run only
		// for history rows.
		this(wfid, wfname, billid, stepid, stepname, startdate, owner, ownername, status, state);
		this.enddate = enddate;
		this.actiondescid = actiondescid;
		this.actiondescname = actiondescname;
		this.caller = caller;
		this.callername = callername;
	}

	public int getWfid() {
		return wfid;
	}

	public void setWfid(int wfid) {
		this.wfid = wfid;
	}

	public String getWfname() {
		return wfname;
	}

	public void setWfname(String wfname) {
		this.wfname = wfname;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public int getStepid() {
		return stepid;
	}

	public void setStepid(int stepid) {
		this.stepid = stepid;
	}

	public String getStepname() {
		return stepname;
	}

	public void setStepname(String stepname) {
		this.stepname = stepname;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	/**
	 * Null for rows built with the current-step constructor, which never assigns this Integer
	 * field.
	 */
	public Integer getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}

	public String getActiondescname() {
		return actiondescname;
	}

	public void setActiondescname(String actiondescname) {
		this.actiondescname = actiondescname;
	}

	public int getCaller() {
		return caller;
	}

	public void setCaller(int caller) {
		this.caller = caller;
	}

	public String getCallername() {
		return callername;
	}

	public void setCallername(String callername) {
		this.callername = callername;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public String getOwnername() {
		return ownername;
	}

	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Holds the byte given to the constructor or setter; its codes are not interpreted here.
	 */
	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * Neither constructor assigns done, so it stays false until setDone is called.
	 */
	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
