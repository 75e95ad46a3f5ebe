/*
 * Runs the three checks a rule must pass before it joins an existing set of rules: field
 * validation, the internal condition check, and a conflict test against the rules whose ids are
 * given. The first two report failure only by throwing. The third produces the int result, which
 * is returned unchanged.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleInsideConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.UIInputValidate;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

public class ScopeRuleConflictTestBPO implements IScopeRuleConflictTest {
    private UIInputValidate uitest;
    private ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO;
    private ScopeRuleConflictTestBO scopeRuleConflictTestBO;

    public void setScopeRuleConflictTestBO(ScopeRuleConflictTestBO
                                           scopeRuleConflictTestBO) {
        this.scopeRuleConflictTestBO = scopeRuleConflictTestBO;
    }

    public void setScopeRuleInsideConflictTestBO(ScopeRuleInsideConflictTestBO
                                                 scopeRuleInsideConflictTestBO) {
        this.scopeRuleInsideConflictTestBO = scopeRuleInsideConflictTestBO;
    }

    public void setUitest(UIInputValidate uitest) {
        this.uitest = uitest;
    }

    public ScopeRuleConflictTestBPO() {
    }

    /**
     * The conflict test is reached only if both earlier checks did not throw. The old rule id
     * array is passed through unchanged.
     */
    public int doValidationForUIAndBusiness(RuScopeMainDTO mainRule,
                                            int[] oldruleidset) throws
            AppException {
        //1.test ui rule
        uitest.doValidate(mainRule);
        //2 test condition
        scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);
        //3 test conflict
        return scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(mainRule,
                oldruleidset);
    }
}
