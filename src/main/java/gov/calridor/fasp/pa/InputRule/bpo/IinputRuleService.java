/*
 * Declares the service operations for input rules, their sub-entries and the links between voucher
 * types and rules, each throwing AppException on failure. InputRuleBPO implements it by forwarding
 * rule and sub-entry calls to InputRuleBO and link calls to VchtypeInputRuleBO. Collections are
 * raw, untyped Lists, Sets and Maps.
 */
package gov.calridor.fasp.pa.InputRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 此接口实现的功能为：对InputRuleDAO的包装类
 */
public interface IinputRuleService {

    public InputRuleDTO createInputRule(InputRuleDTO inputRule)
            throws AppException;

    public List findAllInputRules() throws AppException;

    public InputRuleDTO findInputRuleById(Integer inputRuleId)
            throws AppException;

    public void deleteInputRules(List inputRules) throws AppException;

    public InputRuleDTO updateInputRule(InputRuleDTO inputRule)
            throws AppException;

    /**
     * Creates a sub-entry together with two raw sets, which InputRuleBPO hands to the business
     * layer as the up and down context.
     */
    public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSub, Set upContext, Set downContext)
            throws AppException;

    /**
     * The two sets are named controlrule and conditionrule here, unlike in the create method, but
     * take the same argument positions.
     */
    public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSub, Set controlrule, Set conditionrule)
            throws AppException;

    public void deleteInputRuleSubs(List inputRuleSubs) throws AppException;

    public List findInputRuleSubsByInputRuleId(Integer inputRuleId)
            throws AppException;

    public List findAllInputRuleSubs() throws AppException;

    /**
     * Returns suggested values for an item code within a set of scope sub-entries; InputRuleBPO
     * adds a third, null argument when it forwards the call.
     */
    public List getSuggestValues(String itemCode, Set ruscopeSub)
            throws AppException;

    /**
     * InputRuleBPO passes this voucher type id as the only argument of
     * InputRuleBO.findInputRuleSubVOsByInputruleID.
     */
    public List findInputRuleSubVOsByVchType(int vchtypeid) throws AppException;

    public List findAllVchtypeInputRules() throws AppException;

    public void addVchtypeInputRules(List vchtypeInputRules)
            throws AppException;

    public void deleteVchtypeInputRules(List vchtypeInputRules)
            throws AppException;

    public VchtypeInputRuleDTO get(int id) throws AppException;

    public List findVchtypeInputRulesByInputRuleid(int inputRuleid)
            throws AppException;

    public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(
            int iVchtypeId, String columncode) throws AppException;

    /**
     * 由inputruleid和字段代码查找符合的分录录入控制规则
     * @param inputRuleId 分录录入控制规则id
     * @param columnCode 字段代码
     * @return　符合的分录录入控制规则
     * @throws AppException
     */
    public List findInputRuleSubsByInputRuleId(Integer inputRuleId,
            String columnCode) throws AppException;
    
    /**
     * 获取分录录入控制规则缺省值
     * @param voucher
     * @throws AppException
     */
    public Map findInputRulesDefaultValues(Object voucher) throws AppException;
    
    /**
     * 获取界面录入控制规则字段信息
     * @param vchtypeid
     * @throws AppException
     */
    public Map getInputRulesFieldMap(int vchtypeid) throws AppException;
}
