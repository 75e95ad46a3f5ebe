/*
 * Oracle 替身（H2 代替 Oracle）：LOB 的写入。
 * 一、Spring 的 OracleLobHandler 经 NativeJdbcExtractor 取得的“原生连接”就是替身的连接，它同时实现
 * oracle.jdbc.internal.OracleConnection，oracle.sql.BLOB/CLOB.createTemporary 经它的 createBlobDBAccess/createClobDBAccess
 * 得到这里的内存 LOB（oracle.sql.BLOB/CLOB 的子类），语句的 setBlob/setClob 把内容交给 H2。
 * 二、select ... for update 取出的 LOB 就地写入：单表的 for update 查询多取一列 _ROWID_，结果集的 getClob/getBlob
 * 给出这里的 LOB（空值给出空 LOB，同 Oracle 的 EMPTY_CLOB()/EMPTY_BLOB()），其写入（流的 flush/close、putString 等）
 * 按 _ROWID_ 更新所选的行的该列。EMPTY_CLOB()/EMPTY_BLOB() 换成 H2 的空值。
 */
package standin.oracle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.LargeObjectAccessMode;
import oracle.sql.BlobDBAccess;
import oracle.sql.ClobDBAccess;

public class OracleLobs {

	/** 替身连接实现的接口：java.sql.Connection 及 Oracle 驱动的连接接口 */
	static final Class[] CONNECTION_TYPES = new Class[] { Connection.class,
			oracle.jdbc.internal.OracleConnection.class };

	/** 单表的 select ... for update：选择列、表名、别名 */
	private static final Pattern FOR_UPDATE = Pattern.compile(
			"(?is)^\\s*select\\s+(.+?)\\s+from\\s+([\\w.$#\"]+)(?:\\s+(?:as\\s+)?(?!where\\b|for\\b)([\\w$#\"]+))?"
					+ "\\s+(?:where\\b.*\\s)?for\\s+update\\b.*$");

	private static final Pattern EMPTY_LOB = Pattern.compile("(?i)\\bempty_([cb])lob\\s*\\(\\s*\\)");

	private static final String ROWID = "STANDIN_ROWID_";

	/**
	 * EMPTY_CLOB()/EMPTY_BLOB() 换成 H2 的空 LOB
	 */
	static String emptyLobs(String sql) {
		if (sql.toLowerCase().indexOf("empty_") < 0)
			return sql;
		Matcher m = EMPTY_LOB.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, "c".equalsIgnoreCase(m.group(1)) ? "CAST('' AS CLOB)" : "CAST(X'' AS BLOB)");
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 单表的 for update 查询：返回多取 _ROWID_ 的查询及其表名，其他查询返回 null
	 */
	static ForUpdate forUpdate(String sql) {
		if (sql == null || sql.toLowerCase().indexOf("update") < 0)
			return null;
		Matcher m = FOR_UPDATE.matcher(sql);
		if (!m.matches())
			return null;
		String columns = m.group(1);
		if (count(columns, '(') != count(columns, ')'))
			return null;
		String qualifier = m.group(3) != null ? m.group(3) : m.group(2);
		String rewritten = sql.substring(0, m.end(1)) + ", " + qualifier + "._ROWID_ AS " + ROWID
				+ sql.substring(m.end(1));
		return new ForUpdate(rewritten, m.group(2));
	}

