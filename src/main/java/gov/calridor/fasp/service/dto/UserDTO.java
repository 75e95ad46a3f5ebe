/*
 * Serializable credentials passed to the exchange service. Account and password default to empty
 * strings and the year to null, so a bean built with the no-argument constructor carries no
 * credentials.
 */
package gov.calridor.fasp.service.dto;

import java.io.Serializable;

/**
 * 外部系统调用 IExService 时的用户：账号、密码与业务年度。
 * 账号或密码为空串时 ExServiceBPO.login 不登录。
 */
public class UserDTO implements Serializable {

	private static final long serialVersionUID = -3022478962934157733L;

	private String account = "";

	private String password = "";

	private String year = null;

	public UserDTO() {
	}

	/**
	 * Stores the values as given, and null is allowed here. BankServiceImpl replaces a null
	 * account or password with an empty string before calling.
	 */
	public UserDTO(String account, String password, String year) {
		this.account = account;
		this.password = password;
		this.year = year;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
