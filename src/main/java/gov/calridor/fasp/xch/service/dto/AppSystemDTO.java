/*
 * Serializable transfer bean for an application system whose property names are all lower case
 * (appsystemcode, appsystemid, accountyear and so on). ExchUtils.copyProperties compares names
 * ignoring case, which is how a property such as appSystemId pairs with appsystemid.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 AppSystemDTO
 */
public class AppSystemDTO implements Serializable {

	private static final long serialVersionUID = 105593926410611799L;

	private String appsystemcode;
	/**
	 * Integer, so an unset id stays null, while accountyear and enabled start as 0 and false.
	 */
	private Integer appsystemid;
	private int accountyear;
	private String appsystemabbr;
	private String appsystemname;
	private boolean enabled;
	private String password;

	public String getAppsystemcode() {
		return appsystemcode;
	}

	public void setAppsystemcode(String appsystemcode) {
		this.appsystemcode = appsystemcode;
	}

	public Integer getAppsystemid() {
		return appsystemid;
	}

	public void setAppsystemid(Integer appsystemid) {
		this.appsystemid = appsystemid;
	}

	public int getAccountyear() {
		return accountyear;
	}

	public void setAccountyear(int accountyear) {
		this.accountyear = accountyear;
	}

	public String getAppsystemabbr() {
		return appsystemabbr;
	}

	public void setAppsystemabbr(String appsystemabbr) {
		this.appsystemabbr = appsystemabbr;
	}

	public String getAppsystemname() {
		return appsystemname;
	}

	public void setAppsystemname(String appsystemname) {
		this.appsystemname = appsystemname;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
