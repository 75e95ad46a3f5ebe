/*
 * Serializable holder for one sync relation: its id and order number, a flag telling which kind of
 * relation it is, and the data type, table and field it refers to.
 */
package gov.calridor.fasp.sync.dto;

import java.io.Serializable;

public class SyncRelationDTO implements Serializable {
	private static final long serialVersionUID = 3147564539841483634L;
	
	
	/**
	 * These fields are public, so callers can read or write them without the getters.
	 */
	public String relationId;
	public int orderNo;

	public int isElement; //1套间关联，0同步参照表
	public String dataTypeId; // 数据类型标志
	public String tableId; // 表标志
	/**
	 * Integer rather than int, so an unset field number stays null while the int fields default to
	 * 0.
	 */
	public Integer fieldId; // 字段编号


	public String getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(String dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldId(Integer fieldId) {
		this.fieldId = fieldId;
	}


	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public int getIsElement() {
		return isElement;
	}

	public void setIsElement(int isElement) {
		this.isElement = isElement;
	}

}
