/*
 * Runs an Oracle stored procedure for a report dataset and hands its cursor result back to the
 * report engine. The call text comes from the dataset definition; the sql argument is not read.
 * The class parameter lists report parameter names separated by semicolons, with "?" marking the
 * cursor slot. Each name is bound by its engine data type before execution. The statement is
 * returned wrapped in a proxy, so the connection stays open past this method only when a dataset
 * is returned.
 */
package gov.calridor.fasp.fm.rpt.data;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.processor.DataInitEvent;
import com.jiuqi.ezReport.data.processor.SQLExecuter;
import com.jiuqi.ezReport.data.processor.SQLExecuter$SQLRunResult;
import com.jiuqi.ezReport.report.Parameter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import javax.sql.DataSource;

public class OracleProcRun implements SQLExecuter {

    public OracleProcRun() {
    }

    public SQLExecuter$SQLRunResult runSQL(String sql, DataInitEvent event) throws DataException {
        // callstmt and conn are final because the anonymous InvocationHandler below captures them.
        final CallableStatement callstmt;
        SQLExecuter$SQLRunResult result = new SQLExecuter$SQLRunResult();
        DataSource dataSrc = event.getDataSource();
        try {
            final Connection conn = dataSrc.getConnection();
            // Set only once the cursor result is in hand; the finally block reads it to decide
            // whether conn is closed here or left to the proxy.
            boolean returned = false;
            try {
                callstmt = conn.prepareCall(event.getDatasetDef().getQuerySQL());
                // The engine closes the statement after reading the cursor; the connection is
                // closed with it.
                result.stmt = (Statement) Proxy.newProxyInstance(OracleProcRun.class.getClassLoader(),
                        new Class[] { CallableStatement.class }, new InvocationHandler() {
                    // Forwards every call to the real statement and rethrows the unwrapped target
                    // exception, so callers see the original SQLException; the finally still
                    // closes conn when close itself throws.
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(callstmt, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        } finally {
                            if ("close".equals(method.getName()))
                                conn.close();
                        }
                    }
                });
                // position of the cursor out parameter, marked by "?" in the class parameter
                int resultI = 1;
                int i = 0;
                // For a class parameter "year;?;code", year binds to index 1, the cursor is
                // registered at 2 and code binds to 3.
                StringTokenizer token = new StringTokenizer(event.getClassParameter(), ";");
                do {
                    if (!token.hasMoreElements())
                        break;
                    i++;
                    String paraName = token.nextToken();
                    // continue skips binding, but i has already been counted, so later parameters
                    // keep their positions.
                    if ("?".equals(paraName)) {
                        resultI = i;
                        continue;
                    }
                    Parameter para = event.getReport().getParameters().find(paraName);
                    // DataException is not caught by the SQLException handler below; it propagates
                    // after the inner finally closes conn.
                    if (para == null)
                        throw new DataException((new StringBuffer()).append("参数不存在：").append(paraName).toString());
                    // Each group binds with the setter for its engine data type; for a null
                    // parameter it calls setNull with the JDBC type code of that same setter.
                    switch (para.getDataType()) {
                        case 5:
                        case 7:
                        case 8:
                            if (para.isNull())
                                callstmt.setNull(i, 4);
                            else
                                callstmt.setInt(i, para.getInt());
                            break;

                        case 3:
                            if (para.isNull())
                                callstmt.setNull(i, 8);
                            else
                                callstmt.setDouble(i, para.getDouble());
                            break;

                        case 6:
                            if (para.isNull())
                                callstmt.setNull(i, 1);
                            else
                                callstmt.setString(i, para.getValue());
                            break;

                        case 1:
                            if (para.isNull())
                                callstmt.setNull(i, 16);
                            else
                                callstmt.setBoolean(i, para.getBoolean());
                            break;

                        default:
                            throw new DataException((new StringBuffer()).append("存储过程不支持（").append(paraName).append("）参数的类型").toString());
                    }
                } while (true);
                // -10 is Oracle's cursor type
                callstmt.registerOutParameter(resultI, -10);
                callstmt.execute();
                result.dataset = (ResultSet) callstmt.getObject(resultI);
                returned = true;
                return result;
            } finally {
                // Closes the connection only when no dataset is handed back; otherwise it closes with the statement.
                if (!returned)
                    conn.close();
            }
        } catch (SQLException e) {
            // Closing result.stmt goes through the proxy, which also calls conn.close.
            try {
                if (result.dataset != null)
                    result.dataset.close();
                if (result.stmt != null)
                    result.stmt.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            throw new DataException(e);
        }
    }
}
