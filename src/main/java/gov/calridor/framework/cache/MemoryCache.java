/*
 * Wraps an OSCache GeneralCacheAdministrator behind the ICache interface, configured from
 * oscache.properties on the classpath. Reads turn an expired entry into null, update is the same
 * as put, and removals and flushes are logged before they reach the administrator.
 */
package gov.calridor.framework.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MemoryCache implements ICache {
    private static Logger logger = Logger.getLogger(MemoryCache.class);

    /**
     * Built once per instance in the constructor from the loaded properties, and every operation
     * delegates to it.
     */
    private GeneralCacheAdministrator cache;

    public MemoryCache() {
        // The leading slash starts the lookup at the classpath root rather than in this class's
        // package.
        InputStream in = MemoryCache.class.getResourceAsStream("/oscache.properties");
        Properties p = null;
        // If oscache.properties cannot be read, construction ends with a RuntimeException.
        try {
            p = new Properties();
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
        if (p == null)
            cache = new GeneralCacheAdministrator();
        else
            cache = new GeneralCacheAdministrator(p);
    }

    /**
     * In OSCache, a NeedsRefreshException leaves the caller holding the key's update lock, and
     * cancelUpdate releases it so other readers of that key do not block.
     */
    public Object get(String key) {
        try {
            // An expired entry is treated as a miss, and its pending update is cancelled.
            return cache.getFromCache(key);
        } catch (NeedsRefreshException e) {
            // 数据过期，取消更新并返回空
            cache.cancelUpdate(key);
            return null;
        }
    }

    public void put(String key, Object value) {
        if (null == value) {
            remove(key);
        }
        cache.putInCache(key, value);
    }

    /**
     * Delegating to put means new and existing keys are handled the same way.
     */
    public void update(String key, Object value) {
        put(key, value);
    }

    public void remove(String key) {
        // Removal, destroy and clear are all logged at error level, so each one appears in the
        // log.
        logger.error("MemoryCache.remove:" + key);
        cache.flushEntry(key);
    }

    public void destroy() {
        logger.error("MemoryCache.destroy");
        cache.destroy();
    }

    public void clear() {
        logger.error("MemoryCache.clear");
        // flushAll marks every entry stale but keeps the administrator, so the cache stays usable
        // after clear, unlike after destroy.
        cache.flushAll();
    }

    public String toString() {
        return new StringBuffer().append("MemoryCache[").append(getClass().getName()).append(']')
                .toString();
    }
}
