package gov.calridor.framework.dao;

import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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
    	// 从会话上下文中获取用户选择的年度
        String year = SecureUtil.getUserSelectYear();
        if (year == null) 
		{
    		// 若没有选择年度，则返回缺省的数据源
            return getDefaultDataSource();
        }
        
        // 按指定的年度返回对应的数据源
        DataSource ds = getDataSourceByYear(year);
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
        return (DataSource) dataSources.get(year);
    }
    
    /**
     * 获取缺省的数据源
     */
    public DataSource getDefaultDataSource() 
	{
        log.debug("获取默认的数据库连接");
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
        String userSelectYear = SecureUtil.getUserSelectYear();
        if (userSelectYear == null)
        {
            // A selected year is returned even if it has no data source, although connections then
            // come from the default.
            return dsDefault;
        }
        else
        {
            return userSelectYear;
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
}
