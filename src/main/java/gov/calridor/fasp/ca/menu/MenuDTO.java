/*
 * A plain data holder for one menu row: tree position, display data, permission and application
 * settings, links to voucher type, workflow step and business type, client module and form, and
 * free parameters. The accessors only store and return values. Fields declared as Byte or Integer
 * start as null and can hold null, while the primitive ones start at 0. So an unset Integer field
 * can be told apart from zero, but an unset int field cannot.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 菜单（t_pubmenu）
 */
public class MenuDTO extends CommonDTO {

	/**
	 * A fixed serialization id. Changing it stops earlier serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 518350497961721146L;

	/** 配置类菜单的菜单类型 */
	public static final String MENUTYPE_CONFIG = "1";

	/** 菜单id */
	private int menuid;
	/** 上级菜单id */
	private int parentid;
	/** 编码 */
	private String code;
	/** 名称 */
	private String name;
	/** 顺序号 */
	private int menuorder;
	/** 发布标志 */
	private Byte deploytag;
	/** 权限标志 0-不控制 1-功能权限 2-凭证类型 */
	private byte righttag;
	/** 应用系统 */
	private byte appsystem;
	/** 系统预置 */
	private Integer systempretag;
	/** 元素编码 */
	private String elementcode;
	/** 级次 */
	private Integer levelno;
	/** 是否末级 */
	private Integer isleaf;
	/** 状态 */
	private Integer status;
	/** 菜单类型 */
	private String menutype;
	/** 凭证类型id */
	private Integer vchtypeid;
	/** 工作流节点id */
	private Integer stepdescid;
	/** 业务类型id */
	private Integer apptypeid;
	/** 图标 */
	private String icon;
	/** 客户端模块 */
	private String clientmodule;
	/** 客户端窗体 */
	private String clientform;
	/** 唯一标识 */
	private String guid;
	/** 报表表名 */
	private String tablecode;
	/** 参数2 */
	private String param2;
	/** 参数3 */
	private String param3;
	/** 备注 */
	private String remark;

	public int getMenuid() {
		return menuid;
	}

	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	/**
	 * parentid is a primitive int, so a top-level menu must carry some number here; it cannot be
	 * left null.
	 */
	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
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

	public int getMenuorder() {
		return menuorder;
	}

	public void setMenuorder(int menuorder) {
		this.menuorder = menuorder;
	}

	/**
	 * Returns null until setDeploytag is called, unlike the primitive righttag and appsystem,
	 * which read 0.
	 */
	public Byte getDeploytag() {
		return deploytag;
	}

	public void setDeploytag(Byte deploytag) {
		this.deploytag = deploytag;
	}

	public byte getRighttag() {
		return righttag;
	}

	public void setRighttag(byte righttag) {
		this.righttag = righttag;
	}

	/**
	 * The byte type matches the appsystem parameter of ICaService.findMenuForUser, so the value
	 * can be passed without conversion.
	 */
	public byte getAppsystem() {
		return appsystem;
	}

	public void setAppsystem(byte appsystem) {
		this.appsystem = appsystem;
	}

	public Integer getSystempretag() {
		return systempretag;
	}

	public void setSystempretag(Integer systempretag) {
		this.systempretag = systempretag;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public Integer getLevelno() {
		return levelno;
	}

	public void setLevelno(Integer levelno) {
		this.levelno = levelno;
	}

	/**
	 * Like levelno and status, this Integer is null on a new instance, not 0.
	 */
	public Integer getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(Integer isleaf) {
		this.isleaf = isleaf;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * To test for the config type, compare with MENUTYPE_CONFIG using equals; == on Strings
	 * compares object references.
	 */
	public String getMenutype() {
		return menutype;
	}

	public void setMenutype(String menutype) {
		this.menutype = menutype;
	}

	/**
	 * This is an Integer, but ButtonDTO's vchtypeid is an int. Copying from a menu to a button
	 * needs a null check, because unboxing null throws NullPointerException.
	 */
	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public Integer getApptypeid() {
		return apptypeid;
	}

	public void setApptypeid(Integer apptypeid) {
		this.apptypeid = apptypeid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getClientmodule() {
		return clientmodule;
	}

	public void setClientmodule(String clientmodule) {
		this.clientmodule = clientmodule;
	}

	public String getClientform() {
		return clientform;
	}

	public void setClientform(String clientform) {
		this.clientform = clientform;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
