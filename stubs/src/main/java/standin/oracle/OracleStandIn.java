/*
 * Oracle 替身：H2（Oracle 兼容模式）代替 Oracle 数据库。程序的连接都在 YearDataSource 处经过这里，
 * 经 prepareStatement、prepareCall、createStatement 及 Statement 的 execute/executeQuery/executeUpdate/addBatch
 * 到数据库的 SQL 按原样写法交给 H2 前转换成 H2 能执行的等价 SQL：
 * 命名参数 :name 按出现顺序换成 ?，(+) 外连接和 DELETE (子查询)（OracleJoins），START WITH ... CONNECT BY（ConnectBy），
 * nvl(列, 数字) 同 Oracle 一样取第一个参数的类型，序列的 27 位 MAXVALUE；
 * 存储过程调用（{call ...}、{? = call ...}、begin ... end;）见 OracleCall；
 * 三个以上表的 ANSI JOIN 中不加限定、几个表都有的列同 Oracle 10g 一样照常执行（OracleJoins.qualifyAmbiguous）；
 * insert/update/delete/merge 也可以用 executeQuery 执行，返回空结果集。没有这些写法的 SQL 原样通过。
 * LOB 的写入（OracleLobHandler 的临时 LOB，for update 查询取出的 LOB 就地写入）见 OracleLobs。
 */
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

/**
 * Connections are wrapped in JDK dynamic proxies whose Handler rewrites each SQL string with
 * translate before H2 sees it. Statements and metadata are proxied in turn, so getConnection
 * returns the wrapped connection. When H2 rejects an ambiguous column, callQualified retries once
 * with table-qualified SQL.
 */
public class OracleStandIn {

	/** nvl(简单的列, 数字常量)：数字写成字符串常量，结果同 Oracle 一样是第一个参数的类型 */
	private static final Pattern NVL_NUMBER = Pattern.compile("(?i)\\bnvl\\s*\\(([\\w.]+)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*\\)");

	/** Oracle 的序列最大值可到 28 位，H2 的序列为 BIGINT */
	private static final Pattern BIG_MAXVALUE = Pattern.compile("(?i)\\bmaxvalue\\s+\\d{19,}");

