/*
 * Carries one condition item of a scope sub-rule: the element code it tests, the match type, its
 * base values, its SQL condition text and its parent sub-rule id. Helper methods split multi-level
 * element codes and map match type codes to SQL operators, and instances sort by item id.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Set;

public class RuScopeItemDTO extends CommonDTO implements Serializable, Comparable
{

	private static final long serialVersionUID = 1456053462873305736L;
	/**
	 *属性描述：主键ID
	 */
	private int scopeitemid;
	/**
	 *属性描述：业务字段代码表中的代码
	 */
	private String elementcode;
	/**
	 *属性描述：是否包含范围项的基本值(1：包含 0：不包含)
	 */
	private int isinclude;
	/**
	 *属性描述：排序号
	 */
	private int sequenceno;
	/**
	 *属性描述：匹配方式。匹配方式模板（0区间、1层级上、2层级下、3枚举、4同级、5等于、6大于、7小于、8大于等于、9小于等于）
	 */
	private int matchtypeid;
	/**
	 *属性描述：范围项的基本值
	 */
	private String basevalue;

	public int getScopeitemid() {
		return scopeitemid;
	}
	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}
	public String getElementcode() {
		return elementcode;
	}
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
	public int getIsinclude() {
		return isinclude;
	}
	public void setIsinclude(int isinclude) {
		this.isinclude = isinclude;
	}
	public int getSequenceno() {
		return sequenceno;
	}
	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}
	public int getMatchtypeid() {
		return matchtypeid;
	}
	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}
	public String getBasevalue() {
		return basevalue;
	}
	public void setBasevalue(String basevalue) {
		this.basevalue = basevalue;
	}
	
	private Set basevalueset;	
	public Set getBasevalueset() {
		return basevalueset;
	}
	public void setBasevalueset(Set basevalueset) {
		this.basevalueset = basevalueset;
	}
	
	private String condition;

	

	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}

	// 所属子规则
	private int scopesubid;

	// 过滤条件
	private String filter;

	public int getScopesubid() {
		return scopesubid;
	}

	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * 多级元素（元素代码以逗号分隔，如 AGENCY,PROGRAM）
	 */
	public boolean isMultiLevel() {
		// Any comma makes the item multi-level, even a trailing one as in "AGENCY,".
		return elementcode != null && elementcode.indexOf(',') >= 0;
	}

	/**
	 * 多级元素的第一个元素代码；非多级时即元素代码
	 */
	public String getFirstElementCode() {
		if (elementcode == null)
			return null;
		// Cuts at the first comma, so "AGENCY,PROGRAM" yields "AGENCY"; with no comma the whole
		// code is returned, and a null code gives null.
		int i = elementcode.indexOf(',');
		return i < 0 ? elementcode : elementcode.substring(0, i);
	}

	/**
	 * 匹配方式对应的SQL运算符
	 */
	public String getSQLOperator() {
		// Codes not tested here, including 0, 3, 4 and 5, fall through to null, so callers must
		// check for null before building SQL. The like and between operators carry surrounding
		// spaces so they can be placed straight between a column and a value.
		if (matchtypeid == 1)// >=
			return ">=";
		else if (matchtypeid == 2)// <=
			return "<=";
		else if (matchtypeid == 6)// 等于
			return "=";
		else if (matchtypeid == 7)// 不等于
			return "<>";
		else if (matchtypeid == 8)// 大于
			return ">";
		else if (matchtypeid == 9)// 小于
			return "<";
		else if (matchtypeid == 41 || matchtypeid == 42 || matchtypeid == 43)// 字符匹配
			return " like ";
		else if (matchtypeid == 40)// 区间
			return " between ";
		return null;
	}

	/**
	 * 按规则项标识排序（导出、导入时先父后子）
	 */
	public int compareTo(Object o) {
		int other = ((RuScopeItemDTO) o).scopeitemid;
		// Uses the same overflow-free three-way comparison as the other DTOs, on scopeitemid.
		return scopeitemid < other ? -1 : (scopeitemid == other ? 0 : 1);
	}
}
