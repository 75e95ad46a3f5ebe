package gov.calridor.framework.dao;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 年度数据源（commons-dbcp 连接池）。取得的连接按 Oracle 驱动的方式处理预编译语句：
 * <ul>
 * <li>SQL 中的命名参数 :name 按出现的顺序作为位置参数绑定（setXxx(序号)），交给数据库前换成 ?；</li>
 * <li>insert/update/delete/merge 语句也可以用 executeQuery 执行，返回空结果集。</li>
 * </ul>
 * 字符串常量、带引号的名称和注释中的冒号不变。
 */
public class YearDataSource extends BasicDataSource {

	public Connection getConnection() throws SQLException {
		return wrap(super.getConnection());
	}

	public Connection getConnection(String username, String password) throws SQLException {
		return wrap(super.getConnection(username, password));
	}

	/**
	 * 包装连接：prepareStatement/prepareCall 的 SQL 先经 toPositional 转换
	 */
	public static Connection wrap(Connection conn) {
		if (conn == null || Proxy.isProxyClass(conn.getClass()))
			return conn;
		return (Connection) Proxy.newProxyInstance(YearDataSource.class.getClassLoader(),
				new Class[] { Connection.class }, new StatementHandler(conn, null));
	}

	/**
	 * 把命名参数 :name（及 Oracle 的 :1）换成 ?，其余原样返回
	 */
	public static String toPositional(String sql) {
		if (sql == null || sql.indexOf(':') < 0)
			return sql;
		StringBuffer sb = new StringBuffer(sql.length());
		int len = sql.length();
		int i = 0;
		while (i < len) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				// 字符串常量或带引号的名称，原样复制到配对的引号
				int end = sql.indexOf(c, i + 1);
				end = end < 0 ? len : end + 1;
				sb.append(sql.substring(i, end));
				i = end;
			} else if (c == '-' && i + 1 < len && sql.charAt(i + 1) == '-') {
				int end = sql.indexOf('\n', i);
				end = end < 0 ? len : end;
				sb.append(sql.substring(i, end));
				i = end;
			} else if (c == '/' && i + 1 < len && sql.charAt(i + 1) == '*') {
				int end = sql.indexOf("*/", i + 2);
				end = end < 0 ? len : end + 2;
				sb.append(sql.substring(i, end));
				i = end;
			} else if (c == ':' && i + 1 < len && isNameChar(sql.charAt(i + 1))
					&& (i == 0 || sql.charAt(i - 1) != ':')) {
				int end = i + 1;
				while (end < len && isNameChar(sql.charAt(end)))
					end++;
				sb.append('?');
				i = end;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * 同 Oracle 的 SYS_GUID()：32位十六进制串（db/oracle.sql 中作为 H2 的 SYS_GUID 函数）
	 */
	public static String sysGuid() {
		return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/** 是否为更新语句（insert/update/delete/merge） */
	private static boolean isUpdate(String sql) {
		String s = sql.trim().toLowerCase();
		return s.startsWith("insert") || s.startsWith("update") || s.startsWith("delete")
				|| s.startsWith("merge");
	}

	/**
	 * 连接和更新语句的代理：连接的 prepareStatement/prepareCall 转换 SQL；
	 * 更新语句（sql 不为空）的 executeQuery 执行更新后返回空结果集
	 */
	private static class StatementHandler implements InvocationHandler {
		private final Object target;

		private final String sql;

		StatementHandler(Object target, String sql) {
			this.target = target;
			this.sql = sql;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if ("equals".equals(name) && args != null && args.length == 1)
				return Boolean.valueOf(proxy == args[0]);
			if ("hashCode".equals(name) && args == null)
				return new Integer(System.identityHashCode(proxy));
			if (sql == null && ("prepareStatement".equals(name) || "prepareCall".equals(name))
					&& args != null && args[0] instanceof String) {
				String converted = toPositional((String) args[0]);
				args[0] = converted;
				Object ps = call(method, args);
				if (!isUpdate(converted))
					return ps;
				Class type = "prepareCall".equals(name) ? CallableStatement.class : PreparedStatement.class;
				return Proxy.newProxyInstance(YearDataSource.class.getClassLoader(), new Class[] { type },
						new StatementHandler(ps, converted));
			}
			if (sql != null && "executeQuery".equals(name) && args == null) {
				PreparedStatement ps = (PreparedStatement) target;
				ps.executeUpdate();
				Statement empty = ps.getConnection().createStatement();
				empty.closeOnCompletion();
				return empty.executeQuery("SELECT 1 FROM DUAL WHERE 1 = 0");
			}
			return call(method, args);
		}

		private Object call(Method method, Object[] args) throws Throwable {
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		}
	}
}
