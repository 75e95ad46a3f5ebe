/*
 * Marks an accounting system type's opening balances as kept or not kept, and rebuilds its
 * year-start balances. keepAccount and undoKeepAccount both load the master record for the type,
 * or build one from the type's current date, term and year. They then save it with the flag set
 * and call the year-start procedure with that year and flag. The master must be saved before the
 * procedure runs. Both helpers come in through setters and must be set before any call.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.List;

public class FmBalYearInitKeepAccountBO {
    
   
    /**
     * Reads and writes master records and runs the year-start procedure.
     */
    private IFmBalYearInitRecDAO theFmBalYearInitRecDAO;
    
    /**
     * Used only when no master record exists yet, to seed date, term and year.
     */
    private FmAccountSystemTypeBO theFmAccountSysTypeBO;

    /**
     * Sets the flag to BALANCE_YES. A non-positive id does nothing.
     */
    public void keepAccount(int acctSysTypeId) throws AppException {
        if (acctSysTypeId <= 0) {
            return;
        }

        // 更新期初建账标志
        FmBalYearInitMasterDTO theFmYearIniBalMasterDTO = findFmBalYearInitKeepAccount(acctSysTypeId);
        int curracctyear = 0;

        // No master record yet, so its date, term and year come from the type's current period,
        // and it is inserted.
        if (theFmYearIniBalMasterDTO == null) {
            // 说明还没进入过期初建账阶段
            theFmYearIniBalMasterDTO = new FmBalYearInitMasterDTO();
            theFmYearIniBalMasterDTO.setAcctsystypeid(acctSysTypeId);
            FmAccountSystemTypeDTO theFmAccountSystemTypeDTO = theFmAccountSysTypeBO
                    .find(acctSysTypeId);
            theFmYearIniBalMasterDTO.setRecdate(DateUtil
                    .parseString2Date(theFmAccountSystemTypeDTO
                            .getCurracctdate()));
            theFmYearIniBalMasterDTO.setTerm(theFmAccountSystemTypeDTO
                    .getCurrenttermno());
            // A null current year in the type would throw here.
            curracctyear = theFmAccountSystemTypeDTO.getCurracctyear()
                    .intValue();
            theFmYearIniBalMasterDTO
                    .setYear(theFmAccountSystemTypeDTO.getCurracctyear()
                            .toString());
            theFmYearIniBalMasterDTO
                    .setIsbalance(FmBalYearInitMasterDTO.BALANCE_YES);
            theFmYearIniBalMasterDTO.setPoster(getCurrUser());
            theFmYearIniBalMasterDTO.setPosttime(DateUtil.getCurrDate());
            // 执行插入操作
            saveFmBalYearInitMaster(theFmYearIniBalMasterDTO);
        } else {
            // An existing record only gets its flag changed. Poster and post time keep their
            // earlier values.
            theFmYearIniBalMasterDTO.setIsbalance(FmBalYearInitMasterDTO.BALANCE_YES);
            // 执行更新操作
            saveFmBalYearInitMaster(theFmYearIniBalMasterDTO);
            
            // The stored year string must be numeric, or parseInt throws NumberFormatException
            // before the procedure runs.
            curracctyear = Integer.parseInt(theFmYearIniBalMasterDTO.getYear());
        }
        
        // Runs after the save, so the procedure sees the updated flag.
        createYearStartBal_SC(acctSysTypeId, curracctyear, FmBalYearInitMasterDTO.BALANCE_YES);
    }

    /**
     * One DAO call serves both the insert of a new record and the update of an existing one.
     */
    private void saveFmBalYearInitMaster(
            FmBalYearInitMasterDTO theFmYearIniBalMasterDTO) {
        theFmBalYearInitRecDAO
                .saveFmBalYearInitMaster(theFmYearIniBalMasterDTO);
    }

    /**
     * Mirrors keepAccount step for step, but writes and passes BALANCE_NO.
     */
    public void undoKeepAccount(int acctSysTypeId) throws AppException {
        if (acctSysTypeId <= 0) {
            return;
        }

        // 更新期初建账标志
        FmBalYearInitMasterDTO theFmYearIniBalMasterDTO = findFmBalYearInitKeepAccount(acctSysTypeId);
        int curracctyear = 0;
        if (theFmYearIniBalMasterDTO == null) {
            // 说明还没进入过期初建账阶段
            theFmYearIniBalMasterDTO = new FmBalYearInitMasterDTO();
            theFmYearIniBalMasterDTO.setAcctsystypeid(acctSysTypeId);
            FmAccountSystemTypeDTO theFmAccountSystemTypeDTO = theFmAccountSysTypeBO
                    .find(acctSysTypeId);
            theFmYearIniBalMasterDTO.setRecdate(DateUtil
                    .parseString2Date(theFmAccountSystemTypeDTO
                            .getCurracctdate()));
            theFmYearIniBalMasterDTO.setTerm(theFmAccountSystemTypeDTO
                    .getCurrenttermno());
            curracctyear = theFmAccountSystemTypeDTO.getCurracctyear()
                    .intValue();
            theFmYearIniBalMasterDTO
                    .setYear(theFmAccountSystemTypeDTO.getCurracctyear()
                            .toString());

            theFmYearIniBalMasterDTO
                    .setIsbalance(FmBalYearInitMasterDTO.BALANCE_NO);
            theFmYearIniBalMasterDTO.setPoster(getCurrUser());
            theFmYearIniBalMasterDTO.setPosttime(DateUtil.getCurrDate());
            // 执行插入操作
            saveFmBalYearInitMaster(theFmYearIniBalMasterDTO);
        } else {
            theFmYearIniBalMasterDTO
                    .setIsbalance(FmBalYearInitMasterDTO.BALANCE_NO);
            // 执行更新操作
            saveFmBalYearInitMaster(theFmYearIniBalMasterDTO);
            
            curracctyear = Integer.parseInt(theFmYearIniBalMasterDTO.getYear());
        }
        
        createYearStartBal_SC(acctSysTypeId, curracctyear, FmBalYearInitMasterDTO.BALANCE_NO);
    }

    /**
     * Returns the first row the DAO finds, or null when the id is non-positive or nothing is
     * found.
     */
    public FmBalYearInitMasterDTO findFmBalYearInitKeepAccount(int acctSysTypeId) {
        FmBalYearInitMasterDTO theFmYearIniBalMasterDTO = null;
        if (acctSysTypeId <= 0) {
            return null;
        }
        List list = theFmBalYearInitRecDAO
                .findFmBalYearInitKeepAccount(acctSysTypeId);
        if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
            return null;
        }

        theFmYearIniBalMasterDTO = (FmBalYearInitMasterDTO) list.get(0);
        return theFmYearIniBalMasterDTO;
    }

    /**
     * The poster is the id of the user logged in for this request.
     */
    private int getCurrUser() {
        return SecureUtil.getCurrentUser().getUserid();
    }

    public void updateCOARecord(int acctSysTypeId, int currAcctyear) {
        theFmBalYearInitRecDAO.updateCOARecord(acctSysTypeId, currAcctyear);
    }

    /**
     * Receives the year from the type or the stored master, and the flag just saved.
     */
    private void createYearStartBal_SC(int acctSysTypeId, int curracctyear, int isbalance) {
        theFmBalYearInitRecDAO.createYearStartBal_SC(acctSysTypeId, curracctyear, isbalance);
    }

    
    public void setTheFmAccountSysTypeBO(
            FmAccountSystemTypeBO theFmAccountSysTypeBO) {
        this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
    }

    public void setTheFmBalYearInitRecDAO(
            IFmBalYearInitRecDAO theFmBalYearInitRecDAO) {
        this.theFmBalYearInitRecDAO = theFmBalYearInitRecDAO;
    }

}
