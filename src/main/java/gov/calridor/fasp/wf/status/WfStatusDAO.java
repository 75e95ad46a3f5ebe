/*
 * Reads workflow statuses through Hibernate and keeps a HashMap from status code to DTO in the
 * store returned by getCache(). The map is built on first use from every row, and create, update
 * and delete change the database before they adjust the map. A code that is missing from the map
 * is fetched by primary key and added if it is found. Every read and write of the map locks on
 * this DAO instance, the same lock the synchronized private methods use.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description; 从数据库表取回工作流状态的DAO</p>
 */
public class WfStatusDAO extends WFHibernateDAOSupport implements IWfStatusDAO{
	
	private static final String T_WFSTATUS = "T_WFSTATUS";
	
	private final String CACHE_KEY = WfStatusDTO.class.getName();

    
    
   private synchronized HashMap loadAllWfStatus(){
		HashMap wfstatusCache = (HashMap) getCache().get(CACHE_KEY);
		// A null entry means the map has not been built, so all rows are loaded and the map is
		// stored under CACHE_KEY.
		if (wfstatusCache == null ) {
			wfstatusCache = new HashMap();
			List listwfstatus = findAll();
	        for (Iterator iter = listwfstatus.iterator(); iter.hasNext();) {
	        	WfStatusDTO wfstatus = (WfStatusDTO) iter.next();
	        	// If two rows have the same status code, the later row replaces the earlier one.
	        	wfstatusCache.put(wfstatus.getStatus(), wfstatus);
	        }
	        getCache().put(CACHE_KEY, wfstatusCache);
		}
        return wfstatusCache;
	}
    
    
    /**
	 * 根据状态编码获取工作流状态 
	 */
	public WfStatusDTO findWfStatus(String status) {
		HashMap wfstatusCache = loadAllWfStatus();
		WfStatusDTO value;
		// The read takes the same lock as the writers because HashMap is not thread-safe.
		synchronized (this) { value = (WfStatusDTO) wfstatusCache.get(status); }
		if (value == null)
			value = loadWfStatus(status);
		
		return value;
	}
	
	
	/**
	 * 获取所有状态列表 
	 */
	public List findAll() {
		String hql = "from WfStatusDTO ";
		return this.getHibernateTemplate().find(hql, null);
	}
	//覆盖添加方法，同时同步缓存，缓存的key为WfStatusDTO类名
	public void create(Object entity){
		// The map is changed only after the database write returns, so a failed write leaves the
		// map unchanged.
		super.create(entity);
		HashMap wfstatusCache = loadAllWfStatus();
		synchronized (this) { wfstatusCache.put(((WfStatusDTO)entity).getStatus(), entity); }
	}
	
	/**
	 * 对删除方法进行覆盖，同时删除缓存中的对象
	 */
	public void delete(Object entity){
		super.delete(entity);
		HashMap wfstatusCache = loadAllWfStatus();
		synchronized (this) { wfstatusCache.remove(((WfStatusDTO)entity).getStatus()); }
	}
	
	/**
	 * 对修改方法进行覆盖，同时更新缓存中的对象
	 */
	public void update(Object entity){
		super.update(entity);
		HashMap wfstatusCache = loadAllWfStatus();
		synchronized (this) { wfstatusCache.put(((WfStatusDTO)entity).getStatus(), entity); }
	}
	
	
	/**
	 * 根据状态编码从数据库加载工作流状态并放入缓存 
	 */
	private synchronized WfStatusDTO loadWfStatus(String status) {
		HashMap wfstatusCache = loadAllWfStatus();
		WfStatusDTO value = (WfStatusDTO) wfstatusCache.get(status);
		if (value != null)
			return value;
		value = (WfStatusDTO) getHibernateTemplate().get(WfStatusDTO.class, status);
			// A null result is not cached, so each lookup of an unknown code queries the database
			// again.
			if (value != null){
				wfstatusCache.put(status, value);
		}
		return value;
	}
}
