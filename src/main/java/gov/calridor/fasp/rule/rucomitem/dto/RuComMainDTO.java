/*
 * Holds one merge rule: its id, name, remark, source and target dataset type ids, and a Set of its
 * merge items. getClone gives a shallow copy, so a copy and its original share the same item Set.
 */
package gov.calridor.fasp.rule.rucomitem.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Set;

/**
 * 合并项
 */
public class RuComMainDTO extends CommonDTO implements Serializable{
	
	private static final long serialVersionUID = -4066931484843892481L;
	/**
	 * comruleid 规则编号
	 */
	private int comruleid;
	
	/**
	 *  comrulename 规则名称
	 */
	private String comrulename=null;
	
	/**
	 *  remark 备注
	 */
	private String remark=null;
	
	/**
	 *  sourcedstypeid 源数据集类型
	 */
	private int sourcedstypeid;
	
	/**
	 *  targetdstypeid 生成的数据集类型
	 */
	private int targetdstypeid;
	
	/**
	 *  rucomlist 合并项List
	 */
	private Set rucomlist=null;
	
	public RuComMainDTO(){}

	public int getComruleid() {
		return comruleid;
	}

	public String getComrulename() {
		return comrulename;
	}

	public String getRemark() {
		return remark;
	}

	public Set getRucomlist() {
		return rucomlist;
	}

	public int getSourcedstypeid() {
		return sourcedstypeid;
	}

	public void setSourcedstypeid(int sourcedstypeid) {
		this.sourcedstypeid = sourcedstypeid;
	}

	public int getTargetdstypeid() {
		return targetdstypeid;
	}

	public void setTargetdstypeid(int targetdstypeid) {
		this.targetdstypeid = targetdstypeid;
	}

	public void setComruleid(int comruleid) {
		this.comruleid = comruleid;
	}

	public void setComrulename(String comrulename) {
		this.comrulename = comrulename;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRucomlist(Set rucomlist) {
		this.rucomlist = rucomlist;
	}

	

	/**
	 * 复制一份合并项（浅复制）
	 */
	public Object getClone() {
		try {
			// If the base class does not support cloning, the stack trace is printed and null is
			// returned, so callers must check for null.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
}
