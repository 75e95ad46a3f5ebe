/*
 * Each service method forwards its arguments unchanged to one of two business objects and returns
 * that object's result. Rule and sub-entry operations go to InputRuleBO, and voucher-type link
 * operations go to VchtypeInputRuleBO. Both objects arrive through setters, so both must be
 * injected before use; a call whose business object was never set fails with a
 * NullPointerException. No validation or caching is done in this class.
 */
package gov.calridor.fasp.pa.InputRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.bo.InputRuleBO;
import gov.calridor.fasp.pa.InputRule.bo.VchtypeInputRuleBO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class InputRuleBPO implements IinputRuleService {

    /**
     * Receives every call that is not about voucher-type links; it is set through setInputRulebo.
     */
    private InputRuleBO inputRulebo;

    /**
     * Receives the add, delete, get and find calls for voucher-type links; it is set through
     * setVchtypeInputRuleBO.
     */
    private VchtypeInputRuleBO vchtypeInputRuleBO;

    public void setInputRulebo(InputRuleBO inputRulebo) {
        this.inputRulebo = inputRulebo;
    }

    public InputRuleDTO createInputRule(InputRuleDTO inputRule)
            throws AppException {
        return inputRulebo.createInputRule(inputRule);
    }

    public void deleteInputRules(List inputRules) throws AppException {
        inputRulebo.deleteInputRules(inputRules);
    }

    public List findAllInputRules() throws AppException {
        return inputRulebo.findAllInputRules();

    }

    public InputRuleDTO findInputRuleById(Integer inputRuleId)
            throws AppException {
        return inputRulebo.findInputRuleById(inputRuleId);
    }

    public InputRuleDTO updateInputRule(InputRuleDTO inputRule)
            throws AppException {
        return inputRulebo.updateInputRule(inputRule);

    }

    public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSub, Set upContext, Set downContext)
            throws AppException {
        return inputRulebo.createInputRuleSub(inputRuleSub, upContext,
                downContext);

    }

    public void deleteInputRuleSubs(List inputRuleSubs) throws AppException {
        inputRulebo.deleteInputRuleSubs(inputRuleSubs);

    }

    public List findInputRuleSubsByInputRuleId(Integer inputRuleId)
            throws AppException {
        return inputRulebo.findInputRuleSubsByInputRuleId(inputRuleId);

    }

    public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSub, Set controlrule, Set conditionrule)
            throws AppException {
        return inputRulebo.updateInputRuleSub(inputRuleSub, controlrule,
                conditionrule);

    }

    public List findAllInputRuleSubs() throws AppException {
        return inputRulebo.findAllInputRuleSubs();
    }

    /**
     * The third argument is always null here, so callers of this service cannot supply it.
     */
    public List getSuggestValues(String elementCode, Set ruscopeSub)
            throws AppException {
        return inputRulebo.getSuggestValues(elementCode, ruscopeSub,null);
    }

    public List findInputRuleSubVOsByVchType(int vchtypeid)
            throws AppException {
        // The voucher type id is passed on as the single argument of
        // findInputRuleSubVOsByInputruleID.
        return inputRulebo.findInputRuleSubVOsByInputruleID(vchtypeid);

    }

    /*
     * (non-Javadoc)
     * 
     * @see gov.calridor.fasp.pa.InputRule.bpo.IinputRuleService#addVchtypeInputRules(java.util.List)
     */
    public void addVchtypeInputRules(List vchtypeInputRules)
            throws AppException {

        vchtypeInputRuleBO.addVchtypeInputRules(vchtypeInputRules);
    }

    public void deleteVchtypeInputRules(List vchtypeInputRules)
            throws AppException {

        vchtypeInputRuleBO.deleteVchtypeInputRules(vchtypeInputRules);
    }

    public VchtypeInputRuleDTO get(int id) throws AppException {

        return vchtypeInputRuleBO.get(id);
    }

    public List findAllVchtypeInputRules() throws AppException {

        // Maps the plural service name onto the singular findAllVchtypeInputRule of the business
        // object.
        return vchtypeInputRuleBO.findAllVchtypeInputRule();
    }

    public List findVchtypeInputRulesByInputRuleid(int inputRuleid)
            throws AppException {

        return vchtypeInputRuleBO.findVchtypeInputRulesByInputRuleid(inputRuleid);
    }

    /**
     * Setter used for injection; it must run before any voucher-type link method is called.
     */
    public void setVchtypeInputRuleBO(VchtypeInputRuleBO vchtypeInputRuleBO) {
        this.vchtypeInputRuleBO = vchtypeInputRuleBO;
    }

    /**
     * This overload also filters by column code; both overloads go to InputRuleBO.
     */
    public List findInputRuleSubsByInputRuleId(Integer inputRuleId,
            String columnCode) throws AppException {
        return inputRulebo.findInputRuleSubsByInputRuleId(inputRuleId,
                columnCode);
    }

    public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(
            int iVchtypeId, String columncode) throws AppException {
        return vchtypeInputRuleBO.findVchtypeInputRuleByVchtypeId(iVchtypeId,
                columncode);
    }

    /**
     * The voucher is typed as Object and handed on as is, so InputRuleBO decides which types it
     * accepts.
     */
    public Map findInputRulesDefaultValues(Object voucher) throws AppException {
        return inputRulebo.findInputRulesDefaultValues(voucher);
    }

    public Map getInputRulesFieldMap(int vchtypeid) throws AppException {
        return inputRulebo.getInputRulesFieldMap(vchtypeid);
    }
}
