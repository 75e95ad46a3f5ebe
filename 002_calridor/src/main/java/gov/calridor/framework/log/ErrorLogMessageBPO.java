package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 异常日志的Business Process Object
 * <p>
 * 
 *
 */
public class ErrorLogMessageBPO implements ILogMessageService {
	
	/**
	 * 日志操作BO
	 */
	private LogMessageBO logMessageBO;

	/**
	 * 通过日志条件查询日志，并分页显示
	 * @param filter 查询条件
	 * @param page 分页条件
	 * @return 返回查询到的资源列表
	 * @throws AppException 查询数据库时发生异常
	 */
	public PaginationDTO findLogMessage(String filter, PaginationDTO page)
	throws AppException{
		return logMessageBO.findLogMessage(filter, "t_puberrorlog", "logid", ErrorLog.class, page);
	}
	
	public LogMessageBO getLogMessageBO() {
		return logMessageBO;
	}

	/**
	 * 设置日志操作的BO
	 * @param logMessageBO
	 */
	public void setLogMessageBO(LogMessageBO logMessageBO) {
		this.logMessageBO = logMessageBO;
	}

}
