/*
 * Routes JDBC connection requests to one of several configured data sources, choosing the target
 * on each call from string keys such as "Y2006" or "2008;name;code;name". The choice goes in
 * order: a UserDataSource context with a current data source set, then the year the user selected,
 * then the default key. That context comes from the logged-in principal via SecureUtil, or else
 * from a thread-local one tied to the security context present when it was made. Static helpers
 * reach the configured map through the instance recorded by setDataSources, so they see an empty
 * map until that setter runs. findDSName resolves a full key or a bare year, preferring the
 * accounting entity code of the login data source, and yearOf pulls the year digits out of a key.
 */
package gov.calridor.framework.dao;

import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.acegisecurity.context.SecurityContextHolder;
import org.springframework.util.Assert;

/**
 * <p>多数据源动态切换支持类</p>
 * <p>动态支持用户选择年度对应的数据源</p>
 *
 */

public class MultiDataSource implements DataSource
{
	/** 日志输出 */
    private static Log log = LogFactory.getLog(MultiDataSource.class);
    
    /** 系统缺省数据源标识 */
    private static String dsDefault;
    
    /** 多个数据源 */
    private Map dataSources;

	/** 配置的多数据源实例，供静态方法取数据源集合 */
	private static MultiDataSource instance;

	/** 当前线程的数据源上下文（无登录用户时使用，如定时任务、异步消息线程） */
	private static ThreadLocal threadContext = new ThreadLocal();

	/** 数据源标识对应的数据库用户缓存 */
	private static Map dbUsers = new HashMap();

	/**
	 * 线程数据源上下文，绑定到设置时的安全上下文；
	 * 安全上下文变了（换了请求或已清理）即失效，避免线程池复用时串用
	 */
	private static class ThreadContext
	{
		/**
		 * Compared by identity in lookupUserDataSource; a different or null security context
		 * object on a later call makes the whole thread context stale and it is discarded.
		 */
		Object securityContext;
		UserDataSource ds;
	}

    
	/**
	 * 设置系统缺省数据源标识
	 */
    public void setDsDefault(String dsDefault) 
	{
        // The field is static, so this setter changes the default key for every instance and for
        // getCurrentDSName.
        MultiDataSource.dsDefault = dsDefault;
    }

    
    /**
     * 根据用户选择的年度动态获取数据库连接
     */
    public Connection getConnection() throws SQLException 
	{
        log.debug("获取数据库连接");
        DataSource targetDS = getDataSourceByYear();
        // This can be null when the default key has no entry in the map.
        return targetDS.getConnection();
    }
    
    
    /**
     * 根据用户选择的年度获取对应的数据源
     */
    public DataSource getDataSourceByYear() 
	{
		// 线程或登录用户指定了当前数据源时优先使用
		UserDataSource userDS = lookupUserDataSource();
		if (userDS != null && userDS.getCurrentDS() != null)
		{
			// Accepts a full key or a bare year, so a current value of "2008" resolves to a key
			// such as "2008;A;101;X".
			String name = findDSName(dataSources, userDS.getCurrentDS());
			if (name != null)
			{
				return (DataSource) dataSources.get(name);
			}
		}
    	// 从会话上下文中获取用户选择的年度
        String year = SecureUtil.getUserSelectYear();
        if (year == null) 
		{
    		// 若没有选择年度，则返回缺省的数据源
            return getDefaultDataSource();
        }
        
        // 按指定的年度返回对应的数据源
        String name = findDSName(dataSources, year);
        DataSource ds = name != null ? (DataSource) dataSources.get(name) : null;
        if (ds != null) 
		{
            return ds;
        }
        // A selected year with no entry in the map also falls back to the default data source.
        return getDefaultDataSource();
    }
    
    /**
     * 根据数据源标识获取指定数据源
     */
    public DataSource getDataSourceByYear(String year) {
        // Exact key lookup only, unlike findDSName, so "2008" does not match "2008;A;101;X" here.
        return (DataSource) dataSources.get(year);
    }
    
    /**
     * 获取缺省的数据源
     */
    public DataSource getDefaultDataSource() 
	{
        log.debug("获取默认的数据库连接");
        // A null default key makes every fallback path throw AppRuntimeException instead of
        // returning a data source.
        if (dsDefault != null && dsDefault instanceof String) 
		{
            return getDataSourceByYear(dsDefault);
        } 
		else 
		{
			throw new AppRuntimeException("无法获取数据库连接");
		}
    }

