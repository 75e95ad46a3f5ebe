/*
 * A plain data holder for one button row: id, code, name, hint, icon, web form and whole name,
 * plus the functionid and vchtypeid it is linked to. Each field has a getter and setter with no
 * logic.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 按钮（t_pubbutton）
 */
public class ButtonDTO extends CommonDTO {

	/**
	 * A fixed serialization id. ExportXmlProcesser skips this field by name.
	 */
	private static final long serialVersionUID = 1361679407094529129L;

	/**
	 * The int ids start at 0 and cannot hold null, so an unset id reads as 0.
	 */
	private int buttonid;
	private String code;
	private int functionid;
	private String hint;
	private String icon;
	private String name;
	private int vchtypeid;
	private String webform;
	private String wholename;

	public int getButtonid() {
		return buttonid;
	}

	public void setButtonid(int buttonid) {
		this.buttonid = buttonid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * This is the value ButtonBO.deleteByFunctionId matches when it removes all buttons of a
	 * function.
	 */
	public int getFunctionid() {
		return functionid;
	}

	public void setFunctionid(int functionid) {
		this.functionid = functionid;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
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
