package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * gov.calridor.fasp.wf.work.StepDTO.java <br>
 * <p>
 * Description: 工单节点定义类<br>
 *
 */
public class StepDTO extends CommonDTO implements Serializable{
  
	/**
	 * Keep this value unchanged so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 3124200845416846913L;

	private int stepid;
    
    /**
     * The caller and owner ids are primitives and read 0 when never set.
     */
    private int caller; // 移交者id

    private int owner; // 当前处理者id

    private String status; // 状态---processing覆核完成，outgoing:覆核通过，incoming:覆核退回

    private Date enddate; // 结束日期

    private Date startdate; // 开始日期

    private int wfid; // 所属工作流id

    /**
     * The stepdescid and actiondescid fields are nullable, so a step can exist without a template
     * or an action.
     */
    private Integer stepdescid; // 节点模版

    private Integer actiondescid; // 操作定义

    private boolean done; // 完成标记
    
    private boolean cancelflag;

    private String auditOpinion; // 审核意见（退回原因）

    /**
	 * @return Returns the actiondescid.
	 */
	public Integer getActiondescid() {
		return actiondescid;
	}

	/**
	 * @param actiondescid The actiondescid to set.
	 */
	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}
	

    /**
	 * @return Returns the caller.
	 */
	public int getCaller() {
		return caller;
	}

	/**
	 * @param caller The caller to set.
	 */
	public void setCaller(int caller) {
		this.caller = caller;
	}

	/**
	 * @return Returns the enddate.
	 */
	public Date getEnddate() {
		return enddate;
	}

	/**
	 * @param enddate The enddate to set.
	 */
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	/**
	 * @return Returns the id.
	 */
	public int getStepid() {
		return stepid;
	}

	/**
	 * @param id The id to set.
	 */
	public void setStepid(int id) {
		this.stepid = id;
	}

	/**
	 * @return Returns the owner.
	 */
	public int getOwner() {
		return owner;
	}

	/**
	 * @param owner The owner to set.
	 */
	public void setOwner(int owner) {
		this.owner = owner;
	}

	/**
	 * @return Returns the startdate.
	 */
	public Date getStartdate() {
		return startdate;
	}

	/**
	 * @param startdate The startdate to set.
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status The status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return Returns the stepdescid.
	 */
	public Integer getStepdescid() {
		return stepdescid;
	}

	/**
	 * @param stepdescid The stepdescid to set.
	 */
	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	/**
	 * @return Returns the wfid.
	 */
	public int getWfid() {
		return wfid;
	}

	/**
	 * @param wfid The wfid to set.
	 */
	public void setWfid(int wfid) {
		this.wfid = wfid;
	}
	/**
	 * @return Returns the done.
	 */
	public boolean isDone() {
		return done;
	}
	/**
	 * @param done The done to set.
	 */
	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isCancelflag() {
		return cancelflag;
	}

	public void setCancelflag(boolean cancelflag) {
		this.cancelflag = cancelflag;
	}
	/**
	 * Declared explicitly because the constructor below removes the implicit no-argument one,
	 * which reflective instantiation needs.
	 */
	public StepDTO() {
	}
	
	/**
	 * Sets every field except cancelflag, which stays false.
	 */
	public StepDTO(int stepid, int caller, int owner, String status,
			Date enddate, Date startdate, int wfid, Integer stepdescid,
			Integer actiondescid, boolean done) {
		this.stepid = stepid;
		this.caller = caller;
		this.owner = owner;
		this.status = status;
		this.enddate = enddate;
		this.startdate = startdate;
		this.wfid = wfid;
		this.stepdescid = stepdescid;
		this.actiondescid = actiondescid;
		this.done = done;
	}
	

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

}
