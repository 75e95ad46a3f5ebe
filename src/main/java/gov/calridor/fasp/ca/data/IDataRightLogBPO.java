/*
 * Queries data-right change logs: paged searches by a filter string over sub-logs and rule logs,
 * and detail maps for one entry by logsubid. Every method may throw AppException.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;
import java.util.Map;

/**
 * DataRightLogBPO 的服务接口
 */
public interface IDataRightLogBPO {

	public PaginationDTO findDataRightSubLog(String filter, PaginationDTO page) throws AppException;

	public Map findDataRightSubLogDetail(int logsubid) throws AppException;

	public PaginationDTO findDataRightRuleLog(String filter, PaginationDTO page) throws AppException;

	public Map findDataRightRuleLogDetail(int logsubid) throws AppException;

}
