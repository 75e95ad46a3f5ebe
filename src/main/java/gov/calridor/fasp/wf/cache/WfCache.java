package gov.calridor.fasp.wf.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 模块		 	：流程定制		
 * 功能描述	 	: 提供简单的缓存功能
 */
public class WfCache {
    private GeneralCacheAdministrator admin;

    /**
     * 缺省构造函数
     */
    public WfCache() {
        admin = new GeneralCacheAdministrator ();
    }

    /**
     * 构造函数,需要提供缓存的配置文件
     *
     * @param config 缓存的配置文件名
     */
    public WfCache(String config) {
        // Class.getResourceAsStream resolves a relative name against this class's package, and a
        // leading '/' resolves from the classpath root. The Class object is looked up once and
        // kept in wfCacheClass.
        InputStream in = (wfCacheClass == null ? (wfCacheClass = loadClass("gov.calridor.fasp.wf.cache.WfCache")) : wfCacheClass).getResourceAsStream(config);
        Properties p = new Properties();

        // If reading fails, the stack trace is printed and the administrator is built from
        // whatever properties were loaded. The stream is closed on every path.
        try {
            p.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        admin = new GeneralCacheAdministrator(p);
    }

    /**
     * 向缓存中加入键值对
     *
     * @param key 索引
     * @param value 要加入的对象
     */
    public void put(String key, Object value) {
        admin.putInCache(key, value);
    }

    /**
     * 从缓存中获得对象
     *
     * @param key 索引
     * @return 关键字对应的对象
     */
    public Object get(String key) {
        Object value = null;

        // On NeedsRefreshException, cancelUpdate must be called to release the update lock held
        // for this key, or other threads reading it block. The stale entry is then flushed and
        // null is returned.
        try {
            value = admin.getFromCache(key);
        } catch (NeedsRefreshException e) {
            admin.cancelUpdate(key);
            admin.flushEntry(key);
        }

        return value;
    }

    /**
     * 从缓存中删除对象
     *
     * @param key 索引
     */
    public void remove(String key) {
        admin.flushEntry(key);
    }

    public void removeAll() {
        admin.flushAll();
    }

    static Class wfCacheClass;

    /**
     * Wraps the checked ClassNotFoundException in an Error so lazy lookups need no throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
