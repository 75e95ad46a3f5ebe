/*
 * Reads rule elements by following each element's fmacctrule link to its rule's acctsystypeid, and
 * saves element lists through the inherited saveOrUpdateAll.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmAcctRuleElDAO extends CommonHibernateDAOSupport implements IFmAcctRuleElDAO {

	public List findData(int pAcctSysTypeID) throws AppException{
		return find("from FmAccountRuleElDTO t where t.fmacctrule.acctsystypeid = ?", new Integer(pAcctSysTypeID));
	}	
	
	public List updateData(List list) throws AppException{
		super.saveOrUpdateAll(list);
		// Returns the same list object it was given.
		return list;
	}
	
}
