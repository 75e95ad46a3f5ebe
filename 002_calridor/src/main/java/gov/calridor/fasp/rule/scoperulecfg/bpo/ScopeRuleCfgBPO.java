/*
 * Entry point for creating, updating, deleting, copying and reading scope rules. Each write
 * follows the same order: field validation through UIInputValidate, the internal condition check,
 * storage through ScopeRuleCfgBO, parsing of the stored rule through ScopeRuleParseBPO, and last a
 * refresh of the rule base pool for the rule's type. Variants that take an element name and
 * business value also write "(name,value)" into the remark and pass both to the parser, while the
 * plain variants pass null and 0. The context variants pick a dynamic parse for single values and
 * otherwise hand the rule to the plain path with type 3.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bo.RuleBasePoolManager;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleCfgBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleInsideConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.UIInputValidate;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.bpo.ScopeRuleParseBPO;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Collaborators are injected through the setters, and each method needs the ones it calls to be
 * set.
 */
public class ScopeRuleCfgBPO implements IScopeRuleCfgService {
    private UIInputValidate uitest;
    private ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO;
    private ScopeRuleCfgBO scopeRuleCfgBO;
    private ScopeRuleParseBPO scopeRuleParseBPO;
    private RuleBasePoolManager ruleBasePoolManager;

    public ScopeRuleCfgBPO() {
    }

    public void setScopeRuleInsideConflictTestBO(
            ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO) {
        this.scopeRuleInsideConflictTestBO = scopeRuleInsideConflictTestBO;
    }

    public void setUitest(UIInputValidate uitest) {
        this.uitest = uitest;
    }

    public void setRuleBasePoolManager(RuleBasePoolManager ruleBasePoolManager) {
        this.ruleBasePoolManager = ruleBasePoolManager;
    }

    public void setScopeRuleParseBPO(ScopeRuleParseBPO scopeRuleParseBPO) {
        this.scopeRuleParseBPO = scopeRuleParseBPO;
    }

