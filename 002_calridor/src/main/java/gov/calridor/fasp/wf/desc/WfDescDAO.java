/*
 * Keeps every workflow definition in a WfCache keyed by the id as a string. The cache is filled on
 * first use from a query of all WfDescDTO rows and held in the shared cache under CACHE_KEY.
 * Create, update and delete write through Hibernate first and then mirror the change in the cache.
 * find reads the cache and falls back to a Hibernate get by primary key, while findAll always
 * queries the database.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.fasp.wf.cache.WfCache;
import gov.calridor.fasp.wf.cache.WfCacheFactory;

import java.util.Iterator;
import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

public class WfDescDAO  extends WFHibernateDAOSupport implements IWfDescDAO {
    /**
     * Key under which the filled WfCache is kept in the shared cache from getCache().
     */
    private final String CACHE_KEY = "gov.calridor.fasp.wf.desc.WfDescDTO";
    /*
     * 装载所有的工作流定义
     */
    private synchronized WfCache loadAllWfDesc() {
        WfCache wfDescCache = (WfCache)getCache().get(CACHE_KEY);
        if (wfDescCache == null) {
            wfDescCache = WfCacheFactory.getWfCache("wfdesc");
            // The cache returned by the factory is emptied before filling, so it holds exactly the
            // rows of this query.
            wfDescCache.removeAll();
            String queryString = "from WfDescDTO";
            List wfdescs = getHibernateTemplate().find(queryString);
            Iterator iter = wfdescs.iterator();
            while(iter.hasNext()){
            	WfDescDTO wfdesc = (WfDescDTO)iter.next();
            	wfDescCache.put(String.valueOf(wfdesc.getWfdescid()),wfdesc);
            }
            getCache().put(CACHE_KEY, wfDescCache);
            return wfDescCache;
        }else
            return wfDescCache;
    }

    /*
     * 创建工作流定义
     */
    public void create(Object transientInstance) {
        // 保存工作流定义
        super.create(transientInstance);

        // The id key is read after super.create, once the save has run.
        WfCache wfDescCache = loadAllWfDesc();
        wfDescCache.put(String.valueOf(((WfDescDTO)transientInstance).getWfdescid()), transientInstance);
    }
    
    /*
     * 删除工作流定义
     */
    public void delete(Object persistentInstance) {
        super.delete(persistentInstance);

        WfCache wfDescCache = loadAllWfDesc();
        wfDescCache.remove(String.valueOf(((WfDescDTO)persistentInstance).getWfdescid()));
    }
    
    /*
     * 更新工作流定义
     */
    public void update(Object persistentInstance) {
        super.update(persistentInstance);
        WfCache wfDescCache = loadAllWfDesc();
        wfDescCache.put(String.valueOf(((WfDescDTO)persistentInstance).getWfdescid()), persistentInstance);
    }
    
    /*
     * 装载一个工作流定义
     */
    private synchronized WfDescDTO loadWfDesc(int id) {
        // Called from find after a cache miss; a row found in the database is added to the cache,
        // and a missing row gives null without caching anything.
        WfCache wfDescCache = loadAllWfDesc();
        WfDescDTO value = (WfDescDTO)wfDescCache.get(String.valueOf(id));

        if (value != null) {
            return value;
        }

        HibernateTemplate hibernateTemplate = getHibernateTemplate();
        value = (WfDescDTO)hibernateTemplate.get(WfDescDTO.class,new Integer(id));
        if ( value != null ) {
            wfDescCache.put(String.valueOf(value.getWfdescid()), value);
        }
        return value;
    }
    
    /*
     * 查找一个工作流定义
     */
    public WfDescDTO find(int id) {
        WfCache wfDescCache = loadAllWfDesc();
        WfDescDTO value = (WfDescDTO)wfDescCache.get(String.valueOf(id));
        // Checks the cache once without locking and takes the synchronized load only on a miss.
        if (value == null) {
            value = loadWfDesc(id);
        }
        return value;
    }
    
    /*
     * 查找所有工作流定义
     */
   public List findAll(){
   		// Bypasses the cache and queries the database on every call.
   		String queryString = "from WfDescDTO";
		List objs = getHibernateTemplate().find(queryString);	
		return objs;
	}
}
