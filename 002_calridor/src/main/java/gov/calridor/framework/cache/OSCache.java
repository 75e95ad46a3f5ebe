/*
 * Implements ICache on an OSCache GeneralCacheAdministrator configured from /oscache.properties on
 * the classpath, with the default refresh period read from the oscache.overdue setting. A key list
 * and a count track the keys added by put. get and update ignore keys missing from that list,
 * while read queries the underlying cache directly. Overdue entries reach callers either as null
 * or as an OverdueException holding the stale value.
 */
package gov.calridor.framework.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import gov.calridor.fasp.SysConfig;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class OSCache implements ICache {

	int count = 0;

	private List keyList = new Vector();

	private int defaultPeriod = NO_REFRESH_NEEDED;

	private GeneralCacheAdministrator cache;

	public OSCache() {
		InputStream in = OSCache.class.getResourceAsStream(
				"/oscache.properties");
		Properties p = new Properties();
		try {
			if (in == null)
				throw new IOException();
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("缓存配置文件oscache.properties没找到");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		cache = new GeneralCacheAdministrator(p);
		// Replaces the NO_REFRESH_NEEDED initial value, and a missing or non-numeric setting makes
		// parseInt throw, so construction fails.
		defaultPeriod = Integer.parseInt(SysConfig
				.getString("oscache.overdue"));
	}

	public void setCacheCapacity(int cacheCapacity) {
		cache.setCacheCapacity(cacheCapacity);
	}

	public Object get(String key) {
		try {
			// An overdue entry is reported as null rather than as its stale value.
			return get(key, defaultPeriod);
		} catch (OverdueException e) {
			return null;
		}
	}

	public Object get(String key, int refreshPeriod) throws OverdueException {
		checkNull(key);
		if (!keyList.contains(key))
			return null;
		try {
			return cache.getFromCache(key, refreshPeriod);
		} catch (NeedsRefreshException e) {
			// The stale content travels in the exception, and the caller then refreshes the entry
			// with update or put, or releases it with cancelUpdate.
			throw new OverdueException(e.getCacheContent());
		}

	}

	public void cancelUpdate(String key) {
		cache.cancelUpdate(key);
	}

	public Object read(String key) {
		checkNull(key);
		try {
			return cache.getFromCache(key);
		} catch (NeedsRefreshException e) {
			cache.cancelUpdate(key);
			return null;
		}
	}

	public void update(String key, Object value) {
		checkNull(key);
		if (keyList.contains(key))
			cache.putInCache(key, value);
	}

	public synchronized void put(String key, Object value) {
		checkNull(key);
		// A repeated put replaces the value without raising count, so count equals the number of
		// distinct keys.
		if (!keyList.contains(key)) {
			keyList.add(key);
			count++;
		}
		cache.putInCache(key, value);
	}

	public synchronized void remove(String key) {
		checkNull(key);
		if (keyList.contains(key)) {
			keyList.remove(key);
			count--;
		    cache.removeEntry(key);
		}
	}

	public synchronized void destroy() {
		keyList.clear();
		count = 0;
		cache.destroy();
	}

	public String toString() {
		return new StringBuffer("OSCache[").append(getClass().getName())
				.append(']').toString();
	}

	public int getCachedCount() {
		return count;
	}
	
    public void checkNull(String key){
      if (key == null || "".equals(key))
          throw new AppRuntimeException("键值不能为空");	
    }

}
