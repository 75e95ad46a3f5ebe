package gov.calridor.fasp.xch.schema.dto;

import gov.calridor.framework.dto.CommonDTO;

public class SchemaDTO extends CommonDTO {
	// 模板ID
	private int schemaid;
	// 模板编码
	private String code;
	// 模板名称
	private String name;
	// 模板XML字符串
	private String schemainfo;
	// 暂用于存储模板文件是否可用状态的
	private int iscancel;

	/**
	 * @return the schemaid
	 */
	public int getSchemaid() {
		return schemaid;
	}

	/**
	 * @param schemaId the schemaid to set
	 */
	public void setSchemaid(int schemaId) {
		this.schemaid = schemaId;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the schemainfo
	 */
	public String getSchemainfo() {
		return schemainfo;
	}

	/**
	 * @param schemaInfo the schemainfo to set
	 */
	public void setSchemainfo(String schemaInfo) {
		this.schemainfo = schemaInfo;
	}

	/**
	 * @return the iscancel
	 */
	public int getIscancel() {
		return iscancel;
	}

	/**
	 * @param iscancel the iscancel to set
	 */
	public void setIscancel(int iscancel) {
		this.iscancel = iscancel;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("［SchemaDTO: ");
		sb.append("schemaid=").append(schemaid);
		sb.append(", code=").append(code);
		sb.append(", name=").append(name);
		sb.append(", schemaInfo=").append(schemainfo);
		sb.append(", iscancel=").append(iscancel);
		sb.append("]");
		return sb.toString();
	}    
}
