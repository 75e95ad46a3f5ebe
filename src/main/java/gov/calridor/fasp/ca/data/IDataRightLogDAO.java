/*
 * Persistence for data-right logs. It writes log and sub-log records, pages sub-logs by filter and
 * fetches one by logsubid. It also finds the previous log id for a drsid and lists data rights by
 * user id or role id.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.util.PaginationDTO;
import java.util.List;

/**
 * DataRightLogDAO 的服务接口
 */
public interface IDataRightLogDAO {

	public void createDataRightLog(final DataRightLogDTO dataRightLog);

	public void createDataRightSubLog(final DataRightSubLogDTO dataRightSubLog);

	public PaginationDTO findDataRightSubLog(String filter, PaginationDTO page);

	public DataRightSubLogDTO findDataRightSubLog(int logsubid);

	public int findPrevLogId(int drsid);

	public List findDataRightLog(int logid, int userid);

	public List findDataRightByUserId(int userid);

	public List findDataRightByRoleId(int roleid);

}
