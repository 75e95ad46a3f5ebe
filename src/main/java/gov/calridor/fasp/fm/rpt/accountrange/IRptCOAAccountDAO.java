/*
 * Declares the data access for a report's chart-of-accounts range: replacing or deleting a
 * report's saved account rows, and querying account and rule records by accounting system or by
 * report.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import java.util.List;

public interface IRptCOAAccountDAO
{
    public void deleteRptCOAAccount(int rptid);
    public List updateRptCOAAccount(int rptId,List rptCOAAccountDTOs);
    public List findRptCoaAccount(int rptId);
    public List findRptCoaAccountByAcctSystemID(int acctsystemid,String filterstring);
    public List findRptCompagesByAcctSystemID(int acctsystemid);
    public List findRptCompagesByParams(int flexid,int reportid,String filterstring);
    public List findRptCompagesByParams2(int flexid,int reportid,String filterstring);
    public List findRptCompagesByParams3(int acctsystemid,String filterstring);
}
