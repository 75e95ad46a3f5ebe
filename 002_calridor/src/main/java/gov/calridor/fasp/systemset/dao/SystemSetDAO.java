/*
 * Keeps all system parameter rows in one HashMap held in the shared cache under a fixed key, keyed
 * by lower-cased parameter code and loaded from the database on first use. Reads go through
 * loadSystemSets; an update saves the rows, then clears and rebuilds the cached map. Both cache
 * methods synchronize on the DAO instance, so a reload and a refresh cannot interleave.
 */
package gov.calridor.fasp.systemset.dao;

import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 系统参数设置表DAO类
 */
public class SystemSetDAO extends CommonHibernateDAOSupport implements ISystemSetDAO {

	private final String CACHE_KEY = "gov.calridor.fasp.systemset.dto.SystemSetDTO";

	public List findAll() {
		HashMap systemSets=loadSystemSets();
		// Builds a new list on each call, in HashMap order rather than database order.
		return new ArrayList(systemSets.values());
	}

	public SystemSetDTO findByCode(String code) {
		HashMap systemSets=loadSystemSets();
		// Lower-casing matches the stored keys, so "ABC" and "abc" find the same row; a null code
		// throws NullPointerException.
		Object systemSetDTO= systemSets.get(code.toLowerCase());
		return systemSetDTO == null?null:(SystemSetDTO)systemSetDTO;
	}

	//缓存中没有时从数据库加载参数，以小写编号为键放入缓存
	private synchronized HashMap loadSystemSets(){
		HashMap hmSystemSets=(HashMap)getCache().get(CACHE_KEY);
		if(hmSystemSets==null){
			 List listSystemSets=super.find("From SystemSetDTO");
			 hmSystemSets=new HashMap() ;
			 Iterator iter=listSystemSets.iterator();
	 		 while(iter.hasNext()){
	 		     SystemSetDTO systemSetDTO=(SystemSetDTO)iter.next() ;
	 		    // Rows whose codes differ only in case share one key, and the later row replaces
	 		    // the earlier.
	 		    hmSystemSets.put(systemSetDTO.getParamcode().toLowerCase(),systemSetDTO) ;
	 		 }
	 		getCache().put(CACHE_KEY, hmSystemSets);
	    	return hmSystemSets;
		}else{
		   return hmSystemSets;
		}
	}

	public void updateSystemSet(List systemSetList) {
		saveOrUpdateAll(systemSetList);
		refreshSystemSet();
	}

	//清空缓存并重新加载参数
	private synchronized void refreshSystemSet(){
		// Storing null makes the following loadSystemSets see a miss and query the database again.
		getCache().put(CACHE_KEY, null);
		loadSystemSets();
	}
}
