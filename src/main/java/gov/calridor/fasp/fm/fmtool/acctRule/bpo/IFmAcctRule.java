/*
 * Contract for account-rule services, implemented by FmAcctRuleBPO, covering rule data creation
 * and rule lookup by account system type ID.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmAcctRule {
	public void createAcctRuleData(int pAcctSysTypeID) throws AppException;
	public List findData(int pAcctSysTypeID) throws AppException;
	public List findDataDefault0(int pAcctSysTypeID) throws AppException;	
}
