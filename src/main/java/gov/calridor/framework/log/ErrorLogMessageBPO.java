/*
 * A log service for error logs that forwards queries and writes to an injected LogMessageBO,
 * differing from the business-log service only in the table and record class it names.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public class ErrorLogMessageBPO implements ILogMessageService
{

    private LogMessageBO logMessageBO;

    /**
     * 获取所有的日志信息
     * 
     * @param filter
     *            查询条件
     * @param page
     *            分页信息
     * @return 结果集
     * @throws AppException
     */

    public PaginationDTO findLogMessage(String filter, PaginationDTO page)
            throws AppException
    {
        // Queries t_puberrorlog ordered by logid and maps rows to ErrorLog.
        return logMessageBO.findLogMessage(filter, "t_puberrorlog", "logid",
                ErrorLog.class, page);
    }

    public void createLogMessage(AbstractLog log) throws AppException
    {
        // The record is forwarded as given, with no check of its type.
        logMessageBO.createLogMessage(log);
    }

    /**
     * 获取log持久化的业务类
     */
    public LogMessageBO getLogMessageBO()
    {
        return logMessageBO;
    }

    /**
     * 设置log持久化的业务类
     */
    public void setLogMessageBO(LogMessageBO logMessageBO)
    {
        this.logMessageBO = logMessageBO;
    }
}
