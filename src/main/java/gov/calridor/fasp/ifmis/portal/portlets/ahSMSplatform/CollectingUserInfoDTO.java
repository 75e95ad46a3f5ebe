/*
 * Serializable bean pairing a mobile number with an int state. An unset state is 0, not the
 * enabled value 1.
 */
package gov.calridor.fasp.ifmis.portal.portlets.ahSMSplatform;

import java.io.Serializable;

/**
 * 短信平台采集的用户信息（t_portalsmscontrol）：手机号与启用状态
 */
public class CollectingUserInfoDTO implements Serializable {

	private static final long serialVersionUID = -6620553412968874137L;

	/** 手机号 */
	private String mphone;

	/** 状态：1 启用 */
	private int state;

	public String getMphone() {
		return mphone;
	}

	public void setMphone(String mphone) {
		this.mphone = mphone;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
