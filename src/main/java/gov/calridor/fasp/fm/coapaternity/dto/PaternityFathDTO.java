/*
 * Holds one father record as an id plus the whole PaternitySpiltDTO it hangs under, so code
 * holding a father reaches that spilt's flexibility, paternity code and source element through
 * getPaternityspiltdto.
 */
package gov.calridor.fasp.fm.coapaternity.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class PaternityFathDTO extends CommonDTO implements Serializable {

	private Integer paternityfathid;
	private PaternitySpiltDTO paternityspiltdto;

	public Integer getPaternityfathid() {
		return paternityfathid;
	}

	public void setPaternityfathid(Integer paternityfathid) {
		this.paternityfathid = paternityfathid;
	}

	public PaternitySpiltDTO getPaternityspiltdto() {
		return paternityspiltdto;
	}

	public void setPaternityspiltdto(PaternitySpiltDTO paternityspiltdto) {
		this.paternityspiltdto = paternityspiltdto;
	}
}
