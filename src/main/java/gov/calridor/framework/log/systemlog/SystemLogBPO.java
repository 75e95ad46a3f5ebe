/*
 * Service implementation that FaspSystemLogHelper fetches by bean name. Each method forwards
 * straight to the injected SystemLogBO, giving the chain helper, BPO, BO, DAO. createLogMessage
 * declares AppException, which the helper catches, though the BO call itself declares none.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public class SystemLogBPO implements ISystemLogBPO {

	private SystemLogBO systemLogBO;
	
	public PaginationDTO findLogMessage(String countSql,PaginationDTO p) throws AppException{
		return systemLogBO.findLogMessage(countSql,p);		
	}
	
	public PaginationDTO findLogMessage(int logType,String countSql,PaginationDTO p) throws AppException{
		return systemLogBO.findLogMessage(logType,countSql,p);		
	}
	
	public void createLogMessage(SystemLog systemLog) throws AppException	{
		systemLogBO.createLogMessage(systemLog);
	}
	
	public int getTableLogType(String tableCode)
	{
		return systemLogBO.getTableLogType(tableCode);
	}
	
	public int getLogSeq()
	{
		return systemLogBO.getLogSeq();
	}
	
	public SystemLogBO getSystemLogBO() {
		return systemLogBO;
	}

	public void setSystemLogBO(SystemLogBO systemLogBO) {
		this.systemLogBO = systemLogBO;
	}

}
