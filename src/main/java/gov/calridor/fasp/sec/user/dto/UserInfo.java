/*
 * Holds the Acegi session principal. It keeps the logged-in user, the chosen year that picks the
 * data source, the user id that business operations act as, the user's data source context, and a
 * map of session properties. SecureUtil reads it back from the security context, and changing the
 * year also repoints the attached data source context.
 */
package gov.calridor.fasp.sec.user.dto;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dao.UserDataSource;

import java.util.HashMap;
import java.util.Map;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.userdetails.UserDetails;

/**
 * <p>登录用户信息，作为Acegi认证信息的principal保存在会话中</p>
 * <p>包括用户、选择的年度（数据源标识）、代理用户、用户数据源上下文和会话属性</p>
 */
public class UserInfo implements UserDetails
{
	private static final long serialVersionUID = -1719325583617246283L;

	/** 登录用户 */
	private UserDTO user;

	/** 选择的年度（数据源标识） */
	private String selectYear;

	/** 业务操作用户ID，缺省为登录用户，代理登录时为被代理的用户 */
	private int accuserid;

	/** 用户数据源上下文 */
	private UserDataSource ds;

	/** 会话属性 */
	private Map properties = new HashMap();

	public UserInfo(UserDTO user, String selectYear)
	{
		this.user = user;
		this.selectYear = selectYear;
		if (user != null)
		{
			// accuserid starts as the login user's id and stays 0 when the user is null. Callers
			// replace it through setAccuserid for proxy login.
			this.accuserid = user.getUserid();
		}
	}

	public UserDTO getUser()
	{
		return user;
	}

	public String getSelectYear()
	{
		return selectYear;
	}

	/**
	 * 切换选择的年度，用户数据源上下文同时切换到该年度
	 */
	public void setSelectYear(String selectYear)
	{
		this.selectYear = selectYear;
		if (ds != null)
		{
			// When a context is attached, the login data source follows the new year and the
			// current data source is cleared. This stops an earlier current source from staying
			// selected after the switch.
			ds.setLoginDS(selectYear);
			ds.setCurrentDS(null);
		}
	}

	public int getAccuserid()
	{
		return accuserid;
	}

	public void setAccuserid(int accuserid)
	{
		this.accuserid = accuserid;
	}

	public UserDataSource getDs()
	{
		return ds;
	}

	public void setDs(UserDataSource ds)
	{
		this.ds = ds;
	}

	public void setProperty(String name, Object value)
	{
		properties.put(name, value);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	/**
	 * 与登录时授予的角色一致
	 */
	public GrantedAuthority[] getAuthorities()
	{
		// Every instance reports the single authority "0", whatever the user is.
		return new GrantedAuthority[] { new GrantedAuthorityImpl("0") };
	}

	public String getPassword()
	{
		return user == null ? null : user.getPassword();
	}

	public String getUsername()
	{
		return user == null ? null : user.getCode();
	}

	public boolean isAccountNonExpired()
	{
		return true;
	}

	public boolean isAccountNonLocked()
	{
		return true;
	}

	public boolean isCredentialsNonExpired()
	{
		return true;
	}

	/**
	 * 用户状态0、2为无效
	 */
	public boolean isEnabled()
	{
		// The principal is disabled when there is no user or when the user's state equals
		// UserDTO.INVALID or UserDTO.PAUSE. Every other state counts as enabled.
		return user != null && user.getState() != UserDTO.INVALID && user.getState() != UserDTO.PAUSE;
	}

	public String toString()
	{
		// Prints the user code, '@' and the selected year; with no user, the code part prints as
		// null.
		return getUsername() + "@" + selectYear;
	}
}
