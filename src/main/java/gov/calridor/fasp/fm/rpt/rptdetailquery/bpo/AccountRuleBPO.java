/*
 * Implements IAccountRuleBPO by forwarding every call unchanged to AccountRuleBO, which orders the
 * tree builds, element lookups and filter saving. setAccountRuleBO must be called before any other
 * method, or each one fails with a NullPointerException.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptdetailquery.bo.AccountRuleBO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.List;

/**
 *@ClassName:  AccountRuleBPO.java
 *<p>Description: 核算规则setting</p>
 */
public class AccountRuleBPO implements IAccountRuleBPO {
    private AccountRuleBO accountRuleBO;
    
    /**
     * Returns the newly built tree for the account system type, or lets the AppException from a
     * failed database build propagate.
     */
    public List createCOATree(Integer acctSysType) throws AppException, SQLException{
     
        return accountRuleBO.createCOATree(acctSysType);
    }
    
    public List findAccountHappen(Integer acctsystypeid) throws AppException, SQLException{
        return accountRuleBO.findAccountHappen(acctsystypeid);
    }
    
    /**
     * The name differs from the BO method it calls. It returns null, not an empty list, when
     * acctsystypeid is null or 0.
     */
    public List findAccountRule(Integer acctsystypeid)throws AppException{
        return accountRuleBO.findAllAcctRule(acctsystypeid);
    }

    public List findAccountTree(Integer acctsystypeid) throws AppException {
		return accountRuleBO.findAccountTree(acctsystypeid);
	}
	
	public List findData(int pAcctSysTypeID ) throws AppException {
  		return accountRuleBO.findData(pAcctSysTypeID );
  	}
	public List getAccountTree(Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct) throws AppException{
        return accountRuleBO.getAccountTree(acctsystypeid, startterm,endterm,isunacct);
    }
    
    public List getAccountTreeByRuleID(Integer acctsystypeid,Integer level,Integer startterm, Integer endterm,Integer isunacct,String ruleid,List sqlDTOs) throws AppException{
        return accountRuleBO.getAccountTreeByRuleID(acctsystypeid, level, startterm,endterm,isunacct, ruleid,sqlDTOs);
    }

    public List getWherSub(List sqlDTOs){
        return accountRuleBO.getWherSub(sqlDTOs);
    }

    /**
     * Both lists are passed down unchanged: the BO saves the filters and the DAO builds the page,
     * which is null when sqlDTOs is null or empty.
     */
    public PaginationDTO queryAccountDetailData(List accountBalmxFilter,List sqlDTOs, PaginationDTO pagin) throws AppException ,SQLException{
        return accountRuleBO.queryAccountDetailData(accountBalmxFilter,sqlDTOs,pagin);
    }

    public void setAccountRuleBO(AccountRuleBO accountRuleBO) {
        this.accountRuleBO = accountRuleBO;
    }

    public List updateAccountRule(List fmAcctRules) throws AppException {
        return accountRuleBO.updateAccountRule(fmAcctRules);
    }
    public List updateData(List FmAccountRuleDTO) throws AppException {
   	 return  accountRuleBO.updateData(FmAccountRuleDTO);
   	}
}
