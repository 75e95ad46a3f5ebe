/*
 * Holds one data-right row, which links a user to a role, with an optional accreditid, a creation
 * date and a remark. It also carries name, code, class-id and state fields for the linked user and
 * role, which its constructors or setters fill. Neither constructor sets ruleid; only the second
 * one sets accmanager. Instances order by datarightid through compareTo.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class DataRightDTO extends CommonDTO implements Comparable {
    private static final long serialVersionUID = -7984189651512904356L;
    /**
     * A primitive int, so it is 0 until assigned; compareTo uses it for ordering.
     */
    private int datarightid;
    /**
     * May be null. DataRightDAO counts a row toward a user's assigned roles only when this is
     * null.
     */
    private Integer accreditid;
    private Date createdate;
    private String remark;
    /**
     * Boxed ids may be null. DataRightLogBO reads userid to group rows per user.
     */
    private Integer roleid;
    private Integer userid;
    private Integer ruleid;

    /**
     * Name and code values of the linked user and role, set by the constructors or setters.
     */
    private String username;
    private String usercode;
    private String rolename;
    private String rolecode;

    /**
     * Class ids of the linked role and user, plus a data source type id; all may be null.
     */
    private Integer roleclsid;
    private Integer userclsid;
    private Integer datasourcetypeid;
    /**
     * Primitive bytes, so they are 0 until a constructor or setter assigns them.
     */
    private byte rolestate;
    private byte userstate;

    /**
     * Only the second constructor or its setter sets this; otherwise it stays null.
     */
    private String accmanager;

    /**
     * Leaves every object field null and the primitives at 0.
     */
    public DataRightDTO() {
    }

    /**
     * Sets every field except ruleid and accmanager, which stay null.
     */
    public DataRightDTO(Integer accreditid, Date createdate, int datarightid,
            String remark, Integer roleid, Integer userid, String username,
            String usercode, String rolename, String rolecode,
            Integer roleclsid, Integer userclsid, Integer datasourcetypeid,
            byte rolestate, byte userstate) {

        this.accreditid = accreditid;
        this.createdate = createdate;
        this.datarightid = datarightid;
        this.remark = remark;
        this.roleid = roleid;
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
     * Same as the other constructor, plus accmanager; ruleid still stays null.
     */
    public DataRightDTO(Integer accreditid, Date createdate, int datarightid,
            String remark, Integer roleid, Integer userid, String username,
            String usercode, String rolename, String rolecode,
            Integer roleclsid, Integer userclsid, Integer datasourcetypeid,
            byte rolestate, byte userstate, String accmanager) {

        this.accreditid = accreditid;
        this.createdate = createdate;
        this.datarightid = datarightid;
        this.remark = remark;
        this.roleid = roleid;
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

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public int getDatarightid() {
        return datarightid;
    }

    /**
     * Parameter name differs from the field, so no this prefix is needed.
     */
    public void setDatarightid(int id) {
        datarightid = id;
    }

    /**
     * @return Returns the accreditid.
     */
    public Integer getAccreditid() {
        return accreditid;
    }

    /**
     * @param accreditid
     *            The accreditid to set.
     */
    public void setAccreditid(Integer accreditid) {
        this.accreditid = accreditid;
    }

    public Integer getRoleid() {
        return roleid;
    }

    public void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getRemark() {
        return remark;
    }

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

    /**
     * Only this setter assigns ruleid; no constructor takes it.
     */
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

    public String getAccmanager() {
        return accmanager;
    }

    public void setAccmanager(String accmanager) {
        this.accmanager = accmanager;
    }

    @Override
    public int compareTo(Object o) {
        // For null or any other type it returns -1, so this object sorts before that argument.
        if (null == o || !(o instanceof DataRightDTO)) {
            return -1;
        }

        DataRightDTO u = (DataRightDTO) o;

        // Compares ids directly rather than subtracting them; for ids 5 and 9 the result is -1,
        // for 9 and 5 it is 1.
        if (this.datarightid == u.getDatarightid()) {
            return 0;
        } else if (this.datarightid > u.getDatarightid()) {
            return 1;
        } else {
            return -1;
        }
    }
}
