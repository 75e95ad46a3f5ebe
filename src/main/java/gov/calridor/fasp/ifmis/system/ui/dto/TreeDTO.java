/*
 * JavaBean holding nine string parameters for a page tree control, each with a plain getter and
 * setter and no checks. Two of them, temp_method and temp_inputProp, carry the temp_ prefix that
 * sets them apart from the tree's request parameters.
 */
package gov.calridor.fasp.ifmis.system.ui.dto;

/**
 * 页面树控件的参数：非 temp_ 开头的可读属性都作为树的请求参数输出
 */
public class TreeDTO {
	/** 树的数据源 */
	private String id;

	/** 主菜单 */
	private String mainmenu;

	/** 子菜单 */
	private String submenu;

	/** 树的类型，如 programtree */
	private String treetype;

	/** 选择方式，如 checkbox */
	private String type;

	/** 单据类型编码 */
	private String vchtypecode;

	/** 单据字段编码 */
	private String vchfieldcode;

	/** 取树数据的方法（temp_ 开头的属性不作为树的参数输出） */
	private String temp_method;

	/** 附加在页面脚本前的内容 */
	private String temp_inputProp;

	/**
	 * id is the tree's data source.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMainmenu() {
		return mainmenu;
	}

	public void setMainmenu(String mainmenu) {
		this.mainmenu = mainmenu;
	}

	public String getSubmenu() {
		return submenu;
	}

	public void setSubmenu(String submenu) {
		this.submenu = submenu;
	}

	public String getTreetype() {
		return treetype;
	}

	public void setTreetype(String treetype) {
		this.treetype = treetype;
	}

	/**
	 * type holds the selection mode, while treetype names the kind of tree.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVchtypecode() {
		return vchtypecode;
	}

	public void setVchtypecode(String vchtypecode) {
		this.vchtypecode = vchtypecode;
	}

	public String getVchfieldcode() {
		return vchfieldcode;
	}

	public void setVchfieldcode(String vchfieldcode) {
		this.vchfieldcode = vchfieldcode;
	}

	/**
	 * Properties with the temp_ prefix carry page-side settings rather than tree request
	 * parameters.
	 */
	public String getTemp_method() {
		return temp_method;
	}

	public void setTemp_method(String temp_method) {
		this.temp_method = temp_method;
	}

	public String getTemp_inputProp() {
		return temp_inputProp;
	}

	public void setTemp_inputProp(String temp_inputProp) {
		this.temp_inputProp = temp_inputProp;
	}
}
