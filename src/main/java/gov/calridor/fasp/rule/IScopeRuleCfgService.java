/*
 * Declares the operations on scope rule schemes, keyed by an int scheme id. They cover lookup,
 * creation, update, deletion and copying, variants tied to a context id and context type, bulk
 * priority updates, synchronisation of items per element code, item translation, cache flushing by
 * bean name, and lookup of element codes used by data rights.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.Collection;
import java.util.List;

/**
 * 基础数据
 *  接口。<br>
 * 
 */
public interface IScopeRuleCfgService {

	// 查询方案规则
	public Collection findScopeRule(int schemid) throws AppException;

	// 新建或修改方案规则
	public int createScopeRule(String schemental, int contextid,
			RuScopeMainDTO mainDto) throws AppException;
	
	// 新建方案规则
	public int createScopeRule( RuScopeMainDTO mainDto) throws AppException;

	/**
	 * Uses the same scheme id key as findScopeRule and findOneScopeRule.
	 */
	public void deleteScopeRule(int schemid) throws AppException;

	public void updateScopeRule(String schemental, int contextid,
			RuScopeMainDTO mainDto) throws AppException;
	 
	// 修改方案规则
	public void updateScopeRule( RuScopeMainDTO mainDto) throws AppException;

	public RuScopeMainDTO findOneScopeRule(int schemid) throws AppException;
	//复制方案规则
	public Collection copyScopeRule(int schemid) throws AppException;
	//新建关联方案规则
	public int createContextScopeRule(String schemental, int contextid,
			RuScopeMainDTO mainDto, int contexttype, int schemid)
			throws AppException;

	//修改关联方案规则
	public void updateContextScopeRule(String schemental, int contextid,
			RuScopeMainDTO mainDto, int contexttype, int schemid)
			throws AppException;
	//保持、更新方案规则优先
	public void updateScopeRuleSalience(List list) throws AppException;
	public void updateDynaSyncScopeRule(int scopeid,String elementcode,List items)throws AppException;
	/**
	 * Unlike the update counterpart above, takes no scope id, only the element code and items.
	 */
	public void deleteDynaSyncScopeRule(String elementcode,List items)throws AppException;

	public void translateScopeRuleItem(RuScopeSubDTO sub) throws AppException;

	/**
	 * The argument is a bean name used as the cache key.
	 */
	public void flushCacheByKey(String beanName) throws AppException;

	/**
	 * 查找数据权限用到的数据元编码
	 */
	public List findDataRightElementCodes();
}
