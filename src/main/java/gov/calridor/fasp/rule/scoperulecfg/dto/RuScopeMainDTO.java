/*
 * Carries one scope rule: its name, action expression, type, category, table code, priority and
 * the set of sub-rules beneath it. It also holds the setelement text naming an element this rule
 * assigns. existsEdge reports when this rule must run before another rule, and cloneRuScopeMainDTO
 * copies the whole tree through BeanUtil.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;



import java.util.Iterator;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Set;

public class RuScopeMainDTO extends CommonDTO implements Serializable, IEdgeAble, Comparable
{

	private static final long serialVersionUID = -7815189204145259497L;
	/**
	 *属性描述：主键ID，系统生成
	 */
	private int scoperuleid;
	/**
	 *属性描述：规则名称
	 */
	private String scoperulename;
	/**
	 *属性描述：规则描述
	 */
	private String remark;
	/**
	 *属性描述：范围控制子集合Action表达式（里面有序号,代码相关）
	 */
	private String action;
	/**
	 *属性描述：规则类别Id（1范围控制规则2科目关联类3勾稽关系类4系统规则）
	 */
	private int ruletypeid;
	
	/**
	 *属性描述：RuScopeSub 范围控制子规则集合（级联关系）
	 */
	private Set scopesubruleset;
	
	public Set getScopesubruleset() {
		return scopesubruleset;
	}
	public void setScopesubruleset(Set scopesubruleset) {
		this.scopesubruleset = scopesubruleset;
	}
	public int getScoperuleid() {
		return scoperuleid;
	}
	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}
	public String getScoperulename() {
		return scoperulename;
	}
	public void setScoperulename(String scoperulename) {
		this.scoperulename = scoperulename;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getRuletypeid() {
		return ruletypeid;
	}
	public void setRuletypeid(int ruletypeid) {
		this.ruletypeid = ruletypeid;
	}
	public Integer getRusortid() {
		return rusortid;
	}
	public void setRusortid(Integer rusortid) {
		this.rusortid = rusortid;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	public Integer getSalience() {
		return salience;
	}
	public void setSalience(Integer salience) {
		this.salience = salience;
	}
	/**
	 *属性描述：规则分类Id
	 */
	private Integer rusortid;
	/**
	 *属性描述：单据表代码
	 */
	private String tablecode;
	/**
	 *属性描述：优先级
	 */
	private Integer salience;

	// 取值规则设置的元素，形如 x(元素代码,值)
	private String setelement;

	public String getSetelement() {
		return setelement;
	}

	public void setSetelement(String setelement) {
		this.setelement = setelement;
	}

	/**
	 * 深复制（连同子规则、元素和取值）
	 */
	public RuScopeMainDTO cloneRuScopeMainDTO() {
		try {
			// Any failure of the copy is rethrown unchecked as AppRuntimeException, so callers
			// need no throws clause.
			return (RuScopeMainDTO) BeanUtil.copy(this);
		} catch (Exception e) {
			throw new AppRuntimeException("复制失败", e);
		}
	}

	/**
	 * 本规则设置的元素被 toObject 规则的条件使用时，本规则须先执行
	 */
	public boolean existsEdge(Object toObject) {
		// The argument must be a RuScopeMainDTO, or the cast throws ClassCastException.
		RuScopeMainDTO toRule = (RuScopeMainDTO) toObject;
		// Without an opening parenthesis, a comma, or any sub-rules on the target, there is
		// nothing to compare, so no edge is reported.
		if (setelement == null || setelement.indexOf('(') < 0 || setelement.lastIndexOf(',') < 0
				|| toRule.getScopesubruleset() == null)
			return false;
		// Takes the text between the first '(' and the last ',', so "x(AGENCY,5)" gives "AGENCY".
		String setCode = setelement.substring(setelement.indexOf('(') + 1, setelement.lastIndexOf(','));
		for (Iterator subIt = toRule.getScopesubruleset().iterator(); subIt.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) subIt.next();
			if (sub.getScopeitemset() == null)
				continue;
			for (Iterator itemIt = sub.getScopeitemset().iterator(); itemIt.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) itemIt.next();
				// Matches against each item's first element code, so a multi-level item
				// "AGENCY,PROGRAM" also depends on a rule that sets AGENCY; the first match
				// returns true.
				if (setCode.equals(item.getFirstElementCode()))
					return true;
			}
		}
		return false;
	}

	/**
	 * 按范围规则标识排序（导出、导入时先父后子）
	 */
	public int compareTo(Object o) {
		int other = ((RuScopeMainDTO) o).scoperuleid;
		// Orders by scoperuleid with the overflow-free three-way comparison.
		return scoperuleid < other ? -1 : (scoperuleid == other ? 0 : 1);
	}
}
