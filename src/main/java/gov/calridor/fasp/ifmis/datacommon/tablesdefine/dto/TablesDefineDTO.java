/*
 * Holds one table-definition record as fields, each with a getter and setter, and no logic.
 * sourcesql, sourcetable and condition start as empty strings, so their getters return "" rather
 * than null until a setter stores null. Every other string starts null and every int starts 0.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.dto;

public class TablesDefineDTO {
	private String name; // 指标名称
	/** 主键 **/
	private String itemid;
	/** 数据源sql **/
	private String sourcesql = "";
	/** 数据源表 **/
	private String sourcetable = "";
	/** 数据源类型 1=表。2=sql*/
	private int sourcetype;
	/** 目标表 **/
	private String tagtable;
	/** 是否动态字段：0=否(标准字段) 1=是(自定义字段) **/
	private int ischange;
	/** 是否有效 **/
	private int isenable;
	/**唯一标识 0000**/
	private String definecode;
	private String remark;
	private String product;
	private int levelno;
	private String condition="";
	/**
	 * isset is only stored and returned; nothing in this class acts on it.
	 */
	private int isset;
	public int getIsset() {
		return isset;
	}
	public void setIsset(int isset) {
		this.isset = isset;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getSourcetable() {
		return sourcetable;
	}
	public void setSourcetable(String sourcetable) {
		this.sourcetable = sourcetable;
	}
	public String getTagtable() {
		return tagtable;
	}
	public void setTagtable(String tagtable) {
		this.tagtable = tagtable;
	}
	/**
	 * Any int is accepted here, not just the 0 and 1 that the field comment names.
	 */
	public int getIschange() {
		return ischange;
	}
	public void setIschange(int ischange) {
		this.ischange = ischange;
	}
	/**
	 * isenable is an int rather than a boolean, and it reads 0 when unset.
	 */
	public int getIsenable() {
		return isenable;
	}
	public void setIsenable(int isenable) {
		this.isenable = isenable;
	}
	public String getDefinecode() {
		return definecode;
	}
	public void setDefinecode(String definecode) {
		this.definecode = definecode;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public int getLevelno() {
		return levelno;
	}
	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getSourcesql() {
		return sourcesql;
	}
	public void setSourcesql(String sourcesql) {
		this.sourcesql = sourcesql;
	}
	/**
	 * Returns 0 if setSourcetype was never called, a value outside the two types in the field
	 * comment, so callers must not assume one of them.
	 */
	public int getSourcetype() {
		return sourcetype;
	}
	public void setSourcetype(int sourcetype) {
		this.sourcetype = sourcetype;
	}

	
	
}
