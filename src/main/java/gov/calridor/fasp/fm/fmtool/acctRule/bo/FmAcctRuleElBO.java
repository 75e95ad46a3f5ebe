/*
 * Business layer for rule elements that passes updates and lookups straight to the injected
 * FmAcctRuleElDAO, which must be set through setTheFmAcctRuleElDAO first.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.dao.FmAcctRuleElDAO;

import java.util.List;

public class FmAcctRuleElBO {
	private FmAcctRuleElDAO theFmAcctRuleElDAO;
	
	public void updateData(List list) throws AppException{
		// The list that the DAO's updateData returns is dropped here.
		theFmAcctRuleElDAO.updateData(list);
	}
	public List findData(int pAcctSysTypeID) throws AppException{
		return theFmAcctRuleElDAO.findData(pAcctSysTypeID);
	}
	public void setTheFmAcctRuleElDAO(FmAcctRuleElDAO theFmAcctRuleElDAO) {
		this.theFmAcctRuleElDAO = theFmAcctRuleElDAO;
	}	
}
