/*
 * Describes one exchange data unit: its id, code, name, server storage path, priority and int
 * cancel flag. It also links to a parent data unit, a schema summary and an exchange path
 * description. The parent field has the same type as the class, so units can form a hierarchy. All
 * nested references start out null until set.
 */
package gov.calridor.fasp.xch.dataunit.dto;

import gov.calridor.fasp.xch.path.dto.PathDescriptDTO;
import gov.calridor.fasp.xch.schema.dto.SchemaSimpleDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:DataUnitDTO </p>
 * <p>Description: 数据单元（数据类型），表T_XCHDATAUNIT</p>
 */
public class DataUnitDTO extends CommonDTO {

	private int dataunitid;//数据单元ID
	private String code;//数据单元编码
	private String name;//数据单元名称
	private String filepath;//服务端存放路径
	private int priority;//优先级
	private int iscancel;//是否作废 1:作废
	/**
	 * Holds a DataUnitDTO of the same type, so a chain of parents can be followed upward until one
	 * is null.
	 */
	private DataUnitDTO parentdataunitdto;//父数据单元
	private SchemaSimpleDTO schemadto;//数据单元的schema
	private PathDescriptDTO pathdescriptdto;//交换路径描述

	public int getDataunitid() {
		return dataunitid;
	}

	public void setDataunitid(int dataunitid) {
		this.dataunitid = dataunitid;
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

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getIscancel() {
		return iscancel;
	}

	public void setIscancel(int iscancel) {
		this.iscancel = iscancel;
	}

	public DataUnitDTO getParentdataunitdto() {
		return parentdataunitdto;
	}

	public void setParentdataunitdto(DataUnitDTO parentdataunitdto) {
		this.parentdataunitdto = parentdataunitdto;
	}

	public SchemaSimpleDTO getSchemadto() {
		return schemadto;
	}

	public void setSchemadto(SchemaSimpleDTO schemadto) {
		this.schemadto = schemadto;
	}

	public PathDescriptDTO getPathdescriptdto() {
		return pathdescriptdto;
	}

	public void setPathdescriptdto(PathDescriptDTO pathdescriptdto) {
		this.pathdescriptdto = pathdescriptdto;
	}

}
