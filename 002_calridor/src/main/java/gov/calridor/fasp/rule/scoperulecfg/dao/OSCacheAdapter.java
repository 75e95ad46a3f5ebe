/*
 * Wraps OSCache GeneralCacheAdministrator so that put, get and remove reach one shared
 * administrator. When Globals.IS_MULTIDB_CACHE is set, they instead reach an administrator per
 * current data-source name, created lazily in cachepool. Each read passes defaultPeriod, taken
 * from the oscache.overdue setting, as the refresh period. A missing or stale entry yields null
 * and is flushed, so callers load the value themselves and put it back.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.SysConfig;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 包裹OSCache,为适应多库而存在。 <p><b>名称: </b>OSCacheAdapter Class<br/>
 * <b>描述: </b></span>
 *
 */
public class OSCacheAdapter
{

    /**
     * Maps a data-source name to its own administrator. It is read and filled only inside the
     * synchronized getYearAdmin.
     */
    private Map cachepool = new HashMap();

    private GeneralCacheAdministrator admin = null;

    /**
     * Both constructors overwrite this from the oscache.overdue setting. parseInt throws if that
     * setting is not a number.
     */
    private int defaultPeriod = -1;

    /**
     * 构造认为同一缓存中现时存在的数据其配置都是相同的过期时限。
     */
    public OSCacheAdapter()
    {
        admin = new GeneralCacheAdministrator();
        this.defaultPeriod = Integer.parseInt(SysConfig
                .getString("oscache.overdue"));
    }

    /**
     * 按类路径下的配置文件构造缓存。
     * @param configfile
     * @throws AppException
     */
    public OSCacheAdapter(String configfile) throws AppException
    {
        // getResourceAsStream resolves a name with a leading slash from the classpath root and
        // other names relative to this class's package. A missing file gives null, which makes
        // load throw, and that is reported as AppException.
        InputStream inputStream = OSCacheAdapter.class
                .getResourceAsStream(configfile);
        Properties configMap = new Properties();
        try
        {
            configMap.load(inputStream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new AppException("0",
                    new StringBuffer("读取配置文件").append(configfile).append("失败！")
                            .toString(), "");
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception ce)
                {
                }
            }
        }
        // configMap configures only this shared administrator. Per-data-source administrators made
        // in getYearAdmin use the no-argument constructor.
        admin = new GeneralCacheAdministrator(configMap);
        this.defaultPeriod = Integer.parseInt(SysConfig
                .getString("oscache.overdue"));

    }

    /**
     * 多库缓存支持：按当前数据源取缓存管理工具。
     * @return
     */
    private GeneralCacheAdministrator getCurrentAdmin()
    {
        // With multi-database caching on, the shared administrator is not used at all.
        if (Globals.IS_MULTIDB_CACHE)
        { return getYearAdmin(MultiDataSource.getCurrentDSName()); }
        return admin;
    }

    /**
     * 取到当前年数据源的cache管理工具。
     * 
     * @param dsName
     * @return
     */
    private synchronized GeneralCacheAdministrator getYearAdmin(String dsName)
    {
        // Synchronized so that two threads cannot each create and register a different
        // administrator for the same data-source name.
        GeneralCacheAdministrator yearadmin = (GeneralCacheAdministrator) cachepool
                .get(dsName);
        if (yearadmin == null)
        {
            yearadmin = new GeneralCacheAdministrator();
            cachepool.put(dsName, yearadmin);
        }
        return yearadmin;
    }

    /**
     * 向缓存中插入对象。
     *  
     */
    public void put(String key, Object value)
    {
        getCurrentAdmin().putInCache(key, value);
    }

    /**
     * 删除对应的缓存记录。
     *  
     */
    public void remove(String key)
    {
        getCurrentAdmin().flushEntry(key);
    }

    /**
     * 删除全部缓存
     *  
     */
    public void removeAll()
    {
        getCurrentAdmin().flushAll();
    }

    /**
     * 返回缓存中的对象。
     */
    public Object get(String key)
    {
        Object obj = null;
        try
        {
            // getFromCache throws NeedsRefreshException both when the key is absent and when the
            // entry is older than defaultPeriod.
            obj = getCurrentAdmin().getFromCache(key, defaultPeriod);
        }
        catch (NeedsRefreshException nre)
        {
            // After NeedsRefreshException, OSCache expects the caller to refresh or cancel the
            // update for that key. Cancelling releases it for other readers, and the entry is then
            // flushed and null is returned.
            getCurrentAdmin().cancelUpdate(key);
            getCurrentAdmin().flushEntry(key);
        }
        return obj;
    }
}
