package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;

import java.util.Collection;
import java.util.List;

/**
 * Title: 规则排序服务接口
 * Description:
 * 提供规则排序的增删改查服务
 * 提供对排序中规则的增删改服务
 */
public interface IScopeRuleSortService {

    //规则排序
    /**
     * 创建规则排序
     * @param ruSortDTO 规则排序传输对象
     * @return int 规则排序id
     */
    public int createScopeRuleSort(RuSortDTO ruSortDTO);

    /**
     * 根据规则排序id删除规则排序
     * @param ruSortId 规则排序id
     * @throws AppException
     */
    public void deleteScopeRuleSort(int ruSortId) throws AppException;

    /**
     * 根据输入的规则排序传输对象更新规则排序
     * @param ruSortDTO 规则排序传输对象
     */
    public void updateScopeRuleSort(RuSortDTO ruSortDTO);

    /**
     * 根据规则排序id查找(单一)规则排序
     * @param ruSortId 规则排序id
     * @return RuSortDTO 规则排序传输对象
     */
    public RuSortDTO findOneScopeRuleSort(int ruSortId);

    /**
     * 查找所有规则排序
     * @return List
     */
    public List findAllScopeRuleSort();

    //规则排序中规则的增删改服务

    /**
     * 根据规则id返回该规则所有分组集合
     * @param scopeRuleId 规则id
     * @return Collection 规则所有分组的集合
     * @throws AppException
     */
    public Collection findScopeRule(int scopeRuleId) throws AppException;

    /**
     * 在规则排序中添加规则
     * @param scopeSubRuleSet 分组集合
     * @param ruleTypeId 规则类型id
     * @param ruleSortId 规则排序id
     * @param scopeRuleName 规则名称
     * @param sequenceNo
     * @param status
     * @return ZRuScopeMainDTO
     * @throws AppException
     */
    public ZRuScopeMainDTO createScopeRule(Collection scopeSubRuleSet, int ruleTypeId, int ruleSortId, String scopeRuleName, int sequenceNo, int status) throws AppException;

    /**
     * 更新规则排序中的规则
     * @param collection 分组集合
     * @param ruleTypeId 规则类型id
     * @param ruleSortId 规则排序id
     * @param scopeRuleName 规则名称
     * @param sequenceNo int
     * @param status int
     * @return ZRuScopeMainDTO
     * @throws AppException
     */
    public ZRuScopeMainDTO updateScopeRule(Collection collection, int ruleTypeId, int ruleSortId, String scopeRuleName, int sequenceNo, int status)
    throws AppException;

    /**
     * 从规则排序中删除规则
     * @param scopeRuleId 规则id
     * @throws AppException
     */
    public void deleteScopeRule(int scopeRuleId) throws AppException;

    /**
     * 按规则排序查询规则
     * @return List
     */
    public List findAllScopeRuleBySort();

}
