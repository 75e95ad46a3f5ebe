/*
 * Serves the trigger rule, convey amount rule and verify amount rule operations of
 * IBdgConveyService by forwarding each call, with its arguments unchanged, to the one BdgConveyBO
 * held in bdgconvey. It returns that object's result, and AppException from it propagates as is.
 * No state beyond that reference is kept, so the reference must be set through either setter
 * before any service method runs, or the first call fails with NullPointerException.
 */
package gov.calridor.fasp.rule.bdgconvey.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IBdgConveyService;
import gov.calridor.fasp.rule.bdgconvey.bo.BdgConveyBO;

import java.util.List;

public class BdgConveyBPO implements IBdgConveyService {
    BdgConveyBO bdgconvey;

    /**
     * Assigns the same field as setBdgconvey, so wiring through either property name gives the
     * same result, and whichever setter is called last wins.
     */
    public void setBdhconvey(BdgConveyBO bdhconvey) {
        this.bdgconvey = bdhconvey;
    }

    /**
     * Returns whatever list the business object returns; no copy or check is made here.
     */
    public List createTiggerRule(List tiggerRules) throws AppException {
        return bdgconvey.createTiggerRule(tiggerRules);
    }

    public void deleteTiggerRule(List tiggerRules) throws AppException {
        bdgconvey.deleteTiggerRule(tiggerRules);
    }

    public List findAllTiggerRule() throws AppException {
        return bdgconvey.findAllTiggerRule();
    }

    public List updateTiggerRule(List tiggerRules) throws AppException {
        return bdgconvey.updateTiggerRule(tiggerRules);
    }

    public List findScopeRuleBySort(String sParameter) throws AppException {
        return bdgconvey.findScopeRuleBySort(sParameter);
    }

    public List findTriggers() throws AppException {
        return bdgconvey.findTriggers();
    }

    public List createConveyAmtRules(List conveyAmtRules) throws AppException {

        return bdgconvey.createConveyAmtRules(conveyAmtRules);
    }

    public List createVerifyAmtRules(List verifyAmtRules) throws AppException {
        return bdgconvey.createVerifyAmtRules(verifyAmtRules);
    }

    public void deleteConveyAmtRules(List conveyAmtRules) throws AppException {
        bdgconvey.deleteConveyAmtRules(conveyAmtRules);
    }

    public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException {
        bdgconvey.deleteVerifyAmtRules(verifyAmtRules);
    }

    public List findAllConveyAmtRules() throws AppException {
        return bdgconvey.findAllConveyAmtRules();
    }

    public List findAllVerifyAmtRules() throws AppException {
        return bdgconvey.findAllVerifyAmtRules();
    }

    public List updateConveyAmtRules(List conveyAmtRules) throws AppException {
        return bdgconvey.updateConveyAmtRules(conveyAmtRules);
    }

    public List updateVerifyAmtRules(List verifyAmtRules) throws AppException {
        return bdgconvey.updateVerifyAmtRules(verifyAmtRules);
    }

    public void setBdgconvey(BdgConveyBO bdgconvey) {
        this.bdgconvey = bdgconvey;
    }
}