    public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
        this.scopeRuleCfgBO = scopeRuleCfgBO;
    }

    /**
     * Returns null when the rule does not exist, whereas findOneScopeRule throws 90011 in that
     * case.
     */
    public Collection findScopeRule(int scoperuleid) throws AppException {
        RuScopeMainDTO main = scopeRuleCfgBO.findOneScopeRule(scoperuleid);
        if (main == null) {
            return null;
        } else {
            return main.getScopesubruleset();
        }

    }

    /**
     * Both checks run before anything is written, so if either throws, no rule is stored and the
     * pool is not refreshed.
     */
    public int createScopeRule(String elementName, int businessValue,
                               RuScopeMainDTO mainRule) throws AppException {
        //test ui rule
        uitest.doValidate(mainRule);
        //test condition
        scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

        //set remark
        StringBuffer temp = new StringBuffer();
        // With element name ABC and value 7, the remark becomes "(ABC,7)". A null name appends as
        // the text "null".
        temp.append("(");
        temp.append(elementName);
        temp.append(",");
        temp.append(businessValue);
        temp.append(")");
        mainRule.setRemark(temp.toString());

        //create rule
        mainRule = scopeRuleCfgBO.createScopeRule(mainRule);
        // The DTO returned by the store replaces the input, so parsing, the refresh and the
        // returned id all come from the stored rule.
        scopeRuleParseBPO.parseScopeRule(mainRule.getRuletypeid(), mainRule,
                                         elementName, businessValue);
        // Refresh comes last, after store and parse both succeeded, and only for this rule's type.
        ruleBasePoolManager.refreshRuleBasePool(mainRule.getRuletypeid());
        return mainRule.getScoperuleid();
    }

    /**
     * Same sequence without touching the remark. The parser gets null and 0 in place of the
     * element name and business value.
     */
    public int createScopeRule(RuScopeMainDTO mainRule) throws AppException {
        //test ui rule
        uitest.doValidate(mainRule);
        //test condition
        scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

        //create rule
        mainRule = scopeRuleCfgBO.createScopeRule(mainRule);
        scopeRuleParseBPO.parseScopeRule(mainRule.getRuletypeid(), mainRule,
                                         null, 0);
        ruleBasePoolManager.refreshRuleBasePool(mainRule.getRuletypeid());
        return mainRule.getScoperuleid();
    }

    /**
     * Deleting an id with no rule returns silently. The rule is read first only to learn its type
     * id for the pool refresh.
     */
    public void deleteScopeRule(int scoperuleid) throws AppException {
        RuScopeMainDTO mainRule = scopeRuleCfgBO.findOneScopeRule(scoperuleid);
        if (mainRule == null) {
            return;
        } else {
            scopeRuleCfgBO.deleteScopeRule(scoperuleid);
            ruleBasePoolManager.refreshRuleBasePool(mainRule.getRuletypeid());
        }

    }

    /**
     * Validation runs before the id check. A rule with id 0 must still pass validation, and then
     * the method returns without writing.
     */
    public void updateScopeRule(String elementName, int businessValue,
                                RuScopeMainDTO mainRule) throws AppException {
        //test ui rule
        uitest.doValidate(mainRule);
        //test condition
        scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

        HashMap map;

        if (mainRule.getScoperuleid() == 0) {
            return;
        }

        // A missing rule throws 90011 with the id as argument "m"; for example, id 42 gives m =
        // "42".
        RuScopeMainDTO maintest = scopeRuleCfgBO.findOneScopeRule(mainRule.
                getScoperuleid());
        if (maintest == null) {
            map = new HashMap();
            map.put("m", String.valueOf(mainRule.getScoperuleid()));
            throw new AppException("90011", map, "");
        }

        //set remark
        StringBuffer temp = new StringBuffer();
        temp.append("(");
        temp.append(elementName);
        temp.append(",");
        temp.append(businessValue);
        temp.append(")");
        mainRule.setRemark(temp.toString());

        // Only the id, the group set and the name are passed to the stored update.
        mainRule = scopeRuleCfgBO.updateScopeRule(mainRule.getScoperuleid(),
                                                  mainRule.getScopesubruleset(),
                                                  mainRule.getScoperulename());

        // The rule is reloaded by id, so parsing and the refresh use the stored rule and its
        // stored type id, not what the caller sent.
        mainRule = findOneScopeRule(mainRule.getScoperuleid());
        scopeRuleParseBPO.parseScopeRule(mainRule.getRuletypeid(), mainRule,
                                         elementName, businessValue);
        ruleBasePoolManager.refreshRuleBasePool(mainRule.getRuletypeid());
    }

    /**
     * Same flow as the update above, but the remark is not rewritten and the parser gets null and
     * 0.
     */
    public void updateScopeRule(RuScopeMainDTO mainRule) throws AppException {
        //test ui rule
        uitest.doValidate(mainRule);
        //test condition
        scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

        HashMap map;

        if (mainRule.getScoperuleid() == 0) {
            return;
        }

        RuScopeMainDTO maintest = scopeRuleCfgBO.findOneScopeRule(mainRule.
                getScoperuleid());
        if (maintest == null) {
            map = new HashMap();
            map.put("m", String.valueOf(mainRule.getScoperuleid()));
            throw new AppException("90011", map, "");
        }

        mainRule = scopeRuleCfgBO.updateScopeRule(mainRule.getScoperuleid(),
                                                  mainRule.getScopesubruleset(),
                                                  mainRule.getScoperulename());

        mainRule = findOneScopeRule(mainRule.getScoperuleid());
        scopeRuleParseBPO.parseScopeRule(mainRule.getRuletypeid(), mainRule,
                                         null, 0);
        ruleBasePoolManager.refreshRuleBasePool(mainRule.getRuletypeid());
    }

    /**
     * Id 0 returns null without a lookup. Any other id either returns the stored rule or throws
     * 90011.
     */
    public RuScopeMainDTO findOneScopeRule(int scoperuleid) throws AppException {
        if (scoperuleid == 0) {
            return null;
        }

        RuScopeMainDTO main = scopeRuleCfgBO.findOneScopeRule(scoperuleid);

        HashMap map;
        if (main == null) {
            map = new HashMap();
            map.put("m", String.valueOf(scoperuleid));
            throw new AppException("90011", map, "");
        }

        return main;
    }

    /**
     * Builds a detached copy of the rule's group tree and returns only the group set. Because
     * findOneScopeRule already throws for an unknown nonzero id, the null branch below is reached
     * only for id 0.
     */
    public Collection copyScopeRule(int scoperuleid) throws AppException {
        RuScopeMainDTO mainRuleDTO = findOneScopeRule(scoperuleid);
        HashMap map;
        if (mainRuleDTO == null) {
            map = new HashMap();
            map.put("m", String.valueOf(scoperuleid));
            throw new AppException("90011", map, "");
        }

        RuScopeMainDTO mainRule = null;
        try {
            // A deep copy via BeanUtil is read from here on. Its declared exceptions are printed,
            // not rethrown.
            mainRule = (RuScopeMainDTO) BeanUtil.copy(mainRuleDTO);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        Collection subruleset = mainRule.getScopesubruleset();

        Set tempsubruleset = new HashSet();
        Iterator iter = subruleset.iterator();
        while (iter.hasNext()) {
            RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();

            // Each group, item and base value is rebuilt field by field into new objects, not
            // reused from the copy.
            RuScopeSubDTO tempSub = new RuScopeSubDTO();
            tempSub.setRemark(sub.getRemark());
            // Ids are zeroed on groups, items and base values, so nothing in the returned set
            // carries an id of the source rule.
            tempSub.setScopesubid(0);
            tempSub.setScopesubname(sub.getScopesubname());
            tempSub.setSequenceno(sub.getSequenceno());

            Collection itemset = sub.getScopeitemset();
            Set tempitemset = new HashSet();
            Iterator iterator = itemset.iterator();
            while (iterator.hasNext()) {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                RuScopeItemDTO tempitem = new RuScopeItemDTO();
                tempitem.setBasevalue(item.getBasevalue());
                tempitem.setCondition(item.getCondition());
                tempitem.setElementcode(item.getElementcode());
                tempitem.setIsinclude(item.getIsinclude());
                tempitem.setMatchtypeid(item.getMatchtypeid());
                tempitem.setScopeitemid(0);
                tempitem.setSequenceno(item.getSequenceno());
                Collection valueset = item.getBasevalueset();
                Set tempvalueset = new HashSet();
                // An item with no base value set gets none in the copy, rather than an empty set.
                if(valueset != null) {
                  Iterator iterator1 = valueset.iterator();
                  while(iterator1.hasNext()) {
                    RuBaseValueDTO value = (RuBaseValueDTO)iterator1.next();
                    RuBaseValueDTO tempvalue = new RuBaseValueDTO();
                    tempvalue.setBasevalue(value.getBasevalue());
                    tempvalue.setBasevalueid(0);
                    tempvalueset.add(tempvalue);
                  }
                  tempitem.setBasevalueset(tempvalueset);
                }
                tempitemset.add(tempitem);
            }
            tempSub.setScopeitemset(tempitemset);
            tempsubruleset.add(tempSub);
        }
        // The rule's own name, type and remark are not part of the result, only its groups.
        return tempsubruleset;
    }

    /**
     * Validation runs before the value type is looked at. The non-single branch validates a second
     * time inside createScopeRule.
     */
    public int createContextScopeRule(String elementName, int businessValue,
                                      RuScopeMainDTO mainRule, int valuetype,
                                      int ctrllevel) throws AppException {
        //test ui rule
        uitest.doValidate(mainRule);
        //test condition
        scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

        // Single values follow the remark, store, dynamic context parse and refresh path, passing
        // the value type and control level to the parser.
        if (valuetype == SetValDTO.VALUE_SINGLE) {
            //set remark
            StringBuffer temp = new StringBuffer();
            temp.append("(");
            temp.append(elementName);
            temp.append(",");
            temp.append(businessValue);
            temp.append(")");
            mainRule.setRemark(temp.toString());

            //create rule
            mainRule = scopeRuleCfgBO.createScopeRule(mainRule);
            scopeRuleParseBPO.parseContextScopeRuleDynamicEx(mainRule.
                    getRuletypeid(), mainRule, elementName, businessValue,
                    valuetype, ctrllevel);
            ruleBasePoolManager.refreshRuleBasePool(mainRule.getRuletypeid());
            return mainRule.getScoperuleid();
        } else {
            // Any other value type forces rule type 3 and uses the plain create, so the element
            // name, business value and control level are not used.
            mainRule.setRuletypeid(3);
            return createScopeRule(mainRule);
        }
    }

    /**
     * Update counterpart of the method above. Id 0 returns after validation, and a missing rule
     * throws 90011 before the value type is checked.
     */
    public void updateContextScopeRule(String elementName, int businessValue,
                                       RuScopeMainDTO mainRule, int valuetype,
                                       int ctrllevel) throws AppException {
        //test ui rule
        uitest.doValidate(mainRule);
        //test condition
        scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);

        HashMap map;

        if (mainRule.getScoperuleid() == 0) {
            return;
        }

        RuScopeMainDTO maintest = scopeRuleCfgBO.findOneScopeRule(mainRule.
                getScoperuleid());
        if (maintest == null) {
            map = new HashMap();
            map.put("m", String.valueOf(mainRule.getScoperuleid()));
            throw new AppException("90011", map, "");
        }

        if (valuetype == SetValDTO.VALUE_SINGLE) {
            //set remark
            StringBuffer temp = new StringBuffer();
            temp.append("(");
            temp.append(elementName);
            temp.append(",");
            temp.append(businessValue);
            temp.append(")");
            mainRule.setRemark(temp.toString());

            //update rule
            mainRule = scopeRuleCfgBO.updateScopeRule(mainRule.getScoperuleid(),
                    mainRule.getScopesubruleset(), mainRule.getScoperulename());

            // Reloaded by id so the dynamic parse sees the stored rule and its type.
            mainRule = findOneScopeRule(mainRule.getScoperuleid());
            scopeRuleParseBPO.parseContextScopeRuleDynamicEx(mainRule.
                    getRuletypeid(), mainRule, elementName, businessValue,
                    valuetype, ctrllevel);
            ruleBasePoolManager.refreshRuleBasePool(mainRule.getRuletypeid());
        } else {
            // Forces rule type 3 and calls the plain update, which validates again, reloads the
            // stored rule and parses it with null and 0.
            mainRule.setRuletypeid(3);
            updateScopeRule(mainRule);
        }
    }

    /**
     * Stores the new salience, clears the DAO cache, then refreshes the pool for rule type 6. That
     * type is fixed and not read from the rules in the list.
     */
    public void updateScopeRuleSalience(List ruleList) throws AppException {
      scopeRuleCfgBO.updateScopeRuleSalience(ruleList);
      scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();
      ruleBasePoolManager.refreshRuleBasePool(6);
    }


    /**
     * The rule must exist, or 90011 is thrown. Its type, read before the update, decides which
     * pool is refreshed.
     */
    public void updateDynaSyncScopeRule(int ruleid, String elementName, List elementIds) throws AppException{
      RuScopeMainDTO maintest = scopeRuleCfgBO.findOneScopeRule(ruleid);
      HashMap map;
      if (maintest == null) {
          map = new HashMap();
          map.put("m", String.valueOf(ruleid));
          throw new AppException("90011", map, "");
      }

      // The DAO cache is cleared after the update and before the refresh.
      scopeRuleCfgBO.updateDynaSyncScopeRule(ruleid, elementName, elementIds);
      scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();
      ruleBasePoolManager.refreshRuleBasePool(maintest.getRuletypeid());

    }

    /**
     * Unlike the other writes, there is no existence check and no pool refresh here; only the DAO
     * cache is cleared.
     */
    public void deleteDynaSyncScopeRule(String elementName, List elementIds) throws AppException {
        scopeRuleCfgBO.deleteDynaSyncScopeRule(elementName, elementIds);
        scopeRuleCfgBO.getScopeRuleCfgDAO().clearCache();
    }

}
