/*
 * Oracle 替身：存储过程和函数的调用（{call 包.过程(...)}、{? = call 包.函数(...)}、{call ? := 包.函数(...)}、
 * begin 包.过程(...); end;）。H2 没有输出参数，替身按下面的约定调用程序自己的数据库包：
 * 一个数据库包一个 Java 类，以包名命名，放在其主要调用者旁边；在 H2 中以包名为模式、每个过程一个别名登记
 * （CREATE SCHEMA IF NOT EXISTS PKG_PA; CREATE ALIAS IF NOT EXISTS PKG_PA.GETSERIALSEQ FOR "类.方法"，写在该部分的 db 脚本中；
 * 不在包中的过程登记在年度的模式中）。经 prepareCall 或 prepareStatement 的调用都由这里执行。
 * 过程的方法为 public static void 过程名(Connection conn, Object[] args)：args 依次为过程的参数（函数的返回值在最前），
 * 输入参数为调用者设置的值（语句中的常量为其值），方法把输出参数（标量，或游标的 ResultSet）写入 args 的相应位置。
 * dbms_output.enable/disable 不做什么；未登记的 getOutput 回答“没有更多输出”。
 */
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleCall implements InvocationHandler {

	/** {? = call f(...)}、{call ? := f(...)}、{call p(...)}、begin [? :=] p(...); end; */
	private static final Pattern CALL = Pattern.compile(
			"(?is)\\s*(?:\\{\\s*(\\?)\\s*=\\s*call\\s+|\\{\\s*call\\s+(\\?)\\s*:=\\s*|\\{\\s*call\\s+|begin\\s+(?:(\\?)\\s*:=\\s*)?)"
					+ "([\\w$#]+(?:\\.[\\w$#]+)?)\\s*(?:\\((.*)\\))?\\s*(?:\\}|;\\s*end\\s*;)\\s*");

	private final Connection conn;

	private final String pkg;

	private final String proc;

	/** 每个参数：问号为其在语句中的序号（Integer），常量为其值 */
	private final Object[] params;

	private final List outs = new ArrayList();

	private Object[] args;

	private Object[] values = new Object[0];

	private boolean wasNull;

	private OracleCall(Connection conn, String name, List params) {
		this.conn = conn;
		int dot = name.indexOf('.');
		this.pkg = dot < 0 ? "" : name.substring(0, dot).toUpperCase();
		this.proc = name.substring(dot + 1).toUpperCase();
		this.params = params.toArray();
	}

	/**
	 * 存储过程调用的语句（?、常量作参数）得出调用，否则为空
	 */
	public static OracleCall parse(String sql, Connection conn) throws SQLException {
		Matcher m = CALL.matcher(sql);
		if (!m.matches())
			return null;
		List params = new ArrayList();
		int index = 0;
		if (m.group(1) != null || m.group(2) != null || m.group(3) != null)
			params.add(new Integer(++index));
		String list = m.group(5);
		if (list != null && list.trim().length() > 0) {
			String[] items = list.split(",(?=(?:[^']*'[^']*')*[^']*$)");
			for (int i = 0; i < items.length; i++) {
				String item = items[i].trim();
				if ("?".equals(item))
					params.add(new Integer(++index));
				else
					params.add(new Literal(constant(conn, item)));
			}
		}
		return new OracleCall(conn, m.group(4), params);
	}

	/** 语句中作参数的常量 */
	private static Object constant(Connection conn, String item) throws SQLException {
		// Constant arguments are evaluated once, when the call is parsed, so an expression such as
		// SYSDATE keeps its parse-time value on every execute. Oracle evaluates it at each
		// execution.
		PreparedStatement ps = conn.prepareStatement("SELECT " + item + " FROM DUAL");
		try {
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getObject(1);
		} finally {
			ps.close();
		}
	}

	public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
		String name = method.getName();
		if ("equals".equals(name))
			return Boolean.valueOf(proxy == a[0]);
		if ("hashCode".equals(name))
			return new Integer(System.identityHashCode(proxy));
		if ("getConnection".equals(name))
			return conn;
		if ("registerOutParameter".equals(name)) {
			// Only the parameter index is kept and the SQL type is ignored, so getObject gives the
			// value the procedure wrote, where Oracle's driver converts it to the registered type.
			outs.add(a[0]);
			return null;
		}
		if (name.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
			int i = ((Integer) a[0]).intValue();
			if (values.length < i) {
				Object[] v = new Object[i];
				System.arraycopy(values, 0, v, 0, values.length);
				values = v;
			}
			values[i - 1] = "setNull".equals(name) ? null : a[1];
			return null;
		}
		if ("execute".equals(name) || "executeUpdate".equals(name) || "executeQuery".equals(name)) {
			run();
			if ("executeQuery".equals(name))
				return firstCursor();
			return "execute".equals(name) ? (Object) Boolean.FALSE : new Integer(0);
		}
		if (name.startsWith("get") && a != null && a.length >= 1 && a[0] instanceof Integer) {
			Object value = out(((Integer) a[0]).intValue());
			wasNull = value == null;
			return convert(value, method.getReturnType());
		}
		if ("wasNull".equals(name))
			return Boolean.valueOf(wasNull);
		if ("clearParameters".equals(name)) {
			values = new Object[0];
			return null;
		}
		// close does nothing and isClosed always gives false, even after close, unlike JDBC, where
		// isClosed is true once the statement is closed.
		if ("close".equals(name) || "setQueryTimeout".equals(name) || "setFetchSize".equals(name))
			return null;
		if ("isClosed".equals(name))
			return Boolean.FALSE;
		throw new SQLException("Oracle 替身的存储过程调用不支持 " + name);
	}

	/** 调用过程：args 依次为过程的参数 */
	private void run() throws Throwable {
		args = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof Literal)
				args[i] = ((Literal) params[i]).value;
			else {
				int index = ((Integer) params[i]).intValue();
				// A registered out parameter always goes in as null even if it was also set, so an
				// IN OUT parameter loses its input value here, unlike in Oracle.
				args[i] = index <= values.length && !outs.contains(params[i]) ? values[index - 1] : null;
			}
		}
		if ("DBMS_OUTPUT".equals(pkg))
			return;
		String external = null;
		PreparedStatement ps = conn.prepareStatement("SELECT EXTERNAL_NAME FROM INFORMATION_SCHEMA.ROUTINES"
				+ " WHERE ROUTINE_SCHEMA = NVL(?, CURRENT_SCHEMA) AND ROUTINE_NAME = ?");
		try {
			ps.setString(1, pkg.length() == 0 ? null : pkg);
			ps.setString(2, proc);
			ResultSet rs = ps.executeQuery();
			if (rs.next())
				external = rs.getString(1);
		} finally {
			ps.close();
		}
		if (external == null) {
			if ("GETOUTPUT".equals(proc) && args.length == 2) {
				// 没有更多输出
				args[1] = new Integer(1);
				return;
			}
			throw new SQLException("ORA-06550: PLS-00201: 必须声明标识符 '" + pkg + "." + proc + "'", "65000", 6550);
		}
		int dot = external.lastIndexOf('.');
		Class type = Class.forName(external.substring(0, dot), true, OracleCall.class.getClassLoader());
		Method m = type.getMethod(external.substring(dot + 1), new Class[] { Connection.class, Object[].class });
		OracleStandIn.call(null, m, new Object[] { conn, args });
	}

	/** 语句中第 index 个问号的输出值 */
	private Object out(int index) throws SQLException {
		if (args == null)
			throw new SQLException("存储过程还没有执行");
		for (int i = 0; i < params.length; i++)
			if (params[i] instanceof Integer && ((Integer) params[i]).intValue() == index)
				return args[i];
		throw new SQLException("参数序号无效: " + index);
	}

	private ResultSet firstCursor() {
		for (int i = 0; i < args.length; i++)
			if (args[i] instanceof ResultSet)
				return (ResultSet) args[i];
		return null;
	}

	/** 输出值转换成 getXxx 的返回类型 */
	private static Object convert(Object value, Class type) {
		if (type == Object.class || type == ResultSet.class)
			return value;
		if (type == String.class)
			return value == null ? null : String.valueOf(value);
		if (type.isPrimitive() && type != boolean.class) {
			Number n = value == null ? new Integer(0)
					: value instanceof Number ? (Number) value : new BigDecimal(String.valueOf(value).trim());
			if (type == int.class)
				return new Integer(n.intValue());
			if (type == long.class)
				return new Long(n.longValue());
			if (type == double.class)
				return new Double(n.doubleValue());
			if (type == float.class)
				return new Float(n.floatValue());
			if (type == short.class)
				return new Short(n.shortValue());
			return new Byte(n.byteValue());
		}
		if (type == boolean.class)
			return Boolean.valueOf(value != null && !"0".equals(String.valueOf(value)));
		if (type == BigDecimal.class)
			return value == null ? null : value instanceof BigDecimal ? value : new BigDecimal(String.valueOf(value));
		return value;
	}

	/** 语句中作参数的常量 */
	private static class Literal {
		final Object value;

		Literal(Object value) {
			this.value = value;
		}
	}
}
