/*
 * A mutable bean that carries a raw list of changed data together with the string codes and column
 * names stored beside it, each field read and written only through its own getter and setter.
 */
package gov.calridor.fasp.dic.datapacking.dto;

import java.util.List;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 数据打包
 */
public class DataPackDTO extends CommonDTO {

	private static final long serialVersionUID = 237766626614384747L;

	/**
	 * The list is raw, so nothing checks its element types. The setter stores the caller's
	 * reference, not a copy, so later changes to that list show through getChangedData.
	 */
	private List changedData;
	private String elementCode;
	private String elementColumn;
	private String keyColumn;
	private String tableCode;

	public List getChangedData() {
		return changedData;
	}

	public void setChangedData(List changedData) {
		this.changedData = changedData;
	}

	public String getElementCode() {
		return elementCode;
	}

	public void setElementCode(String elementCode) {
		this.elementCode = elementCode;
	}

	public String getElementColumn() {
		return elementColumn;
	}

	public void setElementColumn(String elementColumn) {
		this.elementColumn = elementColumn;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	public void setKeyColumn(String keyColumn) {
		this.keyColumn = keyColumn;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}
}
