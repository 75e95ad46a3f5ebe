/*
 * Persistence contract behind the system log services. Queries take a SQL filter fragment plus a
 * pagination object and return the filled pagination, and the table log mode comes back as an int
 * code.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface ISystemLogDAO {

	/*
	 * 记录系统操作日志
	 * 记录业务日志内容，并在cache中存入logid对应属于cache 记录详细日志的key
	 */
	public void createLogMessage(SystemLog systemLog);

	/*
	 * 按日志类型查询业务日志
	 */
	public PaginationDTO findLogMessage(int logType,String filter,PaginationDTO p) throws AppException;

	/*
	 * 查询业务日志
	 */
	public PaginationDTO findLogMessage(String filter,PaginationDTO p) throws AppException;
	
	public int getTableLogType(String tableCode);
	public int getLogSeq();
}
