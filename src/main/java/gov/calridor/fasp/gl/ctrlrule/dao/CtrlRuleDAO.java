/*
 * Data access for control rules, held in the shared cache as two entries: the full list, and a map
 * from the rule id as a string to its DTO. Reads fill the cache lazily from the database when an
 * entry is missing. Every create, update or delete writes through Hibernate and then clears and
 * reloads both entries, so later reads see the new state. Loading and refreshing are synchronized
 * on the DAO instance.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description:控制规则表数据访问对象　</p>
 */
public class CtrlRuleDAO extends CommonHibernateDAOSupport implements ICtrlRuleDAO {
	
	private static final String CACHE_KEY_MAP="gl.CtrlRuleDTO.Map";

	private static final String CACHE_KEY_LIST="gl.CtrlRuleDTO.List";

	private synchronized void loadCtruRule() {
		ICache oscache=getCache();
		List arrCtrlRule;
		HashMap	hmCtrlRule;
		Iterator itCtrlRule;
		CtrlRuleDTO ctrlRule;

		// Both entries are rebuilt together if either one is missing, which keeps the list and the
		// map in step.
		hmCtrlRule = (HashMap)oscache.get(CACHE_KEY_MAP);
		if(null == hmCtrlRule || null == oscache.get(CACHE_KEY_LIST) ){
			//先加载控制规则列表
			arrCtrlRule = super.find("From CtrlRuleDTO");
			//创建哈希表
			hmCtrlRule = new HashMap();
			for (itCtrlRule = arrCtrlRule.iterator(); itCtrlRule.hasNext();) {
				ctrlRule = (CtrlRuleDTO) itCtrlRule.next();
				// Keys are the id as a string, so rule id 12 is stored under "12";
				// findCtrlRuleByPK converts its id the same way.
				hmCtrlRule.put(String.valueOf(ctrlRule.getCtrlruleid()), ctrlRule);
			}
			
			//更新缓存
			oscache.put(CACHE_KEY_MAP, hmCtrlRule);
			oscache.put(CACHE_KEY_LIST,arrCtrlRule);
		}
	}

	/**
	 * 刷新缓存
	 */
	private synchronized void refreshCache(){ 
		// Both entries are nulled first so loadCtruRule finds them missing and reloads from the
		// database instead of keeping stale data.
		getCache().put(CACHE_KEY_MAP, null);
		getCache().put(CACHE_KEY_LIST, null);
		loadCtruRule();
	}

	/** 
	 * 查找所有控制规则
	 * @return List
	 */
	public List findAllCtrlRules() {
		List arrCtrlRule = (List) getCache().get(CACHE_KEY_LIST);
		// When the list is cached, no lock is taken. On a miss the lock is taken and loadCtruRule
		// checks the cache again, so concurrent callers trigger only one load.
		if(null == arrCtrlRule ){
			synchronized(this){
				loadCtruRule();
				arrCtrlRule = (List) getCache().get(CACHE_KEY_LIST);
			}
		}

		return arrCtrlRule;
	}

	/** 
	 * 创建控制规则
	 * @param ctrlRule CtrlRuleDTO
	 * @return ctrlRule
	 */
	public CtrlRuleDTO createCtrlRule(CtrlRuleDTO ctrlRule) {
		// The cache is rebuilt only after the save returns; if the save throws, the cache is left
		// as it was.
		super.save(ctrlRule);
		refreshCache();
		return ctrlRule;
	}

	/** 
	 * 更新控制规则
	 * @param ctrlRule CtrlRuleDTO
	 * @return ctrlRule 
	 */
	public CtrlRuleDTO updateCtrlRule(CtrlRuleDTO ctrlRule) {
		super.update(ctrlRule);
		refreshCache();
		return ctrlRule;
	}

	/** 
	 * 删除控制规则
	 * @param ctrlRule CtrlRuleDTO
	 */
	public void deleteCtrlRule(CtrlRuleDTO ctrlRule) {
		super.delete(ctrlRule);
		refreshCache();
	}

	/** 
	 * 根据主键返回控制规则
	 * @param ctrlRule CtrlRuleDTO
	 * @return CtrlRuleDTO
	 */
	public CtrlRuleDTO findCtrlRuleByPK(CtrlRuleDTO ctrlRule) {
		HashMap hmCtrlRule = (HashMap)getCache().get(CACHE_KEY_MAP);
		if(null == hmCtrlRule ){
			synchronized(this){
				loadCtruRule();
				hmCtrlRule = (HashMap)getCache().get(CACHE_KEY_MAP);
			}
		}
		// An id absent from the map returns null, and a null ctrlRule argument throws
		// NullPointerException.
		return (CtrlRuleDTO) hmCtrlRule.get(String.valueOf(ctrlRule.getCtrlruleid()));
	}
}
