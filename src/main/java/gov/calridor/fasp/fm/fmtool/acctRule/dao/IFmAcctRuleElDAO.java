/*
 * Offers the same two operations as the service, but here updateData returns a List where the
 * service returns nothing.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmAcctRuleElDAO 实现
 */
public interface IFmAcctRuleElDAO {

	public List findData(int pAcctSysTypeID) throws AppException;

	public List updateData(List list) throws AppException;
}
