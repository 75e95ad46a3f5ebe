/*
 * Pairs an element name with the id of its scope rule, for rule testing.
 */
package gov.calridor.fasp.ruletest.dto;

import java.io.Serializable;

/**
 * 规则测试：要素名称及其范围规则
 */
public class ElementCodeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementname;
	/**
	 * Integer, so an element with no rule can carry null.
	 */
	private Integer scoperuleid;

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}
}
