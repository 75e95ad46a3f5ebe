/*
 * Holds a user's login data source id plus an optional override, and is serializable so it can
 * live in the session. Reads of the current id fall back to the login id until an override is set.
 */
package gov.calridor.framework.dao;

import java.io.Serializable;

/**
 * <p>用户（或线程）的数据源上下文</p>
 * <p>登录数据源为用户登录时选择的数据源；当前数据源为临时切换到的数据源（如跨年度取数），
 * 未切换时即为登录数据源。随登录信息（UserInfo）保存在会话中。</p>
 */
public class UserDataSource implements Serializable
{
	private static final long serialVersionUID = 2841035178626398617L;

	/** 登录数据源标识 */
	private String loginDS;

	/** 当前数据源标识，为null时使用登录数据源 */
	private String currentDS;

	public String getLoginDS()
	{
		return loginDS;
	}

	public void setLoginDS(String loginDS)
	{
		this.loginDS = loginDS;
	}

	/**
	 * 当前数据源标识，未切换时返回登录数据源标识
	 */
	public String getCurrentDS()
	{
		// Setting currentDS back to null restores the fallback, so with login ds1 and current null
		// this returns ds1, and toString prints login=ds1,current=ds1.
		return currentDS != null ? currentDS : loginDS;
	}

	public void setCurrentDS(String currentDS)
	{
		this.currentDS = currentDS;
	}

	/**
	 * 登录数据源的年度，无法识别时为0
	 */
	public int getLoginYear()
	{
		return MultiDataSource.yearOf(loginDS);
	}

	public String toString()
	{
		return "login=" + loginDS + ",current=" + getCurrentDS();
	}
}