	private static int count(String s, char c) {
		int n = 0;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == c)
				n++;
		return n;
	}

	/** 改写后的 for update 查询及其表名 */
	static class ForUpdate {
		final String sql;

		final String table;

		ForUpdate(String sql, String table) {
			this.sql = sql;
			this.table = table;
		}
	}

	/**
	 * 包装 for update 查询的结果集：getClob/getBlob 给出写回所选行的 LOB
	 */
	static ResultSet wrap(ResultSet rs, ForUpdate forUpdate, Connection conn) {
		if (rs == null)
			return null;
		return (ResultSet) OracleStandIn.proxy(ResultSet.class, new ResultSetHandler(rs, forUpdate.table, conn));
	}

	private static class ResultSetHandler implements InvocationHandler {
		private final ResultSet rs;

		private final String table;

		private final Connection conn;

		ResultSetHandler(ResultSet rs, String table, Connection conn) {
			this.rs = rs;
			this.table = table;
			this.conn = conn;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (("getClob".equals(name) || "getBlob".equals(name)) && args != null && args.length == 1) {
				int index = args[0] instanceof String ? rs.findColumn((String) args[0]) : ((Integer) args[0])
						.intValue();
				Row row = new Row(conn, table, rs.getMetaData().getColumnName(index), rs.getObject(ROWID));
				if ("getClob".equals(name)) {
					String text = rs.getString(index);
					return new Clob(text == null ? "" : text, row);
				}
				byte[] bytes = rs.getBytes(index);
				return new Blob(bytes == null ? new byte[0] : bytes, row);
			}
			if ("equals".equals(name) && args != null && args.length == 1)
				return Boolean.valueOf(proxy == args[0]);
			if ("hashCode".equals(name) && args == null)
				return new Integer(System.identityHashCode(proxy));
			return OracleStandIn.call(rs, method, args);
		}
	}

	/** LOB 所在的行：按 _ROWID_ 更新表的一列 */
	static class Row {
		private final Connection conn;

		private final String table;

		private final String column;

		private final Object rowid;

		Row(Connection conn, String table, String column, Object rowid) {
			this.conn = conn;
			this.table = table;
			this.column = column;
			this.rowid = rowid;
		}

		void store(Object value) throws SQLException {
			PreparedStatement ps = conn.prepareStatement("update " + table + " set " + column + " = ? where _ROWID_ = ?");
			try {
				if (value instanceof String)
					ps.setString(1, (String) value);
				else
					ps.setBytes(1, (byte[]) value);
				ps.setObject(2, rowid);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}
	}

	/**
	 * 替身连接上 java.sql.Connection 以外的方法（Oracle 驱动的连接接口）：只有 createTemporary 用到的几个
	 */
	static Object invokeOracle(Connection proxy, Method method, Object[] args) throws SQLException {
		String name = method.getName();
		if ("physicalConnectionWithin".equals(name) || "unwrap".equals(name))
			return proxy;
		if ("createBlobDBAccess".equals(name))
			return OracleStandIn.proxy(BlobDBAccess.class, new TemporaryLobs());
		if ("createClobDBAccess".equals(name))
			return OracleStandIn.proxy(ClobDBAccess.class, new TemporaryLobs());
		throw new SQLException("Oracle 替身不支持 " + method.getDeclaringClass().getName() + "." + name);
	}

	/** BLOB/CLOB.createTemporary 的临时 LOB：在内存中，由语句的 setBlob/setClob 交给 H2 */
	private static class TemporaryLobs implements InvocationHandler {
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if ("createTemporaryBlob".equals(name))
				return new Blob(new byte[0], null);
			if ("createTemporaryClob".equals(name))
				return new Clob("", null);
			throw new SQLException("Oracle 替身不支持 " + method.getDeclaringClass().getName() + "." + name);
		}
	}

	/**
	 * oracle.sql.CLOB：内容在内存中；取自 for update 查询的，写入后更新所在的行
	 */
	public static class Clob extends oracle.sql.CLOB {
		private final StringBuffer text;

		private final Row row;

		private boolean open;

		Clob(String text, Row row) {
			this.text = new StringBuffer(text);
			this.row = row;
		}

		/** 从 pos（从 1 起）起写入，超出长度的部分补空格 */
		synchronized int write(long pos, String s) throws SQLException {
			int at = (int) Math.max(pos, 1) - 1;
			while (text.length() < at)
				text.append(' ');
			int end = Math.min(text.length(), at + s.length());
			text.replace(at, end, s);
			store();
			return s.length();
		}

		void store() throws SQLException {
			if (row != null)
				row.store(text.toString());
		}

		public long length() {
			return text.length();
		}

		/**
		 * A position below 1 is read as 1 here, and a range past the end is cut short.
		 * java.sql.Clob.getSubString throws SQLException for a position below 1.
		 */
		public String getSubString(long pos, int length) {
			int start = (int) Math.min(Math.max(pos, 1) - 1, text.length());
			return text.substring(start, Math.min(text.length(), start + length));
		}

		public String stringValue() {
			return text.toString();
		}

		public String toString() {
			return text.toString();
		}

		public Reader getCharacterStream() {
			return new StringReader(text.toString());
		}

		public Reader getCharacterStream(long pos) {
			return new StringReader(getSubString(pos, text.length()));
		}

		public Reader getCharacterStream(long pos, long length) {
			return new StringReader(getSubString(pos, (int) length));
		}

		public Reader characterStreamValue() {
			return getCharacterStream();
		}

		public InputStream getAsciiStream() {
			// The bytes use the platform's default charset, so a character outside ASCII can
			// become several bytes. java.sql.Clob.getAsciiStream gives the value as an ASCII
			// stream.
			return new ByteArrayInputStream(text.toString().getBytes());
		}

		public InputStream getAsciiStream(long pos) {
			return new ByteArrayInputStream(getSubString(pos, text.length()).getBytes());
		}

		public InputStream asciiStreamValue() {
			return getAsciiStream();
		}

		public Writer getCharacterOutputStream() {
			return setCharacterStream(1);
		}

		public Writer getCharacterOutputStream(long pos) {
			return setCharacterStream(pos);
		}

		public Writer setCharacterStream(final long pos) {
			return new Writer() {
				private final StringBuffer written = new StringBuffer();

				public void write(char[] cbuf, int off, int len) {
					written.append(cbuf, off, len);
				}

				public void flush() throws IOException {
					try {
						Clob.this.write(pos, written.toString());
					} catch (SQLException e) {
						throw new IOException(e.getMessage());
					}
				}

				public void close() throws IOException {
					flush();
				}
			};
		}

		public OutputStream getAsciiOutputStream() {
			return setAsciiStream(1);
		}

		public OutputStream getAsciiOutputStream(long pos) {
			return setAsciiStream(pos);
		}

		/** 字节按平台的缺省字符集还原成字符（调用者用 String.getBytes() 写入） */
		public OutputStream setAsciiStream(final long pos) {
			return new ByteArrayOutputStream() {
				public void flush() throws IOException {
					try {
						Clob.this.write(pos, new String(toByteArray()));
					} catch (SQLException e) {
						throw new IOException(e.getMessage());
					}
				}

				public void close() throws IOException {
					flush();
				}
			};
		}

		public int putString(long pos, String s) throws SQLException {
			return write(pos, s);
		}

		/**
		 * A position below 1 is written at 1 here. java.sql.Clob.setString throws SQLException for
		 * a position below 1.
		 */
		public int setString(long pos, String s) throws SQLException {
			return write(pos, s);
		}

		public int setString(long pos, String s, int offset, int len) throws SQLException {
			return write(pos, s.substring(offset, offset + len));
		}

		public int putChars(long pos, char[] chars) throws SQLException {
			return write(pos, new String(chars));
		}

		public int putChars(long pos, char[] chars, int len) throws SQLException {
			return write(pos, new String(chars, 0, len));
		}

		public int putChars(long pos, char[] chars, int offset, int len) throws SQLException {
			return write(pos, new String(chars, offset, len));
		}

		public int getChars(long pos, int length, char[] buffer) {
			String s = getSubString(pos, length);
			s.getChars(0, s.length(), buffer, 0);
			return s.length();
		}

		public long position(String pattern, long start) {
			int i = text.indexOf(pattern, (int) Math.max(start, 1) - 1);
			return i < 0 ? -1 : i + 1;
		}

		public synchronized void truncate(long length) throws SQLException {
			if (length < text.length()) {
				text.setLength((int) length);
				store();
			}
		}

		public void trim(long length) throws SQLException {
			truncate(length);
		}

		public void open(int mode) {
			open = true;
		}

		public void open(LargeObjectAccessMode mode) {
			open = true;
		}

		public void close() {
			open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public boolean isTemporary() {
			return row == null;
		}

		public boolean isEmptyLob() {
			return text.length() == 0;
		}

		/**
		 * Empty here, so the content stays in memory and the LOB stays usable. The Oracle driver's
		 * freeTemporary frees the temporary LOB in the database.
		 */
		public void freeTemporary() {
		}

		/**
		 * Empty here, so the LOB still works after free(). java.sql.Clob.free releases it, and
		 * after that any call other than free throws SQLException.
		 */
		public void free() {
		}

		public int getChunkSize() {
			// A fixed 8192 here. The Oracle driver reports the chunk size of the LOB's storage in
			// the database.
			return 8192;
		}

		public int getBufferSize() {
			return 8192;
		}
	}

	/**
	 * oracle.sql.BLOB：内容在内存中；取自 for update 查询的，写入后更新所在的行
	 */
	public static class Blob extends oracle.sql.BLOB {
		private byte[] data;

		private final Row row;

		private boolean open;

		Blob(byte[] data, Row row) {
			this.data = data;
			this.row = row;
		}

		/** 从 pos（从 1 起）起写入，超出长度的部分补 0 */
		synchronized int write(long pos, byte[] bytes, int offset, int len) throws SQLException {
			int at = (int) Math.max(pos, 1) - 1;
			if (at + len > data.length) {
				byte[] grown = new byte[at + len];
				System.arraycopy(data, 0, grown, 0, data.length);
				data = grown;
			}
			System.arraycopy(bytes, offset, data, at, len);
			store();
			return len;
		}

		void store() throws SQLException {
			if (row != null)
				row.store(data.clone());
		}

		public long length() {
			return data.length;
		}

		/**
		 * A position below 1 is read as 1 here, and a length past the end is cut short.
		 * java.sql.Blob.getBytes throws SQLException for a position below 1.
		 */
		public byte[] getBytes(long pos, int length) {
			int start = (int) Math.min(Math.max(pos, 1) - 1, data.length);
			int len = Math.min(length, data.length - start);
			byte[] bytes = new byte[len];
			System.arraycopy(data, start, bytes, 0, len);
			return bytes;
		}

		public int getBytes(long pos, int length, byte[] buffer) {
			byte[] bytes = getBytes(pos, length);
			System.arraycopy(bytes, 0, buffer, 0, bytes.length);
			return bytes.length;
		}

		public InputStream getBinaryStream() {
			return new ByteArrayInputStream(data.clone());
		}

		public InputStream getBinaryStream(boolean b) {
			return getBinaryStream();
		}

		public InputStream getBinaryStream(long pos) {
			return new ByteArrayInputStream(getBytes(pos, data.length));
		}

		public InputStream getBinaryStream(long pos, long length) {
			return new ByteArrayInputStream(getBytes(pos, (int) length));
		}

		public InputStream binaryStreamValue() {
			return getBinaryStream();
		}

		public OutputStream getBinaryOutputStream() {
			return setBinaryStream(1);
		}

		public OutputStream getBinaryOutputStream(long pos) {
			return setBinaryStream(pos);
		}

		public OutputStream setBinaryStream(final long pos) {
			return new ByteArrayOutputStream() {
				public void flush() throws IOException {
					try {
						byte[] bytes = toByteArray();
						Blob.this.write(pos, bytes, 0, bytes.length);
					} catch (SQLException e) {
						throw new IOException(e.getMessage());
					}
				}

				public void close() throws IOException {
					flush();
				}
			};
		}

		/**
		 * A position below 1 is written at 1 here. java.sql.Blob.setBytes throws SQLException for
		 * a position below 1.
		 */
		public int setBytes(long pos, byte[] bytes) throws SQLException {
			return write(pos, bytes, 0, bytes.length);
		}

		public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
			return write(pos, bytes, offset, len);
		}

		public int putBytes(long pos, byte[] bytes) throws SQLException {
			return write(pos, bytes, 0, bytes.length);
		}

		public int putBytes(long pos, byte[] bytes, int len) throws SQLException {
			return write(pos, bytes, 0, len);
		}

		public synchronized void truncate(long length) throws SQLException {
			if (length < data.length) {
				byte[] cut = new byte[(int) length];
				System.arraycopy(data, 0, cut, 0, cut.length);
				data = cut;
				store();
			}
		}

		public void trim(long length) throws SQLException {
			truncate(length);
		}

		public void open(int mode) {
			open = true;
		}

		public void open(LargeObjectAccessMode mode) {
			open = true;
		}

		public void close() {
			open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public boolean isTemporary() {
			return row == null;
		}

		public boolean isEmptyLob() {
			return data.length == 0;
		}

		/**
		 * Empty here, as in Clob, unlike the Oracle driver, which frees the temporary LOB in the
		 * database.
		 */
		public void freeTemporary() {
		}

		/**
		 * Empty here, so the BLOB stays usable after free(). java.sql.Blob.free makes later calls
		 * other than free throw SQLException.
		 */
		public void free() {
		}

		public int getChunkSize() {
			// A fixed 8192, not the chunk size the Oracle driver reads from the database.
			return 8192;
		}

		public int getBufferSize() {
			return 8192;
		}
	}
}
