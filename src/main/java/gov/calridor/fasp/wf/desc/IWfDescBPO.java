/*
 * Declares the business operations on workflow descriptions. These cover single and batch create,
 * update and delete, lookups by id, bill type or query string, and copying a description to
 * another voucher or bill type. Every operation may throw AppException.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 项目：fasp 模块：流程
 *
 */

public interface IWfDescBPO {
    public WfDescDTO findWfDescByID(int id) throws AppException;

    public List createWfDesc(List lstWFDesc) throws AppException;

    /**
     * An int argument selects this overload, while a boxed Integer selects delete(Object), because
     * overload resolution prefers reference widening to unboxing.
     */
    public void delete(int id) throws AppException;

    public List findWfDescByBilltype(int iBilltype) throws AppException;

    public WfDescDTO create(Object object) throws AppException;

    public void delete(Object object) throws AppException;

    public WfDescDTO update(Object object) throws AppException;

    public List findAll() throws AppException;

    public List findAllVoucherType() throws AppException;

    public WfDescDTO findRunWfDescByBilltype(int billtype) throws AppException;

    public void updateState() throws AppException;

    public void deleteAll(List lstWFDesc) throws AppException;

    public List updateAll(List lstWFDesc) throws AppException;

    public void copyWfDescForVoucherType(int voucherTypeID, int wfdescid) throws AppException;

    public List find(String query) throws AppException;

    public List createStepdescActiondesc(List stepdescs,
                                         List actiondescs) throws
            AppException;

    public boolean isShowCopyRu(int wfDescId, int billType)
            throws AppException;

    public WfDescDTO copyWfDesc(int wfDescId, int billType, boolean isCopyRu) throws
            AppException;
}
