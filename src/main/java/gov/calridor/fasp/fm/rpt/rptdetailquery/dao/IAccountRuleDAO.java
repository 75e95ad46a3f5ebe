/*
 * Declares data access for account rule trees and account detail queries: building and reading an
 * account tree and its rules for an acctsystypeid, filtering that tree by a term range, an
 * isunacct flag and a condition list, turning conditions into a where list, paging detail rows and
 * updating rules in bulk.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.List;

public  interface IAccountRuleDAO {
    public  boolean  createCOATree(Integer acctsystypeid)
            throws AppException, SQLException;
    public  List  findAccountHappen(Integer acctsystypeid)
            throws AppException, SQLException;

    public  List  findAccountTree(Integer acctsystypeid) throws AppException;

    public  List  findAllAccounttRule(Integer acctsystypeid) throws AppException;

    public  List  getAccountTree(List conditions,Integer acctsystypeid, Integer startterm,  Integer endterm, Integer isunacct) throws AppException;

    /**
     * Takes the same inputs as getAccountTree plus one rule id and its rule value, with the
     * conditions list moved to the end.
     */
    public  List  getAccountTreeByRuleID(Integer acctsystypeid,  Integer startterm,Integer endterm ,  Integer isunacct, Integer ruleid, String ruleValue, List  conditions) throws AppException;

    public  List getWherSub(List  conditions);

    public  PaginationDTO queryAccountDetailData(List  conditions,PaginationDTO paginationDTO ) throws AppException, SQLException ;

    public  List  updateAccountRule(List rules) throws AppException ;
}
