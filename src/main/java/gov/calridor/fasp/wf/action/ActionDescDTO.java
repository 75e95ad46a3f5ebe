/*
 * Holds one workflow action definition read from a database row, together with its in-memory
 * conditions, permissions, source and destination steps and sub-actions. getListByRs walks a
 * ResultSet and uses getDtoByRs to copy each row's columns into a new instance. Nullable numeric
 * columns become null Integers, while primitive columns take the JDBC defaults on SQL NULL. The
 * conditions and permissions sets start empty and grow through addCondition and addPermission.
 * ConditionRuleCfgBO relies on this when it attaches a new condition before saving.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActionDescDTO  extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 5301955076760347589L;

	public ActionDescDTO() {
	}

	/**
	 * Advances the cursor from wherever it stands until next() returns false, so any rows the
	 * caller already consumed are skipped. An empty result gives an empty list. The receiver's own
	 * fields are never touched, because each row goes into a new instance.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while(rs.next()){
			ActionDescDTO actionDescDTO = new ActionDescDTO();
			getDtoByRs(actionDescDTO, rs);
			list.add(actionDescDTO);
		}
		return list;
	}

	/**
	 * Fills the given instance rather than this one. Columns read with getInt, getBoolean or
	 * getByte come back as 0 or false when the column is SQL NULL, so those fields cannot tell
	 * NULL from zero. The step objects, sub-actions and the condition and permission sets are not
	 * loaded here; only the step ids are.
	 */
	public void getDtoByRs(ActionDescDTO actionDescDTO, ResultSet rs) throws java.sql.SQLException {
		actionDescDTO.setActiondescid(rs.getInt("actiondescid"));
		actionDescDTO.setName(rs.getString("name"));
		actionDescDTO.setType(rs.getByte("type"));
		actionDescDTO.setStartstatus(rs.getString("startstatus"));
		actionDescDTO.setEndstatus(rs.getString("endstatus"));
		actionDescDTO.setFinish(rs.getBoolean("finish"));
		// getObject is checked first so that SQL NULL stays null. Otherwise the int is turned into
		// a string and parsed back, so 15 becomes "15" and then Integer 15; the same pattern
		// repeats for the other nullable columns below.
		actionDescDTO.setFuncid(rs.getObject("funcid") == null? null : Integer.valueOf(rs.getInt("funcid") + ""));
		actionDescDTO.setKeepacct(rs.getObject("keepacct") == null? null : Integer.valueOf(rs.getInt("keepacct") + ""));
		actionDescDTO.setWfdescid(rs.getInt("wfdescid"));
		actionDescDTO.setSrcstepid(rs.getInt("srcstepid"));
		actionDescDTO.setDeststepid(rs.getInt("deststepid"));
		actionDescDTO.setCtrllevel(rs.getObject("ctrllevel") == null? null : Integer.valueOf(rs.getInt("ctrllevel") + ""));
		actionDescDTO.setMainactiondescid(rs.getObject("mainactiondescid") == null? null : Integer.valueOf(rs.getInt("mainactiondescid") + ""));
		actionDescDTO.setCancelflag(rs.getBoolean("cancelflag"));
		actionDescDTO.setBillstatus(rs.getObject("billstatus") == null? null : Integer.valueOf(rs.getInt("billstatus") + ""));
		actionDescDTO.setActioncode(rs.getString("actioncode"));
		actionDescDTO.setPosition(rs.getString("position"));
		actionDescDTO.setMainactionflag(rs.getBoolean("mainactionflag"));
		actionDescDTO.setUntreadstatus(rs.getString("untreadstatus"));
		actionDescDTO.setUntreadflag(rs.getBoolean("untreadflag"));
		actionDescDTO.setUntreadactionid(rs.getObject("untreadactionid") == null? null : Integer.valueOf(rs.getInt("untreadactionid") + ""));
	}

	/**
	 * 表主键对应的属性:
	 */
	private int actiondescid;

	/**
	 * 表非主键对应的属性:
	 */
	private String actioncode;
	private String name;
	/**
	 * Read with getByte, so a NULL type column gives 0.
	 */
	private byte type;
	private Integer funcid;
	private Integer keepacct;
	private Integer ctrllevel;
	/**
	 * Not filled by getDtoByRs, which stores only srcstepid. This object and srcstepid are held
	 * separately, and nothing in this class keeps them in sync; the same holds for deststep and
	 * deststepid.
	 */
	private StepDescDTO srcstep;
	private StepDescDTO deststep;
	private String startstatus;
	private String endstatus;

	/**
	 * Starts as an empty set, so addCondition works on a fresh instance. Replacing it with null
	 * through setConditions makes a later addCondition throw NullPointerException.
	 */
	private Set conditions = new HashSet();
	/**
	 * @return the permissions
	 */
	public Set getPermissions() {
		return permissions;
	}

	/**
	 * 保存授权设置
	 * @param permissions the permissions to set
	 */
	public void setPermissions(Set permissions) {
		this.permissions = permissions;
	}
	/**
	 * 授权设置数据保存
	 */
	public Set addPermission(PermissionDescDTO permission){
		this.permissions.add(permission);
		return this.permissions;
	}


	/**
	 * Like conditions, this begins empty and is the set that addPermission mutates; setting it to
	 * null makes addPermission throw.
	 */
	private Set permissions = new HashSet();
	/**
	 * @return the conditions
	 */
	public Set getConditions() {
		return conditions;
	}
	/**
	 * 保存操作设置（条件）
	 * @param conditions the conditions to set
	 */
	public void setConditions(Set conditions) {
		this.conditions = conditions;
	}
	/**
	 * Mutates and returns the live conditions set. ConditionRuleCfgBO calls this to attach a blank
	 * condition when the action has none.
	 */
	public Set addCondition(ConditionDescDTO condition){
		this.conditions.add(condition);
		return this.conditions;
	}


	/**
	 * Defaults to false and is overwritten by getDtoByRs from the finish column, where SQL NULL
	 * also reads as false.
	 */
	private boolean finish =false;
	/**
	 * 表外键对应的属性:
	 */
	private int wfdescid;
	private Integer mainactiondescid;
	//子操作序列
	private List subactions;
	//是否是取消操作标志
	private boolean cancelflag;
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
	/**
	 * Not filled by getDtoByRs, which sets cancelflag instead, so this stays false on every loaded
	 * row unless set later.
	 */
	private boolean cancel = false;
	public Integer getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Integer billstatus) {
		this.billstatus = billstatus;
	}
	/**
	 * @return the cancel
	 */
	public boolean isCancel() {
		return cancel;
	}
	/**
	 * @param cancel the cancel to set
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	/**
	 * 记录手工分录时的票据状态
	 */
	private Integer billstatus;

	/**
	 * @return the funcid
	 */
	public Integer getFuncid() {
		return funcid;
	}
	/**
	 * @param funcid the funcid to set
	 */
	public void setFuncid(Integer funcid) {
		this.funcid = funcid;
	}

	/**
	 * Returns null until setSubactions is called, because neither a field initializer nor
	 * getDtoByRs fills it.
	 */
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
	public int getDeststepid() {
		return deststepid;
	}
	public void setDeststepid(int deststepid) {
		this.deststepid = deststepid;
	}
	public int getSrcstepid() {
		return srcstepid;
	}
	public void setSrcstepid(int srcstepid) {
		this.srcstepid = srcstepid;
	}


	/**
	 * 获取对应该表主键字段的属性值
	 *
	 * @return int:
	 */
	public int getActiondescid() {
		return actiondescid;
	}

	/**
	 * 设置对应该表主键字段的属性值
	 */
	public void setActiondescid(int actiondescid) {
		this.actiondescid = actiondescid;
	}

	/**
	 * 获取对应该表非主键字段的属性值
	 *
	 * @return String:
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置对应该表非主键字段的属性值
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setFinish(boolean finish){
		this.finish = finish;
	}
	public boolean isFinish(){
		return this.finish;
	}
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * 获取对应该表外键字段的属性值
	 *
	 * @return StepDescDTO:
	 */
	public StepDescDTO getDeststep() {
		return deststep;
	}

	/**
	 * 设置对应该表外键字段的属性值
	 */
	public void setDeststep(StepDescDTO deststep) {
		this.deststep = deststep;
	}

	/**
	 * 获取对应该表外键字段的属性值
	 *
	 * @return StepDescDTO:
	 */
	public StepDescDTO getSrcstep() {
		return srcstep;
	}

	/**
	 * 设置对应该表外键字段的属性值
	 */
	public void setSrcstep(StepDescDTO srcstep) {
		this.srcstep = srcstep;
	}

	/**
	 * 获取对应该表外键字段的属性值
	 *
	 * @return int:
	 */
	public int getWfdescid() {
		return wfdescid;
	}

	/**
	 * 设置对应该表外键字段的属性值
	 */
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
	public String getEndstatus() {
		return endstatus;
	}
	public void setEndstatus(String endstatus) {
		this.endstatus = endstatus;
	}
	private String position;
	private boolean mainactionflag;//是否主操作(冲销操作)
	private boolean untreadflag = false;//是否反交易操作
	private Integer untreadactionid;//反交易的动作id
	private String untreadstatus;//反交易后回到哪个状态
	/**
	 * Plain int, so a SQL NULL step id loaded by getDtoByRs reads as 0.
	 */
	private int srcstepid;
	private int deststepid;

}
