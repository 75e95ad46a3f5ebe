/*
 * Mapped row of the system parameter table: the parameter's code, name, description, content,
 * remark and validity flag, plus editing metadata such as data type, required and editable flags,
 * length and edit mask. SystemSetDAO loads every row with the query "From SystemSetDTO" and caches
 * each by its lower-cased paramcode, so a row with a null paramcode makes that load throw
 * NullPointerException.
 */
package gov.calridor.fasp.systemset.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 系统参数设置表映射类
 */
public class SystemSetDTO extends CommonDTO {

	private static final long serialVersionUID = -1718216327051337440L;
	private String paramcode;// 参数编号
	private String paramname;// 参数名称
	private String paramoption;// 参数描述
	private String paramdata;// 参数内容
	private String remark;// 备注说明
	/**
	 * The accessors isIsused and setIsused expose this as the bean property isused; renaming
	 * either changes that property's name.
	 */
	private boolean isused;// 是否有效
	
	private String datatype;// 数据类型
	private boolean dispensable;// 是否必须
	private boolean editable;// 是否可编辑
	/**
	 * A primitive int, so a length never set reads as 0 rather than null.
	 */
	private int  datalength;// 数据长度
	private String editmask;// 编辑掩码

	public int getDatalength() {
		return datalength;
	}

	public void setDatalength(int datalength) {
		this.datalength = datalength;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public boolean isDispensable() {
		return dispensable;
	}

	public void setDispensable(boolean dispensable) {
		this.dispensable = dispensable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getEditmask() {
		return editmask;
	}

	public void setEditmask(String editmask) {
		this.editmask = editmask;
	}

	

	public boolean isIsused() {
		return isused;
	}

	public void setIsused(boolean isused) {
		this.isused = isused;
	}

	/**
	 * SystemSetDAO calls toLowerCase on this value to build its cache key, so it must not be null
	 * for any loaded row.
	 */
	public String getParamcode() {
		return paramcode;
	}

	public void setParamcode(String paramcode) {
		this.paramcode = paramcode;
	}

	public String getParamdata() {
		return paramdata;
	}

	public void setParamdata(String paramdata) {
		this.paramdata = paramdata;
	}

	public String getParamname() {
		return paramname;
	}

	public void setParamname(String paramname) {
		this.paramname = paramname;
	}

	public String getParamoption() {
		return paramoption;
	}

	public void setParamoption(String paramoption) {
		this.paramoption = paramoption;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
