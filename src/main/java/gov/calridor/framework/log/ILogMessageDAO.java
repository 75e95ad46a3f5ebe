package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 日志操作DAO的接口
 * <p>
 * 
 *
 */
public interface ILogMessageDAO {

	/**
	 * 创建一条日志信息
	 * @param log
	 */
	void createLogMessage(AbstractLog log);

	/**
	 * 分页查询日志信息
	 * @param filter
	 * @param page
	 * @return
	 * @throws AppException
	 */
	PaginationDTO findLogMessage(String filter, String tableName, String orderColumn, Class dtoClass, PaginationDTO page)throws AppException ;

}
