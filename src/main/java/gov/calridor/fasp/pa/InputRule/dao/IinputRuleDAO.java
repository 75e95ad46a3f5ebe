/*
 * Declares the persistence operations for input rules and their sub-entries, plus raw SQL helpers
 * and a cached lookup of sub-entries by voucher type; InputRuleDAO implements it.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;

import java.util.List;

/**
 * 此接口实现的功能为：跟数据库打交道
 */
public interface IinputRuleDAO    
{   
    
    public InputRuleDTO createInputRule(InputRuleDTO inputRule)
    throws AppException;
    
    public InputRuleDTO updateInputRule(InputRuleDTO inputRule)
    throws AppException;
    
    public void deleteInputRules(List inputRules)
    throws AppException;
    
    public List findAllInputRule()
    throws AppException;
    
    public InputRuleDTO findInputRuleById(Integer inputRuleId)
    throws AppException ;
   
    public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSub)
            throws AppException;

	public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSub)
	        throws AppException;

    public void deleteInputRuleSubs(List inputRuleSubs) throws AppException;

    public List findInputRuleSubsByInputRuleId(Integer inputRuleId)
            throws AppException;
    public List findAllInputRuleSubs() throws AppException;
    
    /**
     * The implementation runs the given SQL as is, reads an ITEMID column from each row and
     * returns one map per row keyed "ID".
     */
    public List getSuggestValuesBySql(String sSql) throws AppException;
    
    /**
     * Unlike the other methods, it declares no AppException.
     */
    public void executeUpdate(final String sql, final List params); 

    public List findOldUpDownRuleByInputRuleId(int inputRuleId, String sColumnCode) throws AppException;
    
    /**
     * Returns the prepared rules for a voucher type, served from a cache when one is present.
     */
    public List getSubInputRuleFromCache(int vchtypeid) throws AppException;
}
