/*
 * Compiles the scope rules of one rule type into a Drools RuleBase and keeps it in a static cache
 * keyed by the type number written as a decimal string. initRuleBasePool and refreshRuleBasePool
 * run the same steps: fetch the type's main rules through the DAO, compile them with
 * JavaSourceClassLoader, and store the result with putRuleSet, which replaces any earlier entry.
 * Callers read compiled rule bases with getRuleSet, and clearCache empties the cache.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rulecomputing.dao.JavaSourceClassLoader;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dao.OSCacheAdapter;

import java.util.Collection;

import org.drools.RuleBase;

public class RuleBasePoolManager {
    private IScopeRuleCfgDAO scopeRuleCfgDAO;

    /**
     * Static, so one cache is shared by every instance and by the static accessors.
     */
    private static OSCacheAdapter ruleSetContext = new OSCacheAdapter();// 使用OS

    public RuleBasePoolManager() {
    }

    public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
        this.scopeRuleCfgDAO = scopeRuleCfgDAO;
    }

    /**
     * Type 1 is never compiled here, and a null rule list leaves any cached entry for the type
     * untouched.
     */
    public synchronized void initRuleBasePool(int ruleTypeID) throws AppException {
        if (ruleTypeID == 1)
            return;
        Collection ScopeMainDTOs = scopeRuleCfgDAO.findRuScopeMainsByType(ruleTypeID);

        if (ScopeMainDTOs == null) {
            return;
        } else {
            RuleBase ruleBase = JavaSourceClassLoader.getInstance().loadClass(ScopeMainDTOs);
            putRuleSet(ruleTypeID, ruleBase);
        }
    }

    /**
     * Same steps as initRuleBasePool; a successful run overwrites the cached entry for the type.
     */
    public synchronized void refreshRuleBasePool(int ruleTypeID) throws AppException {
        if (ruleTypeID == 1)
            return;
        Collection ScopeMainDTOs = scopeRuleCfgDAO.findRuScopeMainsByType(ruleTypeID);

        if (ScopeMainDTOs == null) {
            return;
        } else {
            RuleBase ruleBase = JavaSourceClassLoader.getInstance().loadClass(ScopeMainDTOs);
            putRuleSet(ruleTypeID, ruleBase);
        }
    }

    public static synchronized RuleBase getRuleSet(int ruleTypeID) {
        StringBuffer id = new StringBuffer();
        id.append(ruleTypeID);
        String key = id.toString();
        return (RuleBase) ruleSetContext.get(key);
    }

    public static synchronized void putRuleSet(int ruleTypeID, RuleBase ruleBase) {
        StringBuffer id = new StringBuffer();
        id.append(ruleTypeID);
        String key = id.toString();
        ruleSetContext.put(key, ruleBase);
    }

    public static void clearCache() {
        ruleSetContext.removeAll();
    }
}
