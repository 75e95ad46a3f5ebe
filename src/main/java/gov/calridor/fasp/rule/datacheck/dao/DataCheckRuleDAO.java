/*
 * Stores data-check rules and their sub rules through Hibernate, and keeps a map of rules keyed by
 * the string form of their id in the shared cache under one fixed key. The map is built from a
 * full query on first use and then patched in place by each write. Sub-rule writes re-read the
 * owning rule through the map and edit its sub-rule set, so cached rules carry their current
 * children. Writes also flush the scope rule's cache entry for the rule's table code, so
 * theScopeRule must be set before any write. Every method that reads or changes the map is
 * synchronized on this DAO.
 */
package gov.calridor.fasp.rule.datacheck.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataCheckRuleDAO  extends CommonHibernateDAOSupport implements IDataCheckRuleDAO {
	private static String MAINTABLECODE = "T_RUDATACHECKRULE";
	private static String SUBTABLECODE = "T_RUDATACHECKRULESUB";
	/**
	 * Cache key holding the id-to-rule map; the value is a HashMap whose keys are ids as strings.
	 */
	private static final String DATA_CHECK_RULE_CACHE = "gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO";
	private IScopeRule theScopeRule;
	
	/**
	 * Queries all rules only when the cache has no map yet; rules with ids 3 and 7 become keys "3"
	 * and "7". Later calls return the same map instance, so each put or remove by a caller edits
	 * the cached map directly.
	 */
	private synchronized HashMap loadAllMain() {
		HashMap MainCache = (HashMap) getCache().get(DATA_CHECK_RULE_CACHE);
		if (MainCache == null) {
			MainCache = new HashMap();
			StringBuffer query = new StringBuffer();
			query.append("from DataCheckRuleDTO c where 1=1 ");
			List dataCheckRuleDTOs = getHibernateTemplate().find(query.toString());
			Iterator iter= dataCheckRuleDTOs.iterator();
			while (iter.hasNext()) {
				DataCheckRuleDTO dataCheckRuleDTO = (DataCheckRuleDTO) iter.next();
				MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()), dataCheckRuleDTO);
			}

			getCache().put(DATA_CHECK_RULE_CACHE, MainCache);
		}
		return MainCache;
	}

	/**
	 * Used when an id is not in the map: reads the row by primary key and adds it to the map. If
	 * no row exists it returns null and caches nothing.
	 */
	private synchronized DataCheckRuleDTO loadDataCheckRuleDTO(int id) {
		HashMap MainCache = loadAllMain();
		DataCheckRuleDTO value = (DataCheckRuleDTO) MainCache.get(String.valueOf(id));
		if (value != null)
			return value;
		value = (DataCheckRuleDTO)getHibernateTemplate().get(DataCheckRuleDTO.class, new Integer(id));
        if (value != null) {
        	 MainCache.put(String.valueOf(value.getDatacheckruleid()), value);
        }

        return value;
	}
    
   /**
	 * 更新表的检查规则dto，将级联更新子表
	 * @param dataCheckRuleDTO
	 * @return
	 */
	public synchronized DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO)
	{
		// Clears the Hibernate session first, so the passed rule and its children can be
		// reattached without meeting other instances already loaded there.
		getHibernateTemplate().clear();

		Set datacheckrulesubset=dataCheckRuleDTO.getDatacheckrulesubset();
         Iterator it = datacheckrulesubset.iterator();
         // Each sub rule is saved or updated on its own before the rule itself is updated.
         while(it.hasNext()){
      		DataCheckRuleSubDTO dataCheckRuleSubDTO=(DataCheckRuleSubDTO)it.next();
				super.saveOrUpdate(dataCheckRuleSubDTO);
			}
         	super.update(dataCheckRuleDTO);
			HashMap MainCache = loadAllMain();
			// The caller's instance replaces whatever the map held for this id.
			MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()), dataCheckRuleDTO);
			flushCacheByKey(dataCheckRuleDTO.getTablecode());
			return  dataCheckRuleDTO;
	}

   /**
	 * 新建表的检查规则dto，不包括子表
	 * @param dataCheckRuleDTO
	 * @return
	 */
	public synchronized DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO){
		// The map key is read after the save, so it uses the id the DTO holds once saved.
		super.save(dataCheckRuleDTO);		
		HashMap MainCache = loadAllMain();
		MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()), dataCheckRuleDTO);
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
		return dataCheckRuleDTO;
   }

   /**
	 * 删除表的检查规则dto，将级联删除子表
	 * @param dataCheckRuleDTO
	 */
	public synchronized void deleteCls(DataCheckRuleDTO dataCheckRuleDTO){
		// After the delete, the map entry is removed and the scope cache for the table code is
		// flushed.
		super.delete(dataCheckRuleDTO);
		HashMap MainCache = loadAllMain();
		MainCache.remove(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()));
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
        
	}
	
	/**
	 * 根据ID查询表的检查规则dto
	 * @param datacheckruleid 
	 * @return
	 * @throws AppException
	 */
	public synchronized DataCheckRuleDTO findCls(int datacheckruleid) throws AppException {
		// Looks in the map first and falls back to a database read by id, which also fills the
		// map.
		HashMap MainCache = loadAllMain();
		DataCheckRuleDTO value = (DataCheckRuleDTO) MainCache.get(String
				.valueOf(datacheckruleid));
		if (value == null) {
			value = loadDataCheckRuleDTO(datacheckruleid);
		}
		return value;
	}
    
    /**
	 * 根据Code查询表的检查规则dto
	 * @param tablecode 
	 * @return
	 * @throws AppException
	 */
	public DataCheckRuleDTO findClsByCode(String tablecode) throws
	    AppException {
		  // Skips the map and queries by table code; if several rows match, the first in the
		  // result is returned, and null if none match.
		  StringBuffer query = new StringBuffer();
		  query.append("from DataCheckRuleDTO c where 1=1 ");
		  query.append(" and c.tablecode = ? ");
		  List list = getHibernateTemplate().find(query.toString(), tablecode);
		  if (list == null || list.size() == 0)
		    return null;
		  else {
		    return (DataCheckRuleDTO)list.get(0);
		  }
	}
   
	 /**
     * 新建子表的dto，会更新主表的查询缓存
     * @param dataCheckRuleSubDTO
     * @return
     * @throws AppException
     */
	public synchronized DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO)throws AppException {
	        HashMap MainCache = loadAllMain();
	        //向主表中插入子表
	        super.save(dataCheckRuleSubDTO);
	        // findCls returns the instance held in the map, so adding to its set below updates the
	        // cached rule without a reload.
	        DataCheckRuleDTO dataCheckRuleDTO=findCls(dataCheckRuleSubDTO.getDatacheckruleid());
            Set datacheckrulesubset=dataCheckRuleDTO.getDatacheckrulesubset();
            datacheckrulesubset.add(dataCheckRuleSubDTO);
            dataCheckRuleDTO.setDatacheckrulesubset(datacheckrulesubset);
            flushCacheByKey(dataCheckRuleDTO.getTablecode());
            MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()), dataCheckRuleDTO);
            return  dataCheckRuleSubDTO;
	    }


   /**
     * 更新子表的dto，会更新主表的查询缓存
     * @param dataCheckRuleSubDTO
     * @return
     * @throws AppException
     */
	public synchronized DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO)throws AppException {
		HashMap MainCache = loadAllMain();
		// Clears the session so the passed sub rule can be reattached even if an instance with the
		// same id was loaded before.
		clear();
        //更新主表中的子表
        super.update(dataCheckRuleSubDTO);
        DataCheckRuleDTO dataCheckRuleDTO=findCls(dataCheckRuleSubDTO.getDatacheckruleid());
        Set datacheckrulesubset=dataCheckRuleDTO.getDatacheckrulesubset();
        // The sub rule DTO has no equals, so the stale instance with the same id is removed first.
        for (Iterator tempit = datacheckrulesubset.iterator(); tempit.hasNext();) {
            // With sub rule id 12, every member whose id is 12 is removed before the new instance
            // is added.
            if (((DataCheckRuleSubDTO) tempit.next()).getDatacheckrulesubid() == dataCheckRuleSubDTO.getDatacheckrulesubid())
                tempit.remove();
        }
        datacheckrulesubset.add(dataCheckRuleSubDTO);
        dataCheckRuleDTO.setDatacheckrulesubset(datacheckrulesubset);
        flushCacheByKey(dataCheckRuleDTO.getTablecode());
        MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()), dataCheckRuleDTO);
        return  dataCheckRuleSubDTO;
    }

	/**
     * 删除子表的dto
     * @param dataCheckRuleSubDTO
     * @throws AppException
     */
	public synchronized void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException{
			HashMap MainCache = loadAllMain();
			// Clears the session before the delete, as in update.
			clear();
			//删除主表中的子表
			super.delete(dataCheckRuleSubDTO);
			
	        DataCheckRuleDTO dataCheckRuleDTO=findCls(dataCheckRuleSubDTO.getDatacheckruleid());
            Set datacheckrulesubset=dataCheckRuleDTO.getDatacheckrulesubset();
            Iterator tempit=datacheckrulesubset.iterator();
            // Removes from the cached rule's set every sub rule with the deleted id, so the cached
            // rule no longer lists it.
            while (tempit.hasNext()) {
            	DataCheckRuleSubDTO temp = (DataCheckRuleSubDTO) tempit.next();
            	if(temp.getDatacheckrulesubid()==dataCheckRuleSubDTO.getDatacheckrulesubid())
          	   {
                   tempit.remove();
         	   }
            }
            dataCheckRuleDTO.setDatacheckrulesubset(datacheckrulesubset);
            flushCacheByKey(dataCheckRuleDTO.getTablecode());
            MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()), dataCheckRuleDTO);
	}

	/**
     * 根据ID查询子表的dto
     * @param datacheckrulesubid
     * @return
     * @throws AppException
     */
	public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException{
		// Reads the sub rule straight from the database; sub rules are not kept in a map of their
		// own.
		return (DataCheckRuleSubDTO)getHibernateTemplate().get(DataCheckRuleSubDTO.class, new Integer(datacheckrulesubid));
	}
	
	/**
     * 根据Code查询子表的dto
     * @param code
     * @return
     * @throws AppException
     */
	public DataCheckRuleSubDTO findByCode(String code) throws
    AppException {
	  // Queries by code; the first match is returned, or null if none.
	  StringBuffer query = new StringBuffer();
	  query.append("from DataCheckRuleSubDTO c where 1=1 ");
	  query.append(" and c.code = ? ");
	  List list = getHibernateTemplate().find(query.toString(), code);
	  if (list == null || list.size() == 0)
	    return null;
	  else {
	    return (DataCheckRuleSubDTO)list.get(0);
	  }
}
	
	/**
	 * 获取所有的主表dto
	 * @return
	 * @throws AppException
	 */
	public List findAllMain() throws AppException {
		// Both full listings query the database directly and do not use the cached map.
		return getHibernateTemplate().find("from DataCheckRuleDTO");
	}
	public List findAllSub() throws AppException {
		return getHibernateTemplate().find("from DataCheckRuleSubDTO");
	}
	/**
	 * For table code "t_budget" the flushed key is "DATACHECK_T_BUDGET". An AppException from the
	 * flush is printed and swallowed, so the write that called it still returns normally.
	 */
	private void flushCacheByKey(String tablecode) {
		try {
			theScopeRule.flushCacheByKey(new StringBuffer().append(
					"DATACHECK_").append(tablecode.toUpperCase()).toString());
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	public IScopeRule getTheScopeRule() {
		return theScopeRule;
	}
	/**
	 * Injected dependency that flushCacheByKey calls on every write.
	 */
	public void setTheScopeRule(IScopeRule theScopeRule) {
		this.theScopeRule = theScopeRule;
	}
}
