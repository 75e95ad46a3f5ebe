/*
 * Wraps an OSCache GeneralCacheAdministrator behind string keys. The no-argument constructor uses
 * the library's default settings. The other constructor loads a properties resource from the
 * classpath. get turns a missing or stale entry into null rather than an exception.
 */
package gov.calridor.fasp.wf.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WfCache {
	
	private GeneralCacheAdministrator admin;

	/** 使用默认配置创建缓存
	 * 
	 */
	public WfCache( ) {
		admin = new GeneralCacheAdministrator();
	}
	public WfCache(String config ) {
		InputStream in = WfCache.class.getResourceAsStream(
				config);
		Properties p = new Properties();
		try {
			// A read failure is only printed, and the administrator is still built from whatever
			// properties were loaded before the error.
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		admin = new GeneralCacheAdministrator(p);
	}
	
	public void put(String key, Object value ) {
		admin.putInCache(key, value);
	}
	
	public Object get(String key ) {
		Object value = null;
		try {
			value = admin.getFromCache(key);
		} catch (NeedsRefreshException e) {
			// OSCache expects every NeedsRefreshException to be followed by a put or by
			// cancelUpdate for that key; cancelling here, then flushing, lets other threads
			// waiting on the key go on, and the caller gets null.
			admin.cancelUpdate(key);
			admin.flushEntry(key);
		}
		return value;
	}

	public void remove(String key ) {
		admin.flushEntry(key);
	}

	public void removeAll(){
		admin.flushAll();
	}
	
}
