/*
 * Plain bean for one element mapping: a source element (id, element code and code value) mapped to
 * a target element, tagged with a type and an account set id. It has no logic, and every field is
 * read and written through its getter and setter.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * ClassName：FmElementMappingDTO Description：支付类型要素映射类
 */
public class FmElementMappingDTO extends CommonDTO {
	/**
	 * Fixed serialization id, so serialized instances stay readable for as long as this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 6703146966944894764L;
	private int elementmappingid;

	private int sourceelementid;

	private String  sourceelementcord;
	
	private String sourcecord;

	private int targetelementid;

	private String targetelementcord;

	private String targetcord;

	/**
	 * Set to 0 explicitly for a new instance; the other int fields get the same value from Java's
	 * defaults.
	 */
	private int type = 0;

	private int acctsysid;

	public int getElementmappingid() {
		return elementmappingid;
	}

	public void setElementmappingid(int elementmappingid) {
		this.elementmappingid = elementmappingid;
	}

	public String getSourceelementcord() {
		return sourceelementcord;
	}

	public void setSourceelementcord(String sourceelementcord) {
		this.sourceelementcord = sourceelementcord;
	}

	public int getSourceelementid() {
		return sourceelementid;
	}

	public void setSourceelementid(int sourceelementid) {
		this.sourceelementid = sourceelementid;
	}

	public String getTargetelementcord() {
		return targetelementcord;
	}

	public int getAcctsysid() {
		return acctsysid;
	}

	public String getSourcecord() {
		return sourcecord;
	}

	public String getTargetcord() {
		return targetcord;
	}

	public void setTargetelementcord(String targetelementcord) {
		this.targetelementcord = targetelementcord;
	}

	public int getTargetelementid() {
		return targetelementid;
	}

	public void setTargetelementid(int targetelementid) {
		this.targetelementid = targetelementid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAcctsysid(int acctsysid) {
		this.acctsysid = acctsysid;
	}

	/**
	 * The parameter is named sourceid, but its value is stored as the sourcecord string;
	 * setTargetcord below does the same for targetcord.
	 */
	public void setSourcecord(String sourceid) {
		this.sourcecord = sourceid;
	}

	public void setTargetcord(String targetid) {
		this.targetcord = targetid;
	}
}
