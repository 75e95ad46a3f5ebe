/*
 * Service contract for opening balance records: single and batch create, read, update and delete;
 * chart-of-accounts lookups by account-system type; UI variants that take master records together
 * with detail records; and keeping and undoing accounts for a control case. Every method declares
 * AppException.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IFmBalYearInitRecBPO {
	
    /**
     * The parameter is the control case id, not a record id.
     */
    public abstract List findAllFmBalYearInitRecs(int fmcontrolcaseid)
            throws AppException;

    public abstract FmBalYearInitRecDTO findFmBalYearInitRec(int fmbalyearinitreid)
            throws AppException;

    public abstract List createFmBalYearInitRecs(List fmBalYearInitRec)
            throws AppException;

    public abstract FmBalYearInitRecDTO createFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec)
            throws AppException;

    public abstract void deleteFmBalYearInitRecs(List fmBalYearInitRec)
            throws AppException;

    public abstract void deleteFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec)
            throws AppException;

    public abstract List updateFmBalYearInitRecs(List fmBalYearInitRec)
            throws AppException;

    public abstract FmBalYearInitRecDTO updateFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec)
            throws AppException;

    public abstract List findCOAFlexiRecords(int acctsysTypeId)
            throws AppException;

    public abstract Map findAllFmBalYearInitRecs4UI(int fmcontrolcaseid)
            throws AppException;

    /**
     * The account-system type id is passed together with the master records and their detail
     * records. The result is a map, like the other UI variants.
     */
    public abstract Map createFmBalYearInitRecs4UI(int acctsysTypeId, List fmBalYearInitRecs,
                                            List detailRecs)
            throws AppException;

    /**
     * Takes the same arguments as createFmBalYearInitRecs4UI, for updating existing records.
     */
    public abstract Map updateFmBalYearInitRecs4UI(int acctsysTypeId, List fmBalYearInitRecs,
                                            List detailRecs)
            throws AppException;

    /**
     * Takes no account-system type id, unlike the create and update UI variants.
     */
    public abstract void deleteFmBalYearInitRecs4UI(List fmBalYearInitRecs, List detailRecs)
            throws AppException;

    public abstract Map findCOAFlexiRecords4UI(int acctsysTypeId)
            throws AppException;

    public abstract FmBalYearInitMasterDTO findYearIniBalMaster(int fmcontrolcaseid)
            throws AppException;

    /**
     * Keyed by control case id. undoKeepAccount takes the same id.
     */
    public abstract void keepAccount(int fmcontrolcaseid) throws AppException;

    public abstract void undoKeepAccount(int fmcontrolcaseid)
            throws AppException;


}
