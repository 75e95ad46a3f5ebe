/*
 * Hibernate DAO for main scope rules, backed by two OSCacheAdapter caches: main rules keyed by
 * scoperuleid and scope items keyed by scopeitemid. Each write hits the database first. Create and
 * update then repopulate both caches by walking the rule's sub-rule set and each sub-rule's item
 * set, and delete evicts the same entries. The single-id lookups try the cache, recheck under the
 * DAO's monitor, then load from Hibernate and cache any hit. Main rules loaded from the database
 * pass through OutputFirewall.isDirtyRuleDefine.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.OutputFirewall;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Collection;
import java.util.Iterator;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.type.Type;

/**
 * T_RU_SCOPEMAIN 对应的 DAO 类。 <p><b>描述: </b></span>
 *
 */
public class ScopeRuleCfgDAO extends CommonHibernateDAOSupport implements
        IScopeRuleCfgDAO
{

    /**Class 的缓存管理工具*/
    private OSCacheAdapter ruScopeMainDTOAdmin = new OSCacheAdapter();

    /**
     * Keyed by String.valueOf(scopeitemid). It is filled from the items nested in main rules and
     * from findRuScopeItemById.
     */
    private OSCacheAdapter ruScopeItemDTOAdmin = new OSCacheAdapter();

    /**
     * 建立新的对象
     */
    public RuScopeMainDTO createRuScopeMain(RuScopeMainDTO ruScopeMainDTO)
    {

        // The cache is filled after save, keyed by the rule's id as it stands then, along with
        // every item of every sub-rule.
        save(ruScopeMainDTO);
        refreshCache(ruScopeMainDTO);
        return ruScopeMainDTO;
    }

    /**
     * 删除存在的对象
     */
    public void deleteRuScopeMain(RuScopeMainDTO ruScopeMainDTO)
    {
        // The database delete comes first. The cache entries for the rule and all its nested items
        // are then dropped.
        delete(ruScopeMainDTO);
        removeCache(ruScopeMainDTO);
    }

    /**
     * @param scoperuleid
     * @return RuScopeMainDTO
     * @throws AppException
     */
    public RuScopeMainDTO findRuScopeMainById(int scoperuleid) throws AppException
    {
        // Double-checked lookup: an unlocked read, then a second read under this DAO's monitor,
        // which findRuScopeItemById also takes. If two threads both miss key "7", the first loads
        // and caches it, and the second finds it on the recheck.
        String key = String.valueOf(scoperuleid);
        RuScopeMainDTO value = null;
        value = (RuScopeMainDTO) ruScopeMainDTOAdmin.get(key);
        if (value == null)
        {
            synchronized (this)
            {
                value = (RuScopeMainDTO) ruScopeMainDTOAdmin.get(key);
                if (value == null)
                {
                    // When the lookup yields null, nothing is cached and null is returned, so the
                    // next call for that id goes to the database again.
                    value = (RuScopeMainDTO) super.get(RuScopeMainDTO.class,
                            new Integer(scoperuleid), null);
                    if (value != null)
                    {
                        // Each rule freshly loaded from the database passes through
                        // isDirtyRuleDefine before it is cached. Its return value is not used
                        // here.
                        OutputFirewall.isDirtyRuleDefine(value);
                        refreshCache(value);
                    }
                }
            }
        }
        return value;
    }

    /**
     * 更新存在的对象
     */
    public RuScopeMainDTO updateRuScopeMain(RuScopeMainDTO ruScopeMainDTO)
    {
        // flush writes the update, and refresh reloads the object's state from the database. The
        // cache therefore receives the stored state rather than only the caller's in-memory
        // values.
        update(ruScopeMainDTO);
        flush();
        refresh(ruScopeMainDTO);
        refreshCache(ruScopeMainDTO);
        return ruScopeMainDTO;
    }

    /**
    * 删除所有范围规则子集
    */
    public void deleteRuScopeSubs(Collection scopesubruleset)
    {
        // After the database delete, only the items of these sub-rules are evicted. The owning
        // main rule's cache entry is not touched here.
        deleteAll(scopesubruleset);
        for (Iterator iter = scopesubruleset.iterator(); iter.hasNext();)
        {
            RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
            for (Iterator iterator = element.getScopeitemset().iterator(); iterator
                    .hasNext();)
            {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                ruScopeItemDTOAdmin.remove(String.valueOf(item.getScopeitemid()));
            }
        }
    }

    /**
     * 查询对应规则类型的范围规则
     */
    public Collection findRuScopeMainsByType(int ruletypeid) throws AppException
    {
        // The type id is bound as a Hibernate INTEGER positional parameter. Results of this query
        // are never cached.
        String queryHQL = "from RuScopeMainDTO as t where t.ruletypeid = ?";
        Object[] columnValue = new Object[]
        { new Integer(ruletypeid) };
        Type[] columnType = new Type[]
        { Hibernate.INTEGER };
        Collection res = find(queryHQL, columnValue, columnType);
        // A null or empty result is returned as is. Otherwise each rule is first passed through
        // isDirtyRuleDefine.
        if (res != null && res.size() != 0)
        {
            for (Iterator iter = res.iterator(); iter.hasNext();)
            {
                RuScopeMainDTO main = (RuScopeMainDTO) iter.next();
                OutputFirewall.isDirtyRuleDefine(main);
            }
            return res;
        }
        else
        {
            return res;
        }

    }

    /**
     * 查询相应的范围规则项
     */
    public RuScopeItemDTO findRuScopeItemById(int ScopeItemID)
    {
        // Same double-checked pattern as findRuScopeMainById. The loaded item is cached under its
        // own scopeitemid.
        String key = String.valueOf(ScopeItemID);
        RuScopeItemDTO value = null;
        value = (RuScopeItemDTO) ruScopeItemDTOAdmin.get(key);
        if (value == null)
        {
            synchronized (this)
            {
                value = (RuScopeItemDTO) ruScopeItemDTOAdmin.get(key);
                if (value == null)
                {
                    value = (RuScopeItemDTO) super.get(RuScopeItemDTO.class,
                            new Integer(ScopeItemID), null);
                    if (value != null)
                    {
                        ruScopeItemDTOAdmin.put(String.valueOf(value
                                .getScopeitemid()), value);
                    }
                }
            }
        }
        return value;
    }

    private void cleanDirtyRuleDefine()
    {
    }

    /**
     * 清空缓存，只对本Class有效
     */
    public void clearCache()
    {
        // Empties both caches. With multi-database caching on, only the current data source's
        // administrators are cleared.
        ruScopeMainDTOAdmin.removeAll();
        ruScopeItemDTOAdmin.removeAll();
    }

    /**
     * 更新相应的缓存记录
     */
    public void refreshCache(RuScopeMainDTO ruScopeMainDTO)
    {
        // Overwrites any prior entry for this id. Nested items are cached one by one, so
        // findRuScopeItemById can serve them without a database read.
        ruScopeMainDTOAdmin.put(String.valueOf(ruScopeMainDTO.getScoperuleid()),
                ruScopeMainDTO);
        for (Iterator iter = ruScopeMainDTO.getScopesubruleset().iterator(); iter
                .hasNext();)
        {
            RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
            for (Iterator iterator = element.getScopeitemset().iterator(); iterator
                    .hasNext();)
            {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                ruScopeItemDTOAdmin.put(String.valueOf(item.getScopeitemid()),
                        item);
            }
        }
    }

    /**
     * 删除缓存中相应的记录
     */
    public void removeCache(RuScopeMainDTO ruScopeMainDTO)
    {
        // Evicts the rule and every item reachable through its current sub-rule set.
        ruScopeMainDTOAdmin.remove(String.valueOf(ruScopeMainDTO
                .getScoperuleid()));
        for (Iterator iter = ruScopeMainDTO.getScopesubruleset().iterator(); iter
                .hasNext();)
        {
            RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
            for (Iterator iterator = element.getScopeitemset().iterator(); iterator
                    .hasNext();)
            {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                ruScopeItemDTOAdmin.remove(String.valueOf(item.getScopeitemid()));
            }
        }
    }
}
