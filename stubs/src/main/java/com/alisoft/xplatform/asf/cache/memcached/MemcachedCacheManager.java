/*
 * Stand-in for the alisoft memcached client (com.alisoft.xplatform.asf.cache.memcached): the manager of the
 * named caches. The cluster file is only remembered; each cache is a map in this process.
 */
package com.alisoft.xplatform.asf.cache.memcached;

import com.alisoft.xplatform.asf.cache.ICacheManager;
import com.alisoft.xplatform.asf.cache.IMemcachedCache;

import java.util.HashMap;
import java.util.Map;

public class MemcachedCacheManager implements ICacheManager {

	private String configFile;

	private Map caches = new HashMap();

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public void start() {
	}

	public synchronized Object getCache(String name) {
		IMemcachedCache cache = (IMemcachedCache) caches.get(name);
		if (cache == null) {
			cache = new LocalCache();
			caches.put(name, cache);
		}
		return cache;
	}

	static class LocalCache implements IMemcachedCache {

		private Map values = new HashMap();

		public synchronized Object get(String key) {
			return values.get(key);
		}

		public Object get(String key, int localTTL) {
			return get(key);
		}

		public synchronized Object put(String key, Object value) {
			return values.put(key, value);
		}

		public synchronized Object remove(String key) {
			return values.remove(key);
		}

		public synchronized boolean clear() {
			values.clear();
			return true;
		}
	}
}
