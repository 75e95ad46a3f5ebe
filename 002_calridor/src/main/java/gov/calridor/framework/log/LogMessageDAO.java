package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 日志的DAO, 其中实现持久化日志信息的抽象方法
 * <p>
 * 
 *
 */
public class LogMessageDAO extends CommonHibernateDAOSupport implements ILogMessageDAO {
    
    /**
     * 将某条日志信息持久化到数据库中
     * @param log 日志消息
     */
    public void createLogMessage(AbstractLog log){
        save(log);
    }

    /**
     * 分页查询日志信息
     * @param filter
     * @param page
     * @return
     * @throws AppException
     */
	public PaginationDTO findLogMessage(String filter, String tableName, String orderColumn, Class dtoClass, PaginationDTO page)throws AppException {
		return super.findPageBySql(null, filter, page, tableName, orderColumn, dtoClass);
	}
}
