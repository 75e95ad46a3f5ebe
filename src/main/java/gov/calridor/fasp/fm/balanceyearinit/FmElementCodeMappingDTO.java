/*
 * Carries one code-mapping row, a source code in a source account system paired with a target
 * code, each side with its element code. It has no serialVersionUID and no checks, so all values
 * come from callers.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmElementCodeMappingDTO extends CommonDTO implements Serializable {

	/** 对照流水号 */
	private int mappingid;
	/** 原代码 */
	private String sourcecode;
	/** 原账套 */
	private String sourceacctsys;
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

	/**
	 * An int, so a mapping not yet given an id reads 0 rather than null.
	 */
	public int getMappingid() {
		return mappingid;
	}

	public void setMappingid(int mappingid) {
		this.mappingid = mappingid;
	}

	public String getSourcecode() {
		return sourcecode;
	}

	public void setSourcecode(String sourcecode) {
		this.sourcecode = sourcecode;
	}

	public String getSourceacctsys() {
		return sourceacctsys;
	}

	public void setSourceacctsys(String sourceacctsys) {
		this.sourceacctsys = sourceacctsys;
	}
}
