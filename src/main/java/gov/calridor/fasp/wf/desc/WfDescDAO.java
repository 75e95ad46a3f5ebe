/*
 * Hibernate-backed data access for workflow definitions, with two caches held in the shared store
 * from getCache. One is a map of all definitions keyed by string ID, filled lazily and updated on
 * every create, update and delete. The other is a per-voucher-type list of valid definitions,
 * filled on first request. Lookups by ID try the map first and fall back to the database.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WfDescDAO extends WFHibernateDAOSupport implements IWfDescDAO {

	/**
	 * Only definitions whose voucher type has status 1 are preloaded; others enter the map only
	 * when fetched by ID through loadWfDesc.
	 */
	private static final String findadll="select wf from WfDescDTO wf,VoucherTypeDTO vch where wf.vouchertype=vch.vchtypeid and vch.status=1";
	private static final String T_WFDESC = "T_WFDESC";
	private final String CACHE_KEY = "gov.calridor.fasp.wf.desc.WfDescDTO";
	
	
	
	private synchronized HashMap loadAllWfDesc(){
		
		// Synchronized on this, like the blocks in the write methods, so concurrent callers on
		// this DAO do not build the map twice.
		HashMap wfDescCache = (HashMap)getCache().get(CACHE_KEY);

		if(wfDescCache == null){
			wfDescCache = new HashMap();
			
			List wfdescs = getHibernateTemplate().find(findadll,null);
			Iterator iter = wfdescs.iterator();
			WfDescDTO wfdesc = null;
			while(iter.hasNext()){
				wfdesc = (WfDescDTO)iter.next();
				//把所有的数据全部初始化出来
				wfDescCache.put(String.valueOf(wfdesc.getWfdescid()),wfdesc);
			}
			getCache().put(CACHE_KEY, wfDescCache);
		}
		
		return wfDescCache;
	}
	
	public void create(Object entity){
		super.create(entity);
		// add wfdesc to cache
		synchronized(this){
			// The database write happens first, outside the lock; the cached map is then changed
			// and stored back under CACHE_KEY, and delete and update follow the same pattern.
			HashMap wfDescCache = loadAllWfDesc();
			wfDescCache.put(String.valueOf(((WfDescDTO)entity).getWfdescid()),entity);
			getCache().put(CACHE_KEY, wfDescCache);
		}
	}

	
	public void delete(Object entity){
		super.delete(entity);
		synchronized(this){
			HashMap wfDescCache = loadAllWfDesc();
			wfDescCache.remove(String.valueOf(((WfDescDTO)entity).getWfdescid()));
			getCache().put(CACHE_KEY, wfDescCache);
		}
	}
	
	public void update(Object entity){
		super.update(entity);
		synchronized(this){
			HashMap wfDescCache = loadAllWfDesc();
			wfDescCache.put(String.valueOf(((WfDescDTO)entity).getWfdescid()),entity);
			getCache().put(CACHE_KEY, wfDescCache);
		}
	}
	
	private synchronized WfDescDTO loadWfDesc(int id){
		HashMap wfDescCache = loadAllWfDesc();
		WfDescDTO value = (WfDescDTO)wfDescCache.get(String.valueOf(id));
		if(value != null){
			return value;
		}
		
		// A miss in the preload is fetched by primary key and added to the map, so the next lookup
		// of the same ID is served from the cache; a missing row returns null and is not cached.
		value = (WfDescDTO) getHibernateTemplate().get(WfDescDTO.class,new Integer(id));
		
		if(value != null){
			wfDescCache.put(String.valueOf(value.getWfdescid()),value);
		}
		return value;
	}
	
	/**
	 * 查找工作流定义
	 * @param id int 
	 * @return WfDescDTO
	 */
	public WfDescDTO find(int id) {

		WfDescDTO value = null;
		HashMap wfDescCache = loadAllWfDesc();
		synchronized(this){
			value = (WfDescDTO) wfDescCache.get(String.valueOf(id));
		}
		// First look under the lock; on a miss, loadWfDesc checks again under the lock.
		if(value == null)
			value = loadWfDesc(id);
		return value;
	}

	/**
	 * 查找所有的工作流定义
	 * @param 无 
	 * @return List
	 */
	public List findAll() {
		HashMap wfDescCache = loadAllWfDesc();

		synchronized(this){
			// Copied under the lock so callers get a snapshot list that later cache writes do not
			// alter.
			return new ArrayList(wfDescCache.values());
		}
	}
	
	
	/**
	 * 查找有效的工作流
	 * @param voucherType int，凭证类型主键
	 * @param commdto CommonDTO
	 * @return WfDescDTO，无则返回null
	 */
	public WfDescDTO find(int voucherType,CommonDTO commdto) {
		String query = "select wf.* from  T_wfdesc wf where wf.state=? and wf.vouchertype=?";
		List list = new ArrayList();
		// Parameters are bound as strings; state 2 is required, and only the first row is returned
		// when several match.
		list.add("2");
		list.add(voucherType + "");
		List lt = super.executeQuery(query,list,commdto);
		if(lt!=null&&lt.size()>0)
			return (WfDescDTO)lt.get(0);
		else
			return null;
	}
	
	
	/**
	 * 查找所有有效的工作流。
	 * @param voucherType int，凭证ID。
	 * @param commdto：CommonDTO
	 * @return WfDescDTO集合
	 */
	public List findValidDesc(int voucherType,CommonDTO commdto) {
		Map cache = getValidWFDescCache();
		List wfdesc = (List)cache.get(String.valueOf(voucherType));
		// On a miss, loadValidDesc checks the cache again under the lock before querying.
		if(null == wfdesc){
			wfdesc = loadValidDesc(voucherType,commdto);
		}
		
		return wfdesc;
		
	}
	
	
	private Map getValidWFDescCache(){
		final String key = "CACHE_KEY_WFDESC_VALID";
		Map cache = (Map)getCache().get(key);
		if(cache == null){
			cache = ProxyMap.instance();
			getCache().put(key,cache);
		}
		return cache;
	}
	
	
	private synchronized List loadValidDesc(int voucherType,CommonDTO commdto) {
		Map cache = getValidWFDescCache();
		
		String sVchTypeId = String.valueOf(voucherType);
		List wfdesc = (List)cache.get(sVchTypeId);
		if(null != wfdesc){
			return wfdesc;
		}
		
		// A definition counts as valid when its state is 2 or some t_wfdto row for it has a state
		// below 3; the result is stored under the voucher type's string key so later calls skip
		// the query.
		String query = "select wf.* from  T_wfdesc wf where wf.vouchertype=? and (wf.state=? or exists (select 1 from t_wfdto w where wf.wfdescid=w.wfdescid and w.state<3 ))";
		List list = new ArrayList();
		list.add(0,voucherType+"");
		list.add(1,"2");
		wfdesc = super.executeQuery(query,list,commdto);
		cache.put(sVchTypeId,wfdesc);

		return wfdesc;
		
	}
}
