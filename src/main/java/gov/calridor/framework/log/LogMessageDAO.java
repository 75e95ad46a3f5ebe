/*
 * Hibernate-backed store for log entries. Each write is saved and flushed at once. Paged reads
 * hand the caller's filter, table, order column and DTO type to the inherited SQL paging helper.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 日志消息DAO实现类。
 */
public class LogMessageDAO extends CommonHibernateDAOSupport implements
		ILogMessageDAO {
	
	/**
	 * 创建日志消息。
	 */
	public void createLogMessage(AbstractLog log) {
		save(log);
		flush();
	}

	/**
	 * 分页查询日志消息，返回分页DTO。
	 */
	public PaginationDTO findLogMessage(String filter,String tableName,String orderColumn,Class dtoClass,PaginationDTO page) throws AppException {
		return super.findPageBySql(null,filter,page,tableName,orderColumn,dtoClass);
	}
}
