/*
 * Holds one role row. The state field holds one of the INVALID, VALID or PAUSE codes, and roles
 * are ordered by numeric roleid. subroleid keeps a comma-separated list of sub-role ids, which
 * parseSubRoleId turns into Integers. RoleDAO caches these objects keyed by roleid, and RoleLogBO
 * copies them into log records.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * 实现角色DTO。
 */
public class RoleDTO extends CommonDTO implements Comparable {
	
	private static final long serialVersionUID = -4729095627327621505L;
	private String code; // 	否		255		true		否		角色
	private Date createdate; 		//	否				true		否		角色
	/**
	 * Numeric key used as RoleDAO's cache key and as the only field compareTo looks at.
	 */
	private int roleid; // 	是				true		否		角色
	/**
	 * RoleDAO's manager queries read this through the managerid column.
	 */
	private Integer managerid; 	// //	否				true		否		角色
	private String name; 	//	否		255		true		否		角色
	private Date overduedate; 	//	否				true		否		角色
	private String remark; 	//	否		255		true		否		角色
	/**
	 * Codes stored in the state byte below.
	 */
	public static final byte INVALID = 0;
	public static final byte VALID = 1;
	public static final byte PAUSE = 2;
	private byte state; 	//	否				true		否		角色
	private Date updatedate; 	//	否				true		否		角色
	private Integer userclsid; 		//	否				true		否		角色
	private Integer ruleid;                             //     是              true              否              角色
	private Integer datasourcetypeid;                   //     是              true              否              角色
	/**
	 * Comma-separated sub-role ids such as "4,9", read back by parseSubRoleId.
	 */
	private String subroleid;	// 子角色ID
	private Integer type ;
	
	/**  
	* @return Returns the type.  
	*/
	public Integer getType() {
		return type;
	}
	/**  
	* @param type The type to set.  
	*/
	public void setType(Integer type) {
		this.type = type;
	}
	
	/**
	 * Splits subroleid on commas and parses each piece, so "4,9" becomes [4, 9] in the same order.
	 * A null subroleid throws NullPointerException. A piece that is not a plain integer, for
	 * example one with a space in it, throws NumberFormatException.
	 */
	public List parseSubRoleId(){
		
		// 按逗号拆分子角色ID
		String[] subroleids = subroleid.split(",");
		List arr = new ArrayList(subroleids.length);
		for(int i=0; i<subroleids.length; ++i){
			Integer subid = new Integer(subroleids[i]);
			arr.add(subid);
		}
		return arr;
	}
	public String getSubroleid() {
		return subroleid;
	}
	public void setSubroleid(String subroleid) {
		this.subroleid = subroleid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getRoleid() {
		return roleid;
	}
	
	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}
	
	public byte getState() {
		return state;
	}
	
	public void setState(byte state) {
		this.state = state;
	}
	
	public Date getCreatedate() {
		return createdate;
	}
	
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
	
	public Date getOverduedate() {
		return overduedate;
	}
	
	public void setOverduedate(Date overduedate) {
		this.overduedate = overduedate;
	}
	
	public Date getUpdatedate() {
		return updatedate;
	}
	
	public void setUpdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}
	
	public Integer getManagerid() {
		return managerid;
	}
	
	public void setManagerid(Integer managerid) {
		this.managerid = managerid;
	}
	
	public Integer getUserclsid() {
		return userclsid;
	}
	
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

	/**
	 * Ascending by roleid: 5 against 8 gives -1, 8 against 5 gives 1, and equal ids give 0
	 * whatever the other fields hold. A null or non-RoleDTO argument also gives -1.
	 */
	public int compareTo(Object o) {
		if(null == o || o instanceof RoleDTO == false) return -1;
		RoleDTO u = (RoleDTO)o;
		if(this.roleid == u.getRoleid()) {
			return 0;
		} else if(this.roleid > u.getRoleid()) {
			return 1;
		} else {
			return -1;
		}
	}

}
