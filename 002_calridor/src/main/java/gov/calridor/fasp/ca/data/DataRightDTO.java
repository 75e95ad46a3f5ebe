package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * 类描述:数据域的持久DTO
 * 
 */
public class DataRightDTO extends CommonDTO {
	/**
	 * Changing this breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = -7984189651512904356L;
	private int datarightid;
	/**
	 * The calculator reads only grants whose accreditid is null.
	 */
	private Integer accreditid;
	private Date createdate;
	private String remark;
	private Integer roleid;
	private Integer userid;
	/**
	 * The rule-config code treats both null and 0 as having no scope rule and resets this to 0
	 * after deleting one. The calculator skips only null.
	 */
	private Integer ruleid;
	private String username;
	private String usercode;
	private String rolename;
	private String rolecode;
	private Integer roleclsid;
	private Integer userclsid;
	private Integer datasourcetypeid;
	private byte rolestate;
	private byte userstate;

	private String accmanager;
	/**
	 * Not set by any constructor. The rule-config code fills it after creating or updating the
	 * scope rule.
	 */
	private RuScopeMainDTO scoperule;
	
	
    /**
     * Hibernate needs this no-argument constructor to build instances before filling their fields.
     */
    public DataRightDTO() {
    }

    /**
     * @param accreditid
     * @param createdate
     * @param datarightid
     * @param remark
     * @param roleid
     * @param ruleid
     * @param userid
     * @param username
     * @param usercode
     * @param rolename
     * @param rolecode
     * @param roleclsid
     * @param userclsid
     * @param datasourcetypeid
     * @param rolestate
     * @param userstate
     */
    public DataRightDTO(Integer accreditid, Date createdate, int datarightid,
            String remark, Integer roleid, Integer ruleid, Integer userid,
            String username, String usercode, String rolename, String rolecode,
            Integer roleclsid, Integer userclsid, Integer datasourcetypeid,
            byte rolestate, byte userstate) {
        super();
        this.accreditid = accreditid;
        this.createdate = createdate;
        this.datarightid = datarightid;
        this.remark = remark;
        this.roleid = roleid;
        this.ruleid = ruleid;
        this.userid = userid;
        this.username = username;
        this.usercode = usercode;
        this.rolename = rolename;
        this.rolecode = rolecode;
        this.roleclsid = roleclsid;
        this.userclsid = userclsid;
        this.datasourcetypeid = datasourcetypeid;
        this.rolestate = rolestate;
        this.userstate = userstate;
    }

    /**
     * @param accreditid
     * @param createdate
     * @param datarightid
     * @param remark
     * @param roleid
     * @param ruleid
     * @param userid
     * @param username
     * @param usercode
     * @param rolename
     * @param rolecode
     * @param roleclsid
     * @param userclsid
     * @param datasourcetypeid
     * @param rolestate
     * @param userstate
     * @param accmanager
     */
    public DataRightDTO(Integer accreditid, Date createdate, int datarightid,
            String remark, Integer roleid, Integer ruleid, Integer userid,
            String username, String usercode, String rolename, String rolecode,
            Integer roleclsid, Integer userclsid, Integer datasourcetypeid,
            byte rolestate, byte userstate, String accmanager) {
        super();
        this.accreditid = accreditid;
        this.createdate = createdate;
        this.datarightid = datarightid;
        this.remark = remark;
        this.roleid = roleid;
        this.ruleid = ruleid;
        this.userid = userid;
        this.username = username;
        this.usercode = usercode;
        this.rolename = rolename;
        this.rolecode = rolecode;
        this.roleclsid = roleclsid;
        this.userclsid = userclsid;
        this.datasourcetypeid = datasourcetypeid;
        this.rolestate = rolestate;
        this.userstate = userstate;
        this.accmanager = accmanager;
    }

    /**
	 * @return Returns the createdate.
	 */
	public Date getCreatedate() {
		return createdate;
	}

	/**
	 * @param createdate
	 *            The createdate to set.
	 */
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * @return Returns the id.
	 */
	public int getDatarightid() {
		return datarightid;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setDatarightid(int id) {
		// This is the identifier Hibernate's get looks up by.
		this.datarightid = id;
	}

	/**
	 * @return Returns the accredit.
	 */
	public Integer getAccreditid() {
		return accreditid;
	}

	/**
	 * @param accredit
	 *            The accredit to set.
	 */
	public void setAccreditid(Integer accredit) {
		this.accreditid = accredit;
	}

	/**
	 * @return Returns the role.
	 */
	public Integer getRoleid() {
		return roleid;
	}

	/**
	 * @param role
	 *            The role to set.
	 */
	public void setRoleid(Integer role) {
		this.roleid = role;
	}

	/**
	 * @return Returns the user.
	 */
	public Integer getUserid() {
		return userid;
	}

	/**
	 * @param user
	 *            The user to set.
	 */
	public void setUserid(Integer user) {
		this.userid = user;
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

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRolecode() {
		return rolecode;
	}

	public void setRolecode(String rolecode) {
		this.rolecode = rolecode;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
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

	public Integer getRoleclsid() {
		return roleclsid;
	}

	public void setRoleclsid(Integer roleclsid) {
		this.roleclsid = roleclsid;
	}

	public byte getRolestate() {
		return rolestate;
	}

	public void setRolestate(byte rolestate) {
		this.rolestate = rolestate;
	}

	public Integer getUserclsid() {
		return userclsid;
	}

	public void setUserclsid(Integer userclsid) {
		this.userclsid = userclsid;
	}

	public byte getUserstate() {
        return userstate;
    }

    public void setUserstate(byte userstate) {
        this.userstate = userstate;
    }

    public RuScopeMainDTO getScoperule() {
		return scoperule;
	}

	public void setScoperule(RuScopeMainDTO scoperule) {
		this.scoperule = scoperule;
	}

}
