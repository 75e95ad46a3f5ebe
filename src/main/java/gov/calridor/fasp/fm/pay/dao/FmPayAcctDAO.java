/*
 * Hibernate DAO for pay account rows, each tied to a pay type by paytypeid. It reads them per type
 * or per scheme and writes them singly or in bulk.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmPayAcctDAO extends CommonHibernateDAOSupport implements IFmPayAcctDAO {

    public void deleteAllFmPayAcct(int payTypeId) throws AppException {
        // Deletes every row for the pay type through a query string built by concatenating the ID.
        super.delete(" from FmPayAcctDTO where paytypeid=" + payTypeId);
    }

    public void deleteFmPayAcct(FmPayAcctDTO fmPayAcct) throws AppException {
        super.delete(fmPayAcct);
    }

    public List findAllFmPayAcct(int acctSysId) throws AppException {
        // Joins each account row to its pay type, so only rows whose type belongs to the given
        // scheme are returned.
        return super.findByNamedParam
            (" select a from FmPayAcctDTO a,FmPayTypeDTO b where a.paytypeid=b.paytypeid and b.acctsysid=:acctsysid", "acctsysid", new Integer(acctSysId));
    }

    public List findFmPayAcct(int payTypeId) throws AppException {
    	return super.findByNamedParam("from FmPayAcctDTO  where paytypeid=:paytypeid", "paytypeid", new Integer(payTypeId));
    }

    public void saveFmPayAcct(List fmPayAcctList) throws AppException {
        super.saveOrUpdateAll(fmPayAcctList);
    }
    //更新多条记录
    public List updateAllFmPayAcct(List fmPayAcctsList) throws AppException {
        // Saves or updates each element and returns the same list.
        super.saveOrUpdateAll(fmPayAcctsList);
        return fmPayAcctsList;
    }
    //更新单条记录
    public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO fmPayAcct) throws AppException {
        super.update(fmPayAcct);
        return fmPayAcct;
    }

}
