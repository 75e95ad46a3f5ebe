/*
 * Business logic between the log services and the DAO: passes queries and saves to the injected
 * ILogMessageDAO, and offers a shortcut that builds a BusinessLog for the current user and saves
 * it directly. The DAO must be set before either path is used.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogMessageBO
{

    private ILogMessageDAO logMessageDAO;

    /**
     * 日志查询
     * @param filter 条件
     * @param tableName 表名
     * @param orderColumn 排序字段
     * @param dtoClass 日志类
     * @param page 分页表单
     * @return 日志分页表单
     * @throws AppException
     */
    public PaginationDTO findLogMessage(String filter, String tableName, String orderColumn,
            Class dtoClass, PaginationDTO page) throws AppException
    {
        // Pure pass-through; table, order column and record class come from the calling service.
        return logMessageDAO.findLogMessage(filter, tableName, orderColumn,dtoClass, page);
    }

    /**
     * 记录日志
     *
     * @param function 功能名
     * @param message 日志信息
     */
    public void log(String function, String message){
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = sdf.format(currentDate);
        BusinessLog bLog = new BusinessLog();
        // The user id comes from the current security context and is made a string by appending
        // "".
        bLog.setUsername(new StringBuffer().append(SecureUtil.getCurrentUser().getUserid()).append(
                    "").toString());
        bLog.setFunctionname(function);
        // Bill fields are set to empty strings, not null, so BusinessLog.toString still prints
        // them as blank.
        bLog.setBilltype("");
        bLog.setBillid("");
        bLog.setMessage(message);
        // No remote ip is set; the record is saved straight through the DAO, not through log4j or
        // the JDBC appender.
        bLog.setDatetime(datetime);
        createLogMessage(bLog);
    }

    /**
     * 持久化日志
     * @param log 日志信息
     */
    public void createLogMessage(AbstractLog log)
    {
        logMessageDAO.createLogMessage(log);
    }

    /**
     * 获取log持久化的数据访问类
     */
    public ILogMessageDAO getLogMessageDAO()
    {
        return logMessageDAO;
    }

    /**
     * 设置log持久化的数据访问类
     */
    public void setLogMessageDAO(ILogMessageDAO logMessageBO)
    {
        this.logMessageDAO = logMessageBO;
    }
}
