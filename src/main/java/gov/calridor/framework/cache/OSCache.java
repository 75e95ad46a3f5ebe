/*
 * ICache over OSCache's GeneralCacheAdministrator, configured from /oscache.properties on the
 * classpath. A missing or unreadable file makes the constructor throw RuntimeException. Every get
 * counts a hit per key in the static accessLog, and every put records the key in the static
 * keySet, with no flag to turn this off. put flushes any old entry before storing.
 */
package gov.calridor.framework.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OSCache implements ICache {
    private GeneralCacheAdministrator cache;
    
    public static Set keySet = new HashSet();

    public static Map accessLog = new HashMap();

    public OSCache() {
        InputStream in = OSCache.class.getResourceAsStream("/oscache.properties");
        if (in == null)
            throw new RuntimeException("缓存配置文件oscache.properties没找到");
        Properties p = new Properties();
        try {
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
    }

    public Object get(String key) {
        try {
            // Locked on accessLog itself because it is a static plain HashMap shared by all
            // instances; a hit is counted even when the entry turns out missing.
            synchronized (accessLog) {
                Integer objCount = (Integer) accessLog.get(key);
                int count = 0;
                if (null != objCount)
                    count = objCount.intValue();
                count++;
                accessLog.put(key, new Integer(count));
            }

            // NeedsRefreshException covers both a missing and an expired entry; OSCache then holds
            // an update lock on the key, which cancelUpdate releases so other threads are not left
            // waiting.
            return cache.getFromCache(key,-1);
        } catch (NeedsRefreshException e) {
            // 数据过期，取消更新并返回空
            cache.cancelUpdate(key);
            return null;
        }
    }

    public void put(String key, Object value) {
        // Flushing first removes any existing entry before the new value goes in.
        remove(key);
        cache.putInCache(key, value);
        synchronized (keySet) {
            keySet.add(key);
        }
    }

    public void update(String key, Object value) {
        put(key, value);
    }

    public void remove(String key) {
        cache.flushEntry(key);
        
    }

    public void destroy() {
        cache.destroy();
    }

    public void clear() {
        cache.flushAll();;
    }

    public String toString() {
        return new StringBuffer().append("OSCache[").append(getClass().getName()).append(']')
                .toString();
    }
}
