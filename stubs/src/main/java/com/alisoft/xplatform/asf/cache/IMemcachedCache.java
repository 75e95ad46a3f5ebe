/*
 * Stand-in for the alisoft memcached client (com.alisoft.xplatform.asf.cache): one named cache.
 */
package com.alisoft.xplatform.asf.cache;

public interface IMemcachedCache {

	Object get(String key);

	/** localTTL: seconds a value may be served from the local copy; the values here are all local. */
	Object get(String key, int localTTL);

	Object put(String key, Object value);

	Object remove(String key);

	boolean clear();
}
