/*
 * Holds one audit definition that compares a left and a right side, each with its own form,
 * expression, condition and SQL, plus grouping, tolerance, scope flags and display strings. It is
 * a plain bean: setters store values as given, except setCustomsql, which maps null to an empty
 * string. The raw expression, condition and grouping strings use the formats that DCAuditDefUtil
 * and DCAuditGrouping parse, ${field} placeholders and JSON arrays, while the *Str fields hold
 * text for display.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

/**
 * 审核定义(T_DCAUDITDEF)
 */
public class DCAuditDefDTO {

	private String billid;// 主键
	private String name;// 审核名称
	private String lform;// 左表
	private String lformName;// 左表名称
	/**
	 * Expression in the ${column} form that DCAuditDefUtil.getDisplayFields reads and renders with
	 * field names.
	 */
	private String lfield;// 左表达式
	/**
	 * JSON condition array in the form DCAuditDefUtil.whereExp2ConditionList reads; null or blank
	 * means no conditions.
	 */
	private String lwhere;// 左条件
	/**
	 * Stored as an int code, not an SQL symbol; codes outside 1 to 6 are not rejected here.
	 */
	private int operator;// 运算符 1:等于(允许误差) 2:大于 3:大于等于 4:小于 5:小于等于 6:不等于
	private String rform;// 右表
	private String rformName;// 右表名称
	private String rfield;// 右表达式
	private String rwhere;// 右条件
	/**
	 * JSON array of left/right column pairs as parsed by DCAuditGrouping; blank yields zero
	 * groups.
	 */
	private String grouping;// 分组
	/**
	 * A float, so the tolerance carries only about seven significant digits.
	 */
	private float inaccuracy;// 允许误差
	private boolean isinoutaudit;// 是否表内审核
	private int sortIndex;// 序号
	private String explain;// 说明
	private boolean budgetenabled;// 预算启用
	private boolean agencyenabled;// 单位启用
	private boolean projectabled;// 项目启用
	private String product;// 所属产品
	private int scale;// 小数位数
	private String lsql;// 左侧SQL
	private String rsql;// 右侧SQL
	private String customsql = "";// 自定义SQL(数据库中的空串读出为null，统一为空串)
	/**
	 * central, province and city are three independent flags; any combination, including none, can
	 * be set.
	 */
	private boolean central;// 中央
	private boolean province;// 省
	private boolean city;// 市
	/**
	 * An int code; its name text is held separately in audittypeStr and is not derived from it.
	 */
	private int audittype;// 审核类型
	private int levelno;// 级次
	private int alarmlevels;// 警示级别
	/**
	 * Display counterparts of lfield, lwhere, rfield, rwhere and grouping; nothing here keeps them
	 * in step with the raw values, so edits to one leave the other stale.
	 */
	private String lfieldStr;// 左表达式显示
	private String lwhereStr;// 左条件显示
	private String rfieldStr;// 右表达式显示
	private String rwhereStr;// 右条件显示
	private String groupingStr;// 分组显示
	private String audittypeStr;// 审核类型名称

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

	public String getLform() {
		return lform;
	}

	public void setLform(String lform) {
		this.lform = lform;
	}

	public String getLformName() {
		return lformName;
	}

	public void setLformName(String lformName) {
		this.lformName = lformName;
	}

	public String getLfield() {
		return lfield;
	}

	public void setLfield(String lfield) {
		this.lfield = lfield;
	}

	public String getLwhere() {
		return lwhere;
	}

	public void setLwhere(String lwhere) {
		this.lwhere = lwhere;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public String getRform() {
		return rform;
	}

	public void setRform(String rform) {
		this.rform = rform;
	}

	public String getRformName() {
		return rformName;
	}

	public void setRformName(String rformName) {
		this.rformName = rformName;
	}

	public String getRfield() {
		return rfield;
	}

	public void setRfield(String rfield) {
		this.rfield = rfield;
	}

	public String getRwhere() {
		return rwhere;
	}

	public void setRwhere(String rwhere) {
		this.rwhere = rwhere;
	}

	public String getGrouping() {
		return grouping;
	}

	public void setGrouping(String grouping) {
		this.grouping = grouping;
	}

	public float getInaccuracy() {
		return inaccuracy;
	}

	public void setInaccuracy(float inaccuracy) {
		this.inaccuracy = inaccuracy;
	}

	/**
	 * The getter is named isIsinoutaudit, so bean introspection sees the property as isinoutaudit,
	 * matching the field.
	 */
	public boolean isIsinoutaudit() {
		return isinoutaudit;
	}

	public void setIsinoutaudit(boolean isinoutaudit) {
		this.isinoutaudit = isinoutaudit;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public boolean isBudgetenabled() {
		return budgetenabled;
	}

	public void setBudgetenabled(boolean budgetenabled) {
		this.budgetenabled = budgetenabled;
	}

	public boolean isAgencyenabled() {
		return agencyenabled;
	}

	public void setAgencyenabled(boolean agencyenabled) {
		this.agencyenabled = agencyenabled;
	}

	/**
	 * The property name projectabled follows the field as spelled; renaming either changes the
	 * bean property name.
	 */
	public boolean isProjectabled() {
		return projectabled;
	}

	public void setProjectabled(boolean projectabled) {
		this.projectabled = projectabled;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getLsql() {
		return lsql;
	}

	public void setLsql(String lsql) {
		this.lsql = lsql;
	}

	public String getRsql() {
		return rsql;
	}

	public void setRsql(String rsql) {
		this.rsql = rsql;
	}

	public String getCustomsql() {
		return customsql;
	}

	public void setCustomsql(String customsql) {
		// Null becomes an empty string, so together with the initializer getCustomsql never
		// returns null and callers can test emptiness without a null check.
		this.customsql = customsql == null ? "" : customsql;
	}

	public boolean isCentral() {
		return central;
	}

	public void setCentral(boolean central) {
		this.central = central;
	}

	public boolean isProvince() {
		return province;
	}

	public void setProvince(boolean province) {
		this.province = province;
	}

	public boolean isCity() {
		return city;
	}

	public void setCity(boolean city) {
		this.city = city;
	}

	public int getAudittype() {
		return audittype;
	}

	public void setAudittype(int audittype) {
		this.audittype = audittype;
	}

	public int getLevelno() {
		return levelno;
	}

	public void setLevelno(int levelno) {
		this.levelno = levelno;
	}

	public int getAlarmlevels() {
		return alarmlevels;
	}

	public void setAlarmlevels(int alarmlevels) {
		this.alarmlevels = alarmlevels;
	}

	public String getLfieldStr() {
		return lfieldStr;
	}

	public void setLfieldStr(String lfieldStr) {
		this.lfieldStr = lfieldStr;
	}

	public String getLwhereStr() {
		return lwhereStr;
	}

	public void setLwhereStr(String lwhereStr) {
		this.lwhereStr = lwhereStr;
	}

	public String getRfieldStr() {
		return rfieldStr;
	}

	public void setRfieldStr(String rfieldStr) {
		this.rfieldStr = rfieldStr;
	}

	public String getRwhereStr() {
		return rwhereStr;
	}

	public void setRwhereStr(String rwhereStr) {
		this.rwhereStr = rwhereStr;
	}

	public String getGroupingStr() {
		return groupingStr;
	}

	public void setGroupingStr(String groupingStr) {
		this.groupingStr = groupingStr;
	}

	public String getAudittypeStr() {
		return audittypeStr;
	}

	public void setAudittypeStr(String audittypeStr) {
		this.audittypeStr = audittypeStr;
	}
}
