package gov.calridor.fasp.xch.schema.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.Clob;

public class SchemaSimpleDTO extends CommonDTO {
	// 模板ID
	private int schemaid;
	// 模板编码
	private String code;
	// 模板名称
	private String name;
	// 模板XML字符串
	private Clob schemainfo;
	// 暂用于存储模板文件是否可用状态的
	private int iscancel;

	/**
	 * 返回模板ID.
	 * @return  schemaid
	 */
	public int getSchemaid() {
		return schemaid;
	}

	/**
	 * 设置模板ID.
	 * @param schemaId  schemaid
	 */
	public void setSchemaid(int schemaId) {
		this.schemaid = schemaId;
	}

	/**
	 * 返回模板编码.
	 * @return  code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 设置模板编码.
	 * @param code  code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 返回模板名称.
	 * @return  name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置模板名称.
	 * @param name  name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回是否可用状态.
	 * @return  iscancel
	 */
	public int getIscancel() {
		return iscancel;
	}

	/**
	 * 设置是否可用状态.
	 * @param iscancel  iscancel
	 */
	public void setIscancel(int iscancel) {
		this.iscancel = iscancel;
	}

	/**
	 * 返回模板XML字符串.
	 * @return  schemainfo
	 */
	public Clob getSchemainfo() {
		return schemainfo;
	}

	/**
	 * 设置模板XML字符串.
	 * @param schemaInfo schemainfo
	 */
	public void setSchemainfo(Clob schemaInfo) {
		this.schemainfo = schemaInfo;
	}

	/**
	 * 打印schemaDTO.
	 * @return Return String
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("［SchemaSimpleDTO: ");
		sb.append("schemaid=").append(schemaid);
		sb.append(", code=").append(code);
		sb.append(", name=").append(name);
		sb.append(", schemaInfo=").append(schemainfo);
		sb.append(", iscancel=").append(iscancel);
		sb.append("]");
		return sb.toString();
	}    
}
