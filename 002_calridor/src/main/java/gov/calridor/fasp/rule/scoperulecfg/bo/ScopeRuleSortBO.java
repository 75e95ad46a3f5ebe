/*
 * Thin pass-through from callers to the injected sort DAO for creating, reading, updating and
 * deleting rule sort records and for listing rules by sort. The DAO must be set before any call.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleSortDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.util.List;

public class ScopeRuleSortBO {
    private IScopeRuleSortDAO scopeRuleSortDAO;

    public ScopeRuleSortBO() {

    }

    public void setScopeRuleSortDAO(IScopeRuleSortDAO scopeRuleSortDAO) {
        this.scopeRuleSortDAO = scopeRuleSortDAO;
    }

    /**
     * Returns only the id of the record the DAO hands back, not the record itself.
     */
    public int createScopeRuleSort(RuSortDTO rusort) {
        return scopeRuleSortDAO.createScopeRuleSort(rusort).getRusortid();

    }

    /**
     * Looks the record up by id first and passes what was found to the DAO's delete.
     */
    public void deleteScopeRuleSort(int rusortid) {

        scopeRuleSortDAO.deleteScopeRuleSort(findOneScopeRuleSort(rusortid));

    }

    public void updateScopeRuleSort(RuSortDTO rusort) {

        scopeRuleSortDAO.updateScopeRuleSort(rusort);

    }

    public RuSortDTO findOneScopeRuleSort(int rusortid) {

        return scopeRuleSortDAO.findOneScopeRuleSort(rusortid);

    }

    public List findAllScopeRuleSort() {

        return scopeRuleSortDAO.findAllScopeRuleSort();

    }

    public List findAllScopeRuleBySort() {
        return scopeRuleSortDAO.findAllScopeRuleBySort();
    }

    public List findScopeRuleBySort(Integer rusortid) {
        return scopeRuleSortDAO.findScopeRuleBySort(rusortid);
    }
}
