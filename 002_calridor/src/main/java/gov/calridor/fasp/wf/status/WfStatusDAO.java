/*
 * Hibernate access for workflow statuses with a write-through cache keyed by status code. The
 * cache is built lazily on first use from every WfStatusDTO row and kept under a fixed key in the
 * shared map from getCache(). Create, update and delete first write to the database, then put or
 * remove the cache entry. Single lookups try the cache and fall back to a by-id load, which caches
 * only the rows it finds.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.fasp.wf.cache.WfCache;
import gov.calridor.fasp.wf.cache.WfCacheFactory;

import java.util.Iterator;
import java.util.List;

import org.springframework.orm.hibernate.HibernateTemplate;

/**
 * 工作流状态数据访问类
 * <p>Title: WfStatusDAO.java</p>  
 */
public class WfStatusDAO extends WFHibernateDAOSupport implements IWfStatusDAO{
private final String CACHE_KEY = "gov.calridor.fasp.wf.status.WfStatusDTO";	
	
	/**
	 * 加载全部状态到缓存
	 * 
	 * @return 返回状态缓存对象
	 */
	private synchronized WfCache loadAllWfStatus() {
		// Synchronized so that two threads cannot both build and register a cache; once one is
		// registered, later calls return it unchanged.
		WfCache wfstatusCache = (WfCache) getCache().get(CACHE_KEY);
		if (null == wfstatusCache) {
			wfstatusCache = WfCacheFactory.getWfCache("wfstatus");
			// 先删除原来的缓存
			wfstatusCache.removeAll();
			List listwfstatus = getHibernateTemplate().find("from WfStatusDTO");
			for(Iterator iter = listwfstatus.iterator();iter.hasNext();){
				WfStatusDTO wfstatus = (WfStatusDTO) iter.next();
				wfstatusCache.put(wfstatus.getStatus(),wfstatus);
			}
			getCache().put(CACHE_KEY, wfstatusCache);
			return wfstatusCache;
		}else{
			return wfstatusCache;
		}
	}
	
	/**
	 * 根据状态编码查询状态DTO
	 * 
	 * @param status
	 *            状态编码
	 * @return 返回状态DTO
	 */
	public WfStatusDTO findWfStatus(String status) {
		WfCache wfstatusCache = loadAllWfStatus();		
		WfStatusDTO value = (WfStatusDTO) wfstatusCache.get(status);
		if (null == value) {
			// A miss goes to loadWfStatus, which checks the cache again under the lock before
			// querying.
			value = loadWfStatus(status);
		}	
		return value;
	}
	/**
	 * 查询所有状态记录
	 */
	public List findAll(){
		return getHibernateTemplate().find("from WfStatusDTO");
	}
	
	/**
	 * 创建一个WfStatusDTO对象
	 * @param entity
	 */
	public void create(Object entity){
		super.create(entity);
		WfCache wfstatusCache = loadAllWfStatus();		
		// The entity is cached under its status code only after the database write, so a failed
		// write leaves the cache untouched.
		wfstatusCache.put(((WfStatusDTO)entity).getStatus(),entity);
	}
	
	/**
	 * 删除一个WfStatusDTO对象
	 * @param entity
	 */
	public void delete(Object entity){		
		super.delete(entity);
		WfCache wfstatusCache = loadAllWfStatus();
		wfstatusCache.remove(((WfStatusDTO)entity).getStatus());
	}
	/**
	 * 修改一个WfStatusDTO对象
	 * @param entity
	 */
	public void update(Object entity){
		super.update(entity);
		WfCache wfstatusCache = loadAllWfStatus();
		wfstatusCache.put(((WfStatusDTO)entity).getStatus(),entity);
	}
	// 根据Key加载(get)单个状态
	private synchronized WfStatusDTO loadWfStatus(String status) {
		WfCache wfstatusCache = loadAllWfStatus();
		WfStatusDTO value = (WfStatusDTO) wfstatusCache.get(status);
		if (null == value) {			
			HibernateTemplate template = getHibernateTemplate();
			
			Class junk = wfStatusDTOClass;
			if (null == junk) {
				try {
					junk = Class.forName("gov.calridor.fasp.wf.status.WfStatusDTO");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				wfStatusDTOClass = junk;
			}			
			// Loads by primary key using the status code; a missing row returns null and is not
			// cached, so each later miss queries again.
			value = (WfStatusDTO) template.get(junk, status);
			if (null != value) {
				wfstatusCache.put(status, value);
			}
			return value;
		}
		return value;
	}
	static Class wfStatusDTOClass;
}
