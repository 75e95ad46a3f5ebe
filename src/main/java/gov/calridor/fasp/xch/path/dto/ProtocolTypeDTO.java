/*
 * Holds a single int id naming a transfer protocol type, on top of CommonDTO.
 */
package gov.calridor.fasp.xch.path.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:ProtocolTypeDTO </p>
 * <p>Description: 传输协议类型</p>
 */
public class ProtocolTypeDTO extends CommonDTO {

	private int protocoltypeid;//传输协议ID

	public int getProtocoltypeid() {
		return protocoltypeid;
	}

	public void setProtocoltypeid(int protocoltypeid) {
		this.protocoltypeid = protocoltypeid;
	}

}
