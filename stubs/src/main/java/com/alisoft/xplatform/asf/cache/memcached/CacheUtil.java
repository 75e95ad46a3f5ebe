/*
 * Stand-in for the alisoft memcached client (com.alisoft.xplatform.asf.cache.memcached): creates the manager.
 */
package com.alisoft.xplatform.asf.cache.memcached;

import com.alisoft.xplatform.asf.cache.ICacheManager;

public class CacheUtil {

	public static ICacheManager getCacheManager(Class cacheType, String managerClass) {
		try {
			return (ICacheManager) Class.forName(managerClass).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.toString());
		}
	}
}
