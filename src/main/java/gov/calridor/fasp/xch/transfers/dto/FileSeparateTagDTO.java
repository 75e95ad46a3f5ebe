/*
 * Pairs a name separator tag and a content separator tag with an id and the DataUnitDTO they
 * belong to. The class only stores and returns these four values.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;
import gov.calridor.framework.dto.CommonDTO;

public class FileSeparateTagDTO extends CommonDTO {
	
	/**
	 * 分隔标签ID
	 */
	private int tagid;
	/**
	 * 名称分隔标签
	 */
	private String nameSeparateTag;
	/**
	 * 内容分隔标签
	 */
	private String contentSeparateTag;
	/**
	 * 数据单元
	 */
	private DataUnitDTO dataUnitDTO;

	public String getContentSeparateTag() {
		return contentSeparateTag;
	}
	/**
	 * Stores the string as given; null or empty values are not rejected here.
	 */
	public void setContentSeparateTag(String contentSeparateTag) {
		this.contentSeparateTag = contentSeparateTag;
	}
	/**
	 * Returns the stored DataUnitDTO reference itself, so changes made through it affect this
	 * object's data unit.
	 */
	public DataUnitDTO getDataUnitDTO() {
		return dataUnitDTO;
	}
	public void setDataUnitDTO(DataUnitDTO dataUnitDTO) {
		this.dataUnitDTO = dataUnitDTO;
	}
	public String getNameSeparateTag() {
		return nameSeparateTag;
	}
	public void setNameSeparateTag(String nameSeparateTag) {
		this.nameSeparateTag = nameSeparateTag;
	}
	public int getTagid() {
		return tagid;
	}
	public void setTagid(int tagid) {
		this.tagid = tagid;
	}

	
}
