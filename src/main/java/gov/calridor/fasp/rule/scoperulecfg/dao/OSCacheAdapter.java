/*
 * Wraps OSCache GeneralCacheAdministrator as a simple key/value cache. When
 * Globals.IS_MULTIDB_CACHE is set, each data source name gets its own administrator, created on
 * first use and kept in cachepool; otherwise all calls share one administrator. get passes the
 * "oscache.overdue" setting as the refresh period. A stale or missing entry makes get return null
 * and flush that key.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.SysConfig;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p>Description: OsCache 适配器</p>
 */

public class OSCacheAdapter {
	
	private Map cachepool=new HashMap();

	private GeneralCacheAdministrator admin = null;
	
	private int defaultPeriod =-1;
	
	public OSCacheAdapter(){
		admin = new GeneralCacheAdministrator();
		this.defaultPeriod=Integer.parseInt(SysConfig.getString("oscache.overdue"));
	}
	
	/**
	 * Loads OSCache properties from a classpath resource; a missing resource yields a null stream,
	 * which load rejects, so that case is also reported as AppException.
	 */
	public OSCacheAdapter(String configfile) throws AppException{
		InputStream inputStream = OSCacheAdapter.class.getResourceAsStream(configfile);
		Properties configMap = new Properties();
		try {
			configMap.load(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "读取配置文件" + configfile + "失败！","");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ce) {
				}
			}
		}
		admin = new GeneralCacheAdministrator(configMap);
		this.defaultPeriod=Integer.parseInt(SysConfig.getString("oscache.overdue"));
	}

	private GeneralCacheAdministrator getCurrentAdmin(){
		if(Globals.IS_MULTIDB_CACHE){
			return this.getYearAdmin(MultiDataSource.getCurrentDSName());
		}else{
			return this.admin;
		}
	}
	
	/**
	 * Synchronized so that two threads asking for a new data source name cannot each create and
	 * store a separate administrator; these administrators use OSCache's default configuration,
	 * not the properties passed to the second constructor.
	 */
	private synchronized GeneralCacheAdministrator getYearAdmin(String dsName) {
		GeneralCacheAdministrator yearadmin=(GeneralCacheAdministrator)cachepool.get(dsName);
		if(yearadmin==null){
			yearadmin=new GeneralCacheAdministrator();
			cachepool.put(dsName,yearadmin);
		}
		return yearadmin;
	}

	public void put(String key, Object value)  {
		this.getCurrentAdmin().putInCache(key ,value);
	}

	public void remove(String key)  {
		this.getCurrentAdmin().flushEntry(key);
	}

	public void removeAll()  {
		this.getCurrentAdmin().flushAll();
	}

	/**
	 * getFromCache throws NeedsRefreshException for a missing or expired entry and holds an update
	 * lock on the key; cancelUpdate releases that lock, since nothing is put back here.
	 */
	public Object get(String key)  {
		Object obj=null;
		try {
			obj=this.getCurrentAdmin().getFromCache(key,this.defaultPeriod);
		} catch (NeedsRefreshException nre) {
			this.getCurrentAdmin().cancelUpdate(key);
			this.getCurrentAdmin().flushEntry(key);
		}
		return obj;
	}
}
