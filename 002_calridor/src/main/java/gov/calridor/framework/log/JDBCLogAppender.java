/*
 * Writes log4j events whose message is a BusinessLog or ErrorLog straight into t_pubbusinesslog or
 * t_puberrorlog, with one prepared insert per event. append picks the execute overload by the
 * message's runtime type. Each execute takes a connection from the inherited JDBCAppender setup,
 * draws a new key from IDGenerator on that same connection and binds the fields in column order.
 * SQL failures arrive as AppException and are only logged, so a failed write never reaches the
 * code that logged the event.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.IDGenerator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 用于将日志写入数据库的Appender
 *  <p>
 * 
 */
public class JDBCLogAppender extends JDBCAppender {

    private final Log log;
    
    public JDBCLogAppender() {
        this.log = LogFactory.getLog(JDBCLogAppender.class);
    }

    /**
     * 持久化日志信息
     */
    public void append(LoggingEvent event) {
        // The parent's buffered append is not called, so each event is written at once; a message
        // of any other type is ignored.
        Object message = event.getMessage();
        try {
            if (message instanceof BusinessLog){//业务日志
                BusinessLog bLog = (BusinessLog)message;
                execute(bLog);
            } else if (message instanceof ErrorLog){//异常日志
                ErrorLog errorLog = (ErrorLog)message;
                execute(errorLog);
            }
        } catch (AppException ex) {
            log.error("持久化日志信息失败! 错误原因：发生异常：" + ex);
        }     
    }
    
    /**
     * 业务日志持久化
     * @param bLog
     * @throws AppException
     */
    protected void execute(BusinessLog bLog) throws AppException {
        PreparedStatement st = null;
        try {
            connection = getConnection();
            // The insert names no columns, so the eight parameters must follow the table's column
            // order exactly.
            st = connection.prepareStatement("insert into t_pubbusinesslog values(?,?,?,?,?,?,?,?)");
            // set log id
            int logid = IDGenerator.generate(connection, "s_businesslog");
			st.setInt(1, logid);
            st.setString(2, bLog.getUsername());
            st.setString(3, bLog.getFunctionname());
            st.setString(4, bLog.getBilltype());
            st.setString(5, bLog.getBillid());
            //防止日志大小超过数据库字段定义长度而导致异常
            st.setString(6, (bLog.getMessage() != null && bLog.getMessage().length() > 200) ? bLog.getMessage().substring(0, 190) : bLog.getMessage());
            st.setString(7, bLog.getDatetime());
            st.setString(8, bLog.getRemoteip());
            st.executeUpdate();
            st.close();
        } catch (SQLException e) {
			throw DBUtil.convertException(DBUtil.convertException(e));
        } finally {
            closeStatement(st);
        }
    }
    
    /**
     * 异常日志持久化
     * @param bLog
     * @throws AppException
     */
    protected void execute(ErrorLog bLog) throws AppException {
        PreparedStatement st = null;
        try {
            connection = getConnection();
            st = connection.prepareStatement("insert into t_puberrorlog values(?,?,?,?,?,?,?,?)");
            // set log id
            int logid = IDGenerator.generate(connection, "s_errorlog");
			st.setInt(1, logid);
            st.setString(2, bLog.getUsername());
            st.setString(3, bLog.getFunctionname());
            st.setString(4, bLog.getCode());
            //防止日志大小超过数据库字段定义长度而导致异常
            st.setString(5, (bLog.getMessage() != null && bLog.getMessage().length() > 200) ? bLog.getMessage().substring(0, 190) : bLog.getMessage());
            st.setString(6, (bLog.getSystemmessage() != null && bLog.getSystemmessage().length() > 200) ? bLog.getSystemmessage().substring(0, 190) : bLog.getSystemmessage());
            st.setString(7, bLog.getDatetime());
            st.setString(8, bLog.getRemoteip());
            st.executeUpdate();
            st.close();
        } catch (SQLException e) {
			throw DBUtil.convertException(DBUtil.convertException(e));
        } finally {
            closeStatement(st);
        }
    }

    /**
     * A failure to close is only logged, so it cannot mask the result of the insert.
     */
    private void closeStatement(PreparedStatement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException e) {
                log.error("关闭Statement失败：" + e);
            }
        }
    }

}
