/*
 * A snapshot of a user's state for the user change log. copyData pulls every user attribute from a
 * UserDTO into this object and returns it, so the call can be used inline, for example as the
 * argument of IUserLogDAO.createUserLog. logsubid, logid and prevlogid are set separately through
 * their setters. Apart from copyData, the class holds only getters and setters.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * 用户日志（t_causerlog）：记下用户每次变更后的内容
 */
public class UserLogDTO extends CommonDTO {

	/**
	 * A fixed serialization id; changing it stops earlier serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 2941221681956315654L;

	/** 用户日志id */
	private int logsubid;
	/** 业务日志id */
	private int logid;
	/** 前次用户日志id */
	private int prevlogid;
	/** 用户id */
	private int userid;
	/** 状态 */
	private byte state;
	/** 名称 */
	private String name;
	/** 编码 */
	private String code;
	/** 创建日期 */
	private Date createdate;
	/** 修改日期 */
	private Date updatedate;
	/** 过期日期 */
	private Date overduedate;
	/** 机构类型 */
	private String organtype;
	/** 在线数 */
	private int onlinenum;
	/** 备注 */
	private String remark;
	/** 用户类型 */
	private int type;
	/** 口令 */
	private String password;
	/** 管理者id */
	private Integer managerid;
	/** 用户类别id */
	private Integer userclsid;
	/** 机构id */
	private Integer organid;
	/** 登录方式 */
	private int loginmode;
	/** 证书编码 */
	private String cardcode;

	/**
	 * 取用户的内容填到本日志（不含 logid、logsubid 和 prevlogid），返回本日志
	 */
	public UserLogDTO copyData(UserDTO user) {
		// The user is read once for each attribute. A null user throws NullPointerException here,
		// before any field is set.
		this.userid = user.getUserid();
		this.state = user.getState();
		this.name = user.getName();
		this.code = user.getCode();
		this.createdate = user.getCreatedate();
		this.updatedate = user.getUpdatedate();
		this.overduedate = user.getOverduedate();
		this.organtype = user.getOrgantype();
		this.onlinenum = user.getOnlinenum();
		this.remark = user.getRemark();
		this.type = user.getType();
		this.password = user.getPassword();
		// managerid, userclsid and organid are Integer fields, so they can hold null, unlike the
		// int ids around them.
		this.managerid = user.getManagerid();
		this.userclsid = user.getUserclsid();
		this.organid = user.getOrganid();
		this.loginmode = user.getLoginmode();
		this.cardcode = user.getCardcode();
		// Returns this rather than a new object, so the caller's instance is the one that was
		// filled.
		return this;
	}

	public int getLogsubid() {
		return logsubid;
	}

	/**
	 * logsubid identifies this row. It is the key taken by IUserLogDAO.findUserLog(int) and the
	 * IUserLogBPO detail lookups.
	 */
	public void setLogsubid(int logsubid) {
		this.logsubid = logsubid;
	}

	public int getLogid() {
		return logid;
	}

	public void setLogid(int logid) {
		this.logid = logid;
	}

	public int getPrevlogid() {
		return prevlogid;
	}

	/**
	 * copyData never touches this field, logid or logsubid, so setting them before or after
	 * copyData gives the same result.
	 */
	public void setPrevlogid(int prevlogid) {
		this.prevlogid = prevlogid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Date getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}

	public Date getOverduedate() {
		return overduedate;
	}

	public void setOverduedate(Date overduedate) {
		this.overduedate = overduedate;
	}

	public String getOrgantype() {
		return organtype;
	}

	public void setOrgantype(String organtype) {
		this.organtype = organtype;
	}

	public int getOnlinenum() {
		return onlinenum;
	}

	public void setOnlinenum(int onlinenum) {
		this.onlinenum = onlinenum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public Integer getOrganid() {
		return organid;
	}

	public void setOrganid(Integer organid) {
		this.organid = organid;
	}

	public int getLoginmode() {
		return loginmode;
	}

	public void setLoginmode(int loginmode) {
		this.loginmode = loginmode;
	}

	public String getCardcode() {
		return cardcode;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}
}
