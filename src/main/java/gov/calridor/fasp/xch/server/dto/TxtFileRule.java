/*
 * Serializable bean for a text file rule of one DataType, holding that DataType, an Integer id and
 * the fileNameSeparator string.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;

/**
 * 交换服务实体 TxtFileRule
 */
public class TxtFileRule implements Serializable {

	private static final long serialVersionUID = 41210185474109018L;

	/**
	 * DataType.txtFileRules is a separate raw Set that this setter does not update, so both sides
	 * need setting.
	 */
	private DataType dataType;
	private String fileNameSeparator;
	private Integer txtFileRuleId;

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public String getFileNameSeparator() {
		return fileNameSeparator;
	}

	public void setFileNameSeparator(String fileNameSeparator) {
		this.fileNameSeparator = fileNameSeparator;
	}

	public Integer getTxtFileRuleId() {
		return txtFileRuleId;
	}

	public void setTxtFileRuleId(Integer txtFileRuleId) {
		this.txtFileRuleId = txtFileRuleId;
	}
}
