/*
 * Hibernate DAO for scope rules (RuScopeMainDTO) and their sub rules, items and base values, with
 * results memoized in maps kept in the shared cache from getCache(). The rule map and the
 * rule-item map are keyed by id strings; a separate "RU_SCOPE_ITEM" map holds items loaded by SQL
 * together with their base values, and one list holds element codes. Create and update write
 * through Hibernate and then call refreshCache, which recaches the rule and its items, evicts the
 * affected "RU_SCOPE_ITEM" entries and drops the element code list. Delete calls removeCache,
 * which evicts the rule and its items from the rule map, the rule-item map and "RU_SCOPE_ITEM".
 * Lookups fill the caches lazily, and concurrent loads are serialized on this DAO instance.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.OutputFirewall;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.type.Type;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * ScopeRuleCfgDAO类。
 * <pre>
 * 
 *    范围规则设置DAO
 * </pre>
 */
public class ScopeRuleCfgDAO extends CommonHibernateDAOSupport implements
		IScopeRuleCfgDAO 
{
	private final static String SCOPE_RULE_CACHE = "SCOPE_RULE_CACHE";
	private final static String SCOPE_RULEITEM_CACHE = "SCOPE_RULEITEM_CACHE";
	private final static String SCOPE_ELEMENT_CODE_CACHE = "SCOPE_ELEMENT_CODE_CACHE";

	/**
	 * Flushing forces the insert before the rule is cached under its id string.
	 */
	public RuScopeMainDTO createRuScopeMain(RuScopeMainDTO ruScopeMainDTO) 
	{
		this.save(ruScopeMainDTO);
		this.flush();
		this.refreshCache(ruScopeMainDTO);
		return ruScopeMainDTO;
	}

	public void deleteRuScopeMain(RuScopeMainDTO ruScopeMainDTO) 
	{
		this.delete(ruScopeMainDTO);
		this.removeCache(ruScopeMainDTO);
	}
 	private Map getScopeRuleCache()
 	{
		Map cache = (Map)this.getCache().get(SCOPE_RULE_CACHE);
		if(cache==null)
		{
			cache = ProxyMap.instance();
			this.getCache().put(SCOPE_RULE_CACHE, cache);
		}
		return cache;		
 	}

 	private Map getScopeRuleItemCache()
 	{
		Map cache = (Map)this.getCache().get(SCOPE_RULEITEM_CACHE);
		if(cache==null)
		{
			cache = ProxyMap.instance();
			this.getCache().put(SCOPE_RULEITEM_CACHE, cache);
		}
		return cache;		
 	}
	/**
	 * Checks the cache, then checks again inside synchronized(this) so that only one thread
	 * queries the database for a missing id; each loaded rule goes through
	 * OutputFirewall.isDirtyRuleDefine before it is cached.
	 */
	public RuScopeMainDTO findRuScopeMainById(int scoperuleid)
			throws AppException 
	{
		String key = String.valueOf(scoperuleid);
		RuScopeMainDTO value = null;
		Map cache = this.getScopeRuleCache();
		value = (RuScopeMainDTO)cache.get(key);
		if(value==null)
		{			
			synchronized(this)
			{
				cache = this.getScopeRuleCache();
				value = (RuScopeMainDTO)cache.get(key);
				if(null == value)
				{
					value = (RuScopeMainDTO) this.get(RuScopeMainDTO.class,
							new Integer(scoperuleid),null);
					if(value != null)
					{
						OutputFirewall.isDirtyRuleDefine(value);	
					}			
					// The result is put even when get returned null, so a missing id stores a null
					// value.
					cache.put(key, value);
				}
			}
		}
		return value;
	}
	
	public RuScopeMainDTO updateRuScopeMain(RuScopeMainDTO ruScopeMainDTO) 
	{
		this.update(ruScopeMainDTO);
		this.flush();
		// refresh reloads the row from the database after the flush, so the cached object matches
		// the stored state.
		this.refresh(ruScopeMainDTO);		
		this.refreshCache(ruScopeMainDTO);
		return ruScopeMainDTO;
	}

	/**
	 * Flushes pending changes first so that clear() does not discard them, then detaches
	 * everything before deleteAll; only the rule-item map entries of the deleted items are
	 * evicted.
	 */
	public void deleteRuScopeSubs(Collection scopesubruleset) 
	{
		super.flush();
		super.clear();
		
		this.deleteAll(scopesubruleset);
		//从缓存中清除数据子项
		Map mapScopeRuleItem = this.getScopeRuleItemCache();
		
		Iterator iter=scopesubruleset.iterator();
        while(iter.hasNext())
        {
            RuScopeSubDTO element = (RuScopeSubDTO)iter.next();
            Iterator iterator = element.getScopeitemset().iterator(); 
            while(iterator.hasNext())
            {
                RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
                mapScopeRuleItem.remove(String.valueOf(item.getScopeitemid()));
            }
        }
 	}
	
	/**
	 * Runs HQL sorted by scoperuleid and passes each rule through
	 * OutputFirewall.isDirtyRuleDefine; a null or empty result is returned unchanged, and this
	 * lookup does not use the cache.
	 */
	public Collection findRuScopeMainsByType(int ruletypeid)
			throws AppException 
	{
		String queryHQL = "from RuScopeMainDTO as t where t.ruletypeid = ? order by t.scoperuleid";
		Object[] columnValue = { new Integer(ruletypeid) };
		Type[] columnType = { Hibernate.INTEGER };
		Collection res = this.find(queryHQL, columnValue, columnType);
		if (res != null && res.size() != 0) {
			Iterator iter = res.iterator();
			while (iter.hasNext()) {
				RuScopeMainDTO main = (RuScopeMainDTO) iter.next();
				OutputFirewall.isDirtyRuleDefine(main);
			}
		}		
		return res;
	}

	/**
	 * Loads the item row, then its base values with the same single-parameter list, and caches the
	 * item only when a row was found, so unknown ids are queried again on every call.
	 */
	public RuScopeItemDTO findRuScopeItemById(int ScopeItemID) 
	{
		Map hmItems = this.getScopeItemCache();
		String key = String.valueOf(ScopeItemID);
		RuScopeItemDTO value = (RuScopeItemDTO)hmItems.get(key);
		if(value == null)
		{
			synchronized(this)
			{
				hmItems = this.getScopeItemCache();
				value = (RuScopeItemDTO)hmItems.get(key);
				if(value == null){
					String sql="select * from T_RUSCOPEITEM t where t.scopeitemid=?";
					List params=new ArrayList();
					params.add(0,ScopeItemID+"");
					List arr=super.executeQuery(sql,params,new RuScopeItemDTO());
					if(arr!=null&&arr.size()>0){
						value = (RuScopeItemDTO)arr.get(0);			
						sql="select /*+rule*/* from T_RUBASEVALUE c where c.scopeitemid=?";
						List arr2=super.executeQuery(sql,params,new RuBaseValueDTO());
						value.setBasevalueset(new HashSet(arr2));
						hmItems.put(key,value);
					}					
				}
			}
		}
		return value;
	}
    /**
     * Lazily creates the "RU_SCOPE_ITEM" map, checking again inside the lock so that two threads
     * do not each install a map.
     */
    private Map getScopeItemCache()
    {
        Map hmItems = (Map)this.getCache().get("RU_SCOPE_ITEM");
        if(null == hmItems)
        {
        	 synchronized(this)
         	{
        		hmItems = (Map)this.getCache().get("RU_SCOPE_ITEM");
        		if(null == hmItems)
        		{
        			hmItems = ProxyMap.instance();
        			this.getCache().put("RU_SCOPE_ITEM", hmItems);
        		}
         	}            
        }
        return hmItems;
    }
	private void cleanDirtyRuleDefine()
	{
	}
	/**
	 * Clears only the rule map and the rule-item map; "RU_SCOPE_ITEM" and the element code list
	 * stay as they are.
	 */
	public void clearCache()
	{
		Map cache = this.getScopeRuleCache();
		cache.clear();
		Map mapScopeRuleItem = this.getScopeRuleItemCache();
		mapScopeRuleItem.clear();
	}
	public void refreshCache(RuScopeMainDTO ruScopeMainDTO) 
	{
		Map cache = this.getScopeRuleCache();
		cache.put(String.valueOf(ruScopeMainDTO.getScoperuleid()), ruScopeMainDTO);
		Map mapScopeRuleItem = this.getScopeRuleItemCache();
		Iterator iter=ruScopeMainDTO.getScopesubruleset().iterator();
        while(iter.hasNext())
        {
            RuScopeSubDTO element = (RuScopeSubDTO)iter.next();
            Iterator iterator = element.getScopeitemset().iterator(); 
            while(iterator.hasNext())
            {
                RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
                mapScopeRuleItem.put(String.valueOf(item.getScopeitemid()), item);
                // Evicts the "RU_SCOPE_ITEM" entry so the next findRuScopeItemById reloads that
                // item with its current base values.
                this.getScopeItemCache().remove(String.valueOf(item.getScopeitemid()));
            }
        }
		// Any rule change can change the element code set, so the cached list is dropped and
		// rebuilt on the next request.
		this.getCache().remove(SCOPE_ELEMENT_CODE_CACHE);
	}
	public void removeCache(RuScopeMainDTO ruScopeMainDTO) 
	{
		Map cache = this.getScopeRuleCache();
		cache.remove(String.valueOf(ruScopeMainDTO.getScoperuleid()));
		Map mapScopeRuleItem = this.getScopeRuleItemCache();
		Iterator iter=ruScopeMainDTO.getScopesubruleset().iterator();
        while(iter.hasNext())
        {
            RuScopeSubDTO element = (RuScopeSubDTO)iter.next();
            Iterator iterator = element.getScopeitemset().iterator(); 
            while(iterator.hasNext())
            {
                RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
                mapScopeRuleItem.remove(String.valueOf(item.getScopeitemid()));
                this.getScopeItemCache().remove(String.valueOf(item.getScopeitemid()));
            }
        }
	}
	/**
	 * Uses Hibernate load per id rather than the rule cache; the list keeps the array order, one
	 * entry per id.
	 */
	public List findRuScopeMainByIds(int[] ruleids) throws AppException 
	{
		List arr = new ArrayList(ruleids.length);
		for(int i=0;i<ruleids.length;i++)
		{
			Object obj = this.load(RuScopeMainDTO.class, new Integer(ruleids[i]));
			arr.add(obj);
		}
		return arr;
	}

	/**
	 * Builds the list once per cache lifetime from a raw SQL query over rules whose ruletypeid is
	 * 1, then serves it from the cache until refreshCache removes it.
	 */
	public List findDataRightElementCodes()
	{
		List result = (List)this.getCache().get(SCOPE_ELEMENT_CODE_CACHE);
		if(null == result)
		{
			result = this.executeFind(new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					List result = new ArrayList();
					StringBuffer buffer = new StringBuffer(500);
					buffer.append(" SELECT DISTINCT c.elementcode");
					buffer.append(" FROM t_ruscopemain a, t_ruscopesub b, t_ruscopeitem c");
					buffer.append(" WHERE a.scoperuleid = b.scoperuleid");
					buffer.append(" AND b.scopesubid = c.scopesubid");
					buffer.append(" AND a.ruletypeid = 1");
					
					String sql = buffer.toString();
					Connection conn = session.connection();
					PreparedStatement ps = conn.prepareStatement(sql);
					ResultSet rs = null;
					try {
					rs = ps.executeQuery();
					while(rs.next()){
						String elementCode = rs.getString(1);
						// keep only the part before the first comma
						int index = elementCode.indexOf(",");
						// Trims at the first comma, so "A01,X" and "A01,Y" both become "A01";
						// DISTINCT runs before trimming, so the list can hold duplicates, and a
						// code beginning with a comma is kept whole.
						if(index > 0) elementCode = elementCode.substring(0, index);				
						result.add(elementCode);
					}
					} finally {
						// Closes the ResultSet and the statement even when reading fails; the
						// connection belongs to the Hibernate session and is left open.
						if(rs != null) rs.close();
						ps.close();
					}
					return result;
				}				
			});
			this.getCache().put(SCOPE_ELEMENT_CODE_CACHE, result);
		}		
		return result;
	}
}
