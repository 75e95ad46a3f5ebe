/*
 * Describes one action of a workflow definition: a move from srcstep to deststep that takes a
 * record from startstatus to endstatus, guarded by condition and permission sets and tied to a
 * workflow through wfdescid. It also holds sub-action links, return (untread) settings and a GUI
 * position. ActionDescDAO caches these objects and hands the same instances to every caller, so a
 * setter call on a fetched instance changes shared state. The DAO updates cancel, srcstep,
 * deststep and the permission entries in place.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionDescDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 5301955076760347589L;

	/**
	 * Primary key; its decimal string is also the key in the DAO's action cache.
	 */
	private int actiondescid;

	/**
	 * ActionDescDTOComparator sorts on this value without regard to case and treats null or empty
	 * as "01".
	 */
	private String actioncode; // 操作编码，用于定义操作的顺序

	private String name;

	private byte type;

	private Integer funcid; // 外部操作id

	private Integer keepacct; // 是否留账

	private Integer ctrllevel; // 管理级次

	private StepDescDTO srcstep;

	private StepDescDTO deststep;

	private String startstatus;

	private String endstatus;

	/**
	 * Starts as an empty set so addCondition works on a new instance; setConditions can replace
	 * it, including with null.
	 */
	private Set conditions = new HashSet();

	private Set permissions = new HashSet();

	/**
	 * Defaults to false and changes only through setFinish.
	 */
	private boolean finish = false;

	/**
	 * The DAO's step-refresh query matches actions on this value to find every action of one
	 * workflow.
	 */
	private int wfdescid;

	private Integer mainactiondescid; // 主操作id，用于子操作

	/**
	 * No default value, so this stays null until setSubactions is called.
	 */
	private List subactions; // 子操作列表

	private boolean cancelflag; // 是否撤销系列操作

	/**
	 * Separate from cancelflag; ActionDescDAO.find sets this back to false on every lookup.
	 */
	private boolean cancel = false;

	private Integer billstatus;

	private String position; // 位置，用于GUI

	private boolean mainactionflag; // 是否是主流操作

	private boolean untreadflag; // 退回后操作是否清除

	private Integer untreadactionid; // 退回操作后再执行的操作

	private String untreadstatus; // 退回后的凭证状态

	public int getActiondescid() {

		return this.actiondescid;
	}

	public void setActiondescid(int actiondescid) {

		this.actiondescid = actiondescid;
	}

	public Set getConditions() {

		return this.conditions;
	}

	public void setConditions(Set conditions) {

		this.conditions = conditions;
	}

	/**
	 * Adds to the live set and returns that same set, not a copy.
	 */
	public Set addCondition(ConditionDescDTO condition) {

		this.conditions.add(condition);
		return this.conditions;
	}

	public String getEndstatus() {

		return this.endstatus;
	}

	public void setEndstatus(String endstatus) {

		this.endstatus = endstatus;
	}

	public String getName() {

		return this.name;
	}

	public void setName(String name) {

		this.name = name;
	}

	/**
	 * Returns the live set; ActionDescDAO edits its PermissionDescDTO entries in place when a user
	 * or role changes.
	 */
	public Set getPermissions() {

		return this.permissions;
	}

	public void setPermissions(Set permissions) {

		this.permissions = permissions;
	}

	public Set addPermission(PermissionDescDTO permission) {

		this.permissions.add(permission);
		return this.permissions;
	}

	/**
	 * -1: cancel 0: normal >0: begin action
	 */
	public byte getType() {

		return this.type;
	}

	public void setType(byte type) {

		this.type = type;
	}

	public void setFinish(boolean finish) {

		this.finish = finish;
	}

	public boolean isFinish() {

		return this.finish;
	}

	public StepDescDTO getDeststep() {

		return this.deststep;
	}

	public void setDeststep(StepDescDTO deststep) {

		this.deststep = deststep;
	}

	public StepDescDTO getSrcstep() {

		return this.srcstep;
	}

	public void setSrcstep(StepDescDTO srcstep) {

		this.srcstep = srcstep;
	}

	public int getWfdescid() {

		return wfdescid;
	}

	public void setWfdescid(int wfdescid) {

		this.wfdescid = wfdescid;
	}

	public Integer getKeepacct() {

		return keepacct;
	}

	public void setKeepacct(Integer keepacct) {

		this.keepacct = keepacct;
	}

	public Integer getCtrllevel() {

		return ctrllevel;
	}

	public void setCtrllevel(Integer ctrllevel) {

		this.ctrllevel = ctrllevel;
	}

	public String getStartstatus() {

		return startstatus;
	}

	public void setStartstatus(String startstatus) {

		this.startstatus = startstatus;
	}

	public boolean isCancelflag() {

		return cancelflag;
	}

	public void setCancelflag(boolean cancelflag) {

		this.cancelflag = cancelflag;
	}

	public Integer getMainactiondescid() {

		return mainactiondescid;
	}

	public void setMainactiondescid(Integer mainactiondescid) {

		this.mainactiondescid = mainactiondescid;
	}

	public Integer getBillstatus() {

		return billstatus;
	}

	public void setBillstatus(Integer billstatus) {

		this.billstatus = billstatus;
	}

	public boolean isCancel() {

		return cancel;
	}

	public void setCancel(boolean cancel) {

		this.cancel = cancel;
	}

	public Integer getFuncid() {

		return funcid;
	}

	public void setFuncid(Integer funcid) {

		this.funcid = funcid;
	}

	public List getSubactions() {

		return subactions;
	}

	public void setSubactions(List subactions) {

		this.subactions = subactions;
	}

	public String getActioncode() {

		return actioncode;
	}

	public void setActioncode(String actioncode) {

		this.actioncode = actioncode;
	}

	public String getPosition() {

		return position;
	}

	public void setPosition(String position) {

		this.position = position;
	}

	public boolean isMainactionflag() {

		return mainactionflag;
	}

	public void setMainactionflag(boolean mainactionflag) {

		this.mainactionflag = mainactionflag;
	}

	public boolean isUntreadflag() {

		return untreadflag;
	}

	public void setUntreadflag(boolean untreadflag) {

		this.untreadflag = untreadflag;
	}

	public Integer getUntreadactionid() {

		return untreadactionid;
	}

	public void setUntreadactionid(Integer untreadactionid) {

		this.untreadactionid = untreadactionid;
	}

	public String getUntreadstatus() {

		return untreadstatus;
	}

	public void setUntreadstatus(String untreadstatus) {

		this.untreadstatus = untreadstatus;
	}

}
