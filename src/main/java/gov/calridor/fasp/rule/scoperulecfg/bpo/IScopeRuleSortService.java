package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;

import java.util.Collection;
import java.util.List;

/**
 * Operations on rule sorts and on the scope rules filed under them. All keys are int, and
 * createScopeRuleSort returns the new sort key. Only the delete, findScopeRule, createScopeRule,
 * updateScopeRule and findAllScopeRuleByRuleType methods declare AppException, so the other
 * methods can fail only with unchecked exceptions. createScopeRule and updateScopeRule take the
 * same six parameters, and updateScopeRule has no separate rule id parameter.
 */
public interface IScopeRuleSortService {
	/**
	 * 创建范围规则分类信息.根据传入的RuSortDTO对象创建规则分类信息.
	 * @param tScoperuleconfig 参数类型为RuSortDTO
	 * @return Integer value 类型.为生成的规则分类信息主键值.
	 */
	public int createScopeRuleSort(RuSortDTO tScoperuleconfig);
	/**
	 * 删除范围规则分类.根据传入规则分类主键id，删除其对应的规则分类信息.
	 * @param scopeRuleConfigId 传入的规则分类主键
	 * @throws AppException 操作失败
	 */
	public void deleteScopeRuleSort(int scopeRuleConfigId) throws AppException;
	/**
	 * 更改范围规则分类信息.根据传入的RuSortDTO对象信息，修改相应的规则分类.
	 * @param tScoperuleconfig RuSortDTO
	 */
	public void updateScopeRuleSort(RuSortDTO tScoperuleconfig );
	/**
	 * 查询规则分类信息.根据传入规则分类主键id，查询相应的规则分类信息
	 * @param scopeRuleId 传入的规则分类主键
	 * @return 返回一个RuSortDTO对象，其中包含规则分类信息
	 */
	public RuSortDTO findOneScopeRuleSort(int scopeRuleId);
	/**
	 * 查询所有规则分类信息
	 * @return 以List封装多条规则分类信息
	 */
	public List findAllScopeRuleSort();
	/**
	 * 查询范围规则信息.根据传入的范围规则id，查询对应的范围规则信息.
	 * @param scopeRuleId 传入的规则主键
	 * @return 范围规则信息集合
	 * @throws AppException 操作失败
	 */
	public Collection findScopeRule(int scopeRuleId) throws AppException;
	/**
	 * 创建范围规则信息.
	 * @param scopesubruleset 规则子单元信息对象列表(包含规则子单元及其包含的项).
	 * @param ruletypeid 规则类别.
	 * @param sortid 分类id.
	 * @param scopeRuleName 规则名称.
	 * @param busiscopeid 业务范围id.
	 * @param rusourceid 来源id.
	 * @return ZRuScopeMainDTO 返回操作信息.
	 * @throws AppException 操作失败
	 */
	public ZRuScopeMainDTO createScopeRule(Collection scopesubruleset,int ruletypeid,int sortid,
			String scopeRuleName, int busiscopeid, int rusourceid) throws AppException;
	/**
	 * 更改范围规则信息.
	 * @param scopesubruleset 规则子单元信息对象列表(包含规则子单元及其包含的项).
	 * @param ruletypeid 规则类别.
	 * @param sortid 分类id.
	 * @param scopeRuleName 规则名称.
	 * @param busiscopeid 业务范围id.
	 * @param rusourceid 来源id.
	 * @return ZRuScopeMainDTO 返回操作信息.
	 * @throws AppException 操作失败
	 */
	public ZRuScopeMainDTO updateScopeRule(Collection scopesubruleset, int ruletypeid,int sortid,String scopeRuleName
			, int busiscopeid, int rusourceid) throws AppException;
	/**
	 * 删除范围规则信息.根据传入的范围规则id，删除相应的范围规则信息.
	 * @param scopeRuleId 传入的范围规则id
	 * @throws AppException 操作失败
	 */
	public void deleteScopeRule(int scopeRuleId) throws AppException;
	
	/**
	 * 查询所有范围规则信息.
	 * @return 规则信息（用分类名称封装）.
	 */
	public List findAllScopeRuleBySort();
	

	/**
	 * 查询同一个分类下规则信息.
	 * @return 规则信息.
	 */
	public List findAllScopeRuleByRuleType(Integer sortid) throws AppException;

}
