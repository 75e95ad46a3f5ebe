/*
 * A CommonDTO holding one string field; the type returned by the three ICaTestService data right
 * lookups.
 */
package gov.calridor.fasp.catest.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 权限测试的权限串
 */
public class RightStringDTO extends CommonDTO {

	private static final long serialVersionUID = 2004442933118424957L;

	private String rightString;

	public String getRightString() {
		return rightString;
	}

	public void setRightString(String rightString) {
		this.rightString = rightString;
	}
}
