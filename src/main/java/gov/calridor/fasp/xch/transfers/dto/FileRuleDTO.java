/*
 * Describes one data rule tied to a DataUnitDTO: its id, order, data type, rule text, nullability
 * flag and optional length and value bounds. The class only stores these values and checks none of
 * them, not even that a minimum is below its maximum.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.framework.dto.CommonDTO;

public class FileRuleDTO extends CommonDTO {
	
	private int ruleId;				//	数据规则ID	
	private int orders;				//	序号
	private int dataType;			//	数据类型
	private String dataRule;		//	数据规则
	/**
	 * Stored as an int flag rather than a boolean, so this class does not fix which values are
	 * allowed.
	 */
	private int isNull;				//	是否可空
	/**
	 * The four bounds are Integer, not int, so they are null when unset, while the int fields
	 * default to 0. Unboxing a null bound into an int throws NullPointerException, so readers must
	 * test for null first.
	 */
	private Integer maxLength;		//	最大长度
	private Integer minLength;		//	最小长度
	private Integer maxValue;		//	最大值
	private Integer minValue;		//	最小值
	private DataUnitDTO dataUnitDTO;//	数据单元

	public String getDataRule() {
		return dataRule;
	}
	public void setDataRule(String dataRule) {
		this.dataRule = dataRule;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public DataUnitDTO getDataUnitDTO() {
		return dataUnitDTO;
	}
	public void setDataUnitDTO(DataUnitDTO dataUnitDTO) {
		this.dataUnitDTO = dataUnitDTO;
	}
	public int getIsNull() {
		return isNull;
	}
	public void setIsNull(int isNull) {
		this.isNull = isNull;
	}
	public Integer getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
	public Integer getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}
	public Integer getMinLength() {
		return minLength;
	}
	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}
	public Integer getMinValue() {
		return minValue;
	}
	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}
	public int getOrders() {
		return orders;
	}
	public void setOrders(int orders) {
		this.orders = orders;
	}
	public int getRuleId() {
		return ruleId;
	}
	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

}
