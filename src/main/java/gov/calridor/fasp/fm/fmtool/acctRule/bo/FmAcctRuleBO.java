/*
 * Business layer for account rules that forwards each call unchanged to the injected
 * FmAcctRuleDAO, which must be set through setTheFmAcctRuleDAO before any other method runs.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.dao.FmAcctRuleDAO;

import java.util.List;

public class FmAcctRuleBO {
	private FmAcctRuleDAO theFmAcctRuleDAO;
	
	public void CreateAcctRuleData(int pAcctSysTypeID) throws AppException{
		theFmAcctRuleDAO.CreateAcctRuleData(pAcctSysTypeID);		
	}
	public List findData(int pAcctSysTypeID) throws AppException{
		return theFmAcctRuleDAO.findData(pAcctSysTypeID);
	}
	/**
	 * Asks the DAO for rows whose isdefault equals 1, whereas findData returns the rows whose
	 * isdefault is 0.
	 */
	public List findDataDefault0(int pAcctSysTypeID) throws AppException{
		return theFmAcctRuleDAO.findDataByDefault(pAcctSysTypeID,1);
	}
	public void setTheFmAcctRuleDAO(FmAcctRuleDAO theFmAcctRuleDAO) {
		this.theFmAcctRuleDAO = theFmAcctRuleDAO;
	}	
	public void syncAcctRule(int pAcctSysTypeID) throws AppException{
		theFmAcctRuleDAO.syncAcctRule(pAcctSysTypeID);
	}
}
