/*
 * Builds and runs plain JDBC insert, update and delete statements against whatever table a voucher
 * map names under the key held in table, plus simple selects and Oracle sequence lookups. Column
 * lists are read once per table from the data dictionary and cached. The generated insert and
 * update SQL is also cached per table name in shared synchronized maps. Each write resolves
 * columns, builds SQL, then inside a Hibernate callback prepares the statement and binds map
 * values by column name through putValue.
 */
package gov.calridor.app.vouframe.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class VouFrameDAO extends CommonHibernateDAOSupport {
	/**
	 * Key under which each voucher map stores its target table name; every read and write method
	 * looks the table up through it.
	 */
	public static String table = "tableName";

	/**
	 * Caches keyed by table name and shared by all instances: column arrays, full insert SQL, and
	 * update SQL up to the set list without its where clause.
	 */
	private static Map insTableColumn = Collections.synchronizedMap(new HashMap());
	private static Map insTableSql = Collections.synchronizedMap(new HashMap());
	private static Map uptTableSql = Collections.synchronizedMap(new HashMap());

	public String[] getInsertColumn(String tableName) throws AppException {
		// A cache hit returns the same array instance every time, so callers must not modify it.
		if (insTableColumn.containsKey(tableName)) {
			return (String[]) insTableColumn.get(tableName);
		}

		List paramsList = new ArrayList();
		String arrRtn[] = null;

		// The dictionary is queried with the upper-cased name, while lower() makes the returned
		// names, and therefore the map keys values are later read from, lower case.
		paramsList.add(tableName.toUpperCase());
		List colList = executeQuery(" select lower(column_name) column_name"
				+ " from sys.user_tab_columns where table_name = ? ", paramsList);

		if (colList != null && colList.size() > 0) {
			arrRtn = new String[colList.size()];
			int loopJ = colList.size();
			for (int i = 0; i < loopJ; i++) {
				HashMap hm = (HashMap) colList.get(i);
				arrRtn[i] = (String) hm.get("column_name");
			}

			// Only non-empty results are cached, so a table with no columns is queried again on
			// each call.
			insTableColumn.put(tableName, arrRtn);

			return arrRtn;
		}
		// No rows means the table has no columns visible in the current schema; the error carries
		// the name for the message placeholder.
		HashMap hmErr = new HashMap();
		hmErr.put("<tablename>", tableName);
		throw new AppException("220003", hmErr, "");
	}

	private String[] getUpdateColumn(int vchTypeId, String tableName) throws AppException {
		return getInsertColumn(tableName);
	}

	/**
	 * 获取新增语句
	 * 
	 * @param column
	 * @param tableName
	 * @return
	 */
	public String getInsertSql(String[] column, String tableName) {
		// The cache is checked before column is, so after the first call for a table the column
		// argument has no effect.
		if (insTableSql.containsKey(tableName)) {
			return (String) insTableSql.get(tableName);
		}

		String strRtn = "";
		String strCol = "";
		String strParams = "";

		if (column == null || column.length == 0) {
			return null;
		}

		int loopJ = column.length;

		for (int i = 0; i < loopJ; i++) {
			strCol += column[i] + ",";
			strParams += "?,";
		}

		// Example: columns {id, name} on t_vou give insert into t_vou (id,name) values ( ?,? ),
		// the trailing commas trimmed by substring.
		strRtn = " insert into " + tableName + " (" + strCol.substring(0, strCol.length() - 1) + ") values ( "
				+ strParams.substring(0, strParams.length() - 1) + " ) ";

		insTableSql.put(tableName, strRtn);

		return strRtn;
	}

	/**
	 * 修改语句
	 */
	private String getUpdateColumnSql(String[] column, String tableName) {
		if (uptTableSql.containsKey(tableName)) {
			return (String) uptTableSql.get(tableName);
		}

		// For columns {a, b} this yields update T set a=?,b=?; the where clause is added per call
		// by getUpdateWhereSql, so the cached text holds no key columns.
		String strRtn = " update " + tableName + " set ";

		if (column == null || column.length == 0) {
			return null;
		}

		int loopJ = column.length;

		for (int i = 0; i < loopJ; i++) {
			strRtn += column[i] + "=?,";
		}
		strRtn = strRtn.substring(0, strRtn.length() - 1);

		uptTableSql.put(tableName, strRtn);

		return strRtn;
	}

	/**
	 * 删除语句
	 */
	private String getDeleteSql(String[] pkColumn, String tableName) {
		String strRtn = " delete " + tableName + " where ";

		if (pkColumn == null || pkColumn.length == 0) {
			return null;
		}

		int loopJ = pkColumn.length;

		for (int i = 0; i < loopJ; i++) {
			strRtn += pkColumn[i] + "=? and ";
		}
		// Cutting four characters drops the last "and " but keeps its leading space, e.g. {id,
		// seq} gives delete T where id=? and seq=? .
		strRtn = strRtn.substring(0, strRtn.length() - 4);

		return strRtn;
	}

	private String getUpdateWhereSql(String[] pkColumn, String strSql) {
		strSql += " where ";

		if (pkColumn == null || pkColumn.length == 0) {
			// Returns null, not the bare set clause, when no key columns are given.
			return null;
		}

		int loopJ = pkColumn.length;

		for (int i = 0; i < loopJ; i++) {
			strSql += pkColumn[i] + "=? and ";
		}
		strSql = strSql.substring(0, strSql.length() - 4);

		return strSql;
	}

	public void insertData(final HashMap hmVoucher) throws AppException {
		final String[] column = getInsertColumn(hmVoucher.get(table) + "");
		final String sql = getInsertSql(column, hmVoucher.get(table) + "");

		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Prepares the statement on the connection from getSession() rather than on the
				// session passed into the callback.
				Connection conn = getSession().connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				putValue(ps, hmVoucher, column, 0);
				ps.execute();
				ps.close();
				return null;
			}
		};

		execute(callback);
	}

	public void updateData(final HashMap hmVoucher, final String[] pkColumn) throws AppException {
		final String[] column = getInsertColumn(hmVoucher.get(table) + "");
		String strSql = getUpdateColumnSql(column, hmVoucher.get(table) + "");
		final String sql = getUpdateWhereSql(pkColumn, strSql);

		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = getSession().connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				putValue(ps, hmVoucher, column, 0);
				// Every table column, keys included, is bound first, so key values start after
				// column.length; with three columns and key id, id goes to index 4.
				putValue(ps, hmVoucher, pkColumn, column.length);
				ps.execute();
				ps.close();
				return null;
			}
		};

		execute(callback);
	}

	public void deleteData(final HashMap hmVoucher, final String[] pkColumn) throws AppException {
		final String strSql = getDeleteSql(pkColumn, hmVoucher.get(table) + "");

		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = getSession().connection();
				PreparedStatement ps = conn.prepareStatement(strSql);
				// Key values are the only parameters here, so binding starts at index 1.
				putValue(ps, hmVoucher, pkColumn, 0);
				ps.execute();
				ps.close();
				return null;
			}
		};

		execute(callback);
	}

	/**
	 * 为Sql语句赋值
	 * 
	 * @param ps
	 * @param hmVoucher
	 * @param column
	 * @param seqNo
	 * @throws SQLException
	 */
	protected void putValue(PreparedStatement ps, HashMap hmVoucher, String[] column, int seqNo) throws SQLException {
		if (column == null || column.length == 0) {
			return;
		}
		int loopJ = column.length;
		for (int i = 1; i <= loopJ; i++) {
			// JDBC indexes are 1-based; seqNo shifts them so successive calls can fill one
			// statement. A column missing from the map binds null.
			ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
		}
	}

	public HashMap findVou(HashMap hmVoucher) {

		List paramsList = new ArrayList();
		// billid is read from the map and bound as an Integer; only the first row of the result is
		// returned.
		paramsList.add(new Integer(hmVoucher.get("billid").toString()));
		List vouList = executeQuery(
				" select t.* from " + hmVoucher.get(table).toString() + " t where  t.billId=? ",
				paramsList);
		return (HashMap) vouList.get(0);
	}

	public List findAllVou(HashMap hmVoucher) {

		return executeQuery(" select t.* from " + hmVoucher.get(table).toString() + " t  ", null);
	}

	public List findAllVou(HashMap hmVoucher, String query) {
		// query is appended as raw where-clause text, with no bound parameters.
		return executeQuery(" select t.* from " + hmVoucher.get(table).toString() + " t  where " + query, null);

	}

	public int getSequence(String tableName) {
		// Derives the sequence name by lower-casing and replacing the first t with s, e.g.
		// T_VOUCHER becomes s_voucher, then reads its next value from dual.
		tableName = tableName.toLowerCase().replaceFirst("t", "s");
		List list = executeQuery(" select " + tableName + ".nextval sequence from dual", null);

		HashMap hm = (HashMap) list.get(0);
		return Integer.parseInt(hm.get("sequence").toString());
	}
}
