/*
 * Contract for voucher processing under a workflow: doProcess applies an operation type to a list
 * of contexts, and the findProcess overloads query vouchers by workflow condition, returning
 * either a page or a count.
 */
package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 工作流的业务处理：执行动作后处理凭证，按工作流条件查询凭证（由 wf.work.WfProcess 实现）
 */
public interface IWfProcess {

	public List doProcess(int voucherTypeId, int operattype, List contexts) throws AppException;

	public PaginationDTO findProcess(int voucherTypeId, int menuid, List queryList, String queryWf, PaginationDTO page) throws AppException;

	public int findProcess(int voucherTypeId, int menuid, String queryWf, String condition) throws AppException;

}
