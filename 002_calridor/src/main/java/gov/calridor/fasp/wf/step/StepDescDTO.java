package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * gov.calridor.fasp.wf.step.StepDescDTO.java <br>
 * <p>
 * Description: 工作流节点定义类<br>
 *
 */
public class StepDescDTO extends CommonDTO implements Serializable{
   
	/**
	 * Keep this value unchanged so previously serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 2708070708696220025L;
    
	private int stepdescid;

	private String stepcode; 

	private int funcid; //功能ID
	
	private String name; //节点名称
	
	/**
	 * Starts as an empty set, so callers can add without a null check unless setPermissions(null)
	 * is called.
	 */
	private Set permissions = new HashSet();//节点权限信息
	
	private byte type;  //启动状态
	
	private int wfdescid; //工作流定义标识
	
	private boolean auto = false; //是否自动执行

	private Integer days; //保留天数
	
	private String position; //图形坐标位置
	
	private Integer srcwfdescid;//该节点定义从何处克隆
	
	private boolean modifyflag;//是否设置修改权

	private Integer modifyactionid;//修改操作

	private Integer deleteactionid;//删除操作

	private boolean pauseflag;//是否设置暂停权	
	
	private Integer suspendactionid;//挂起操作
	
	/**
	 * Returns the live set; an entry already present by equals is not added twice.
	 */
	public  Set addPermission(PermissionDescDTO permission){
		this.permissions.add(permission);
		return this.permissions;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the permissions.
	 */
	public Set getPermissions() {
		// Returns the live set; changing it changes this object, including any cached copy.
		return permissions;
	}
	/**
	 * @param permissions The permissions to set.
	 */
	public void setPermissions(Set permissions) {
		this.permissions = permissions;
	}
	/**
	 * @return Returns the stepdescid.
	 */
	public int getStepdescid() {
		return stepdescid;
	}
	/**
	 * @param stepdescid The stepdescid to set.
	 */
	public void setStepdescid(int stepdescid) {
		this.stepdescid = stepdescid;
	}
	/**
	 * @return Returns the type.
	 */
	public byte getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(byte type) {
		this.type = type;
	}
	/**
	 * @return Returns the auto.
	 */
	public boolean isAuto() {
		return auto;
	}
	/**
	 * @param autoexecute The auto to set.
	 */
	public void setAuto(boolean autoexecute) {
		this.auto = autoexecute;
	}
	/**
	 * @return Returns the wfdescid.
	 */
	public int getWfdescid() {
		return wfdescid;
	}
	/**
	 * @param wfdescid The wfdescid to set.
	 */
	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}
	/**
	 * @return Returns the funcid.
	 */
	public int getFuncid() {
		return funcid;
	}
	/**
	 * @param funcid The funcid to set.
	 */
	public void setFuncid(int funcid) {
		this.funcid = funcid;
	}
	/**
	 * @return Returns the days.
	 */
	public Integer getDays() {
		return days;
	}
	/**
	 * @param days The days to set.
	 */
	public void setDays(Integer days) {
		this.days = days;
	}
	/**
	 * @return Returns the stepcode.
	 */
	public String getStepcode() {
		return stepcode;
	}
	/**
	 * @param stepcode The stepcode to set.
	 */
	public void setStepcode(String stepcode) {
		this.stepcode = stepcode;
	}
	/**
	 * @return Returns the position.
	 */
	public String getPosition() {
		return position;
	}
	/**
	 * @param position The position to set.
	 */
	public void setPosition(String position) {
		this.position = position;
	}
	/**
	 * @return Returns the deleteactionid.
	 */
	public Integer getDeleteactionid() {
		return deleteactionid;
	}
	/**
	 * @param deleteactionid The deleteactionid to set.
	 */
	public void setDeleteactionid(Integer deleteactionid) {
		this.deleteactionid = deleteactionid;
	}
	/**
	 * @return Returns the suspendactionid.
	 */
	public Integer getSuspendactionid() {
		return suspendactionid;
	}
	/**
	 * @param suspendactionid The suspendactionid to set.
	 */
	public void setSuspendactionid(Integer suspendactionid) {
		this.suspendactionid = suspendactionid;
	}
	/**
	 * @return Returns the modifyactionid.
	 */
	public Integer getModifyactionid() {
		return modifyactionid;
	}
	/**
	 * @param modifyactionid The modifyactionid to set.
	 */
	public void setModifyactionid(Integer modifyactionid) {
		this.modifyactionid = modifyactionid;
	}
	/**
	 * @return Returns the modifyflag.
	 */
	public boolean isModifyflag() {
		return modifyflag;
	}
	/**
	 * @param modifyflag The modifyflag to set.
	 */
	public void setModifyflag(boolean modifyflag) {
		this.modifyflag = modifyflag;
	}
	/**
	 * @return Returns the pauseflag.
	 */
	public boolean isPauseflag() {
		return pauseflag;
	}
	/**
	 * @param pauseflag The pauseflag to set.
	 */
	public void setPauseflag(boolean pauseflag) {
		this.pauseflag = pauseflag;
	}
	/**
	 * @return Returns the srcwfdescid.
	 */
	public Integer getSrcwfdescid() {
		return srcwfdescid;
	}
	/**
	 * @param srcwfdescid The srcwfdescid to set.
	 */
	public void setSrcwfdescid(Integer srcwfdescid) {
		this.srcwfdescid = srcwfdescid;
	}
	/**
	 * Returns true only if this stepcode is numerically greater than the other's. A null or empty
	 * code counts as 0, and a non-numeric code throws NumberFormatException. For example, "10"
	 * against "9" gives true, equal codes give false, and "" against "1" gives false.
	 */
	public boolean compareTo(StepDescDTO other) {
		int x = 0;
		if(stepcode != null && !stepcode.equalsIgnoreCase(""))
			x = Integer.valueOf(stepcode).intValue();
		 int o = 0;
		 if(other.getStepcode() != null && !other.getStepcode().equalsIgnoreCase(""))
			 o = Integer.valueOf(other.getStepcode()).intValue();
		
		if(x>o)
			return true;
		else
			return false;
	}

}
