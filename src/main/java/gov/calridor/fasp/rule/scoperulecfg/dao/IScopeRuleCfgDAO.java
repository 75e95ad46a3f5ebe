/*
 * Contract for scope-rule persistence. It covers lookup of main rules by id, by type or by an id
 * array, and lookup of items by id. It also covers create, update and delete of main rules,
 * deletion of sub-rule sets, HQL execution with positional parameters, session flush and refresh,
 * and cache maintenance. In ScopeRuleCfgDAO, the cache members follow each write: refreshCache
 * after create and update, removeCache after delete, and clearCache empties everything.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.Collection;
import java.util.List;

/**
 * DAO接口 <p><b>名称:</b>范围规则配置 DAO</p>
 * <p><b>描述:</b></p>
 *
 */
public interface IScopeRuleCfgDAO
{
    public RuScopeMainDTO findRuScopeMainById(int scoperuleid) throws AppException;

    public Collection findRuScopeMainsByType(int ruletypeid) throws AppException;

    public RuScopeItemDTO findRuScopeItemById(int ScopeItemID);

    public RuScopeMainDTO createRuScopeMain(RuScopeMainDTO ruScopeMainDTO);

    public void deleteRuScopeMain(RuScopeMainDTO ruScopeMainDTO);

    public RuScopeMainDTO updateRuScopeMain(RuScopeMainDTO ruScopeMainDTO);

    public void deleteRuScopeSubs(Collection scopesubruleset);

    /**
     * 以HQL方式执行SQL
     * @param queryHQL
     * @param columnValue
     */
    public void executeUpdate(String queryHQL, List columnValue);

    /**
     * columnValue supplies the positional parameter values in order.
     */
    public List executeQuery(String queryHQL, List columnValue);

    /**
     * flush and refresh are the pair ScopeRuleCfgDAO's update uses: write pending changes, then
     * reload an object's state from the database.
     */
    public void flush();

    public void refresh(Object DTOObject);

    /**
     * 清空缓存
     */
    public void clearCache();

    /**
     * 更新相应的缓存记录
     * @param ruScopeMainDTO
     */
    public void refreshCache(RuScopeMainDTO ruScopeMainDTO);

    /**
     * 删除缓存中相应的记录
     * @param ruScopeMainDTO
     */
    public void removeCache(RuScopeMainDTO ruScopeMainDTO);

	public List findRuScopeMainByIds(int[] ruleids) throws AppException;

	public List findDataRightElementCodes();
}
