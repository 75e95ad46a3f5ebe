/*
 * Carries one base value of a scope item, linked to its item by scopeitemid, and orders instances
 * by their primary key.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class RuBaseValueDTO extends CommonDTO implements Serializable, Comparable
{

	private static final long serialVersionUID = 5833025808296891488L;
	/**
	 *属性描述：主键ID
	 */
	private int basevalueid;
	/**
	 *属性描述：范围项的基本值
	 */
	private int basevalue;

	
	public int getBasevalueid() {
		return basevalueid;
	}


	public void setBasevalueid(int basevalueid) {
		this.basevalueid = basevalueid;
	}


	public int getBasevalue() {
		return basevalue;
	}


	public void setBasevalue(int basevalue) {
		this.basevalue = basevalue;
	}

	// 所属范围规则元素
	private int scopeitemid;

	public int getScopeitemid() {
		return scopeitemid;
	}

	public void setScopeitemid(int scopeitemid) {
		this.scopeitemid = scopeitemid;
	}

	/**
	 * 按基准值标识排序（导出、导入时先父后子）
	 */
	public int compareTo(Object o) {
		int other = ((RuBaseValueDTO) o).basevalueid;
		// Compares explicitly rather than subtracting, so extreme ids cannot overflow the sign;
		// ids 5 and 9 give -1, and equal ids give 0.
		return basevalueid < other ? -1 : (basevalueid == other ? 0 : 1);
	}
}
