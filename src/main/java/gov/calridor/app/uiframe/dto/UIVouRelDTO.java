/*
 * Holds five Integer identifiers as a serializable bean with plain getters and setters. Each
 * starts as null and is stored as given.
 */
package gov.calridor.app.uiframe.dto;

/**
 * With no serialVersionUID declared, the serialization runtime derives one from the class
 * structure, so adding or removing a field changes it.
 */
public class UIVouRelDTO implements java.io.Serializable {

	private Integer vchtypeid;
	private Integer functionid;
	private Integer stepdescid;
	private Integer id;
	private Integer uiid;

	public Integer getFunctionid() {
		return functionid;
	}

	public void setFunctionid(Integer functionid) {
		this.functionid = functionid;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public Integer getUiid() {
		return uiid;
	}

	public void setUiid(Integer uiid) {
		this.uiid = uiid;
	}

	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

}
