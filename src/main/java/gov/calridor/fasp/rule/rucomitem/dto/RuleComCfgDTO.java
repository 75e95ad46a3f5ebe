/*
 * Holds one merge detail row. The row names a source element code (fromelementcode) that is merged
 * into a target code (toelementcode), together with a match type id, a system-control flag and a
 * remark. RuleComCfgDAO.update deletes rows whose rule id is null, and RuFieldDAO will not delete
 * an element while any row uses its code as fromelementcode.
 */
package gov.calridor.fasp.rule.rucomitem.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 合并项
 */
public class RuleComCfgDTO extends CommonDTO implements Serializable{
	
	private static final long serialVersionUID = -5701737527823850820L;
	
	/**
	 *  comitemid 项目编号
	 */
	private int comitemid;
	
	/**
	 *  comruleid 规则编号
	 */
	private Integer comruleid;
	
	/**
	 *  toelementcode 合并数据元
	 */
	private String toelementcode=null;
	
	/**
	 *  fromelementcode 原数据元
	 */
	private String fromelementcode=null;
	
	/**
	 *  systempretag 是后台系统控制的
	 */
	private int systempretag;
	
	/**
	 *  remark 备注
	 */
	private String remark=null;
	
	/**
	 *  matchtypeid 数取类型
	 */
	private int matchtypeid;
	
	public RuleComCfgDTO(){}

	public int getComitemid() {
		return comitemid;
	}

	public Integer getComruleid() {
		return comruleid;
	}

	public String getToelementcode() {
		return toelementcode;
	}

	public String getFromelementcode() {
		return fromelementcode;
	}

	public int getSystempretag() {
		return systempretag;
	}

	public String getRemark() {
		return remark;
	}

	public int getMatchtypeid() {
		return matchtypeid;
	}

	public void setComitemid(int comitemid) {
		this.comitemid = comitemid;
	}

	public void setComruleid(Integer comruleid) {
		this.comruleid = comruleid;
	}

	public void setToelementcode(String toelementcode) {
		this.toelementcode = toelementcode;
	}

	public void setFromelementcode(String fromelementcode) {
		this.fromelementcode = fromelementcode;
	}

	public void setSystempretag(int systempretag) {
		this.systempretag = systempretag;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}

}
