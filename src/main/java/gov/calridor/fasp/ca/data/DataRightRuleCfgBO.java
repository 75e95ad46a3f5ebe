/*
 * Keeps the scope rule linked to a data-right grant or a role in step with a set of sub-rules,
 * through the scope rule service. Both save methods branch on the rule id the object currently
 * holds. A null or 0 id creates and links a new rule, and a positive id with a non-empty set
 * updates that rule or recreates it when its row is missing. A positive id with a null or empty
 * set deletes the rule and clears the id to 0. Grants are saved through DataRightBO and roles
 * through RoleBO, and both methods look up the rule count through RoleBO's find.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.Set;

/**
 * 数据域及角色中范围规则的维护.
 * 
 */
public class DataRightRuleCfgBO {
    private RoleBO roleBO;

    private DataRightBO dataRightBO;

    private IScopeRuleCfgService scopeService;

    /**
     * 保存数据域中规则的引用
     * 
     * @param dataright
     * @param scopesubruleset
     * @return
     */
    public DataRightDTO saveUserDataRightRule(DataRightDTO dataright,
            Set scopesubruleset, int datasourcetypeid) throws AppException {

        // A null or 0 rule id means no rule is linked yet. This branch creates one from the given
        // set without checking whether the set is empty, links it, and saves the grant.
        Integer rule = dataright.getRuleid();

        // if null == rule, new it then update dataright
        if (null == rule || 0 == rule.intValue()) {
            RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
                    datasourcetypeid);
            int ruleid = scopeService.createScopeRule(scopeRule);
            dataright.setRuleid(new Integer(ruleid));
            dataright.setScoperule(scopeRule);
            // The return value of update replaces the argument, so callers must use the returned
            // grant.
            dataright = dataRightBO.update(dataright);
            return dataright;
        }

        // A negative rule id matches neither branch, and the grant comes back unchanged.
        if (rule.intValue() > 0) {
            // if set is not empty, check the rule is exist in scope tables
            if (null != scopesubruleset && !scopesubruleset.isEmpty()) {
                // The id is appended as an int, so rule 15 gives '... where r.scoperuleid = 15'.
                // The first result of the count query is read as an Integer.
                String query = new StringBuffer(
                        "select count(*) from RuScopeMainDTO r where r.scoperuleid = ")
                        .append(rule.intValue()).toString();
                int count = ((Integer) roleBO.find(query).iterator().next())
                        .intValue();

                // A count of 0 means the grant points at a rule row that is not there, so a new
                // rule is created and the grant is saved again with its new id.
                if (count == 0) {
                    // if not exist then create it and need update
                    RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
                            datasourcetypeid);
                    int ruleid = scopeService.createScopeRule(scopeRule);
                    dataright.setRuleid(new Integer(ruleid));
                    dataright.setScoperule(scopeRule);
                    dataright = dataRightBO.update(dataright);
                } else {
                    // exist then only update
                    RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
                            datasourcetypeid);
                    // The existing id is reused, so the grant's rule id stays the same and the
                    // grant itself is not saved again; only its in-memory scoperule is replaced.
                    scopeRule.setScoperuleid(rule);
                    scopeService.updateScopeRule(scopeRule);
                    dataright.setScoperule(scopeRule);
                }
            } else {
                // if set is empty then need delete relationship rule in table
                scopeService.deleteScopeRule(rule);
                // Resetting the id to 0 sends the next save down the create branch.
                dataright.setRuleid(new Integer(0));
                dataright = dataRightBO.update(dataright);
            }
        }
        return dataright;
    }

    /**
     * 对规则及关系进行维护
     * 
     * @param role
     * @param scopesubruleset
     * @param datasourcetypeid
     * @return
     * @throws AppException
     */
    public RoleDTO saveRoleDataRightRule(RoleDTO role, Set scopesubruleset,
            int datasourcetypeid) throws AppException {

        Integer rule = role.getRuleid();

        // Same three-way branch as for grants, but the role is saved through RoleBO and the
        // returned object replaces the argument.
        if (null == rule || 0 == rule.intValue()) {
            RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
                    datasourcetypeid);
            int ruleid = scopeService.createScopeRule(scopeRule);
            role.setRuleid(new Integer(ruleid));
            role.setScoperule(scopeRule);
            role = roleBO.update(role);
            return role;
        }

        if (rule.intValue() > 0) {
            if (null != scopesubruleset && !scopesubruleset.isEmpty()) {
                String query = new StringBuffer(
                        "select count(*) from RuScopeMainDTO r where r.scoperuleid = ")
                        .append(rule.intValue()).toString();
                int count = ((Integer) roleBO.find(query).iterator().next())
                        .intValue();

                if (count == 0) {
                    RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
                            datasourcetypeid);
                    int ruleid = scopeService.createScopeRule(scopeRule);
                    role.setRuleid(new Integer(ruleid));
                    role.setScoperule(scopeRule);
                    role = roleBO.update(role);
                } else {
                    RuScopeMainDTO scopeRule = buildScopeRule(scopesubruleset,
                            datasourcetypeid);
                    scopeRule.setScoperuleid(rule);
                    scopeService.updateScopeRule(scopeRule);
                    role.setScoperule(scopeRule);
                }
            } else {
                scopeService.deleteScopeRule(rule);
                role.setRuleid(new Integer(0));
                role = roleBO.update(role);
            }
        }
        return role;
    }

    /**
     * 根据规则id来删除规则<br>
     * 
     * @param ruleid
     * @throws AppException
     */
    public void deleteScopeRule(int ruleid) throws AppException {
        // Deletes only the scope rule; any grant or role still holding this id is left as it is.
        scopeService.deleteScopeRule(ruleid);
    }

    private RuScopeMainDTO buildScopeRule(Set scopesubruleset,
            int datasourcetypeid) {
        RuScopeMainDTO scopeRule = new RuScopeMainDTO();
        
        // 规则类型固定为1, datasourcetypeid 未使用
        scopeRule.setRuletypeid(1);
        scopeRule.setScopesubruleset(scopesubruleset);
        return scopeRule;
    }

    public void setDataRightBO(DataRightBO dataRightBO) {
        this.dataRightBO = dataRightBO;
    }

    public void setRoleBO(RoleBO roleBO) {
        this.roleBO = roleBO;
    }

    public void setScopeService(IScopeRuleCfgService scopeService) {
        this.scopeService = scopeService;
    }

    public IScopeRuleCfgService getScopeService() {
        return scopeService;
    }
}
