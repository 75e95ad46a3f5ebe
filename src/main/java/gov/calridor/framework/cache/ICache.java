/*
 * Key-to-object cache contract shared by the data-source wrapper and the local, memcached and
 * OSCache stores.
 */
package gov.calridor.framework.cache;

public interface ICache {

    public Object get(String key);

    public void put(String key, Object value);

    public void update(String key, Object value);

    public void remove(String key);

    /**
     * 清除所有缓存信息
     */
    public void clear();

    public void destroy();

    
    
}
