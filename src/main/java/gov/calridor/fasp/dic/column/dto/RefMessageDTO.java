/*
 * A CommonDTO carrying four strings: a message text, a table code, a column code and a column
 * value. The accessors store and return values unchanged, with no validation. All four fields stay
 * null until set, and the column value is kept as text even when it holds a number.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 列的引用信息
 */
public class RefMessageDTO extends CommonDTO {

	private static final long serialVersionUID = 62019923308413081L;

	private String messageTips;
	private String refColumnCode;
	private String refColumnValue;
	private String refTableCode;

	public String getMessageTips() {
		return messageTips;
	}

	public void setMessageTips(String messageTips) {
		this.messageTips = messageTips;
	}

	public String getRefColumnCode() {
		return refColumnCode;
	}

	public void setRefColumnCode(String refColumnCode) {
		this.refColumnCode = refColumnCode;
	}

	public String getRefColumnValue() {
		return refColumnValue;
	}

	public void setRefColumnValue(String refColumnValue) {
		this.refColumnValue = refColumnValue;
	}

	public String getRefTableCode() {
		return refTableCode;
	}

	public void setRefTableCode(String refTableCode) {
		this.refTableCode = refTableCode;
	}
}
