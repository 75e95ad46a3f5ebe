/*
 * Builds a pooled data source that, before its pool is first created, runs a setup script once per
 * database, tracked in a static set shared by every instance. Each connection it hands out, with
 * or without credentials, is first passed through OracleStandIn.wrap.
 */
package gov.calridor.framework.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

import standin.oracle.OracleStandIn;

/**
 * 年度数据源（commons-dbcp 连接池）。取得的连接经过 Oracle 替身（stubs/ 的 standin.oracle.OracleStandIn），
 * 程序的 Oracle SQL 由它转换后交给 H2。
 * 内存库创建时（本程序中第一次取连接前）执行一次 createScript（各年度的表和种子）；连接串的 INIT 只设置连接本身。
 */
public class YearDataSource extends BasicDataSource {

	/** 已经执行过建库脚本的库（连接串中第一个分号之前的部分） */
	private static final Set created = new HashSet();

	private String createScript;

	public void setCreateScript(String createScript) {
		this.createScript = createScript;
	}

	public Connection getConnection() throws SQLException {
		return OracleStandIn.wrap(super.getConnection());
	}

	public Connection getConnection(String username, String password) throws SQLException {
		return OracleStandIn.wrap(super.getConnection(username, password));
	}

	/**
	 * 建连接池之前，库还没有建过时执行建库脚本（连接串去掉 INIT）
	 */
	protected synchronized DataSource createDataSource() throws SQLException {
		String url = getUrl();
		int semicolon = url.indexOf(';');
		// The database key is the URL up to its first semicolon, so jdbc:h2:mem:a;INIT=x and
		// jdbc:h2:mem:a count as the same database.
		String database = semicolon < 0 ? url : url.substring(0, semicolon);
		// Locking the shared set makes check, run and record one atomic step across all instances,
		// so concurrent pools on one database run the script only once.
		synchronized (created) {
			if (createScript != null && !created.contains(database)) {
				// Everything from ;INIT= to the end of the URL is removed, so the script runs on a
				// connection without the per-connection initialization.
				Connection conn = DriverManager.getConnection(url.replaceAll(";INIT=.*$", ""), getUsername(),
						getPassword());
				try {
					Statement stmt = conn.createStatement();
					stmt.execute("RUNSCRIPT FROM '" + createScript + "'");
					stmt.close();
				} finally {
					conn.close();
				}
				// The database is recorded only after the script succeeds; if it throws, the next
				// pool creation tries again.
				created.add(database);
			}
		}
		return super.createDataSource();
	}

	/**
	 * 同 Oracle 的 SYS_GUID()：32位十六进制串（db/oracle.sql 中作为 H2 的 SYS_GUID 函数）
	 */
	public static String sysGuid() {
		// Removing the hyphens from a random UUID's 36-character text leaves 32 hex digits, which
		// are then upper-cased.
		return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}
}
