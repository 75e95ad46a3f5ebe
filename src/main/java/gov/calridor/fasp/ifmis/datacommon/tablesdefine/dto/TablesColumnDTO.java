/*
 * Holds one column-definition row as plain fields, each with a getter and setter, and no checks or
 * logic. Unset int fields read as 0 and unset strings as null.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.dto;

public class TablesColumnDTO {
	
	private String itemid; // 编号
	private String defineid; // 指标ID
	private String colname; // 字段名
	private String expcontent; // 指标内容
	/**
	 * As an int this reads 0 until it is set, which is neither of the two codes listed.
	 */
	private int exptype; // 指标类型 1=字段2=公式
	private String refrelaction; // 关联关系
	/**
	 * Defaults to 0 when never set, with no separate unset state.
	 */
	private int isvalid; // 是否有效
	/**
	 * Likewise 0 until set.
	 */
	private int levelno; // 所属层级
	private String colfiled; // 源字段
	private String product; // 抽取产品
	/**
	 * expcondition, expname and columncode are held only as strings, and nothing here ties a
	 * condition to its name or checks either one.
	 */
	private String expcondition; //取值条件
	private String expname;//条件公式名称
	private String columncode; //字段编码
	public String getExpname() {
		return expname;
	}
	public void setExpname(String expname) {
		this.expname = expname;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getDefineid() {
		return defineid;
	}
	public void setDefineid(String defineid) {
		this.defineid = defineid;
	}
	public String getColname() {
		return colname;
	}
	public void setColname(String colname) {
		this.colname = colname;
	}
	public String getExpcontent() {
		return expcontent;
	}
	public void setExpcontent(String expcontent) {
		this.expcontent = expcontent;
	}
	public int getExptype() {
		return exptype;
	}
	public void setExptype(int exptype) {
		this.exptype = exptype;
	}
	public String getRefrelaction() {
		return refrelaction;
	}
	public void setRefrelaction(String refrelaction) {
		this.refrelaction = refrelaction;
	}
	public int getIsvalid() {
		return isvalid;
	}
	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}
	public int getLevelno() {
		return levelno;
	}
	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}
	public String getColfiled() {
		return colfiled;
	}
	public void setColfiled(String colfiled) {
		this.colfiled = colfiled;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getExpcondition() {
		return expcondition;
	}
	public void setExpcondition(String expcondition) {
		this.expcondition = expcondition;
	}
	public String getColumncode() {
		return columncode;
	}
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	
	
}
