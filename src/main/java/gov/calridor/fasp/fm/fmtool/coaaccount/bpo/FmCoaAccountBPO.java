/*
 * Implements IFmCoaAccount by passing both calls straight to an injected FmCoaAccountBO. The
 * lowercase createCoaAccountData here maps to the BO's capitalised CreateCoaAccountData.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.coaaccount.bo.FmCoaAccountBO;

import java.util.List;

public class FmCoaAccountBPO implements IFmCoaAccount {

    /**
     * This must be set through setTheFmCoaAccountBO before any call.
     */
    private FmCoaAccountBO theFmCoaAccountBO;

    public void createCoaAccountData(int param) throws AppException {
      theFmCoaAccountBO.CreateCoaAccountData(param);
    }
    public List findData(int acctsystype) throws AppException {
      return theFmCoaAccountBO.findData(acctsystype);
    }
    public void setTheFmCoaAccountBO(FmCoaAccountBO theFmCoaAccountBO) {
        this.theFmCoaAccountBO = theFmCoaAccountBO;
    }

}