    /**
     * <p>获取目前正在使用的数据源的标识，如"default","Y2006"等。</p>
     */
    public static String getCurrentDSName()
    {
		// 线程或登录用户指定了数据源时以其为准
		UserDataSource userDS = lookupUserDataSource();
		if (userDS != null && userDS.getCurrentDS() != null)
		{
			return resolveName(userDS.getCurrentDS());
		}
        String userSelectYear = SecureUtil.getUserSelectYear();
        if (userSelectYear == null)
        {
            // A selected year with no data source reports the default, matching where connections
            // come from.
            return dsDefault;
        }
        else
        {
            // Resolves through the static map, so before setDataSources runs no name is found and
            // the default key is reported.
            String name = findDSName(getDatasources(), userSelectYear);
            return name != null ? name : dsDefault;
        }
    }
    
    public void afterPropertiesSet() throws Exception 
	{
        // Only checks the default key, not the map.
        Assert.notNull(dsDefault, "必须设置缺省数据源");        
    }

    public void setDataSources(Map dataSources) 
	{
        this.dataSources = dataSources;
		// Each call records this object for the static helpers, so the last configured instance
		// decides what getDatasources returns.
		instance = this;
    }
    
    public Map getDataSources() {
		return dataSources;
	}
    
    /**
     * 获取所有的数据源标识
     * @return 所有的数据源标识数组
     */
    public Object[] getDataSourceNames() {
    	return dataSources.keySet().toArray();
    }
    
    /**
     * 不支持的方法
     */
    public Connection getConnection(String username, String password)
        throws SQLException 
	{
        // Raised as a runtime exception, not SQLException.
        throw new AppRuntimeException("不支持的方法");
    }
    
    /**
     * 不支持的方法
     */
    public PrintWriter getLogWriter() throws SQLException 
	{
        throw new AppRuntimeException("不支持的方法");
    }
    
    /**
     * 不支持的方法
     */
    public void setLogWriter(PrintWriter out) throws SQLException {}
    
    /**
     * 不支持的方法
     */
    public void setLoginTimeout(int seconds) throws SQLException {}
    
    /**
     * 不支持的方法
     */
    public int getLoginTimeout() throws SQLException 
	{
        return 0;
    }

