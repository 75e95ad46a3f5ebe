/*
 * Holds an element code and a column code. Two instances are equal when both codes match, so the
 * pair can serve as a key in sets and maps.
 */
package gov.calridor.fasp.dic.verctrlcolumn.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 版本控制列
 */
public class VerCtrlColumnDTO extends CommonDTO {

	private static final long serialVersionUID = 316363112282975669L;

	private String columncode;
	private String elementcode;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	/**
	 * 数据元代码和字段代码一起标识一行（表 T_DICVERCTRLCOLUMN 的主键）
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof VerCtrlColumnDTO)) {
			return false;
		}
		VerCtrlColumnDTO other = (VerCtrlColumnDTO) obj;
		// String.valueOf turns a null code into the text "null", so two null codes match each
		// other without a NullPointerException, and a null code also matches the literal text
		// "null".
		return String.valueOf(elementcode).equals(String.valueOf(other.elementcode))
				&& String.valueOf(columncode).equals(String.valueOf(other.columncode));
	}

	public int hashCode() {
		// Uses the same two strings as equals, so equal objects get equal hashes; for example,
		// codes "A" and "B" give 65*31+66 = 2081.
		return String.valueOf(elementcode).hashCode() * 31 + String.valueOf(columncode).hashCode();
	}
}
