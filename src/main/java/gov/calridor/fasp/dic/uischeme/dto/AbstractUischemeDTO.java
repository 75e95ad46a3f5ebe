/*
 * Abstract data holder for a dictionary query scheme: the table code it applies to, its id, code
 * and name, browse, edit and filter scheme strings, a default flag, a remark, a version and a
 * predefine value. Accessors store and return values unchanged, with no validation.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 字典查询方案dto.
 */
public abstract class AbstractUischemeDTO extends CommonDTO {

	/**
	 * Public no-arg constructor that sets no fields, so every value starts as null or 0.
	 */
	public AbstractUischemeDTO() {
	}
	
	private String tablecode;		
	/**
	 * Integer, so the id stays null until assigned, unlike version and predefine.
	 */
	private Integer schemeid;	
	private String schemecode;
	private String name;
	private String browsescheme;
	private String editscheme;
	/**
	 * Nullable Short; unboxing an unset value throws NullPointerException.
	 */
	private Short isdefault;
	private String remark;
	private String filterscheme;
	/**
	 * Primitive ints here default to 0 on a new instance rather than null.
	 */
	private int version;
	private int predefine;
		
	public int getPredefine() {
		return predefine;
	}
	
	public void setPredefine(int predefine) {
		this.predefine = predefine;
	}
	
	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public String getTablecode() {
		return tablecode;
	}
	
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	
	public Integer getSchemeid() {
		return schemeid;
	}
	
	public void setSchemeid(Integer schemeid) {
		this.schemeid = schemeid;
	}
	
	public String getSchemecode() {
		return schemecode;
	}
	
	public void setSchemecode(String schemecode) {
		this.schemecode = schemecode;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getBrowsescheme() {
		return browsescheme;
	}
	
	public void setBrowsescheme(String browsescheme) {
		this.browsescheme = browsescheme;
	}
				
	public String getEditscheme() {
		return editscheme;
	}
	
	public void setEditscheme(String editscheme) {
		this.editscheme = editscheme;
	}
				
	public Short getIsdefault() {
		return isdefault;
	}
	
	public void setIsdefault(Short isdefault) {
		this.isdefault = isdefault;
	}
				
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
				
	public String getFilterscheme() {
		return filterscheme;
	}
	
	public void setFilterscheme(String filterscheme) {
		this.filterscheme = filterscheme;
	}	
}
