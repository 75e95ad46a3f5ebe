package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 日志的操作BO
 * <p>
 * 
 *
 */
public class LogMessageBO {
	/**
	 * 日志操作的DAO
	 */
	private ILogMessageDAO logMessageDAO;

	/**
	 * 通过日志条件查询日志，并分页显示
	 * @param filter 查询条件
	 * @param page 分页条件
	 * @return 返回查询到的资源列表
	 * @throws AppException 查询数据库时发生异常
	 */
	public PaginationDTO findLogMessage(String filter, String tableName, String orderColumn, Class dtoClass, PaginationDTO page)
	throws AppException{
		return logMessageDAO.findLogMessage(filter, tableName, orderColumn, dtoClass, page);
	}

	/**
	 * 返回日志操作的DAO
	 * @return
	 */
	public ILogMessageDAO getLogMessageDAO() {
		return logMessageDAO;
	}

	/**
	 * 设置日志操作的DAO
	 * @param logMessageDAO
	 */
	public void setLogMessageDAO(ILogMessageDAO logMessageDAO) {
		this.logMessageDAO = logMessageDAO;
	}

}
