/*
 * Passes voucher column requests from the IVchColumnBPO interface to a VchColumnBO that is
 * injected through setTheVchColumnBO. Every method except findById forwards its arguments
 * unchanged and returns the BO's result. findById returns null without calling the BO. No checks
 * or transformations are added at this level.
 */
package gov.calridor.fasp.pa.vouchercolumn.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchercolumn.bo.VchColumnBO;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;

import java.util.List;

public class VchColumnBPO implements IVchColumnBPO {

    /**
     * This field is null until setTheVchColumnBO runs, so any delegating call made before
     * injection fails with a NullPointerException.
     */
    private VchColumnBO theVchColumnBO;

    /**
     * theVchColumnBO.
     * 
     * @return the theVchColumnBO.
     */
    public VchColumnBO getTheVchColumnBO() {
        return theVchColumnBO;
    }

    /**
     * set theVchColumnBO.
     * 
     * @param theVchColumnBO theVchColumnBO to be set.
     */
    public void setTheVchColumnBO(VchColumnBO theVchColumnBO) {
        this.theVchColumnBO = theVchColumnBO;
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO#findList(java.lang.String)
     */
    public List findList(String plusSQL) throws AppException {
        return theVchColumnBO.findList(plusSQL);
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO#findById(java.lang.String)
     */
    public VchColumnDTO findById(String id) throws AppException {
        return null;
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO#update(java.util.List, java.util.List)
     */
    public List update(List columnList, List vchColumnList) throws AppException {
        // Both lists are forwarded as given; any null handling happens in the layers below.
        return theVchColumnBO.update(columnList, vchColumnList);
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO#findVchColumnList(java.lang.String)
     */
    public List findVchColumnList(String subHQL) throws AppException {
        return theVchColumnBO.findVchColumnList(subHQL);
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO#findColumnListByTableCode(java.lang.String)
     */
    public List findColumnListByTableCode(String tableCode) throws AppException {
        return theVchColumnBO.findColumnListByTableCode(tableCode);
    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO#updateColumnList(java.util.List)
     */
    public void updateColumnList(List columnList) throws AppException {
        // The call returns nothing, so a caller that needs the saved columns must query again, for
        // example with findColumnListByTableCode.
        theVchColumnBO.updateColumnList(columnList);

    }

    /**
     * @see gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO#findRuFieldByTableCode(java.lang.String)
     */
    public List findRuFieldByTableCode(String tableCode) {
        // Unlike the other finders, this method declares no AppException.
        return theVchColumnBO.findRuFieldByTableCode(tableCode);
    }
}
