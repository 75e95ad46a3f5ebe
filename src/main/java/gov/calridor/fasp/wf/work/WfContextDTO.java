/*
 * Carries the context of one workflow transition between the workflow code and the services it
 * calls: the workflow, the current step, the action, the voucher and control data. The
 * three-argument constructor and the setters setStep, setAction and setWf copy scalar values out
 * of the given StepDTO, ActionDescDTO and WfDTO into flat fields. Those flat values are therefore
 * copies taken at set time and do not track later changes to the source objects. setFuncid also
 * keeps operattype equal to funcid, while the remaining fields are plain properties that callers
 * fill in. toString gives a one-line summary for logging.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

/*****************************************************************************
 * <p>Title: WfContextDTO</p>
 * <p>Description:在work包中，用于在wf与个服务之间传递的对像</p>
 ****************************************************************************/
public class WfContextDTO extends CommonDTO implements Serializable{
	/**
	 * Fixed so that instances serialized before a field change can still be read back, as long as
	 * the change stays serialization-compatible.
	 */
	private static final long serialVersionUID = -8790272880334483159L;
	// -- wf
	private int wfid;// "wfid" 工作流ID
	private String wfdescname;// "wfdescname" 工作流名称
    private int voucherid;// "voucherid" 凭证ID
    private int vouchertype;// "vouchertype" 凭证类型
    /**
     * Taken from wf.getState() in the constructor and in setWf.
     */
    private byte wfdtostate;//工作流状态
    /**
     * Copied from wf.isBussistate() only by the three-argument constructor; setWf leaves it
     * untouched.
     */
    private boolean bussistate;//工作流的回退状态（业务状态）        
    // -- step
    private int stepid;// "stepid" 步骤ID
    private String stepdescname;// "stepdescname" 步骤名称 
    /**
     * owner, caller and status are filled from the StepDTO by setStep.
     */
    private int owner;// "owner" 步骤操作员，操作员id
    private String ownername;// "ownername" 操作员名称 
    private int caller;// "caller" 接收任务操作员id
    private String callername;// "callername" 接收任务用户名称 
    private int accuser;// "accuser" 上一个步骤的联系人
    private Date enddate;// 结束时间
    private Date startdate;// 开始时间
    private String status;// 步骤状态
    // -- action
    private int actiondescid;//"actiondesid" 动作ID 
    private String actiondescname;//"actiondesname" 动作名称 
    private String startstatus;// 目标前状态
    private String endstatus;// 目标后状态
    private Integer funcid;// 功能点
    /**
     * funcid, keepacct, ctrllevel and the start and end statuses are boxed, so they stay null
     * until an action supplies them.
     */
    private Integer keepacct;//动作 keepacct 
    private Integer ctrllevel;//工作流状态的控制级别
    private Integer billstatus;// 单据状态
    // -- step
    private int srcstepid;// 目标来
    private String srcstepname;// 目标来
    /**
     * deststepid and srcstepid stay 0, and their names stay null, when the action has no
     * destination or source step.
     */
    private int deststepid;// 实际目标
    private String deststepname;// 实际目标
    private StepDTO step;
    private int prestepid;//上一个步骤主键
    // -- action
    private ActionDescDTO action;
    /**
     * Copied from step.isCancelflag() only by the three-argument constructor, not by setStep.
     */
    private boolean cancel;//流程是否作废，true表示流程作废，false表示未作废
    // -- client control
    private Set columncontrol;// support a set of forms , 列控制
    private byte wfruningstatus;// 工作流运行状态
    private VoucherDTO voucher;
    /**
     * Overwritten with funcid.intValue() whenever setFuncid receives a non-null value.
     */
    private int operattype;//操作类型，设置funcid时同步
    private WfDTO wf;
    private int[] prewfids;//前工作流ID列表
    private String auditOpinion;//回退退款原因
    private List doneVoucher;//退款回退明细
    
