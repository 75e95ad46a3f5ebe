/*
 * Holds one recorded change: a field name with its old and new values, all kept as strings.
 */
package gov.calridor.fasp.wftest.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 工作流测试的修改信息
 */
public class ModifyInfoDTO extends CommonDTO {

	private static final long serialVersionUID = 1581238204355517508L;

	private String field;
	private String newValue;
	private String oldValue;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}
}
