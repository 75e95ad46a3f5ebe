/*
 * Holds one column changed between two workflow steps: its code and its old and new values as
 * strings. AuditInfoBO.getModiInfo fills it and turns null values into empty strings.
 */
package gov.calridor.app.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 单据在两个流程步骤之间被修改的字段:字段编码、原值、新值
 */
public class ModiColumnDTO extends CommonDTO {

	private static final long serialVersionUID = -5617095938063127461L;

	private String columncode;

	private String oldvalue;

	private String newvalue;

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getOldvalue() {
		return oldvalue;
	}

	public void setOldvalue(String oldvalue) {
		this.oldvalue = oldvalue;
	}

	public String getNewvalue() {
		return newvalue;
	}

	public void setNewvalue(String newvalue) {
		this.newvalue = newvalue;
	}
}
