/*
 * Plain bean for one element relevance configuration, whose getters and setters copy values in and
 * out without checks; int fields default to 0 and strings to null.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.dto;

public class RelevanceElementDTO {
	
	//编号
	private int itemid;
	//配置名
	private String configName;
	//控制元素
	private String ctrlCol;
	//被控元素
	private String ctrledCol;
	//控制类型
	private int ctrlType;
	//说明
	private String mark;
	//状态
	private int state;
	//产品
	private String product;
	//关联字段
	private String releColumn;
	
	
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
	public String getCtrlCol() {
		return ctrlCol;
	}
	public void setCtrlCol(String ctrlCol) {
		this.ctrlCol = ctrlCol;
	}
	public String getCtrledCol() {
		return ctrledCol;
	}
	public void setCtrledCol(String ctrledCol) {
		this.ctrledCol = ctrledCol;
	}
	public int getCtrlType() {
		return ctrlType;
	}
	public void setCtrlType(int ctrlType) {
		this.ctrlType = ctrlType;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	/**
	 * releColumn parallels the relecol column that RelevanceElementDAO fills from the relevanceCol
	 * map key, and ctrlCol and ctrledCol parallel ctrlcol and ctrledcol.
	 */
	public String getReleColumn() {
		return releColumn;
	}
	public void setReleColumn(String releColumn) {
		this.releColumn = releColumn;
	}
	
	
	
}
