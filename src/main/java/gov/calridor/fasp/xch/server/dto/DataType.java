/*
 * Holds one data type record as a serializable bean: code, name, numeric id, account year, file
 * type, store path, enabled flag and a set of text file rules, each read and written through a
 * plain getter and setter with no checks.
 */
package gov.calridor.fasp.xch.server.dto;

import java.util.Set;
import java.io.Serializable;

/**
 * 交换服务实体 DataType
 */
public class DataType implements Serializable {

	private static final long serialVersionUID = 3241284152718923124L;

	private int accountYear;
	private String dataTypeCode;
	/**
	 * Integer rather than int, so an unset id can be null, while accountYear and fileType start at
	 * 0.
	 */
	private Integer dataTypeId;
	private String dataTypeName;
	private int fileType;
	private String storePath;
	/**
	 * Raw Set, so the compiler does not check what is added; TxtFileRule.setDataType does not add
	 * the rule here, so both sides of that link are set separately.
	 */
	private Set txtFileRules;
	private boolean enabled;

	public int getAccountYear() {
		return accountYear;
	}

	public void setAccountYear(int accountYear) {
		this.accountYear = accountYear;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	public Integer getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(Integer dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getStorePath() {
		return storePath;
	}

	public void setStorePath(String storePath) {
		this.storePath = storePath;
	}

	public Set getTxtFileRules() {
		return txtFileRules;
	}

	public void setTxtFileRules(Set txtFileRules) {
		this.txtFileRules = txtFileRules;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
