/*
 * Business layer for accounting rules and account trees that forwards each query to
 * IAccountRuleDAO or IFmAcctRuleElDAO, adding its own step in three places. createCOATree runs the
 * batch tree build and then reads the built tree back. getAccountTree first asks
 * FmAccountSystemTypeBO for the COA elements, which decide the columns of each result row.
 * queryAccountDetailData stores the filter conditions before it runs the detail query. All four
 * collaborators arrive through setters and must be set before the methods that use them.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.fmtool.acctRule.dao.IFmAcctRuleElDAO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dao.IAccountRuleDAO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *@ClassName:  AccountRuleBO.java
 *<p>Description: 核算规则setting</p>
 */

public class AccountRuleBO {
    private IAccountRuleDAO accountRuleDAO;
    private FmAccountSystemTypeBO theAccountSystemTypeBO;
    private AccountBalmxFilterBO theAccountBalmxFilterBO;
    private IFmAcctRuleElDAO theFmAcctRuleElDAO;
    
    /**
     * Returns an empty list, not null, when the build reports false. With AccountRuleDAO the build
     * either returns true or throws, so a normal return carries whatever findAccountTree gives,
     * which is null when acctSysType is 0.
     */
    public List createCOATree(Integer acctSysType) throws AppException, SQLException{
        List lstTree = new ArrayList();
        if (accountRuleDAO.createCOATree(acctSysType)) {
        	lstTree = this.findAccountTree(acctSysType);
        }
        return lstTree;
    }
    
    public List findAccountHappen(Integer acctsystypeid) throws AppException, SQLException{
        return accountRuleDAO.findAccountHappen(acctsystypeid);
    }
    
    public List findAccountTree(Integer acctsystypeid) throws AppException{
        return accountRuleDAO.findAccountTree(acctsystypeid);
    }

    public List findAllAcctRule(Integer acctsystypeid) throws AppException{
        return accountRuleDAO.findAllAccounttRule(acctsystypeid);
    }
    
    public List findData(int pAcctSysTypeID ) throws AppException {
  		return theFmAcctRuleElDAO.findData(pAcctSysTypeID );
  	}
    
    /**
     * The elements are read first because the code of each element becomes one extra column read
     * from the returned cursor, after ACCOUNT.
     */
    public List getAccountTree(Integer acctsystypeid,Integer startterm,Integer endterm,Integer isunacct) throws AppException{
    	List elements = theAccountSystemTypeBO.findCOAElementByAcctsystypeid(acctsystypeid);
        return accountRuleDAO.getAccountTree(elements,acctsystypeid, startterm,endterm,isunacct);
    }
    
    public List getAccountTreeByRuleID(Integer acctsystypeid,Integer level,Integer startterm, Integer endterm,Integer isunacct,String ruleid,List sqlDTOs) throws AppException{
        return accountRuleDAO.getAccountTreeByRuleID(acctsystypeid, level, startterm,endterm,isunacct, ruleid,sqlDTOs);
    }

    public List getWherSub(List sqlDTOs){
        return accountRuleDAO.getWherSub(sqlDTOs);
    }

    /**
     * The filters are saved first, and only when ValidateFmVoucherUtil.isNullOrEmpty is false for
     * them, so a failed save stops the query from running. The DAO may rewrite the item and
     * logical values of the SQLDTO objects in sqlDTOs.
     */
    public PaginationDTO queryAccountDetailData(List accountBalmxFilter,List sqlDTOs, PaginationDTO pagin) throws AppException,SQLException{
        if(!ValidateFmVoucherUtil.isNullOrEmpty(accountBalmxFilter)){
            theAccountBalmxFilterBO.saveData(accountBalmxFilter);
        }
        return accountRuleDAO.queryAccountDetailData(sqlDTOs,pagin);
    }
    
    public void setAccountRuleDAO(IAccountRuleDAO accountRuleDAO) {
        this.accountRuleDAO = accountRuleDAO;
    }

    public void setTheAccountBalmxFilterBO(
            AccountBalmxFilterBO theAccountBalmxFilterBO) {
        this.theAccountBalmxFilterBO = theAccountBalmxFilterBO;
    }

    public void setTheAccountSystemTypeBO(
            FmAccountSystemTypeBO theAccountSystemTypeBO) {
        this.theAccountSystemTypeBO = theAccountSystemTypeBO;
    }

    public void setTheFmAcctRuleElDAO(IFmAcctRuleElDAO theFmAcctRuleElDAO) {
		this.theFmAcctRuleElDAO = theFmAcctRuleElDAO;
	}

	public List updateAccountRule(List acctRuleDTOs) throws AppException{
        return accountRuleDAO.updateAccountRule(acctRuleDTOs);
    }
	public List updateData(List FmAccountRuleDTO) throws AppException {
  		return  theFmAcctRuleElDAO.updateData(FmAccountRuleDTO);
  	}
}
