/*
 * Runs an Oracle stored procedure as a report dataset and returns its result cursor to the report
 * engine. The callable SQL comes from the dataset definition. The event's class parameter is a
 * ';'-separated list whose Nth token binds placeholder N: "?" marks the cursor out-parameter, and
 * any other token names a report parameter bound by its data type. The connection must outlive
 * this method because the cursor is read later. So the returned statement is a proxy that also
 * closes the connection when it is closed. If setup fails before the cursor is obtained, the
 * connection is closed here instead.
 */
package gov.calridor.fasp.fm.rpt.data;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.processor.DataInitEvent;
import com.jiuqi.ezReport.data.processor.SQLExecuter;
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

	@Override
	public SQLRunResult runSQL(String sql, DataInitEvent event) throws DataException {
		SQLRunResult result = new SQLRunResult();
		DataSource dataSrc = event.getDataSource();
		try {
			final Connection conn = dataSrc.getConnection();
			// Set only after the cursor is in hand. Until then the finally block owns the
			// connection; afterwards the proxy does.
			boolean returned = false;
			try{
				final CallableStatement callstmt = conn.prepareCall(event.getDatasetDef().getQuerySQL());
				// The engine closes the statement after reading the cursor; the connection is
				// closed with it, so the cursor stays readable until then.
				result.stmt = (Statement) Proxy.newProxyInstance(OracleProcRun.class.getClassLoader(),
						new Class[] { CallableStatement.class }, new InvocationHandler() {
					// Every call is forwarded to the real statement. The reflection wrapper is
					// unwrapped so callers see the original SQLException, and a close call closes
					// the connection even if the statement's own close throws.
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
				// index counts every token, "?" included, so it always equals the placeholder
				// position. retIndex stays 1 when no "?" token appears. For the class parameter
				// "a;?;b", a is bound at 1, the cursor at 2 and b at 3.
				int index = 0;
				int retIndex = 1;

				// 类参数以";"分隔，"?"表示返回游标的位置，其余为报表参数名
				StringTokenizer tokens = new StringTokenizer(event.getClassParameter(), ";");
				while (tokens.hasMoreElements()) {
					index++;
					String paramName = tokens.nextToken();
					if ("?".equals(paramName)) {
						retIndex = index;
						continue;
					} else {
						Parameter paramItem = event.getReport().getParameters().find(paramName);
						if(paramItem == null){
							// DataException is not an SQLException, so it skips the catch below;
							// the finally block still closes the connection because returned is
							// false.
							throw new DataException("参数不存在："+paramName);
						}
						// Each handled case ends with continue to move on to the next token. Any
						// other data type code stops the run.
						switch (paramItem.getDataType()) {
						case 1: // 布尔
							if (paramItem.isNull())
								callstmt.setNull(index, java.sql.Types.BOOLEAN);
							else
								callstmt.setBoolean(index, paramItem.getBoolean());
							continue;

						case 6: // 字符串
							if (paramItem.isNull())
								callstmt.setNull(index, java.sql.Types.CHAR);
							else
								callstmt.setString(index, paramItem.getValue());
							continue;

						case 3: // 浮点数
							if (paramItem.isNull())
								callstmt.setNull(index, java.sql.Types.DOUBLE);
							else
								callstmt.setDouble(index, paramItem.getDouble());
							continue;

						case 5: // 整数类
						case 7:
						case 8:
							if (paramItem.isNull())
								callstmt.setNull(index, java.sql.Types.INTEGER);
							else
								callstmt.setInt(index, paramItem.getInt());
							continue;

						default:
							throw new DataException("存储过程不支持（" + paramName + "）参数的类型");
						}					
					}
				}

				// If "?" appears more than once, only the last position is registered, because
				// retIndex is overwritten each time.
				callstmt.registerOutParameter(retIndex, oracle.jdbc.OracleTypes.CURSOR);
				callstmt.execute();
				result.dataset = (ResultSet) callstmt.getObject(retIndex);
				returned = true;
			}finally {
				if (!returned)
					conn.close();
			}
		} catch (SQLException e) {
			// Closing the proxy statement also closes the connection. Errors while cleaning up are
			// printed, and the original SQLException is the one rethrown.
			try {
				if(result.dataset!=null){
					result.dataset.close();
				}
				if(result.stmt!=null){
					result.stmt.close();
				}
			} catch (SQLException ex0) {
				ex0.printStackTrace();
			}
			throw new DataException(e);
		}
		return result;
	}
}
