/*
 * Defines the accounting-rule service: building and reading account trees, reading and updating
 * rules, and paged detail queries driven by lists of SQLDTO conditions. In AccountRuleBPO several
 * methods return null, not an empty list, when their input is missing or empty.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.List;

public interface IAccountRuleBPO {
    
    public List createCOATree(Integer acctSysType) throws AppException, SQLException;
    
    public List findAccountHappen(Integer acctsystypeid) throws AppException, SQLException;
    
    public List findAccountRule(Integer acctsystypeid)throws AppException;
    
    public List findAccountTree(Integer acctsystypeid)throws AppException;
    public List findData(int pAcctSysTypeID) throws AppException;
    
    public List getAccountTree(Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct) throws AppException;
    
    public List getAccountTreeByRuleID(Integer acctsystypeid,Integer level,Integer startterm, Integer endterm,Integer isunacct,String ruleid,List sqlDTOs) throws AppException;

    /**
     * AccountRuleBPO rewrites the list it is given: it prefixes item names and removes a fund-type
     * condition.
     */
    public List getWherSub(List sqlDTOs);
    
    public PaginationDTO queryAccountDetailData(List accountBalmxFilter,List sqlDTOs, PaginationDTO pagin) throws AppException,SQLException;
    
    public List updateAccountRule(List fmAcctRules) throws AppException;
    public List updateData(List FmAccountRuleDTO) throws AppException ;
}
