/*
 * Caches compiled Drools RuleBase objects in three maps held in the shared cache from getCache().
 * One map is keyed by rule type (Integer keys) and also by type plus table (String keys), one by
 * single rule id, and one by a caller-supplied string. Each public getter reads its map first. On
 * a miss it calls a synchronized init method that re-reads the map, loads rule DTOs through
 * scopeRuleCfgDAO, compiles them with JavaSourceClassLoader and stores the result. scopeRuleCfgDAO
 * must be set before any init or refresh call.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rulecomputing.dao.JavaSourceClassLoader;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.drools.RuleBase;

/**
 * <p>Title: RuleBasePoolManager.java </p> <p>Description:规则库POOL缓存,根据规则类型 </p>
 */
public class RuleBasePoolManager extends CommonHibernateDAOSupport {

	/**
	 * Cache key of the map that holds both whole-type entries (Integer keys) and per-table entries
	 * (String keys such as "2/" or "2//ORDERS").
	 */
	private static final String RULE_BASE_POOL_BY_TYPE = "RULE_BASE_POOL_BY_TYPE";

	private static final String RULE_BASE_POOL_BY_KEY = "RULE_BASE_POOL_BY_KEY";

	private static final String RULE_BASE_POOL_BY_ID = "Rule_Base_Pool_By_Id";

