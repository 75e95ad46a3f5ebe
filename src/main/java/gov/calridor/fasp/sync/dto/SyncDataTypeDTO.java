/*
 * Serializable carrier for a sync data type, holding its id and code as strings behind plain
 * getters and setters with no validation or logic.
 */
package gov.calridor.fasp.sync.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 同步数据类型
 */
public class SyncDataTypeDTO extends CommonDTO {

	private static final long serialVersionUID = 99331021565653650L;

	/** 数据类型id */
	private String dataTypeId;
	/** 数据类型编码 */
	private String dataTypeCode;

	public String getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(String dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}
}
