/*
 * Implements IFmAcctRule on top of FmAcctRuleBO, which must be injected before use; every call
 * delegates to it.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.bo.FmAcctRuleBO;

import java.util.List;

public class FmAcctRuleBPO implements IFmAcctRule {
	private FmAcctRuleBO theFmAcctRuleBO;
	
	public void createAcctRuleData(int pAcctSysTypeID) throws AppException{
		theFmAcctRuleBO.CreateAcctRuleData(pAcctSysTypeID);		
	}
	public List findData(int pAcctSysTypeID) throws AppException{
		return theFmAcctRuleBO.findData(pAcctSysTypeID);
	}
	public List findDataDefault0(int pAcctSysTypeID) throws AppException{
		// The sync procedure runs before the read so the returned list reflects it. The result
		// then comes from findData, so these are isdefault 0 rows, not from the BO's
		// findDataDefault0.
		theFmAcctRuleBO.syncAcctRule(pAcctSysTypeID);
		return theFmAcctRuleBO.findData(pAcctSysTypeID);
	}
	
	public void setTheFmAcctRuleBO(FmAcctRuleBO theFmAcctRuleBO) {
		this.theFmAcctRuleBO = theFmAcctRuleBO;
	}
	
	
}
