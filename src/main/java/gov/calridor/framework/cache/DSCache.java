/*
 * Wraps another ICache and prefixes each key with this instance's data source name as "ds/key".
 * Keys whose upper-cased form appears in Globals.shareCacheName stay unprefixed, so all data
 * sources share them. Removing a key also removes the keys listed for it in the
 * CacheRelationConfig bundle, prefixed the same way. While the static isAnalyze flag is on, reads
 * are counted in accessLog and writes record the full key in keySet, and CacheManagerDAO reports
 * on both.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.util.StringUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * 在原有的缓存的基础上进行包装，加多访问键值的数据源前缀，并且加入了缓存扩展信息的功能
 */
public class DSCache implements ICache {
    private ICache cache;

    private String ds;

    private static final ResourceBundle cacheRelationConifg =
            ResourceBundle.getBundle("CacheRelationConfig");

    /**
     * Static, so one flag turns counting on or off for every instance at once.
     */
    public static boolean isAnalyze = false;

    /**
     * Holds prefixed keys; it grows only while analysis is on and is never emptied here.
     */
    public static Set keySet = new HashSet();

    // TODO 该映射表有可能大于CACHE的大小,现在这个表是一个BUG,即一直在加,没有将过期的key去掉.
    public static Map accessLog;

    public void clear() {
        cache.clear();
    }

    public void destroy() {
        cache.destroy();
    }

    /**
     * 生成实际访问的键值，该键值为"数据源名称/真实键值"
     * @param key 缓存键值
     * @return
     */
    private String genKey(String key) {
        // 如果该key值为共享缓存
        if (Globals.shareCacheName.contains(key.toUpperCase())) {
            return key;
        } else {
            // Example: ds "a" and key "user" give "a/user".
            return new StringBuffer().append(ds).append("/").append(key).toString();
        }
    }

    public Object get(String key) {
        if (isAnalyze) {
            // Locked on the class because accessLog is a static plain map shared by all instances;
            // the read from the wrapped cache stays outside the lock.
            synchronized (DSCache.class) {
                Integer objCount = (Integer) accessLog.get(genKey(key));
                int count = 0;
                if (null != objCount)
                    count = objCount.intValue();
                count++;
                accessLog.put(genKey(key), new Integer(count));
            }
        }
        return cache.get(genKey(key));
    }

    public void put(String key, Object value) {
        cache.put(genKey(key), value);
        if (isAnalyze) {
            synchronized (DSCache.class) {
                keySet.add(genKey(key));
            }
        }
    }

    public void remove(String key) {
        cache.remove(genKey(key));
        String[] relatedKeys = getRelatedKeys(key);
        for (int i = 0; i < relatedKeys.length; i++) {
            String relateKey = relatedKeys[i];
            // Related keys also go through genKey, so a related key that is shared is removed
            // without a prefix.
            cache.remove(genKey(relateKey));
        }
    }

    public void update(String key, Object value) {
        cache.update(genKey(key), value);
    }

    /**
     * 获取指定的缓存键值对应的有引用结构的键值
     * 
     * @param key 缓存键值
     * @return 所有的与缓存键值有引用结构的键值
     */
    private String[] getRelatedKeys(String key) {
        String relatedKeyStr = null;
        try {
            // A key missing from the bundle, or mapped to an empty value, has no related keys; any
            // other value is split on commas without trimming.
            relatedKeyStr = cacheRelationConifg.getString(key);
        } catch (MissingResourceException ex) {
            return new String[0];
        }
        if (StringUtils.isEmpty(relatedKeyStr))
            return new String[0];
        else
            return relatedKeyStr.split(",");
    }

    public ICache getCache() {
        return cache;
    }

    public void setCache(ICache cache) {
        this.cache = cache;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }
}
