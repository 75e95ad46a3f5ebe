/*
 * Service contract for the system business log: paged queries over all entries or one log type,
 * writing an entry, a table's log mode, and the next log id.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface ISystemLogBPO {
	public PaginationDTO findLogMessage(String countSql,PaginationDTO p) throws AppException;
	public PaginationDTO findLogMessage(int logType,String countSql,PaginationDTO p) throws AppException;
	public void createLogMessage(SystemLog systemLog) throws AppException;
	public int getTableLogType(String tableCode);
	public int getLogSeq();
}
