/*
 * Service entry point that hands delOverdueDatas straight to the injected BO.
 */
package gov.calridor.fasp.gl.deloverdueData.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.deloverdueData.bo.DelOverdueDatasBO;

public class DelOverdueDatasBPO implements IDelOverdueDatasService {
    DelOverdueDatasBO delOverdueDatasBO;

    public void setDelOverdueDatasBO(DelOverdueDatasBO delOverdueDatasBO) {
        this.delOverdueDatasBO = delOverdueDatasBO;
    }

    /**
     * The BO must already be set, and any AppException passes through unchanged.
     */
    public void delOverdueDatas() throws AppException {
        delOverdueDatasBO.delOverdueDatas();
    }
}
