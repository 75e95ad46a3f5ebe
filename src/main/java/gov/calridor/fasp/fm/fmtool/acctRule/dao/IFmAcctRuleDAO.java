/*
 * Contract implemented by FmAcctRuleDAO for creating rule data and for querying rules by system
 * type and isdefault flag.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmAcctRuleDAO {
	public void CreateAcctRuleData(int pAcctSysTypeID) throws AppException;
	public List findData(int pAcctSysTypeID) throws AppException;
	public List findDataByDefault(int pAcctSysTypeID,int isDefault) throws AppException;
}
