/*
 * ICache over a memcached client from the xplatform CacheUtil, configured from
 * memcached_cluster.xml and using the cache named "mclient0". getInstance starts the manager and
 * creates one shared instance on first call. The package-level getMemcachedClient returns that
 * instance without creating it, which is how a deserialized ProxyMap reattaches. put binds
 * ProxyMap values to this client and key so their later edits write through, and treats a null
 * value as a removal.
 */
package gov.calridor.framework.cache;

import com.alisoft.xplatform.asf.cache.ICacheManager;
import com.alisoft.xplatform.asf.cache.IMemcachedCache;
import com.alisoft.xplatform.asf.cache.memcached.CacheUtil;
import com.alisoft.xplatform.asf.cache.memcached.MemcachedCacheManager;

import java.util.HashMap;

public class MemcachedClient implements ICache {

    private static ICacheManager manager = null;

    private IMemcachedCache cache1 = null;

    /**
     * 单例实例
     */
    private static MemcachedClient memcachedClient = null;

    private MemcachedClient() {
        // Requires the manager to be started, which getInstance does just before calling this
        // constructor.
        cache1 = (IMemcachedCache) manager.getCache("mclient0");
    }

    /**
     * Later calls return the same instance without touching the manager again.
     */
    public static MemcachedClient getInstance() {

        if (memcachedClient != null)
            return memcachedClient;
        iniCacheManage();
        memcachedClient = new MemcachedClient();
        return memcachedClient;
    }

    static MemcachedClient getMemcachedClient() {
        return memcachedClient;
    }

    private static void iniCacheManage() {
        manager = CacheUtil.getCacheManager(IMemcachedCache.class,
                MemcachedCacheManager.class.getName());
        manager.setConfigFile("memcached_cluster.xml");
        manager.start();
    }

    public Object get(String key) {
        return cache1.get(key, 5);
    }

    public void put(String key, Object value) {
        if (null != value) {
            if(value instanceof HashMap){
                HashMap map = (HashMap)value;
                // An empty HashMap only prints a hint to switch to ProxyMap; the value is still
                // stored.
                if(map.isEmpty())
                    System.out.println("该缓存对象请改为使用ProxyMap，key="+key);
            }
            if (value instanceof ProxyMap) {
                ProxyMap proxyMap = (ProxyMap) value;
                // Setting cache and mykey lets the ProxyMap store each entry under "key_entryKey"
                // through this client.
                proxyMap.cache = this;
                proxyMap.mykey = key;
            }
        }

        if (value == null)
            this.cache1.remove(key);
        else {
            this.cache1.put(key, value);
        }
    }

    public void update(String key, Object value) {
        put(key, value);
    }

    public void remove(String key) {
        // A stored ProxyMap is cleared first so its per-entry items go too; its clear re-puts the
        // empty map, which the removal below then deletes.
        Object obj = get(key);
        if (null != obj && obj instanceof ProxyMap) {
            ProxyMap proxyMap = (ProxyMap) obj;
            proxyMap.clear();
        }
        this.cache1.remove(key);
    }

    public void clear() {
        this.cache1.clear();
    }

    public void destroy() {

    }

    public static void main(String[] args) {

        // Manual check: stores one value through the raw client and prints it on each of 1000
        // reads.
        MemcachedClient mclient = MemcachedClient.getInstance();

        mclient.cache1.put("key", "value1");

        for (int i = 0; i < 1000; i++) {
            System.out.println(mclient.cache1.get("key"));
        }
    }
}
