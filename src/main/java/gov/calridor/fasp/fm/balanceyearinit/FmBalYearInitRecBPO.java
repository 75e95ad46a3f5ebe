/*
 * Passes calls for year-start balance records and for keeping accounts straight to two business
 * objects. Record lookups, saves and deletes go to the record BO; master lookup, keepAccount and
 * undoKeepAccount go to the keep-account BO. No method adds checks or logic of its own. Both BOs
 * are injected through setters and must be set before the matching methods are used.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public class FmBalYearInitRecBPO implements IFmBalYearInitRecBPO {

    private FmBalYearInitRecBO theFmBalYearInitRecBO;
    
    private FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO;

    public List findAllFmBalYearInitRecs(int acctSysTypeId) {
        return theFmBalYearInitRecBO.findAllFmBalYearInitRecs(acctSysTypeId);
    }

    public FmBalYearInitRecDTO findFmBalYearInitRec(int recid) {
        return theFmBalYearInitRecBO.findFmBalYearInitRec(recid);
    }

    /**
     * Create and update share the same save call, so one path covers both.
     */
    public List createFmBalYearInitRecs(List records) throws AppException {

        theFmBalYearInitRecBO.saveFmBalYearInitRecs(records);
        // Returns the same list it was given, after the BO has handled it.
        return records;
    }

    public FmBalYearInitRecDTO createFmBalYearInitRec(FmBalYearInitRecDTO renditionDTO)
            throws AppException {
        theFmBalYearInitRecBO.saveFmBalYearInitRec(renditionDTO);
        return renditionDTO;
    }

    public void deleteFmBalYearInitRecs(List records) {
        theFmBalYearInitRecBO.deleteFmBalYearInitRecs(records);

    }

    public void deleteFmBalYearInitRec(FmBalYearInitRecDTO renditionDTO) {
        theFmBalYearInitRecBO.deleteFmBalYearInitRec(renditionDTO);

    }

    /**
     * Delegates to the BO's current-year flexi record query.
     */
    public List findCOAFlexiRecords(int acctSysTypeId) throws AppException {
        return theFmBalYearInitRecBO
                .findFlexiRecordsCurrAcctyear(acctSysTypeId);
    }

    public List updateFmBalYearInitRecs(List records) throws AppException {

        theFmBalYearInitRecBO.saveFmBalYearInitRecs(records);
        return records;
    }

    public FmBalYearInitRecDTO updateFmBalYearInitRec(
            FmBalYearInitRecDTO renditionDTO) throws AppException {

        theFmBalYearInitRecBO.saveFmBalYearInitRec(renditionDTO);
        return renditionDTO;
    }

    public Map findAllFmBalYearInitRecs4UI(int acctSysTypeId) {
        return theFmBalYearInitRecBO.findAllFmBalYearInitRecs4UI(acctSysTypeId);
    }

    /**
     * Both list arguments go to the same save method that updateFmBalYearInitRecs4UI uses. The map
     * result comes from the BO.
     */
    public Map createFmBalYearInitRecs4UI(int acctSysTypeId,
            List createRecordsList, List updateRecordsList) throws AppException {
        return theFmBalYearInitRecBO.saveFmBalYearInitRecs4UI(acctSysTypeId,
                createRecordsList, updateRecordsList);
    }

    /**
     * Same save as createFmBalYearInitRecs4UI: the first list goes in as the created records.
     */
    public Map updateFmBalYearInitRecs4UI(int acctSysTypeId, List records, List updateRecordsList)
            throws AppException {
        return theFmBalYearInitRecBO.saveFmBalYearInitRecs4UI(acctSysTypeId,
                records, updateRecordsList);
    }

    /**
     * Passes both lists on unchanged; what each list means is decided by the BO.
     */
    public void deleteFmBalYearInitRecs4UI(List records, List deletedRecordsList) {
        theFmBalYearInitRecBO.deleteFmBalYearInitRecs4UI(records,
                deletedRecordsList);
    }

    public Map findCOAFlexiRecords4UI(int acctSysTypeId) throws AppException {
        return theFmBalYearInitRecBO.findCOAFlexiRecords4UI(acctSysTypeId);
    }

    public void setTheFmBalYearInitRecBO(
            FmBalYearInitRecBO theFmBalYearInitRecBO) {
        this.theFmBalYearInitRecBO = theFmBalYearInitRecBO;
    }

    /**
     * Returns null when the id is non-positive or no master exists, as
     * findFmBalYearInitKeepAccount does.
     */
    public FmBalYearInitMasterDTO findYearIniBalMaster(int acctSysTypeId) throws AppException {
        return theFmBalYearInitKeepAccountBO.findFmBalYearInitKeepAccount(acctSysTypeId);
    }

    /**
     * Creates or updates the master with the flag set to BALANCE_YES, then runs the year-start
     * procedure.
     */
    public void keepAccount(int acctSysTypeId) throws AppException {
       theFmBalYearInitKeepAccountBO.keepAccount(acctSysTypeId);
    }

    /**
     * Same steps as keepAccount, with the flag set to BALANCE_NO.
     */
    public void undoKeepAccount(int acctSysTypeId) throws AppException {
        theFmBalYearInitKeepAccountBO.undoKeepAccount(acctSysTypeId);
    }

	public void setTheFmBalYearInitKeepAccountBO(
			FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO) {
		this.theFmBalYearInitKeepAccountBO = theFmBalYearInitKeepAccountBO;
	}

}
