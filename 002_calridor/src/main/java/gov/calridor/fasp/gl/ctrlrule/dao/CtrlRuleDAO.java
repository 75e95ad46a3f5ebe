/*
 * Serves CtrlRuleDTO rows from a shared cache that holds the same data under two keys: a map keyed
 * by id and the full list. Reads load the whole table on first use. Each create, update or delete
 * writes to the database, clears both keys and reloads them, so later reads see the change.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 控制规则DAO.
 */

public class CtrlRuleDAO extends CommonHibernateDAOSupport implements
        ICtrlRuleDAO {

    /**
     * Holds a map from String.valueOf(ctrlruleid) to the DTO; for example, id 15 is stored under
     * "15".
     */
    private final static String CACHE_KEY_MAP = "gl.CtrlRuleDTO.Map";

    /**
     * Holds the full list from the same query as the map.
     */
    private final static String CACHE_KEY_LIST = "gl.CtrlRuleDTO.List";

    /**
     * Synchronized and checks the map key first, so when two callers find the cache empty, the
     * second one returns without querying again.
     */
    private synchronized void loadCtruRule() {
        HashMap hmCtrlRule = (HashMap) this.getCache().get(CACHE_KEY_MAP);
        if (hmCtrlRule != null) {
            return;
        }
        // HQL query that reads every CtrlRuleDTO row.
        List arrCtrlRule = super.find("From CtrlRuleDTO");

        hmCtrlRule = new HashMap();
        Iterator iter = arrCtrlRule.iterator();
        while (iter.hasNext()) {
            CtrlRuleDTO ctrlruleDTO = (CtrlRuleDTO) iter.next();
            hmCtrlRule.put(String.valueOf(ctrlruleDTO.getCtrlruleid()),
                    ctrlruleDTO);
        }
        // Both keys are filled from one query, so the map and the list share the same objects.
        this.getCache().put(CACHE_KEY_MAP, hmCtrlRule);
        this.getCache().put(CACHE_KEY_LIST, arrCtrlRule);
    }

    private synchronized void refreshCache() {
        // The map key is cleared first because loadCtruRule returns early while the map is
        // present.
        this.getCache().put(CACHE_KEY_MAP, null);
        this.getCache().put(CACHE_KEY_LIST, null);
        loadCtruRule();
    }

    /**
     * Reads without locking; only a cache miss goes through the synchronized loader.
     */
    public List findAllCtrlRules() {
        List arrCtrlRule = (List) this.getCache().get(CACHE_KEY_LIST);
        if (arrCtrlRule == null) {
            loadCtruRule();
            arrCtrlRule = (List) this.getCache().get(CACHE_KEY_LIST);
        }
        return arrCtrlRule;
    }

    public CtrlRuleDTO createCtrlRule(CtrlRuleDTO ctrlRule) {
        // The database write comes before the refresh, so the reload picks up the new row.
        super.save(ctrlRule);
        refreshCache();
        return ctrlRule;
    }

    public CtrlRuleDTO updateCtrlRule(CtrlRuleDTO ctrlRule) {
        super.update(ctrlRule);
        refreshCache();
        return ctrlRule;
    }

    public void deleteCtrlRule(CtrlRuleDTO ctrlRule) {
        super.delete(ctrlRule);
        refreshCache();
    }

    /**
     * Only the id of the argument is used. The result is null when no rule has that id.
     */
    public CtrlRuleDTO findCtrlRuleByPK(CtrlRuleDTO ctrlRule) {
        HashMap hmCtrlRule = (HashMap) this.getCache().get(CACHE_KEY_MAP);
        if (hmCtrlRule == null) {
            loadCtruRule();
            hmCtrlRule = (HashMap) this.getCache().get(CACHE_KEY_MAP);

        }
        return (CtrlRuleDTO) hmCtrlRule.get(String.valueOf(ctrlRule
                .getCtrlruleid()));
    }
}
