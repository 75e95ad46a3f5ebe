/*
 * Per-thread property map in an InheritableThreadLocal: setProperty creates the map on first use,
 * and init replaces it with an empty one. A child thread receives the parent's map object itself,
 * so puts on either side are seen by both until one calls init.
 */
package gov.calridor.framework.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 按线程保存请求范围内的属性，子线程继承父线程的属性表。
 */
public class Request {
    private static ThreadLocal contextHolder = new InheritableThreadLocal();

    public static Object getProperty(String key) {
        Map map = (Map) contextHolder.get();
        if (null == map)
            return null;
        return map.get(key);
    }

    public static void setProperty(String key, Object obj) {
        Map map = (Map) contextHolder.get();
        if (null == map) {
            init();
            map = (Map) contextHolder.get();
        }
        map.put(key, obj);
    }
    
    public static void init(){        
        Map map = new HashMap();
        contextHolder.set(map);
    }
}
