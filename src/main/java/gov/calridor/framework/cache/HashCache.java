/*
 * In-memory ICache backed by a Hashtable, with a Vector listing the keys that were put and a
 * counter of them. get and update act only on keys in that list, while read goes straight to the
 * table. get, read, put, update and remove reject a null or empty key with AppRuntimeException.
 */
package gov.calridor.framework.cache;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class HashCache implements ICache {
    /**
     * Number of listed keys: put raises it only for a new key and remove lowers it only for a
     * listed one, so it tracks keyList's size.
     */
    int count = 0;
    private List keyList = new Vector();
    private Hashtable cache = new Hashtable();

    public Object get(String key) {
        checkNull(key);
        // contains on the Vector is a linear scan, so each membership check costs time
        // proportional to the number of keys.
        if (!keyList.contains(key)) {
            return null;
        }
        return cache.get(key);
    }

    public Object get(String key, int refreshPeriod) {
        return get(key);
    }

    public void cancelUpdate(String key) {
    }

    /**
     * 直接get
     *
     * @param key
     *            键值
     * @return
     */
    public Object read(String key) {
        checkNull(key);
        return cache.get(key);
    }

    public void update(String key, Object value) {
        checkNull(key);
        // A key that was never put is ignored rather than inserted.
        if (keyList.contains(key))
            cache.put(key, value);
    }

    public void put(String key, Object value) {
        checkNull(key);
        if (!keyList.contains(key)) {
            keyList.add(key);
            count++;
        }
        cache.put(key, value);
    }

    public void remove(String key) {
        checkNull(key);
        if (keyList.contains(key)) {
            keyList.remove(key);
            count--;
            cache.remove(key);
        }
    }

    public void destroy() {
        count = 0;
        keyList.clear();
        cache.clear();
    }

    public void clear(){
      
    }
    
    
    public String toString() {
        return new StringBuffer().append("HashCache[").append(getClass().getName()).append(']')
                .toString();
    }

    public int getCachedCount() {
        return count;
    }

    public void checkNull(String key) {
        if (key == null || "".equals(key)) {
            throw new AppRuntimeException("键值不能为空");
        }
    }
}
