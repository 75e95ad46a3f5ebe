/*
 * Holds a single int id naming a compression algorithm type, on top of CommonDTO.
 */
package gov.calridor.fasp.xch.path.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:CompressTypeDTO </p>
 * <p>Description: 压缩算法类型</p>
 */
public class CompressTypeDTO extends CommonDTO {

	private int compresstypeid;//压缩算法ID

	public int getCompresstypeid() {
		return compresstypeid;
	}

	public void setCompresstypeid(int compresstypeid) {
		this.compresstypeid = compresstypeid;
	}

}
