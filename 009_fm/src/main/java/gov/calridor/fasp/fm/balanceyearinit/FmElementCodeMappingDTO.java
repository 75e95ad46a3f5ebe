package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmElementCodeMappingDTO extends CommonDTO implements Serializable {

	private String targetcode;
	private String sourceelementcode;
	private String targetelementcode;

	public String getTargetcode() {
		return targetcode;
	}

	public void setTargetcode(String targetcode) {
		this.targetcode = targetcode;
	}

	public String getSourceelementcode() {
		return sourceelementcode;
	}

	public void setSourceelementcode(String sourceelementcode) {
		this.sourceelementcode = sourceelementcode;
	}

	public String getTargetelementcode() {
		return targetelementcode;
	}

	public void setTargetelementcode(String targetelementcode) {
		this.targetelementcode = targetelementcode;
	}
}
