/*
 * A log4j JDBC appender that writes BusinessLog and ErrorLog event messages as rows in their own
 * tables. append picks the insert by the message's runtime type; each insert takes a connection
 * from the base appender, draws a new id from a named sequence, binds the record's fields in
 * column order and runs the statement. Database errors become AppException, which append reports
 * through commons-logging instead of throwing out of append.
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

public class JDBCLogAppender extends JDBCAppender
{
    /**
     * Separate commons-logging logger used to report this appender's own failures.
     */
    private final Log log = LogFactory.getLog(JDBCLogAppender.class);

    public void append(LoggingEvent event)
    {
        Object obj = event.getMessage();
        try
        {
            // Messages of any other type, such as plain strings, are ignored and not written.
            if(obj instanceof BusinessLog)
            {
                BusinessLog b_log = (BusinessLog)obj;
                execute(b_log);
            }
            else if(obj instanceof ErrorLog)
            {
                ErrorLog e_log = (ErrorLog)obj;
                execute(e_log);
            }
        } catch (AppException ex){
            log.error("持久化日志信息失败! 错误原因：发生异常："+ex);
        }
    }

    protected void execute(BusinessLog bLog) throws AppException {
        PreparedStatement st = null;
        try
        {
            // Stores the connection in the field inherited from JDBCAppender; the same connection
            // is used to draw the id.
            connection = getConnection();
            // The eight placeholders follow the table's column order with no column list: id,
            // user, function, bill type, bill id, message, time, remote ip.
            st = connection.prepareStatement("insert into t_pubbusinesslog values(?,?,?,?,?,?,?,?)");
            int logid = IDGenerator.generate(connection, "s_businesslog");
            st.setInt(1,logid);
            st.setString(2,bLog.getUsername());
            st.setString(3,bLog.getFunctionname());
            st.setString(4,bLog.getBilltype());
            st.setString(5,bLog.getBillid());
            st.setString(6,bLog.getMessage());
            st.setString(7,bLog.getDatetime());
            st.setString(8,bLog.getRemoteip());
            st.executeUpdate();
            st.close();
        } catch (SQLException e)
        {
            // SQL errors surface as AppException for append to catch.
            throw DBUtil.convertException(DBUtil.convertException(e));
        }
        finally
        {
            // Runs on both paths, so the statement is closed even when the insert fails.
            closeStatement(st);
        }
    }

    protected void execute(ErrorLog errorLog) throws AppException {
        PreparedStatement st = null;
        try
        {
            connection = getConnection();
            // Column order for error logs: id, user, function, code, message, system message,
            // time, remote ip; datasource is not stored.
            st = connection.prepareStatement("insert into t_puberrorlog values(?,?,?,?,?,?,?,?)");
            // Ids come from the s_errorlog sequence, separate from business logs.
            int logid = IDGenerator.generate(connection, "s_errorlog");
            st.setInt(1,logid);
            st.setString(2,errorLog.getUsername());
            st.setString(3,errorLog.getFunctionname());
            st.setString(4,errorLog.getCode());
            st.setString(5,errorLog.getMessage());
            st.setString(6,errorLog.getSystemmessage());
            st.setString(7,errorLog.getDatetime());
            st.setString(8,errorLog.getRemoteip());
            st.executeUpdate();
            st.close();
        } catch (SQLException e)
        {
            throw DBUtil.convertException(DBUtil.convertException(e));
        }
        finally
        {
            closeStatement(st);
        }
    }

    /**
     * Close failures are logged, not rethrown, so they cannot replace the insert's outcome.
     */
    private void closeStatement(PreparedStatement st)
    {
        if (st != null)
        {
            try
            {
                st.close();
            } catch (SQLException e)
            {
                log.error("关闭Statement失败："+e);
            }
        }
    }
}
