/*
 * Business-process facade for two-table vouchers: each query, create, audit, convey, delete,
 * update, import, suspend and activate call is passed unchanged to the DoubleTableVouBO held in
 * one field, and its result is returned as is. setDoubleTableVouBO must run before any other call,
 * or each call fails with a NullPointerException. findVouNum is the only method with logic of its
 * own.
 */
package gov.calridor.app.vouframe.template.bpo;

import gov.calridor.app.vouframe.template.bo.DoubleTableVouBO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public class DoubleTableVouBPO implements IDoubleTableVouBPO {

    /**
     * Set only by setDoubleTableVouBO and read by every other method, none of which checks it for
     * null.
     */
    DoubleTableVouBO doubleTableVouBO;

    public PaginationDTO findVou(int menuid, List querylist, String wfQuery, PaginationDTO page) throws AppException
    {
        return doubleTableVouBO.findVou(menuid, querylist, wfQuery, page);
    }

    public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId, String sql, PaginationDTO page) throws AppException
    {
        return doubleTableVouBO.findCtrl(menuId, queryList, vchTypeId, sql, page);
    }

    public List createVou(List vouList) throws AppException
    {
        return doubleTableVouBO.createVou(vouList);
    }

    public List auditVou(List vouList) throws AppException
    {
        return doubleTableVouBO.auditVou(vouList);
    }

    public List conveyVou(List vouList) throws AppException
    {
        return doubleTableVouBO.conveyVou(vouList);
    }

    public List deleteVou(List vouList) throws AppException
    {
        return doubleTableVouBO.deleteVou(vouList);
    }

    public List updateVou(List vouList) throws AppException
    {
        return doubleTableVouBO.updateVou(vouList);
    }

    public List importVou(List vouList) throws AppException
    {
        return doubleTableVouBO.importVou(vouList);
    }

    public void setDoubleTableVouBO(DoubleTableVouBO doubleTableVouBO)
    {
        this.doubleTableVouBO = doubleTableVouBO;
    }

    public int findVouNum(int menuid, List querylist, String querywf) throws AppException
    {
        // Counts rows by running findVou on a fresh page with allflag set to 1 and taking the size
        // of the returned result list; for example a result of 37 rows gives 37, while a null page
        // or a null result gives 0.
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        PaginationDTO tempPage = doubleTableVouBO.findVou(menuid, querylist, querywf, page);
        if (tempPage != null && tempPage.getResult() != null)
        {
            return tempPage.getResult().size();
        }
        return 0;
    }

    public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException
    {
        doubleTableVouBO.suspendVoucher(wfContextDTO);
    }

    public void activateVoucher(WfContextDTO wfContextDTO) throws AppException
    {
        doubleTableVouBO.activateVoucher(wfContextDTO);
    }

}
