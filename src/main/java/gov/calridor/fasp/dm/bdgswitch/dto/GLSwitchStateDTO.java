/*
 * Pairs a budget agency id with an int state code; both are primitives, so a freshly built object
 * reads 0 for each until set.
 */
package gov.calridor.fasp.dm.bdgswitch.dto;

import java.io.Serializable;

/**
 * 预算单位的切换状态（T_GLSWITCHSTATE）
 */
public class GLSwitchStateDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int bdgagency;

	private int state;

	public int getBdgagency() {
		return bdgagency;
	}

	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
