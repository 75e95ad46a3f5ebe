/*
 * Serializable CommonDTO subclass holding a single int vchid, which reads 0 until set, behind a
 * getter and setter.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVoucherAccountlistDTO extends CommonDTO implements Serializable {

	private int vchid;

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}
}