    //用于日志输出
    public String toString() {
    	// Only a subset of the fields is printed. Null Integer fields such as billstatus are
    	// appended as the text null rather than throwing.
    	StringBuffer info = new StringBuffer();
    	info.append("vouchertype=").append(vouchertype);
    	info.append(";actiondescid=").append(actiondescid);
    	info.append(";stepid=").append(stepid);
    	info.append(";prestepid=").append(prestepid);
    	info.append(";cancel=").append(cancel);
    	info.append(";wfid=").append(wfid);
    	info.append(";accuser=").append(accuser);
    	info.append(";owner=").append(owner);
    	info.append(";caller=").append(caller);
    	info.append(";status=").append(status);
    	info.append(";billstatus=").append(billstatus);
    	info.append(";keepacct=").append(keepacct);
    	info.append(";ctrllevel=").append(ctrllevel);
    	
    	return info.toString();
    }
    
    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public WfContextDTO() {
		super();
    }

    /**
     * Any argument may be null, and its section is then skipped with those fields left at their
     * defaults. Sections run in the order step, action, workflow; none of them writes a field that
     * another one writes.
     */
    public WfContextDTO(StepDTO step, ActionDescDTO action, WfDTO wf) {
    	super();
        if(step!=null) {
            // setStep already copies caller, owner and status, so the next three calls assign the
            // same values again.
            setStep(step);    
            setCaller(step.getCaller());// 接收操作员
            setOwner(step.getOwner());// 创建步骤的操作员
            setStatus(step.getStatus());// 步骤状态
            // The cancel flag and the audit opinion are copied only here, because setStep does not
            // touch them.
            setCancel(step.isCancelflag());// 作废标志
            setAuditOpinion(step.getAuditOpinion());// 退回原因
        }
        if (action != null){
            // setAction itself derives every field assigned in the lines below, so those calls
            // repeat the same values.
            setAction(action);//必需
            setActiondescid(action.getActiondescid()); 
            setActiondescname(action.getName());// 动作名称
            
            if (action.getDeststep()!=null)	{
                setDeststepid(action.getDeststep().getStepdescid());//添加上一个目标步骤ID
                setDeststepname(action.getDeststep().getName());//添加上一个目标步骤名称
            }
            
            //创建凭证的动作没有源步骤
            if (action.getType() != 1 && action.getSrcstep() != null){
                setSrcstepid(action.getSrcstep().getStepdescid());//添加当前步骤ID
                setSrcstepname(action.getSrcstep().getName());// 添加当前步骤名称
            }
            
            setFuncid(action.getFuncid());//功能号
            setKeepacct(action.getKeepacct());// 增加keepacct
            setCtrllevel(action.getCtrllevel());// 增加ctrllevel 控制级别
            setStartstatus(action.getStartstatus());// 活动前状态值
            setEndstatus(action.getEndstatus());// 活动后状态值
        }
        if(wf != null) {
            // Assigned directly rather than through setWf, so that bussistate can be copied as
            // well.
            this.wf=wf;
        	setWfid(wf.getWfid());// 工作流ID
            // wf.getWfdesc() must be non-null here, since it is dereferenced for the name and
            // again for the voucher type.
            setWfdescname(wf.getWfdesc().getName());// 工作流名称
            setWfdtostate(wf.getState());// 工作流状态
            setVouchertype(wf.getWfdesc().getVouchertype());// 凭证类型
            setBussistate(wf.isBussistate());//工作流的回退状态（业务状态）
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
     * action must be non-null. A missing destination or source step leaves the previous dest or
     * src values in place. For example, setAction(a1) with destination step 10, followed by
     * setAction(a2) with no destination, still leaves deststepid at 10.
     */
    public void setAction(ActionDescDTO action) {
        this.action=action;
        setActiondescid(action.getActiondescid()); // 动作ID
        setActiondescname(action.getName());
        if(action.getDeststep()!=null)
        {
            setDeststepid(action.getDeststep().getStepdescid()); // 添加上一个目标步骤ID
            setDeststepname(action.getDeststep().getName());// 添加上一个目标步骤名称
        }
        
        //创建凭证的动作没有源步骤
        if(action.getType()!=1 && action.getSrcstep()!=null)
        {
            setSrcstepid(action.getSrcstep().getStepdescid()); // 添加当前步骤ID
            setSrcstepname(action.getSrcstep().getName()); //添加当前步骤名称
        }
        // Goes through setFuncid, so a non-null funcid also updates operattype.
        setFuncid(action.getFuncid()); // 功能号
        setKeepacct(action.getKeepacct());// 增加keepacct
        setCtrllevel(action.getCtrllevel());// 增加ctrllevel 控制级别
        setStartstatus(action.getStartstatus());// 活动前状态值
        setEndstatus(action.getEndstatus());// 活动后状态值
    }
    
    
    public StepDTO getStep() {
        return step;
    }
    
    /**
     * step must be non-null. Only caller, owner and status are derived from it; stepid, cancel and
     * auditOpinion are left unchanged.
     */
    public void setStep(StepDTO step) {
        this.step=step;
        setCaller(step.getCaller());// 接收操作员
        setOwner(step.getOwner());// 创建步骤的操作员
        setStatus(step.getStatus());// 步骤状态
    }
    
    public int getAccuser() {
        return accuser;
    }
    
    public void setAccuser(int accuser) {
        this.accuser=accuser;
    }

    public Integer getCtrllevel() {
        return ctrllevel;
    }

    public void setCtrllevel(Integer ctrllevel) {
        this.ctrllevel=ctrllevel;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel=cancel;
    }

    public Integer getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(Integer billstatus) {
        this.billstatus=billstatus;
    }

    public int getPrestepid() {
        return prestepid;
    }

    public void setPrestepid(int prestepid) {
        this.prestepid=prestepid;
    }

    public Set getColumncontrol() {
        return columncontrol;
    }

    public void setColumncontrol(Set columncontrol) {
        this.columncontrol=columncontrol;
    }

    public Integer getFuncid() {
        return funcid;
    }

    public void setFuncid(Integer funcid) {
        // Example: setFuncid(5) sets operattype to 5. setFuncid(null) clears funcid but keeps the
        // old operattype.
        this.funcid=funcid;
        if(null!=funcid)
        {
            operattype=funcid.intValue();
        }
    }

    public VoucherDTO getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherDTO voucher) {
        this.voucher=voucher;
    }

	/**
	 * @return the wfruningstatus
	 */
	public byte getWfruningstatus() {
		return wfruningstatus;
	}

	/**
	 * @param wfruningstatus the wfruningstatus to set
	 */
	public void setWfruningstatus(byte wfruningstatus) {
		this.wfruningstatus = wfruningstatus;
	}

	public int getOperattype() {
        return operattype;
    }

    /**
     * A later setFuncid or setAction with a non-null funcid replaces whatever is set here.
     */
    public void setOperattype(int operattype) {
        this.operattype=operattype;
    }

	/**
	 * @return the wf
	 */
	public WfDTO getWf() {
		return wf;
	}

	/**
	 * @param wf the wf to set
	 */
	public void setWf(WfDTO wf) {
		// wf and wf.getWfdesc() must both be non-null. Unlike the constructor, this does not copy
		// bussistate.
		this.wf = wf;
        setWfid(wf.getWfid());// 工作流ID
        setWfdescname(wf.getWfdesc().getName());// 工作流名称
        setWfdtostate(wf.getState());// 工作流状态
        setVouchertype(wf.getWfdesc().getVouchertype());// 凭证类型
	}

	/**
	 * @return the prewfids
	 */
	public int[] getPrewfids() {
		return prewfids;
	}

	/**
	 * @param prewfids the prewfids to set
	 */
	public void setPrewfids(int[] prewfids) {
		// The array reference is kept as given, so later changes to it by the caller show through.
		this.prewfids = prewfids;
	}

	/**
	 * @return the auditOpinion
	 */
	public String getAuditOpinion() {
		return auditOpinion;
	}

	/**
	 * @param auditOpinion the auditOpinion to set
	 */
	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

    /**
     * @return the doneVoucher
     */
    public List getDoneVoucher() {
        return doneVoucher;
    }

    /**
     * @param doneVoucher the doneVoucher to set
     */
    public void setDoneVoucher(List doneVoucher) {
        // The list is stored as passed and not copied.
        this.doneVoucher = doneVoucher;
    }

    /**
     * @return the bussistate
     */
    public boolean isBussistate() {
        return bussistate;
    }

    /**
     * @param bussistate the bussistate to set
     */
    public void setBussistate(boolean bussistate) {
        this.bussistate = bussistate;
    }
}
