/*
 * Answers read-only queries on flex-control (松紧度控制) data by delegating to an injected FlexCtrlBO.
 * Lookups by primary key go straight to the BO's DAO, and the other queries go to the BO itself.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.IFlexService;
import gov.calridor.fasp.gl.ctrlrule.bo.FlexCtrlBO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 松紧度控制数据查询的业务处理。
 */
public class FlexServiceBPO extends CommonBPO implements IFlexService {

    private FlexCtrlBO flexCtrlBO;

    public FlexServiceBPO() {

    }

    public FlexCtrlDTO findFlexCtrlById(int flexctrlGroupID)
            throws gov.calridor.fasp.AppException {
        // Uses the group id as the primary key of a FlexCtrlDTO row.
        return (FlexCtrlDTO) flexCtrlBO.getFlexDAO().findFlexCtrlByPK(
                flexctrlGroupID);
    }

    public gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO findFlexCtrl(int flexctrlID)
            throws gov.calridor.fasp.AppException {

        // Looks up the detail row by its own key and returns the parent FlexCtrlDTO it refers to.
        FlexCtrlDetailDTO fcDetail = (FlexCtrlDetailDTO) flexCtrlBO.getFlexDAO()
                .findFlexCtrlDetailByPK(flexctrlID);
        // When no detail row exists, null is returned instead of dereferencing it.
        if (fcDetail == null) {
            return null;
        }
        return fcDetail.getFlexctrl();
    }

    public java.util.List findFlexCtrl(int acctid, String gflexCtrlID)
            throws gov.calridor.fasp.AppException {

        return (List) flexCtrlBO.findFlexCtrl(acctid, gflexCtrlID);

    }

    /**
     * Must be called before any query method.
     */
    public void setFlexCtrlBO(FlexCtrlBO flexCtrlBO) {
        this.flexCtrlBO = flexCtrlBO;
    }

    /**
     * 按条件分页查询松紧度控制数据。
     */
    public void findFlexCtrl(String str, PaginationDTO pg) {
        // Returns nothing. Results are delivered through pg, and str is passed on unchanged as the
        // query condition.
        flexCtrlBO.findFlexCtrl(str, pg);
    }

    public java.util.List findFlexCtrlDetailByGroupId(int ctrlGroupId) {
        return flexCtrlBO.findFlexCtrlDetailByGroupId(ctrlGroupId);
    }
}
