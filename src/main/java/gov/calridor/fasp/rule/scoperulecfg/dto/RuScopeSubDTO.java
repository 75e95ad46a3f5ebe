/*
 * Carries one sub-rule of a scope rule: its name, order number, remark, its set of condition items
 * and the id of its parent rule. Instances sort by sub-rule id.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Set;

public class RuScopeSubDTO extends CommonDTO implements Serializable, Comparable
{

	private static final long serialVersionUID = 4858163851233097167L;
	/**
	 *属性描述：主键ID
	 */
	private int scopesubid;
	/**
	 *属性描述：范围子规则名称
	 */
	private String scopesubname;
	/**
	 *属性描述：排序号
	 */
	private int sequenceno;
	/**
	 *属性描述：范围子规则描述
	 */
	private String remark;
	/**
	 *属性描述：RuScopeItem按照sequenceno升序排列（级联关系）
	 */
	private Set scopeitemset;
	

	public int getScopesubid() {
		return scopesubid;
	}
	public void setScopesubid(int scopesubid) {
		this.scopesubid = scopesubid;
	}
	public String getScopesubname() {
		return scopesubname;
	}
	public void setScopesubname(String scopesubname) {
		this.scopesubname = scopesubname;
	}
	public int getSequenceno() {
		return sequenceno;
	}
	public void setSequenceno(int sequenceno) {
		this.sequenceno = sequenceno;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * The returned set is the field itself and may be null; OutputFirewall and
	 * RuScopeMainDTO.existsEdge both test for null or empty before walking it.
	 */
	public Set getScopeitemset() {
		return scopeitemset;
	}
	public void setScopeitemset(Set scopeitemset) {
		this.scopeitemset = scopeitemset;
	}

	// 所属范围规则
	private int scoperuleid;

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	/**
	 * 按子规则标识排序（导出、导入时先父后子）
	 */
	public int compareTo(Object o) {
		int other = ((RuScopeSubDTO) o).scopesubid;
		// Explicit comparison keeps large ids from overflowing as subtraction could.
		return scopesubid < other ? -1 : (scopesubid == other ? 0 : 1);
	}
}
