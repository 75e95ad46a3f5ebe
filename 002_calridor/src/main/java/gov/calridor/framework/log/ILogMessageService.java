package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 日志信息的接口
 * <p>
 * 
 *
 */
public interface ILogMessageService {

	/**
	 * 通过日志条件查询日志，并分页显示
	 * @param filter 查询条件
	 * @param page 分页条件
	 * @return 返回查询到的资源列表
	 * @throws AppException 查询数据库时发生异常
	 */
	public PaginationDTO findLogMessage(String filter, PaginationDTO page)
	throws AppException;
}
