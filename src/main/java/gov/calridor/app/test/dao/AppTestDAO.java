/*
 * Hibernate DAO for test support. One method reads all rows of a caller-named table through a
 * plain SQL query, and the other runs a stored procedure on the session's JDBC connection.
 */
package gov.calridor.app.test.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class AppTestDAO extends CommonHibernateDAOSupport implements
		IAppTestDAO {

	public List findTableData(String tableName) throws AppException {
		// Only an identifier that starts with a letter passes, optionally qualified by one dot:
		// "APP.T_USER" is accepted, while "T_USER WHERE 1=1" is rejected because of its spaces.
		// The name is concatenated into the SQL, so this check limits the statement to reading one
		// table.
		if (tableName == null || !tableName.trim().matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
			throw new IllegalArgumentException("Invalid table name: " + tableName);
		}
		return executeQuery(new StringBuffer(" select * from ").append(tableName.trim()).toString(),null);
	}

	public void clearAppData() {
		execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				CallableStatement cs = null;
				StringBuffer sb = new StringBuffer(80);
				// JDBC escape syntax for calling the stored procedure with no arguments.
				sb.append("{call PKG_TEST_APP.P_Test_APP} ");
				cs = con.prepareCall(sb.toString());
				// The statement is closed in finally even when execute throws. The connection
				// belongs to the session and is left open.
				try {
					cs.execute();
				} finally {
					cs.close();
				}
				return null;
			}
		});
	}
}
