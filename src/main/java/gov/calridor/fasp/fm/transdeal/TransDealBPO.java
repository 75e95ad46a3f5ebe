/*
 * Service-layer wrapper that forwards findCOATransDeal to the injected TransDealBO, which forwards
 * it to the DAO; an AppException from below reaches callers unchanged.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 安全接口(跨业务领域接口的封装),处理业务领域规则
 */
public class TransDealBPO implements ITransDealBPO {

    private TransDealBO theTransDealBO;
    
    public void setTheTransDealBO(TransDealBO theTransDealBO) {
        this.theTransDealBO = theTransDealBO;
    }

    public List findCOATransDeal(int acctsystypeid, int transdealrole)
            throws AppException {
        return theTransDealBO.findCOATransDeal(acctsystypeid, transdealrole);
    }
}
