package gov.calridor.fasp.ca.user;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * 类描述:用户类
 * 属性Userclsid被设置为Integer类型
 */
public class UserDTO extends CommonDTO implements Comparable {

	private static final long serialVersionUID = -4053272705801263805L;

	/**
	 * 登录码
	 */
	private String code;

	/**
	 * 创建时间
	 */
	private java.util.Date createdate;

	/**
	 * 用户Id
	 */
	private int userid;

	/**
	 * 用户管理者的Id
	 */
	private Integer managerid;

	/**
	 * 用户名称
	 */
	private String name;

	/**
	 * 在线人数
	 */
	private int onlinenum;

	/**
	 * 密码截至时间
	 */
	private java.util.Date overduedate;

	/**
	 * 用户密码
	 */
	private String password;
	
	/**
	 * 用户所属的机构类型
	 */
	private String organtype;
	
	/**
	 * 用户所属的机构ID
	 */
	private Integer organid;
	
	/**
	 * 用户最后登录地址
	 */
	private String addrip;
	
	/**
	 * 用户最后登录时间
	 */
	private java.util.Date logindate;	

	/**
	 * 用户描述信息
	 */
	private String remark;

	/**
	 * 用户有限状态为无效
	 */
	public static final byte INVALID = 0;

	/**
	 * 用户有限状态为有效
	 */
	public static final byte VALID = 1;

	/**
	 * 用户有限状态为暂停
	 */
	public static final byte PAUSE = 2;

	/**
	 * 用户状态
	 */
	private byte state;

	/**
	 * 系统管理员权限
	 */
	public static final byte ADMIN = 2;

	/**
	 * 角色管理员权限
	 */
	public static final byte MANAGER = 1;

	/**
	 * 普通用户
	 */
	public static final byte COMMON = 0;

	/**
	 * 用户类型:系统管理员权限(2)、角色管理员权限(1)、普通用户(0)
	 */
	private byte type;

	/**
	 * 更新时间
	 */
	private java.util.Date updatedate;

	/**
	 * 用户类别Id 非空
	 */
	private Integer userclsid;
	
	/**
	 * 用户登录方式：0-密码登录；1-证书登录
	 */
	private int loginmode;
	
	/**
	 * 证书编号
	 */
	private String cardcode;

	/**
	 * 获取用户的登录码
	 * @return
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 设置用户的登录码
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 获取用户的创建时间
	 * @return
	 */
	public java.util.Date getCreatedate() {
		return createdate;
	}

	/**
	 * 设置用户的创建时间
	 * @param createdate
	 */
	public void setCreatedate(java.util.Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * 获取用户的Id
	 * @return
	 */
	public int getUserid() {
		return userid;
	}

	/**
	 * 设置用户的Id
	 * @param id
	 */
	public void setUserid(int id) {
		this.userid = id;
	}

	/**
	 * 获取用户的名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置用户的名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取在线人数
	 * @return
	 */
	public int getOnlinenum() {
		return onlinenum;
	}

	/**
	 * 设置在线人数
	 * @param onlinenum
	 */
	public void setOnlinenum(int onlinenum) {
		this.onlinenum = onlinenum;
	}

	/**
	 * 获取密码截至时间
	 * @return
	 */
	public java.util.Date getOverduedate() {
		return overduedate;
	}

	/**
	 * 设置密码截至时间
	 * @param overduedate
	 */
	public void setOverduedate(java.util.Date overduedate) {
		this.overduedate = overduedate;
	}

	/**
	 * 获取用户密码 
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置用户密码
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 获取用户的描述信息
	 * @return
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 设置用户的描述信息
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 获取用户的状态
	 * @return
	 */
	public byte getState() {
		return state;
	}

	/**
	 * 设置用户的状态
	 * @param state
	 */
	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * 获取用户的类型
	 * @return
	 */
	public byte getType() {
		return type;
	}

	/**
	 * 设置用户的类型
	 * @param type
	 */
	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * 获取用户的最新更新时间
	 * @return
	 */
	public java.util.Date getUpdatedate() {
		return updatedate;
	}

	/**
	 * 设置用户的最新更新时间
	 * @param updatedate
	 */
	public void setUpdatedate(java.util.Date updatedate) {
		this.updatedate = updatedate;
	}

	/**
	 * 获取用户分类Id
	 * @return
	 */
	public Integer getUserclsid() {
		return userclsid;
	}

	/**
	 * 设置用户分类Id
	 * @param userclsid
	 */
	public void setUserclsid(Integer userclsid) {
		this.userclsid = userclsid;
	}
	
	/**
	 * 获取机构Id
	 * @return
	 */
	public Integer getOrganid() {
		return organid;
	}

	/**
	 * 设置机构Id
	 * @param organid
	 */
	public void setOrganid(Integer organid) {
		this.organid = organid;
	}

	/**
	 * 获取管理者Id
	 * @return
	 */
	public Integer getManagerid() {
		return managerid;
	}

	/**
	 * 设置管理者Id
	 * @param managerid
	 */
	public void setManagerid(Integer managerid) {
		this.managerid = managerid;
	}
	
	/**
	 * 获取机构类型编码
	 * @return
	 */
	public String getOrgantype() {
		return organtype;
	}

	/**
	 * 设置机构类型编码
	 * @param organtype
	 */
	public void setOrgantype(String organtype) {
		this.organtype = organtype;
	}
	
	/**
	 * 获取用户最后登录地址
	 * @return
	 */
	public String getAddrip() {
		return addrip;
	}

	/**
	 * 设置用户最后登录地址
	 * @param addrip
	 */
	public void setAddrip(String addrip) {
		this.addrip = addrip;
	}
	
	/**
	 * 获取用户最后登录时间
	 * @return
	 */
	public java.util.Date getLogindate() {
		return logindate;
	}

	/**
	 * 设置用户最后登录时间
	 * @param logindate
	 */
	public void setLogindate(java.util.Date logindate) {
		this.logindate = logindate;
	}
	
	public int compareTo(Object o) {
		if (null != o && o instanceof UserDTO) {
			UserDTO u = (UserDTO) o;
			if (this.userid == u.getUserid()) {
				return 0;
			} else if (this.userid > u.getUserid()) {
				return 1;
			} else {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * 获取用户登录方式：0-密码登录；1-证书登录
	 * @return
	 */
	public int getLoginmode() {
		return loginmode;
	}

	/**
	 * 设置用户登录方式：0-密码登录；1-证书登录
	 * @param loginMode
	 */
	public void setLoginmode(int loginMode) {
		this.loginmode = loginMode;
	}
	
	/**
	 * 获取证书编号
	 * @return
	 */
	public String getCardcode() {
		return cardcode;
	}

	/**
	 * 设置证书编号
	 * @param cardcode
	 */
	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}
}
