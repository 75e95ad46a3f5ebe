package gov.calridor.fasp.ca.cls;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 用户类别的数据传输对象. 
 * relations:
 * this table's primary key = user.userclsid
 * this table's primary key = role.userclsid
 * @see gov.calridor.fasp.ca.cls.UserClsBO
 * @see gov.calridor.fasp.ca.cls.UserClsBPO
 */

public class UserClsDTO extends CommonDTO {
	
	private static final long serialVersionUID = 2806633348311632501L;
	/**
	 * Primary key, referenced by userclsid on users and roles.
	 */
	private int userclsid;	//类别ID
	private String name;	//类别名称
	private String remark;	//类别备注
	public static final byte USERCLS=0; //用户类别
	public static final byte ROLECLS=1; //角色类别
	/**
	 * Holds USERCLS or ROLECLS; nothing in this class enforces that.
	 */
	private byte type;		//类别类型
	/**
	 * Null marks a base category: create and update reject it, and delete refuses to remove it.
	 */
	private Integer supperid;	//上级类别ID
    
	public int getUserclsid() {
		return this.userclsid;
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
		this.userclsid = id;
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

	/**
	 * @return Returns the supperid.
	 */
	public Integer getSupperid() {
		return supperid;
	}
	/**
	 * @param supperid The supperid to set.
	 */
	public void setSupperid(Integer supperid) {
		this.supperid = supperid;
	}
	
}
