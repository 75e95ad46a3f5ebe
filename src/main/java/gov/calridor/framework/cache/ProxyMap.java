/*
 * Map stored in memcached as a light index. Each entry's value is kept as its own cache item under
 * "mykey_entryKey", while the ProxyMap itself holds only the key set and mykey. It is re-put under
 * mykey after each put, remove and clear, so a small change sends one value plus the key set
 * instead of the whole map. cache and mykey must be set before use, which MemcachedClient.put
 * does, and readObject reattaches the shared MemcachedClient after deserialization. instance
 * returns a ProxyMap only when Globals.UseMemcached is set, and a plain HashMap otherwise.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.Globals;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Description: 两级缓存的一级缓存，有的时候，缓存内的一个对象可能是一个表的数据集合，而我们
 * 往往可能只需要其中的某些条件的数据，如果通过传统的方式进行缓存，则需要将所有的条件的数
 * 据都缓存起来才能满足使用，而这样将很容易导致缓存内存浪费的问题。所以用一个Map作为缓存的
 * 内容可以解决这个问题，但是对于memcached来说，这样就要序列化整个Map到缓存中去，这样在
 * 对Map进行--->永久长链接的情况下，可能会存在速度的问题。所以我们引入两级缓存。
 * </p>
 * 问题：如果缓存中的内容为HashMap
 * ，这样，每次对缓存中的该对象有增加删除修改操作的时候都需要重新使用put方法放入缓存，而这样
 * 有可能造成缓存服务器数据传送量增加5到10倍，而且有可能重复传送的数据达到50%以上。
 * 如何解决：将变化的值与Proxy对象存入缓存，而每个值有对应缓存的Key，这样只要传输变化的值的大小即可。
 * 替换方法：将HashMap全部替换为本Map的对象
 */
public class ProxyMap implements Map, Serializable {

    /**
     * 序列化用ID
     */
    private static final long serialVersionUID = -2666506178309738713L;

    protected ICache cache;

    protected String mykey;

    /**
     * Entry keys as callers gave them; size, isEmpty, containsKey and keySet answer from this set
     * without contacting the cache.
     */
    private Set keys = new HashSet();

    private ProxyMap() {
    }

    public static Map instance() {
        Map map = null;
        if (Globals.UseMemcached)
            map = new ProxyMap();
        else
            map = new HashMap();
        return map;
    }

    public void clear() {
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String aKey = genKey(it.next());
            cache.remove(aKey);
        }
        keys.clear();
        // Re-putting through MemcachedClient assigns the same cache and mykey again and stores the
        // now-empty key set.
        cache.put(mykey, this);
    }

    public boolean containsKey(Object key) {
        return keys.contains(key);
    }

    public boolean containsValue(Object value) {
        /**
         *  @todo 补充containsValue
         */
        throw new RuntimeException("此方法未实现，不能调用");
    }

    public Set entrySet() {
        /**
         *  @todo 补充entrySet
         */
        throw new RuntimeException("此方法未实现，不能调用");
    }

    public Object get(Object key) {
        String aKey = genKey(key);
        Object result = cache.get(aKey);
        aKey = null;
        return result;
    }

    private String genKey(Object key) {
        // Example: mykey "dept" and key 5 give "dept_5".
        return new StringBuffer().append(mykey).append("_").append(key).toString();
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public Set keySet() {
        return keys;
    }

    public Object put(Object key, Object value) {
        String aKey = genKey(key);
        cache.put(aKey, value);
        keys.add(key);
        cache.put(mykey, this);
        aKey = null;//for java garbage
        // Returns null whether or not a previous value existed.
        return null;
    }

    public void putAll(Map map) {
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            put(key, map.get(key));
            key=null;
        }
    }

    public Object remove(Object key) {
        String aKey = genKey(key);
        cache.remove(aKey);
        keys.remove(key);
        cache.put(mykey, this);
        aKey=null;
        return null;
    }

    public int size() {
        return keys.size();
    }

    public Collection values() {
        throw new RuntimeException("此方法未实现，不能调用");
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Only keys and mykey are written, never the cache reference or entry values, and
        // readObject must read them back in this same order.
        oos.writeObject(keys);
        oos.writeUTF(mykey);
    }

    private void readObject(ObjectInputStream ois)
            throws IOException {
        try {
            keys = (Set) ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        mykey = ois.readUTF();
        // This is null if getInstance has not yet run in this JVM.
        cache = MemcachedClient.getMemcachedClient();
    }

}
