/*
 * Carries the context of one workflow step: the workflow, the current step, the action taken and
 * the voucher involved. Only the constructor and the three setters setStep, setAction and setWf
 * fill fields from other objects. Each copies a fixed group of values into flat fields, so those
 * fields match whichever object was set last. Every other field changes only through its own
 * setter.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class WfContextDTO extends CommonDTO implements Serializable {
	/**
	 * A fixed value lets serialized instances stay readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -8790272880334483159L;
	/*流程ID */
	private int wfid;
	/*流程描述*/
	private String wfdescname;
	/* 凭证ID*/
	private int voucherid;
	/*凭证类型*/
	private int vouchertype;
	/*流程状态*/
	private byte wfdtostate;
	/*步骤ID*/
	private int stepid;
	/*步骤描述*/
	private String stepdescname;
	/*当前步骤处理人*/
	private int owner;
	/**
	 * Neither the constructor nor setStep fills this; it holds a value only after setOwnername is
	 * called.
	 */
	private String ownername;
	/*上一步骤处理人*/
	private int caller;
	/**
	 * Like ownername, this is filled only by its own setter; setStep copies the caller id but not
	 * this name.
	 */
	private String callername;
	/*接单人*/
	private int accuser;
	/*当前步骤结束时间*/
	private Date enddate;
	/*当前步骤开始时间*/
	private Date startdate;
	/*当前步骤状态*/
	private String status;
	/*上一步骤动作ID*/
	private int actiondescid;
	/**
	 * Filled from the action's name by setAction and by the constructor.
	 */
	private String actiondescname;
	/*上一步骤状态*/
	private String startstatus;
	/*本步骤目标状态*/
	private String endstatus;
	/*上一步骤功能ID*/
	private Integer funcid;
	/*本步骤是否结账*/
	private Integer keepacct;
	/*本步骤控制级别*/
	private Integer ctrllevel;
	/*本步骤单据状态 */
	private Integer billstatus;
	/*上一步骤ID*/
	private int srcstepid;
	/*上一步骤名称*/
	private String srcstepname;
	/*本步骤ID*/
	private int deststepid;
	/*本步骤名称*/
	private String deststepname;
	
	/**
	 * Kept alongside the caller, owner and status that setStep copies out of it. Changing the step
	 * object later does not update those copies.
	 */
	private StepDTO step;
	/*前一步骤stepid*/
	private int prestepid;
	
	/**
	 * Source of actiondescid, actiondescname, funcid, keepacct, ctrllevel, the start and end
	 * status, and the source and destination step fields.
	 */
	private ActionDescDTO action;
	
	private boolean cancel;
	private Set columncontrol;
	private byte wfruningstatus;
	
	private VoucherDTO voucher;//凭证数据
	
	private int operattype;
	/**
	 * Source of wfid, wfdescname, wfdtostate and vouchertype, set by setWf or by the constructor.
	 */
	private WfDTO wf;
	
	/**
	 * getPrewfids returns this array itself, so a caller that changes its elements changes this
	 * object's state.
	 */
	private int[] prewfids;
	
	public WfContextDTO(){
		
	}
	/**
	 * Any argument may be null. A null argument leaves its group of fields at their defaults (0,
	 * null or false), and a non-null one is copied the same way its setter would copy it. For
	 * example, new WfContextDTO(null, action, null) fills only the action fields, leaving wfid at
	 * 0 and step null.
	 */
	public WfContextDTO(StepDTO step,ActionDescDTO action,WfDTO wf){
		if(step != null){
			setStep(step);
			setCaller(step.getCaller());
			setOwner(step.getOwner());
			setStatus(step.getStatus());
		}
		if(action != null){
			setAction(action);
			setActiondescid(action.getActiondescid());
			setActiondescname(action.getName());
			if(action.getDeststep() != null){
			setDeststepid(action.getDeststep().getStepdescid());
			setDeststepname(action.getDeststep().getName());
			}
			// Source step id and name are copied only when the action's type is not 1 and it has a
			// source step. Otherwise srcstepid stays 0 and srcstepname stays null on a new
			// instance.
			if(action.getType() != 1){
				if(action.getSrcstep() != null){
					setSrcstepid(action.getSrcstep().getStepdescid());
					setSrcstepname(action.getSrcstep().getName());
				}
			}
			setFuncid(action.getFuncid());
			setKeepacct(action.getKeepacct());
			setCtrllevel(action.getCtrllevel());
			setStartstatus(action.getStartstatus());
			setEndstatus(action.getEndstatus());
		}
		// wf.getWfdesc() must be non-null here, because both the name and the voucher type are
		// read from it.
		if(wf != null){
			this.wf = wf;
			setWfid(wf.getWfid());
			setWfdescname(wf.getWfdesc().getName());
			setWfdtostate(wf.getState());
			setVouchertype(wf.getWfdesc().getVouchertype());
		}
	}
	public int getActiondescid() {
		return actiondescid;
	}
	public void setActiondescid(int actiondescid) {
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
	public int getDeststepid() {
		return deststepid;
	}
	public void setDeststepid(int deststepid) {
		this.deststepid = deststepid;
	}
	public String getDeststepname() {
		return deststepname;
	}
	public void setDeststepname(String deststepname) {
		this.deststepname = deststepname;
	}
	public Date getEnddate() {
		return enddate;
	}
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	public String getEndstatus() {
		return endstatus;
	}
	public void setEndstatus(String endstatus) {
		this.endstatus = endstatus;
	}
	public Integer getKeepacct() {
		return keepacct;
	}
	public void setKeepacct(Integer keepacct) {
		this.keepacct = keepacct;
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
	public int getSrcstepid() {
		return srcstepid;
	}
	public void setSrcstepid(int srcstepid) {
		this.srcstepid = srcstepid;
	}
	public String getSrcstepname() {
		return srcstepname;
	}
	public void setSrcstepname(String srcstepname) {
		this.srcstepname = srcstepname;
	}
	public Date getStartdate() {
		return startdate;
	}
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}
	public String getStartstatus() {
		return startstatus;
	}
	public void setStartstatus(String startstatus) {
		this.startstatus = startstatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStepdescname() {
		return stepdescname;
	}
	public void setStepdescname(String stepdescname) {
		this.stepdescname = stepdescname;
	}
	public int getStepid() {
		return stepid;
	}
	public void setStepid(int stepid) {
		this.stepid = stepid;
	}
	public int getVoucherid() {
		return voucherid;
	}
	public void setVoucherid(int voucherid) {
		this.voucherid = voucherid;
	}
	public int getVouchertype() {
		return vouchertype;
	}
	public void setVouchertype(int vouchertype) {
		this.vouchertype = vouchertype;
	}
	public String getWfdescname() {
		return wfdescname;
	}
	public void setWfdescname(String wfdescname) {
		this.wfdescname = wfdescname;
	}
	public byte getWfdtostate() {
		return wfdtostate;
	}
	public void setWfdtostate(byte wfdtostate) {
		this.wfdtostate = wfdtostate;
	}
	public int getWfid() {
		return wfid;
	}
	public void setWfid(int wfid) {
		this.wfid = wfid;
	}
	public ActionDescDTO getAction() {
		return action;
	}
	/**
	 * action must be non-null. Destination and source step fields are written only when the
	 * matching step exists, and for the source only when the type is not 1. When skipped, values
	 * from an earlier setAction call remain, so reusing an instance with another action can mix
	 * the step fields of two actions.
	 */
	public void setAction(ActionDescDTO action) {
		this.action = action;
		setActiondescid(action.getActiondescid());
		setActiondescname(action.getName());
		if(action.getDeststep() != null){
		setDeststepid(action.getDeststep().getStepdescid());
		setDeststepname(action.getDeststep().getName());
		}
		if(action.getType() != 1){
			if(action.getSrcstep() != null){
				setSrcstepid(action.getSrcstep().getStepdescid());
				setSrcstepname(action.getSrcstep().getName());
			}
		}
		setFuncid(action.getFuncid());
		setKeepacct(action.getKeepacct());
		setCtrllevel(action.getCtrllevel());
		setStartstatus(action.getStartstatus());
		setEndstatus(action.getEndstatus());
	}
	public StepDTO getStep() {
		return step;
	}
	/**
	 * step must be non-null. Each call overwrites caller, owner and status with the step's values.
	 */
	public void setStep(StepDTO step) {
		this.step = step;
		setCaller(step.getCaller());
		setOwner(step.getOwner());
		setStatus(step.getStatus());
	}
	public int getAccuser() {
		return accuser;
	}
	public void setAccuser(int accuser) {
		this.accuser = accuser;
	}
	public Integer getCtrllevel() {
		return ctrllevel;
	}
	public void setCtrllevel(Integer ctrllevel) {
		this.ctrllevel = ctrllevel;
	}
	public boolean isCancel() {
		return cancel;
	}
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	public Integer getBillstatus() {
		return billstatus;
	}
	public void setBillstatus(Integer billstatus) {
		this.billstatus = billstatus;
	}
	public int getPrestepid() {
		return prestepid;
	}
	public void setPrestepid(int prestepid) {
		this.prestepid = prestepid;
	}
	public Set getColumncontrol() {
		return columncontrol;
	}
	public void setColumncontrol(Set columncontrol) {
		this.columncontrol = columncontrol;
	}
	public Integer getFuncid() {
		return funcid;
	}
	public void setFuncid(Integer funcid) {
		this.funcid = funcid;
	}
	public VoucherDTO getVoucher() {
		return voucher;
	}
	public void setVoucher(VoucherDTO voucher) {
		this.voucher = voucher;
	}
	public byte getWfruningstatus() {
		return wfruningstatus;
	}
	public void setWfruningstatus(byte wfruningstatus) {
		this.wfruningstatus = wfruningstatus;
	}
	public int getOperattype() {
		return operattype;
	}
	public void setOperattype(int operattype) {
		this.operattype = operattype;
	}
	public WfDTO getWf() {
		return wf;
	}
	/**
	 * wf and its wfdesc must both be non-null. Each call overwrites wfid, wfdescname, wfdtostate
	 * and vouchertype.
	 */
	public void setWf(WfDTO wf) {
		this.wf = wf;
		setWfid(wf.getWfid());
		setWfdescname(wf.getWfdesc().getName());
		setWfdtostate(wf.getState());
		setVouchertype(wf.getWfdesc().getVouchertype());
	}
	public int[] getPrewfids() {
		return prewfids;
	}
	public void setPrewfids(int[] prewfids) {
		this.prewfids = prewfids;
	}
}
