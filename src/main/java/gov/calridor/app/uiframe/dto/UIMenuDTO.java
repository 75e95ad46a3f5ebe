/*
 * Holds a flat record of twenty-seven menu values, ten Integer and seventeen String, as a mutable
 * bean on top of CommonDTO. Each getter and setter returns or stores its field as given, with no
 * checks and no conversion. Because every numeric value is a boxed Integer, a newly built object
 * reports null for each of them, and a null means the value was never set. Callers that unbox into
 * int must handle that case.
 */
package gov.calridor.app.uiframe.dto;

import gov.calridor.framework.dto.CommonDTO;

public class UIMenuDTO extends CommonDTO {
	/**
	 * This is the fixed stream identifier for Java serialization. Keep it unchanged while the
	 * serialized form stays compatible, because a different value makes reading previously written
	 * instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5182042768978776519L;
	/**
	 * menuid and parentid are independent values. Nothing here ties a parent id to an existing
	 * menuid or stops the two from being equal.
	 */
	private Integer menuid;
	private Integer parentid;
	private Integer vchtypeid;
	private Integer stepdescid;
	private Integer apptypeid;
	private Integer menuorder;
	private Integer deploytag;
	private Integer righttag;
	private Integer appsystem;
	private Integer systempretag;
	/**
	 * The text values also start as null. Setters store the argument unchanged, so an empty string
	 * and null stay distinct.
	 */
	private String code;
	private String name;
	private String wholename;
	private String shortcut;
	private String acceleratedchar;
	private String icon;
	private String hint;
	private String clientmodule;
	private String clientform;
	private String webform;
	/**
	 * These two ids are held as String while the other id fields are Integer, so code that moves
	 * values between them must convert explicitly.
	 */
	private String mainbilltypeid;
	private String childbilltypeid;
	/**
	 * The four param slots are free text with no format enforced here, and each is stored and
	 * returned exactly as given.
	 */
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private String remark;

	/**
	 * Getters hand back the stored reference directly. Since String and Integer are immutable,
	 * callers cannot alter this object through a returned value.
	 */
	public String getAcceleratedchar() {
		return acceleratedchar;
	}

	public void setAcceleratedchar(String acceleratedchar) {
		this.acceleratedchar = acceleratedchar;
	}

	public Integer getAppsystem() {
		return appsystem;
	}

	public void setAppsystem(Integer appsystem) {
		this.appsystem = appsystem;
	}

	public Integer getApptypeid() {
		return apptypeid;
	}

	public void setApptypeid(Integer apptypeid) {
		this.apptypeid = apptypeid;
	}

	public String getChildbilltypeid() {
		return childbilltypeid;
	}

	public void setChildbilltypeid(String childbilltypeid) {
		this.childbilltypeid = childbilltypeid;
	}

	public String getClientform() {
		return clientform;
	}

	public void setClientform(String clientform) {
		this.clientform = clientform;
	}

	public String getClientmodule() {
		return clientmodule;
	}

	public void setClientmodule(String clientmodule) {
		this.clientmodule = clientmodule;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getDeploytag() {
		return deploytag;
	}

	public void setDeploytag(Integer deploytag) {
		this.deploytag = deploytag;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMainbilltypeid() {
		return mainbilltypeid;
	}

	public void setMainbilltypeid(String mainbilltypeid) {
		this.mainbilltypeid = mainbilltypeid;
	}

	public Integer getMenuid() {
		return menuid;
	}

	public void setMenuid(Integer menuid) {
		this.menuid = menuid;
	}

	public Integer getMenuorder() {
		return menuorder;
	}

	public void setMenuorder(Integer menuorder) {
		this.menuorder = menuorder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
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

	public String getParam4() {
		return param4;
	}

	public void setParam4(String param4) {
		this.param4 = param4;
	}

	public Integer getParentid() {
		return parentid;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getRighttag() {
		return righttag;
	}

	public void setRighttag(Integer righttag) {
		this.righttag = righttag;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public Integer getSystempretag() {
		return systempretag;
	}

	public void setSystempretag(Integer systempretag) {
		this.systempretag = systempretag;
	}

	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public String getWebform() {
		return webform;
	}

	public void setWebform(String webform) {
		this.webform = webform;
	}

	public String getWholename() {
		return wholename;
	}

	public void setWholename(String wholename) {
		this.wholename = wholename;
	}
}
