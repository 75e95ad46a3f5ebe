/*
 * Holds a single int id naming an encryption algorithm type, on top of CommonDTO.
 */
package gov.calridor.fasp.xch.path.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:EncryptTypeDTO </p>
 * <p>Description: 加密算法类型</p>
 */
public class EncryptTypeDTO extends CommonDTO {

	private int encrypttypeid;//加密算法ID

	public int getEncrypttypeid() {
		return encrypttypeid;
	}

	public void setEncrypttypeid(int encrypttypeid) {
		this.encrypttypeid = encrypttypeid;
	}

}
