/*
 * Holds one spilt record: its id, the flexibility it belongs to, a paternity code and a source
 * element. A father record points at one of these, and the flexibility is kept as a full
 * FlexInfoDTO object rather than an id.
 */
package gov.calridor.fasp.fm.coapaternity.dto;

import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class PaternitySpiltDTO extends CommonDTO implements Serializable {

	private Integer paternityspiltid;
	private FlexInfoDTO flexibilitydto;
	private String paternitycode;
	/**
	 * On create, the DAO interface expects this value and paternitycode each to be unique within
	 * one flexibility.
	 */
	private String sourceelement;

	public Integer getPaternityspiltid() {
		return paternityspiltid;
	}

	public void setPaternityspiltid(Integer paternityspiltid) {
		this.paternityspiltid = paternityspiltid;
	}

	public FlexInfoDTO getFlexibilitydto() {
		return flexibilitydto;
	}

	public void setFlexibilitydto(FlexInfoDTO flexibilitydto) {
		this.flexibilitydto = flexibilitydto;
	}

	public String getPaternitycode() {
		return paternitycode;
	}

	public void setPaternitycode(String paternitycode) {
		this.paternitycode = paternitycode;
	}

	public String getSourceelement() {
		return sourceelement;
	}

	public void setSourceelement(String sourceelement) {
		this.sourceelement = sourceelement;
	}
}
