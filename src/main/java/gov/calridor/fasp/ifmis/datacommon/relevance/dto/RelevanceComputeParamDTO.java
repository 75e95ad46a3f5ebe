/*
 * Mutable bean with a getter and setter for each field. Introspection names its properties itemid,
 * relevanceId, paramName, paramType and paramOrder, which are the keys that
 * ObjectBinder.bindIntoObject matches and JSONSerializer writes.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.dto;

/**
 * 关联计算参数(T_DCRELEVANCECOMPARAM)
 */
public class RelevanceComputeParamDTO {

	/**
	 * The int fields read 0 until set, and binding a JSON null into them also yields 0.
	 */
	private int itemid;// 主键
	private int relevanceId;// 关联计算
	private String paramName;// 参数名
	private String paramType;// 参数类型
	private int paramOrder;// 参数顺序

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getRelevanceId() {
		return relevanceId;
	}

	public void setRelevanceId(int relevanceId) {
		this.relevanceId = relevanceId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public int getParamOrder() {
		return paramOrder;
	}

	public void setParamOrder(int paramOrder) {
		this.paramOrder = paramOrder;
	}
}
