/*
 * Holds one column's entry within an element code version: the column code, its value as a String,
 * a short flag named isintialvalue, a guid and a reference to the owning ElementCodeVersionDTO.
 * Setters store arguments as given, without checks.
 */
package gov.calridor.fasp.dic.elementcodeversion.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 元素代码版本明细
 */
public class ElementCodeVersionDtlDTO extends CommonDTO {

	private static final long serialVersionUID = 2542281006382449L;

	private String columncode;
	/**
	 * A short rather than a boolean; an unset flag reads as 0.
	 */
	private short isintialvalue;
	private String columnvalue;
	/**
	 * Back-reference to the parent version, so one detail object reaches its version record
	 * directly.
	 */
	private ElementCodeVersionDTO elementCodeVersion;
	private String guid;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public short getIsintialvalue() {
		return isintialvalue;
	}

	public void setIsintialvalue(short isintialvalue) {
		this.isintialvalue = isintialvalue;
	}

	public String getColumnvalue() {
		return columnvalue;
	}

	public void setColumnvalue(String columnvalue) {
		this.columnvalue = columnvalue;
	}

	public ElementCodeVersionDTO getElementCodeVersion() {
		return elementCodeVersion;
	}

	public void setElementCodeVersion(ElementCodeVersionDTO elementCodeVersion) {
		this.elementCodeVersion = elementCodeVersion;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
