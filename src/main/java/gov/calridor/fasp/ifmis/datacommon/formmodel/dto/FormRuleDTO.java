/*
 * Holds one rule record as plain bean fields with matching getters and setters and no logic. The
 * fields tie the rule to a bill, table and column and give it an expression type. Paired inner and
 * outer settings are each stored as condition text, SQL text, a user value and a display
 * expression. Nothing is derived, converted or checked here, so every field stays exactly as set
 * and starts as null or 0.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.dto;

/**
 * 批注数据业务类
 * 
 */
public class FormRuleDTO {
	private String billid; // 业务单据序号

	private String name; // 方案名称

	private String tablecode; // 表名称

	private String columncode; // 列名

	/** 元素名，显示到前台 */
	private String columnname;

	/**
	 * An int, so it reads 0 until set; nothing in this class limits which values are allowed.
	 */
	private int exptype; // 选择的表达式类型

	private String innercondition; // 单位条件

	private String outtercondition; // 外围条件

	/**
	 * An int flag that defaults to 0; no accessor reads meaning into its value.
	 */
	private int defaultrule;

	/**
	 * Set independently of innercondition and innerexpression; nothing in this class keeps them in
	 * step.
	 */
	private String innersql;

	/**
	 * Set independently of outtercondition and outterexpression; nothing in this class keeps them
	 * in step.
	 */
	private String outtersql;

	/** 单位条件 */
	private String userinner;

	/** 外围条件 */
	private String useroutter;

	/**
	 * Defaults to 0 when never set, and no ordering is applied here.
	 */
	private int ordernum;

	/**
	 * Only stored and returned; no other member of this class reads it.
	 */
	private String outtercolumn;

	/** 显示到报表上的表达式 */
	private String innerexpression;

	/** 显示到报表上的表达式 */
	private String outterexpression;

	/** 是否启用条件 */
	private int isusing;

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getExptype() {
		return exptype;
	}

	public void setExptype(int exptype) {
		this.exptype = exptype;
	}

	public String getInnercondition() {
		return innercondition;
	}

	public void setInnercondition(String innercondition) {
		this.innercondition = innercondition;
	}

	public String getOuttercondition() {
		return outtercondition;
	}

	public void setOuttercondition(String outtercondition) {
		this.outtercondition = outtercondition;
	}

	public int getDefaultrule() {
		return defaultrule;
	}

	public void setDefaultrule(int defaultrule) {
		this.defaultrule = defaultrule;
	}

	public String getUserinner() {
		return userinner;
	}

	public void setUserinner(String userinner) {
		this.userinner = userinner;
	}

	public String getUseroutter() {
		return useroutter;
	}

	public void setUseroutter(String useroutter) {
		this.useroutter = useroutter;
	}

	public String getInnersql() {
		return innersql;
	}

	public void setInnersql(String innersql) {
		this.innersql = innersql;
	}

	public String getOuttersql() {
		return outtersql;
	}

	public void setOuttersql(String outtersql) {
		this.outtersql = outtersql;
	}

	public String getColumnname() {
		return columnname;
	}

	public void setColumnname(String columnname) {
		this.columnname = columnname;
	}

	public String getOuttercolumn() {
		return outtercolumn;
	}

	public void setOuttercolumn(String outtercolumn) {
		this.outtercolumn = outtercolumn;
	}

	public String getInnerexpression() {
		return innerexpression;
	}

	public void setInnerexpression(String innerexpression) {
		this.innerexpression = innerexpression;
	}

	public String getOutterexpression() {
		return outterexpression;
	}

	public void setOutterexpression(String outterexpression) {
		this.outterexpression = outterexpression;
	}

	public int getIsusing() {
		return isusing;
	}

	public void setIsusing(int isusing) {
		this.isusing = isusing;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

}
