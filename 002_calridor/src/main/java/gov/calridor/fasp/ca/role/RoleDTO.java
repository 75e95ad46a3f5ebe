package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * Role transfer object: plain getters and setters that apply no checks to the values they store.
 */
public class RoleDTO extends CommonDTO {

	/**
	 * Keep this value fixed so roles serialized earlier can still be read; changing it makes Java
	 * deserialization of older streams fail.
	 */
	private static final long serialVersionUID = -4729095627327621505L;

	private String code;

	/**
	 * 
	 * 创建日期
	 */
	private Date createdate;

	/**
	 * This is a primitive, so an unset role id reads as 0 rather than null, unlike managerid,
	 * userclsid and ruleid.
	 */
	private int roleid;

	private Integer managerid;

	/**
	 * 
	 * 角色名称
	 */
	private String name;

	/**
	 * 
	 * 过期日期
	 */
	private Date overduedate;

	/**
	 * 
	 * 描述
	 */
	private String remark;

	
	
	/**
	 * These are the codes for the byte field state. A new DTO starts with state 0, which is
	 * INVALID, until setState is called.
	 */
	public static final byte INVALID=0;
	public static final byte VALID=1;
	public static final byte PAUSE=2;
	/**
	 * 
	 * 状态
	 */
	private byte state;

	/**
	 * 
	 * 最近维护时间
	 */
	private Date updatedate;

	private Integer userclsid;
	
	/**
	 * 授权规则ID
	 */
	private Integer ruleid;
	
	/**
	 * 应用系统类型ID
	 */
	private Integer datasourcetypeid;
	
	
	private RuScopeMainDTO scoperule;
	
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            The code to set.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the remark.
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            The remark to set.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return Returns the roleid.
	 */
	public int getRoleid() {
		return roleid;
	}

	/**
	 * @param roleid
	 *            The roleid to set.
	 */
	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	/**
	 * @return Returns the state.
	 */
	public byte getState() {
		return state;
	}

	/**
	 * @param state
	 *            The state to set.
	 */
	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * Returns the stored Date itself, so a caller who changes it also changes this DTO. The same
	 * holds for the other date accessors and setters.
	 */
	public Date getCreatedate() {
		return this.createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Date getOverduedate() {
		return this.overduedate;
	}

	public void setOverduedate(Date overduedate) {
		this.overduedate = overduedate;
	}

	public Date getUpdatedate() {
		return this.updatedate;
	}

	public void setUpdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}
	

	/**
	 * @return Returns the managerid.
	 */
	public Integer getManagerid() {
		return managerid;
	}

	/**
	 * @param managerid The managerid to set.
	 */
	public void setManagerid(Integer managerid) {
		this.managerid = managerid;
	}

	/**
	 * @return Returns the userclsid.
	 */
	public Integer getUserclsid() {
		return userclsid;
	}

	/**
	 * @param userclsid The userclsid to set.
	 */
	public void setUserclsid(Integer userclsid) {
		this.userclsid = userclsid;
	}

	public Integer getRuleid() {
		return ruleid;
	}

	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}

	public Integer getDatasourcetypeid() {
		return datasourcetypeid;
	}

	public void setDatasourcetypeid(Integer datasourcetypeid) {
		this.datasourcetypeid = datasourcetypeid;
	}

	public RuScopeMainDTO getScoperule() {
		return scoperule;
	}

	public void setScoperule(RuScopeMainDTO scoperule) {
		this.scoperule = scoperule;
	}

}
