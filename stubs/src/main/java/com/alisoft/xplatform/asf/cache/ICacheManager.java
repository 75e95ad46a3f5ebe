/*
 * Stand-in for the alisoft memcached client (com.alisoft.xplatform.asf.cache), which no registry serves.
 * Only the members that gov.calridor.framework.cache.MemcachedClient calls. The caches live in this process
 * instead of on a memcached cluster.
 */
package com.alisoft.xplatform.asf.cache;

public interface ICacheManager {

	void setConfigFile(String configFile);

	void start();

	Object getCache(String name);
}