	/**
	 * 包装连接：经过它的 SQL 都先经 translate 转换
	 */
	public static Connection wrap(Connection conn) {
		// A connection that is already any proxy is returned unchanged, so wrapping twice does not
		// translate its SQL twice.
		if (conn == null || Proxy.isProxyClass(conn.getClass()))
			return conn;
		return (Connection) Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(), OracleLobs.CONNECTION_TYPES,
				new Handler(conn, null, null));
	}

	/**
	 * 把 Oracle 写法的 SQL 转换成 H2 能执行的等价 SQL，没有 Oracle 写法的原样返回
	 */
	public static String translate(String sql) {
		if (sql == null)
			return null;
		String s = toPositional(sql);
		s = ConnectBy.rewrite(OracleJoins.rewrite(s));
		s = OracleLobs.emptyLobs(s);
		if (s.toLowerCase().indexOf("nvl") >= 0)
			s = NVL_NUMBER.matcher(s).replaceAll("nvl($1, '$2')");
		Matcher m = BIG_MAXVALUE.matcher(s);
		if (m.find())
			s = m.replaceAll("maxvalue " + Long.MAX_VALUE);
		return s;
	}

	/**
	 * 把命名参数 :name（及 Oracle 的 :1）换成 ?，字符串常量、带引号的名称和注释中的冒号不变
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

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/** 是否为更新语句（insert/update/delete/merge） */
	static boolean isUpdate(String sql) {
		String s = sql.trim().toLowerCase();
		return s.startsWith("insert") || s.startsWith("update") || s.startsWith("delete")
				|| s.startsWith("merge");
	}

	static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(), new Class[] { type }, handler);
	}

	static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	/**
	 * 连接、语句和元数据的代理。连接（sql 为空、connection 为空）转换 SQL、包装语句；
	 * 语句的 getConnection 给出包装后的连接；预编译的更新语句（sql 不为空）用 executeQuery 执行时返回空结果集
	 */
	private static class Handler implements InvocationHandler {
		private final Object target;

		private final String sql;

		private final Connection connection;

		/** for update 查询（其结果集的 LOB 就地写入） */
		private OracleLobs.ForUpdate forUpdate;

		Handler(Object target, String sql, Connection connection) {
			this.target = target;
			this.sql = sql;
			this.connection = connection;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if ("equals".equals(name) && args != null && args.length == 1)
				return Boolean.valueOf(proxy == args[0]);
			if ("hashCode".equals(name) && args == null)
				return new Integer(System.identityHashCode(proxy));
			if (target instanceof Connection && connection == null)
				return invokeConnection((Connection) proxy, method, args);
			if ("getConnection".equals(name) && args == null)
				return connection;
			if (target instanceof Statement) {
				if (args != null && args.length > 0 && args[0] instanceof String
						&& (name.startsWith("execute") || "addBatch".equals(name))) {
					args[0] = translate((String) args[0]);
					// An insert, update, delete or merge sent to executeQuery runs as an update
					// and gives an empty result set, so the caller gets no update count.
					if ("executeQuery".equals(name) && isUpdate((String) args[0])) {
						((Statement) target).executeUpdate((String) args[0]);
						return new SimpleResultSet();
					}
					OracleLobs.ForUpdate lobs = "executeQuery".equals(name) ? OracleLobs.forUpdate((String) args[0]) : null;
					if (lobs != null)
						return OracleLobs.wrap(((Statement) target).executeQuery(lobs.sql), lobs,
								((Statement) target).getConnection());
				} else if (sql != null && "executeQuery".equals(name) && args == null && isUpdate(sql)) {
					((PreparedStatement) target).executeUpdate();
					return new SimpleResultSet();
				} else if (forUpdate != null && "executeQuery".equals(name) && args == null) {
					return OracleLobs.wrap(((PreparedStatement) target).executeQuery(), forUpdate,
							((Statement) target).getConnection());
				}
				if (args != null && args.length > 0 && args[0] instanceof String)
					return callQualified(target, method, args, ((Statement) target).getConnection());
			}
			return call(target, method, args);
		}

		/** 执行以 SQL 为第一个参数的方法；ANSI JOIN 中列不明确时给列加上表的别名再执行一次（OracleJoins.qualifyAmbiguous） */
		private static Object callQualified(Object target, Method method, Object[] args, Connection conn) throws Throwable {
			try {
				return call(target, method, args);
			} catch (SQLException e) {
				String sql = OracleJoins.qualifyAmbiguous((String) args[0], e, conn);
				if (sql == null)
					throw e;
				args[0] = sql;
				return call(target, method, args);
			}
		}

		private Object invokeConnection(Connection proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Connection conn = (Connection) target;
			if (("prepareCall".equals(name) || "prepareStatement".equals(name)) && args[0] instanceof String) {
				OracleCall oracleCall = OracleCall.parse(toPositional((String) args[0]), proxy);
				if (oracleCall != null)
					return proxy(CallableStatement.class, oracleCall);
			}
			if (("prepareStatement".equals(name) || "prepareCall".equals(name)) && args[0] instanceof String) {
				args[0] = translate((String) args[0]);
				OracleLobs.ForUpdate lobs = "prepareStatement".equals(name) ? OracleLobs.forUpdate((String) args[0]) : null;
				if (lobs != null)
					args[0] = lobs.sql;
				Class type = "prepareCall".equals(name) ? CallableStatement.class : PreparedStatement.class;
				Object statement = callQualified(conn, method, args, conn);
				Handler handler = new Handler(statement, (String) args[0], proxy);
				handler.forUpdate = lobs;
				return proxy(type, handler);
			}
			if ("createStatement".equals(name))
				return proxy(Statement.class, new Handler(call(conn, method, args), null, proxy));
			if ("getMetaData".equals(name))
				return proxy(DatabaseMetaData.class, new Handler(call(conn, method, args), null, proxy));
			if (!method.getDeclaringClass().isInstance(conn))
				return OracleLobs.invokeOracle(proxy, method, args);
			return call(conn, method, args);
		}
	}
}
