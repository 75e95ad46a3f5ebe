/*
 * Plain bean for one formula configuration row, whose fields are read and written only through
 * matching getters and setters, with no checks and with Java's default 0 and null.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.dto;

public class RelevanceComputeDTO {
	
	
	//编号
	private int itemid;
	//配置名
	private String configName;
	//所属产品
	private String product;
	//输出栏目类型
	private String outpayType;
	//结果SQL
	private String sql;
	//状态
	private int state;
	
	
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getConfigName() {
		return configName;
	}
	public void setConfigName(String configName) {
		this.configName = configName;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getOutpayType() {
		return outpayType;
	}
	public void setOutpayType(String outpayType) {
		this.outpayType = outpayType;
	}
	/**
	 * sql holds the result SQL only as text; nothing here checks or runs it.
	 */
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	
}
