/*
 * A persistent user category record: id, name, remark, a type flag and a nullable parent id that
 * links categories into a tree. Sorting follows the numeric id.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.framework.dto.CommonDTO;

//用户类别DTO类

public class UserClsDTO extends CommonDTO implements Comparable {

	private static final long serialVersionUID = 2806633348311632501L;

	private int userclsid;//类别编号

	private String name;//类别名

	private String remark;//描述

	/**
	 * This value and ROLECLS are the two values provided for the type field.
	 */
	public static final byte USERCLS = 0;//用户类别

	public static final byte ROLECLS = 1;//角色类别

	private byte type;//类别类型

	/**
	 * The value is boxed so it can be null. The business rules reject null on create, update and
	 * delete.
	 */
	private Integer supperid;//父节点属性

	public int getUserclsid() {
		return userclsid;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}

	public byte getType() {
		return type;
	}

	public void setUserclsid(int id) {
		userclsid = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public Integer getSupperid() {
		return supperid;
	}

	public void setSupperid(Integer supperid) {
		this.supperid = supperid;
	}

	public UserClsDTO() {
	}

	public UserClsDTO(int userclsid, String name, String remark, byte type,
			Integer supperid) {
		this.userclsid = userclsid;
		this.name = name;
		this.remark = remark;
		this.type = type;
		this.supperid = supperid;
	}

	/**
	 * Null or a non-UserClsDTO argument returns -1. Otherwise ids are compared numerically: ids 3
	 * and 5 give -1, and equal ids give 0 whatever the names are.
	 */
	public int compareTo(Object o) {
		if (null == o || !(o instanceof UserClsDTO))
			return -1;
		UserClsDTO u = (UserClsDTO) o;
		if (this.userclsid == u.getUserclsid())
			return 0;
		else if (this.userclsid > u.getUserclsid())
			return 1;
		else
			return -1;
	}
	
}
