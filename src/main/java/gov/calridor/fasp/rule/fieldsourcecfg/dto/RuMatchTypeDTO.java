/*
 * Match-type record with an id, a name and an int application scope. It extends CommonDTO and
 * fixes its own serialVersionUID.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 规则元素的匹配方式（大于等于、小于等于、包含、等于、不等于……），matchtypeappscope 为适用范围
 */
public class RuMatchTypeDTO extends CommonDTO implements Serializable {

	/**
	 * The explicit value keeps earlier serialized forms readable after recompiles, as long as the
	 * number itself is not changed.
	 */
	private static final long serialVersionUID = 3127755409216380241L;
	//	匹配方式标识
	private int matchtypeid;
	//	匹配方式名称
	private String matchtypename;
	//	适用范围
	private int matchtypeappscope;

	public int getMatchtypeid() {
		return matchtypeid;
	}

	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}

	public String getMatchtypename() {
		return matchtypename;
	}

	public void setMatchtypename(String matchtypename) {
		this.matchtypename = matchtypename;
	}

	public int getMatchtypeappscope() {
		return matchtypeappscope;
	}

	public void setMatchtypeappscope(int matchtypeappscope) {
		this.matchtypeappscope = matchtypeappscope;
	}
}
