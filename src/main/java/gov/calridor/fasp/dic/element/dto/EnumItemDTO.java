/*
 * Bean for one code item of an enumerated element, built on CommonDTO: ten private fields with
 * plain getters and setters and no logic or validation.
 */
package gov.calridor.fasp.dic.element.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * <p>Description: 枚举型元素的代码项（如记账节点、控制级次）</p>
 */
public class EnumItemDTO extends CommonDTO {

	private static final long serialVersionUID = 5129382071465214397L;

	/** 代码项id */
	private int itemid;
	/** 元素编码 */
	private String elementcode;
	/** 代码 */
	private String code;
	/** 名称 */
	private String name;
	/** 简称 */
	private String shortname;
	/** 全称 */
	private String wholename;
	/** 状态 */
	private int status;
	/** 开始日期 */
	private Date startdate;
	/** 结束日期 */
	private Date enddate;
	/** 备注 */
	private String remark;

	/**
	 * Leaves itemid and status at 0 and every reference field null, so a fresh item reads as id 0
	 * with no dates.
	 */
	public EnumItemDTO() {
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getWholename() {
		return wholename;
	}

	public void setWholename(String wholename) {
		this.wholename = wholename;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored Date itself, not a copy, so mutating it changes this item.
	 */
	public Date getStartdate() {
		return startdate;
	}

	/**
	 * The Date is stored by reference, so later changes to the caller's object show up here.
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
