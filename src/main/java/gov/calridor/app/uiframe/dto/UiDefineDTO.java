/*
 * Holds one UI definition record as a serializable bean. It has an Integer id, a name, a code and
 * two Integer settings, all exposed through plain accessors with no checks.
 */
package gov.calridor.app.uiframe.dto;

/**
 * With no serialVersionUID declared, the runtime derives one from the fields, so editing them
 * changes the serialized identity.
 */
public class UiDefineDTO implements java.io.Serializable {
	private Integer uiid;
	private String name;
	private Integer templet;
	private Integer opentype;
	private String code;

	public static void main(String[] args) {
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getOpentype() {
		return opentype;
	}
	public void setOpentype(Integer opentype) {
		this.opentype = opentype;
	}
	public Integer getTemplet() {
		return templet;
	}
	public void setTemplet(Integer templet) {
		this.templet = templet;
	}
	public Integer getUiid() {
		return uiid;
	}
	public void setUiid(Integer uiid) {
		this.uiid = uiid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
