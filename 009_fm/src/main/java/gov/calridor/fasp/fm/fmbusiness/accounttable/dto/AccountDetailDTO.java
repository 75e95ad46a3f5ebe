package gov.calridor.fasp.fm.fmbusiness.accounttable.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class AccountDetailDTO extends CommonDTO implements Serializable {

	private long frowid;

	public long getFrowid() {
		return frowid;
	}

	public void setFrowid(long frowid) {
		this.frowid = frowid;
	}
}
