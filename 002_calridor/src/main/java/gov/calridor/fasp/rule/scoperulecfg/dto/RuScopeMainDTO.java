package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Set;

public class RuScopeMainDTO extends CommonDTO implements Serializable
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
	
	

}
