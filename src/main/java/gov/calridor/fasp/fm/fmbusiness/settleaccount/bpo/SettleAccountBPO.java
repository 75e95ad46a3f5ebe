/*
 * Acts as the service entry point for voucher closing. Each of the three operations writes a log
 * entry with a fixed category and action text, then delegates to SettleAccountBO and returns its
 * result unchanged. The BO must be injected through setTheSettleAccountBO before any call.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.settleaccount.bo.SettleAccountBO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class SettleAccountBPO  implements ISettleAccountService {

    private SettleAccountBO theSettleAccountBO;

    /**
     *账务凭证结账查询
     * @return List
     * @throws AppException
     */
    public List findSettleReport() throws AppException {
        LogHelper.log("账务凭证结账" , "凭证结账查询");

        return this.theSettleAccountBO.findSettleReport();
    }

    /**
     * The raw List goes to a method typed for FmAccountSystemTypeDTO, so an element of any other
     * type fails with ClassCastException when the BO iterates.
     */
    public List settleAccount(
             List accountSysTypes)
            throws AppException {
        LogHelper.log("账务凭证结账" , "凭证结账");
        return this.theSettleAccountBO.settleAccount(accountSysTypes);
    }

    public List undoSettleAccount(List accountSysTypes) throws AppException {
        LogHelper.log("账务凭证结账" , "凭证取消结账");
        return this.theSettleAccountBO.undoSettleAccount(accountSysTypes);
    }

    /**
     * @return the theSettleAccountBO
     */
    public SettleAccountBO getTheSettleAccountBO() {
        return theSettleAccountBO;
    }

    /**
     * @param theSettleAccountBO the theSettleAccountBO to set
     */
    public void setTheSettleAccountBO(SettleAccountBO theSettleAccountBO) {
        this.theSettleAccountBO = theSettleAccountBO;
    }

}
