/*
 * Holds one permission row that links a role, user or user class to a workflow action or step,
 * copied from a ResultSet by getListByRs and getDtoByRs. Unlike the action and condition DTOs
 * here, it stores nullable id columns as 0 instead of null when the column is SQL NULL.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PermissionDescDTO  extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 4136742214942050427L;

	public PermissionDescDTO() {
	}

	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while(rs.next()){
			PermissionDescDTO permissionDescDTO = new PermissionDescDTO();
			getDtoByRs(permissionDescDTO, rs);
			list.add(permissionDescDTO);
		}
		return list;
	}

	/**
	 * Each nullable column maps to the string "0" on SQL NULL or to the int's text otherwise, and
	 * is then parsed. So a NULL stepdescid yields Integer 0, and 42 yields Integer 42.
	 */
	public void getDtoByRs(PermissionDescDTO permissionDescDTO, ResultSet rs) throws java.sql.SQLException {
		permissionDescDTO.setActiondescid(Integer.valueOf(rs.getObject("actiondescid") == null? "0" : rs.getInt("actiondescid") + ""));
		permissionDescDTO.setId(rs.getInt("id"));
		permissionDescDTO.setRoleid(Integer.valueOf(rs.getObject("roleid") == null? "0" : rs.getInt("roleid") + ""));
		// Overwrites the value just set, using the int overload. Since getInt returns 0 for SQL
		// NULL, both calls give the same result.
		permissionDescDTO.setRoleid(rs.getInt("roleid"));
		permissionDescDTO.setStepdescid(Integer.valueOf(rs.getObject("stepdescid") == null? "0" : rs.getInt("stepdescid") + ""));
		permissionDescDTO.setUserclsid(Integer.valueOf(rs.getObject("userclsid") == null? "0" : rs.getInt("userclsid") + ""));
		permissionDescDTO.setUsercode(rs.getString("usercode"));
		permissionDescDTO.setUserid(Integer.valueOf(rs.getObject("userid") == null? "0" : rs.getInt("userid") + ""));
		// As with roleid, getInt already yields 0 on NULL, matching the value set on the line
		// above.
		permissionDescDTO.setUserid(rs.getInt("userid"));
		permissionDescDTO.setUsername(rs.getString("username"));
	}

    //userid对应的usercode
    private String usercode;
    public String getUsercode()
    {
        return usercode;
    }
    public void setUsercode(String usercode)
    {
        this.usercode = usercode;
    }

    /**
     * After getDtoByRs this is 0 rather than null when the column is NULL, so 0 is the only sign
     * that no action is linked.
     */
    private Integer actiondescid;

	private Integer stepdescid;
	public Integer getActiondescid() {
		return actiondescid;
	}
	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}
	public Integer getStepdescid() {
		return stepdescid;
	}
	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	/**
	 * 表主键对应的属性:
	 */
	private int id;

	/**
	 * 表非主键对应的属性:
	 */
	private Integer roleid;
	private Integer userid;
	private String username;

	/**
	 * 获取对应该表主键字段的属性值
	 *
	 * @return int:
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置对应该表主键字段的属性值
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取对应该表非主键字段的属性值
	 *
	 * @return Integer:
	 */
	public Integer getRoleid() {
		return roleid;
	}
	public Integer getUserid() {
		return userid;
	}
	public void setUserid(Integer userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 设置对应该表非主键字段的属性值
	 */
	public void setRoleid(Integer roleid) {
		this.roleid = roleid;
	}

	/**
	 * 设置对应该表非主键字段的属性值
	 */
	public void setRoleid(int roleid) {
		// This primitive overload always stores a value. The Integer overload above also accepts
		// null, which getDtoByRs never passes.
		this.roleid = new Integer(roleid);
	}

	/**
	 * 设置对应该表非主键字段的属性值
	 */
	public void setUserid(int userid) {
		this.userid = new Integer(userid);
	}
	private Integer userclsid;

	public Integer getUserclsid() {
		return userclsid;
	}

	public void setUserclsid(Integer userclsid) {
		this.userclsid = userclsid;
	}

}
