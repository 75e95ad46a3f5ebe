/*
 * Declares the account-rule element service: read rows for an account system type id and write
 * back a List of changes.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmAcctRuleElBPO 实现
 */
public interface IFmAcctRuleEl {

	public void updateData(List list) throws AppException;

	public List findData(int pAcctSysTypeID) throws AppException;
}