	/**
	 * JDBC 4.1 方法，不支持
	 */
	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException("不支持的方法");
	}

	/**
	 * 返回自身或当前目标数据源的包装对象
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
		{
			return iface.cast(this);
		}
		// Interfaces this class does not implement are answered by whichever target data source
		// the current context selects.
		return getDataSourceByYear().unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		if (iface.isInstance(this))
		{
			return true;
		}
		return getDataSourceByYear().isWrapperFor(iface);
	}

	/**
	 * 返回配置的全部数据源，key为数据源标识（年度;名称;会计主体编码;会计主体名称），value为DataSource
	 */
	public static Map getDatasources()
	{
		if (instance == null || instance.getDataSources() == null)
		{
			// Returns an immutable empty map, so callers must not add to the result.
			return Collections.EMPTY_MAP;
		}
		return instance.getDataSources();
	}

	/**
	 * 取当前用户（或当前线程）的数据源上下文，没有时按选择的年度或缺省数据源新建一个，绑定到当前线程
	 */
	public static UserDataSource getUserDataSource()
	{
		UserDataSource ds = lookupUserDataSource();
		if (ds == null)
		{
			ds = new UserDataSource();
			// The login key is computed before the context exists, so it reflects the principal's
			// context, the selected year or the default key.
			ds.setLoginDS(getCurrentDSName());
			ThreadContext ctx = new ThreadContext();
			// Binding to the current security context lets lookupUserDataSource drop this context
			// once the thread runs under another request or after clearContext.
			ctx.securityContext = currentSecurityContext();
			ctx.ds = ds;
			threadContext.set(ctx);
		}
		return ds;
	}

	/**
	 * 设置登录数据源（同时作为当前数据源，直到setCurrentDS/changeYear再切换）
	 * @param dsName 数据源标识或年度
	 */
	public static void setLoginDS(String dsName)
	{
		UserDataSource ds = getUserDataSource();
		// A bare year is normalised to its full key when one matches; the current data source is
		// cleared afterwards.
		ds.setLoginDS(resolveName(dsName));
		ds.setCurrentDS(null);
	}

	/**
	 * 设置当前数据源，为null时回到登录数据源
	 * @param dsName 数据源标识或年度
	 */
	public static void setCurrentDS(String dsName)
	{
		getUserDataSource().setCurrentDS(resolveName(dsName));
	}

	/**
	 * 切换到指定年度的数据源（优先取与登录数据源同一会计主体的），用完须调用resetYear
	 */
	public static void changeYear(int year)
	{
		// Example: with keys "2008;A;101;X" and "2008;B;102;Y" and login "2007;A;102;Y",
		// changeYear(2008) picks "2008;B;102;Y" because entity code 102 matches.
		String name = findDSName(getDatasources(), String.valueOf(year));
		if (name == null)
		{
			throw new AppRuntimeException("年度" + year + "的数据源不存在");
		}
		setCurrentDS(name);
	}

	/**
	 * 当前数据源恢复为登录数据源
	 */
	public static void resetYear()
	{
		// Only changes an existing context; it never creates one.
		UserDataSource ds = lookupUserDataSource();
		if (ds != null)
		{
			ds.setCurrentDS(null);
		}
	}

	/**
	 * 清理当前线程的数据源上下文和登录信息
	 */
	public static void cleanupUserContext()
	{
		// Clears both the thread context and the security context, so a pooled thread starts its
		// next task without either.
		threadContext.set(null);
		try
		{
			SecurityContextHolder.clearContext();
		}
		catch (Exception e)
		{
			log.debug("清理安全上下文失败", e);
		}
	}

	/**
	 * 登录数据源的年度
	 */
	public static int findLoginYear()
	{
		UserDataSource ds = lookupUserDataSource();
		if (ds != null && ds.getLoginDS() != null)
		{
			return yearOf(ds.getLoginDS());
		}
		String userSelectYear = SecureUtil.getUserSelectYear();
		// With no context and no selected year this uses the default key, and a key without
		// digits, such as "default", yields 0.
		return yearOf(userSelectYear != null ? userSelectYear : dsDefault);
	}

	/**
	 * 当前数据源的年度
	 */
	public static int findCurrentYear()
	{
		return yearOf(getCurrentDSName());
	}

	/**
	 * 会计年度（单数据源部署时取当前数据源的年度）
	 */
	public static int getAcctyear()
	{
		return findCurrentYear();
	}

	/**
	 * 会计主体（单数据源部署时取当前数据源标识中的会计主体编码，无则为0）
	 */
	public static int getGovid()
	{
		String name = getCurrentDSName();
		if (name == null)
		{
			return 0;
		}
		// Example: "2008;name;101;body" splits into four parts and yields 101; fewer than three
		// parts or a non-numeric third part yields 0.
		String[] values = name.split(";");
		if (values.length < 3)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(values[2].trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * 按数据源标识或年度查找数据源，找不到返回null
	 */
	public static DataSource findDS(String year)
	{
		Map map = getDatasources();
		String name = findDSName(map, year);
		if (name == null)
		{
			return null;
		}
		return (DataSource) map.get(name);
	}

	/**
	 * 指定年度数据源的数据库用户名（用于给SQL表名加用户前缀），找不到返回null
	 */
	public static String findDBUser(int year)
	{
		Map map = getDatasources();
		String name = findDSName(map, String.valueOf(year));
		if (name == null)
		{
			return null;
		}
		// The lock is released while the user is read, so concurrent callers may each read it and
		// the last put wins; a null result is cached too, because the check uses containsKey.
		synchronized (dbUsers)
		{
			if (dbUsers.containsKey(name))
			{
				return (String) dbUsers.get(name);
			}
		}
		String user = readDBUser((DataSource) map.get(name));
		synchronized (dbUsers)
		{
			dbUsers.put(name, user);
		}
		return user;
	}

	/**
	 * 取数据源的用户名：先找getUsername/getUser属性，再取连接的元数据
	 */
	private static String readDBUser(DataSource ds)
	{
		if (ds == null)
		{
			return null;
		}
		String[] getters = {"getUsername", "getUser"};
		for (int i = 0; i < getters.length; i++)
		{
			try
			{
				// Bean getters are tried by reflection with no arguments; any failure moves on to
				// the next name, and a non-empty value is uppercased.
				Method m = ds.getClass().getMethod(getters[i], new Class[0]);
				Object user = m.invoke(ds, new Object[0]);
				if (user instanceof String && ((String) user).length() > 0)
				{
					return ((String) user).toUpperCase();
				}
			}
			catch (Exception e)
			{
				// 没有该属性，继续
			}
		}
		Connection conn = null;
		try
		{
			// Falls back to opening a real connection, closed in finally; a SQLException surfaces
			// as AppRuntimeException, and this metadata name is not uppercased.
			conn = ds.getConnection();
			return conn.getMetaData().getUserName();
		}
		catch (SQLException e)
		{
			throw new AppRuntimeException("无法获取数据库用户", e);
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (SQLException e)
				{
					log.debug("关闭连接失败", e);
				}
			}
		}
	}

	/**
	 * 当前有效的用户数据源上下文：登录用户的优先，其次是绑定到当前安全上下文的线程上下文，都没有返回null
	 */
	private static UserDataSource lookupUserDataSource()
	{
		ThreadContext ctx = (ThreadContext) threadContext.get();
		// The identity check catches both a new request on a reused thread and a context cleared
		// since binding.
		if (ctx != null && ctx.securityContext != currentSecurityContext())
		{
			threadContext.set(null);
			ctx = null;
		}
		UserDataSource principalDS = null;
		try
		{
			// A runtime failure inside SecureUtil is treated the same as no logged-in user.
			principalDS = SecureUtil.getDataSource();
		}
		catch (RuntimeException e)
		{
			principalDS = null;
		}
		if (principalDS != null)
		{
			// 已登录，登录信息中的数据源为准
			if (ctx != null)
			{
				// Once a principal carries a context, the thread-local one is dropped so the two
				// cannot disagree later.
				threadContext.set(null);
			}
			return principalDS;
		}
		return ctx == null ? null : ctx.ds;
	}

	private static Object currentSecurityContext()
	{
		try
		{
			return SecurityContextHolder.getContext();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 数据源标识规范化：能找到对应数据源的返回其标识，否则原样返回
	 */
	private static String resolveName(String dsName)
	{
		String name = findDSName(getDatasources(), dsName);
		return name != null ? name : dsName;
	}

	/**
	 * 按数据源标识或年度查找数据源标识：先精确匹配，再按年度匹配，
	 * 同一年度有多个时优先取与登录数据源同一会计主体的
	 */
	private static String findDSName(Map map, String dsName)
	{
		if (dsName == null || map == null)
		{
			return null;
		}
		String key = dsName.trim();
		if (map.containsKey(key))
		{
			return key;
		}
		// Example: "Y2006" gives 2006; a key with no digits gives 0 and cannot match any year.
		int year = yearOf(key);
		if (year == 0)
		{
			return null;
		}
		String body = null;
		UserDataSource ds = lookupUserDataSource();
		// The third part of the login key is the entity code used to break ties between keys of
		// the same year.
		if (ds != null && ds.getLoginDS() != null)
		{
			String[] values = ds.getLoginDS().split(";");
			if (values.length >= 3)
			{
				body = values[2];
			}
		}
		String found = null;
		// Without an entity match, the first same-year key in the map's iteration order wins, so
		// the map implementation decides the result.
		for (Iterator it = map.keySet().iterator(); it.hasNext();)
		{
			String name = String.valueOf(it.next());
			if (yearOf(name) != year)
			{
				continue;
			}
			String[] values = name.split(";");
			if (body != null && values.length >= 3 && body.equals(values[2]))
			{
				return name;
			}
			if (found == null)
			{
				found = name;
			}
		}
		return found;
	}

	/**
	 * 数据源标识中的年度：取第一段（;之前）中的数字，如"2008;..."、"Y2006"，没有则为0
	 */
	static int yearOf(String dsName)
	{
		if (dsName == null)
		{
			return 0;
		}
		// Only the part before the first ";" counts; in "Y20a06" the scan stops at "a" and gives
		// 20.
		String first = dsName.split(";")[0];
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < first.length(); i++)
		{
			char c = first.charAt(i);
			if (Character.isDigit(c))
			{
				digits.append(c);
			}
			else if (digits.length() > 0)
			{
				break;
			}
		}
		// More than nine digits could overflow an int in parseInt, so those keys count as having
		// no year.
		if (digits.length() == 0 || digits.length() > 9)
		{
			return 0;
		}
		return Integer.parseInt(digits.toString());
	}
}
