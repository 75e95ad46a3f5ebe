/*
 * Business layer for the system log that passes each call unchanged to the injected DAO. The DAO
 * must be set before any call.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public class SystemLogBO {
	private ISystemLogDAO systemLogDAO;

	public PaginationDTO findLogMessage(String countSql,PaginationDTO p) throws AppException{
		// countSql reaches the DAO as its filter fragment, not as a count query.
		return systemLogDAO.findLogMessage(countSql,p);		
	}
	
	public PaginationDTO findLogMessage(int logType,String countSql,PaginationDTO p) throws AppException{
		return systemLogDAO.findLogMessage(logType,countSql,p);		
	}

	public int getTableLogType(String tableCode)
	{
		return systemLogDAO.getTableLogType(tableCode);
	}
	
	public void createLogMessage(SystemLog systemLog)
	{
		systemLogDAO.createLogMessage(systemLog);
	}
	
	public ISystemLogDAO getSystemLogDAO() {
		return systemLogDAO;
	}

	public void setSystemLogDAO(ISystemLogDAO systemLogDAO) {
		this.systemLogDAO = systemLogDAO;
	}
	
	public int getLogSeq()
	{
		return systemLogDAO.getLogSeq();
	}
}