	private IScopeRuleCfgDAO scopeRuleCfgDAO;

	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}

	/**
	 * 初始化规则库,根据规则类型
	 * @throws AppException
	 */
	public void initCache() throws AppException  {
		// Warms types 1 through 11; isEnable lets only 2, 7, 9 and 11 compile, while the others
		// return null and stay uncached.
		for (int i = 1; i < 12; i++) {
			initRuleBasePoolByType(i);
		}
	}

	private synchronized RuleBase initRuleBasePoolByType(int ruleTypeID)
			throws AppException  {
		// Re-reading inside the synchronized method lets a caller that lost the race to another
		// thread reuse that thread's result instead of compiling the same type twice.
		RuleBase ruleBase = (RuleBase) getPoolByRuType()
				.get(new Integer(ruleTypeID));
				
		if (null != ruleBase) {
			return ruleBase;
		}
		
		// Disabled types return null before any DAO call, so each getRuleBaseByType call for them
		// comes back here and again gets null.
		if(false == isEnable(ruleTypeID))
			return null;
			
		Collection ScopeMainDTOs = scopeRuleCfgDAO
				.findRuScopeMainsByType(ruleTypeID);
				
		if (ScopeMainDTOs == null) {
			return null;
		}

		ruleBase = JavaSourceClassLoader.getInstance()
				.loadClass(ScopeMainDTOs);

		getPoolByRuType().put(new Integer(ruleTypeID), ruleBase);
		return ruleBase;
	}

	// 只有规则类型 2、7、9、11 会加载规则库
	private boolean isEnable(int ruleTypeID){
		if(ruleTypeID==2) return true;
		else if(ruleTypeID==7) return true;
		else if(ruleTypeID==9) return true;
		else if(ruleTypeID==11) return true;
		
		return false;
	}
	/**
	 * 移除rule id对应的rulebase, 并按规则类型刷新rulebase
	 * 
	 * @param ruleTypeId int
	 * @param ruleId int
	 */
	public synchronized void refreshRuleBasePool(int ruleTypeId,int ruleId) throws AppException{
		// Dropping the id entry makes getRuleBaseByRuleId recompile that rule from the DAO on its
		// next call.
		getPoolByRuleId().remove(new Integer(ruleId));
		// 该类型按表的规则库随规则变化丢弃，下次取用时重建
		String prefix = ruleTypeId + "/";
		// Iterates over a copy of the key set so entries can be removed from the live map inside
		// the loop; prefix "7/" matches both "7/" and "7//TABLE", while the Integer whole-type key
		// fails the instanceof check and is overwritten below instead.
		for (Iterator it = new ArrayList(getPoolByRuType().keySet()).iterator(); it.hasNext();) {
			Object key = it.next();
			if (key instanceof String && ((String) key).startsWith(prefix))
				getPoolByRuType().remove(key);
		}
		
		// Per-table entries are discarded for every type, but only enabled types get an eager
		// whole-type rebuild.
		if(false == isEnable(ruleTypeId))
			return ;
			
		Collection ScopeMainDTOs = scopeRuleCfgDAO
				.findRuScopeMainsByType(ruleTypeId);
		if (ScopeMainDTOs == null) {
			return; 
		}
		RuleBase ruleBase = JavaSourceClassLoader.getInstance()
				.loadClass(ScopeMainDTOs);
		
		// Replaces any previous whole-type entry; when the DAO returned null the method returned
		// earlier and the old entry stays.
		getPoolByRuType().put(new Integer(ruleTypeId), ruleBase);		
	}

	/**
	 * 获取指定的规则库
	 * 
	 * @param ruleTypeID
	 *            int
	 * @return RuleBase
	 */
	public RuleBase getRuleBaseByType(int ruleTypeID) throws AppException {
		RuleBase ruleBase = (RuleBase) getPoolByRuType().get(
				new Integer(ruleTypeID));
		if (null == ruleBase) {
			ruleBase = initRuleBasePoolByType(ruleTypeID);
		}
		return ruleBase;
	}

	/**
	 * 获取指定类型、指定表的规则库：只含该类型中规则表为 tablecode 的规则（规则未指定表的归为一组），
	 * 数据只按本表的规则计算
	 */
	public RuleBase getRuleBaseByType(int ruleTypeID, String tablecode) throws AppException {
		// Example: type 2 with table "orders" gives "2//ORDERS", and a null table gives "2/";
		// upper-casing makes the lookup case-insensitive, matching the equalsIgnoreCase filter
		// below.
		String key = ruleTypeID + "/" + (tablecode == null ? "" : "/" + tablecode.toUpperCase());
		RuleBase ruleBase = (RuleBase) getPoolByRuType().get(key);
		if (null == ruleBase) {
			ruleBase = initRuleBasePoolByTable(ruleTypeID, tablecode, key);
		}
		return ruleBase;
	}

	private synchronized RuleBase initRuleBasePoolByTable(int ruleTypeID, String tablecode, String key)
			throws AppException {
		RuleBase ruleBase = (RuleBase) getPoolByRuType().get(key);
		if (null != ruleBase) {
			return ruleBase;
		}
		// No isEnable check is made on this path, so any type can be compiled per table.
		Collection scopeMainDTOs = scopeRuleCfgDAO.findRuScopeMainsByType(ruleTypeID);
		if (scopeMainDTOs == null) {
			return null;
		}
		List tableRules = new ArrayList();
		for (Iterator it = scopeMainDTOs.iterator(); it.hasNext();) {
			RuScopeMainDTO scopeMain = (RuScopeMainDTO) it.next();
			String ruleTable = scopeMain.getTablecode();
			// A null tablecode selects only rules with no table set; otherwise the table
			// comparison ignores case.
			if (tablecode == null ? ruleTable == null : tablecode.equalsIgnoreCase(ruleTable))
				tableRules.add(scopeMain);
		}
		// Nothing is cached when no rule matches, so each later call for this key queries the DAO
		// again.
		if (tableRules.isEmpty()) {
			return null;
		}
		ruleBase = JavaSourceClassLoader.getInstance().loadClass(tableRules);
		getPoolByRuType().put(key, ruleBase);
		return ruleBase;
	}

	/**
	 * 获取类型规则型库Pool
	 * 
	 * @return Map
	 */
	private Map getPoolByRuType() {
		// Creates and registers an empty ProxyMap on first use so later calls share the same map
		// through the cache.
		Map hm = (Map) getCache().get(RULE_BASE_POOL_BY_TYPE);
		if (null == hm) {
			hm = ProxyMap.instance();
			getCache().put(RULE_BASE_POOL_BY_TYPE, hm);
		}
		return hm;
	}

	/**
	 * 获取规则id规则型库Pool
	 * 
	 * @return Map
	 */
	private Map getPoolByRuleId() {
		Map hm = (Map) getCache().get(RULE_BASE_POOL_BY_ID);
		if (null == hm) {
			hm = ProxyMap.instance();
			getCache().put(RULE_BASE_POOL_BY_ID, hm);
		}
		return hm;
	}

	/**
	 * 获取规则型库Pool
	 * 
	 * @return Map
	 */
	private Map getPoolByKey() {
		Map hm = (Map) getCache().get(RULE_BASE_POOL_BY_KEY);
		if (null == hm) {
			hm = ProxyMap.instance();
			getCache().put(RULE_BASE_POOL_BY_KEY, hm);
		}
		return hm;
	}

	/**
	 * flush by key
	 * 
	 * @param key
	 *            String
	 */
	public void flushCacheByKey(String key) {
		// Only the key pool is touched; type, table and id entries remain.
		Map map = getPoolByKey();
		map.remove(key);
	}

	/**
	 * 获取指定的规则库
	 * 
	 * @param ruleId
	 *            int
	 * @return RuleBase
	 */
	public RuleBase getRuleBaseByRuleId(int ruleId) throws AppException {
		RuleBase ruleBase = (RuleBase) getPoolByRuleId().get(new Integer(ruleId));
		if (null == ruleBase) {
			ruleBase = initRuleBaseByRuleId(ruleId);
		}
		return ruleBase;
	}

	/**
	 * 获取指定的规则库
	 * 
	 * @param key
	 *            String
	 * @param ruleIds
	 *            int[]
	 * @return RuleBase
	 */
	public RuleBase getRuleBaseByKey(String key, int[] ruleIds) throws AppException {
		// The key is the caller's own name for this set of ids; a hit returns the cached base
		// without checking that ruleIds still match it.
		RuleBase ruleBase = (RuleBase) getPoolByKey().get(key);
		if (null == ruleBase) {
			ruleBase = initRuleBaseByKey(key, ruleIds);
		}
		return ruleBase;
	}

	private synchronized RuleBase initRuleBaseByRuleId(int ruleId) throws AppException   {
		RuleBase ruleBase = (RuleBase) getPoolByRuleId().get(new Integer(ruleId));
		if (null != ruleBase) {
			return ruleBase;
		}
		
		RuScopeMainDTO scopeMain = scopeRuleCfgDAO.findRuScopeMainById(ruleId);
		// A missing rule returns null and is not cached, so later calls query the DAO again.
		if (scopeMain == null) {
			return null;
		}
		List scopeMainDTOs= new ArrayList();
		scopeMainDTOs.add(scopeMain);
		
		ruleBase = JavaSourceClassLoader.getInstance().loadClass(scopeMainDTOs);

		getPoolByRuleId().put(new Integer(ruleId), ruleBase);
		return ruleBase;
	}

	private synchronized RuleBase initRuleBaseByKey(String key, int[] ruleIds)
			throws AppException  {
		RuleBase ruleBase = (RuleBase) getPoolByKey()
				.get(key);
		if (null != ruleBase) {
			return ruleBase;
		}
		List scopeMainDTOs = scopeRuleCfgDAO.findRuScopeMainByIds(ruleIds);
		// A null or empty DAO result returns null without caching.
		if (CollectionUtils.isEmpty(scopeMainDTOs)) {
			return null;
		}

		ruleBase = JavaSourceClassLoader.getInstance()
				.loadClass(scopeMainDTOs);

		getPoolByKey().put(key, ruleBase);
		return ruleBase;
	}
}
