/*
 * Implements IFmAcctRuleEl by delegating each update and lookup to an injected FmAcctRuleElBO,
 * with no checks or changes of its own.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.bo.FmAcctRuleElBO;

import java.util.List;

public class FmAcctRuleElBPO implements IFmAcctRuleEl {
	private FmAcctRuleElBO theFmAcctRuleElBO;
	
	public void updateData(List list) throws AppException{
		// No validation happens at this layer; the list goes to the BO as given.
		theFmAcctRuleElBO.updateData(list);
	}
	public List findData(int pAcctSysTypeID) throws AppException{
		return theFmAcctRuleElBO.findData(pAcctSysTypeID);
	}
	
	public void setTheFmAcctRuleElBO(FmAcctRuleElBO theFmAcctRuleElBO) {
		this.theFmAcctRuleElBO = theFmAcctRuleElBO;
	}	
}
