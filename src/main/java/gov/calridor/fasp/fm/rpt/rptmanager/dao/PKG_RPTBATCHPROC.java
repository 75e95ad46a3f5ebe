/*
 * Implements report-management procedures as static methods over a connection and an Object[]
 * argument array. They copy and delete reports across account systems, register a report's logical
 * table and columns in the data dictionary, remove data-scope rules, and switch parameter right
 * control. Copying goes through copyRows, which reads matching rows generically via result-set
 * metadata, overrides chosen columns, draws fresh keys from a sequence and reinserts the rows.
 * copyReportRows applies copyRows to the report's four child tables. The helpers row, column,
 * update and nextval each run one parameterised statement and close it before returning.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 PKG_RptBatchProc（报表批处理）：在 Oracle 替身上以模式 PKG_RPTBATCHPROC 登记（db/fasp-004.sql）
 */
public class PKG_RPTBATCHPROC {

	/**
	 * 批量复制报表：BatchCopyReport(报表id集, 账务体系id集)，均以逗号分隔。
	 * 每张报表复制到每个账务体系中同名的报表类别下（没有则建），连同其参数、参数界面和权限；
	 * 账务体系中已有同编码报表的不再复制
	 */
	public static void BatchCopyReport(Connection conn, Object[] args) throws SQLException {
		// Each id is parsed on use, so a non-numeric entry throws NumberFormatException.
		String[] reportids = split((String) args[0]);
		String[] acctsystypeids = split((String) args[1]);
		for (int i = 0; i < reportids.length; i++) {
			int reportid = Integer.parseInt(reportids[i]);
			// The code drives the duplicate check, the type name matches the target category, and
			// the type id selects the category row to copy.
			Object[] rpt = row(conn, "SELECT r.reportcode, t.reporttypename, t.reporttypeid FROM t_rptmanager r, t_rpttype t"
					+ " WHERE r.reporttypeid = t.reporttypeid AND r.reportid = ?", new Object[] { new Integer(reportid) });
			// A missing report aborts the call. Copies already made earlier in this call are not
			// undone here.
			if (rpt == null)
				throw new SQLException("ORA-20001: 报表不存在：reportid=" + reportid, "72000", 20001);
			for (int j = 0; j < acctsystypeids.length; j++) {
				Integer acctsystypeid = new Integer(acctsystypeids[j]);
				// The skip is by report code within the target system, so rerunning the same batch
				// adds nothing new.
				Object[] exists = row(conn, "SELECT r.reportid FROM t_rptmanager r, t_rpttype t WHERE r.reporttypeid = t.reporttypeid"
						+ " AND t.acctsystypeid = ? AND r.reportcode = ?", new Object[] { acctsystypeid, rpt[0] });
				if (exists != null)
					continue;
				// The category is matched by name within the target system. When absent, it is
				// copied with a new id, the target system and a null SUPERID, so it becomes top
				// level.
				Object[] type = row(conn, "SELECT reporttypeid FROM t_rpttype WHERE acctsystypeid = ? AND reporttypename = ?",
						new Object[] { acctsystypeid, rpt[1] });
				Object typeid;
				if (type != null)
					typeid = type[0];
				else {
					typeid = nextval(conn, "SEQ_T_RPTTYPE");
					copyRows(conn, "t_rpttype", "reporttypeid = " + rpt[2], new String[] { "REPORTTYPEID", "ACCTSYSTYPEID", "SUPERID" },
							new Object[] { typeid, acctsystypeid, null }, null);
				}
				// The report row gets a fresh id and the resolved category. No key spec is passed
				// because the id is set explicitly.
				Object newid = nextval(conn, "SEQ_T_RPTMANAGER");
				copyRows(conn, "t_rptmanager", "reportid = " + reportid, new String[] { "REPORTID", "REPORTTYPEID" },
						new Object[] { newid, typeid }, null);
				// Child rows are copied after the report row so they can reference newid.
				copyReportRows(conn, reportid, newid);
			}
		}
	}

	/**
	 * 批量删除报表：BatchDeleteReport(报表id集, 账务体系id集)。
	 * 删除所给账务体系中与所给报表同编码的报表，连同其参数、参数界面、权限和条件联动
	 */
	public static void BatchDeleteReport(Connection conn, Object[] args) throws SQLException {
		String[] reportids = split((String) args[0]);
		String[] acctsystypeids = split((String) args[1]);
		for (int i = 0; i < reportids.length; i++) {
			// Unknown report ids are skipped silently here, unlike in BatchCopyReport, which
			// throws.
			Object[] rpt = row(conn, "SELECT reportcode FROM t_rptmanager WHERE reportid = ?", new Object[] { new Integer(reportids[i]) });
			if (rpt == null)
				continue;
			for (int j = 0; j < acctsystypeids.length; j++) {
				List ids = column(conn, "SELECT r.reportid FROM t_rptmanager r, t_rpttype t WHERE r.reporttypeid = t.reporttypeid"
						+ " AND t.acctsystypeid = ? AND r.reportcode = ?", new Object[] { new Integer(acctsystypeids[j]), rpt[0] });
				// Every report with that code in the system is removed. Child tables go first and
				// the t_rptmanager row last.
				for (int k = 0; k < ids.size(); k++) {
					Object[] id = new Object[] { ids.get(k) };
					update(conn, "DELETE FROM t_rptparameter WHERE rptid = ?", id);
					update(conn, "DELETE FROM t_rptparaminterface WHERE reportid = ?", id);
					update(conn, "DELETE FROM t_rptauthor WHERE reportid = ?", id);
					update(conn, "DELETE FROM t_rptconddepend WHERE reportid = ?", id);
					update(conn, "DELETE FROM t_rptmanager WHERE reportid = ?", id);
				}
			}
		}
	}

	/**
	 * 生成报表的逻辑表：CreateLogicTable(报表ID, 要素参数的数据源)。
	 * 报表的表编码（没有则为 RPT_报表ID）作逻辑表登记到数据字典，各要素（逗号分隔）作其列，以便按表定义数据权限规则
	 */
	public static void CreateLogicTable(Connection conn, Object[] args) throws SQLException {
		Integer reportid = new Integer(((Number) args[0]).intValue());
		// Resolving the code first makes the call throw when the report does not exist.
		String tablecode = logicTableCode(conn, reportid);
		Object[] rpt = row(conn, "SELECT reportspec FROM t_rptmanager WHERE reportid = ?", new Object[] { reportid });
		// The MERGE is keyed on tablecode, so rerunning refreshes the name and table instead of
		// inserting a second row.
		update(conn, "MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass) KEY (tablecode) VALUES (?, ?, ?, 3, 72)",
				new Object[] { tablecode, rpt == null ? tablecode : rpt[0], tablecode });
		// Storing the code back means a derived RPT_ code is found again by later calls such as
		// DeleteLogicTable.
		update(conn, "UPDATE t_rptmanager SET tablecode = ? WHERE reportid = ?", new Object[] { tablecode, reportid });
		String[] elements = split((String) args[1]);
		// Columns already registered are skipped. An element missing from t_dicelement uses its
		// code as name and gets a null sourceelement.
		for (int i = 0; i < elements.length; i++) {
			String elementcode = elements[i].toUpperCase();
			if (row(conn, "SELECT 1 FROM t_diccolumn WHERE tablecode = ? AND columncode = ?", new Object[] { tablecode, elementcode }) != null)
				continue;
			Object[] element = row(conn, "SELECT name FROM t_dicelement WHERE elementcode = ?", new Object[] { elementcode });
			update(conn, "INSERT INTO t_diccolumn (columnid, tablecode, columncode, name, sourceelement, datatype, used)"
					+ " VALUES (s_diccolumn.NEXTVAL, ?, ?, ?, ?, 'N', 1)", new Object[] { tablecode, elementcode,
					element == null ? elementcode : element[0], element == null ? null : elementcode });
		}
	}

	/**
	 * 删除报表的逻辑表：DeleteLogicTable(报表ID)，连同表上的数据权限规则
	 */
	public static void DeleteLogicTable(Connection conn, Object[] args) throws SQLException {
		Integer reportid = new Integer(((Number) args[0]).intValue());
		String tablecode = logicTableCode(conn, reportid);
		// Passing null deletes all rules. The tabletype 3 condition limits the table delete to
		// logical tables of the kind CreateLogicTable registers.
		deleteRule(conn, tablecode, null);
		update(conn, "DELETE FROM t_diccolumn WHERE tablecode = ?", new Object[] { tablecode });
		update(conn, "DELETE FROM t_dictable WHERE tablecode = ? AND tabletype = 3", new Object[] { tablecode });
	}

	/**
	 * 删除表上的数据权限（范围）规则：DeleteRule(表编码, 要素集, 是否全部删除)。
	 * 全部删除时删去表的规则及其全部明细，否则只删去所给要素（逗号分隔）的规则项
	 */
	public static void DeleteRule(Connection conn, Object[] args) throws SQLException {
		String tablecode = (String) args[0];
		// A null flag counts as 0, and only 1 deletes everything. Otherwise an empty element list
		// deletes nothing.
		int isDelAll = args[2] == null ? 0 : ((Number) args[2]).intValue();
		deleteRule(conn, tablecode, isDelAll == 1 ? null : split((String) args[1]));
	}

	/**
	 * 账套修改“是否细粒度权限控制”后设置其报表的权限控制：SetRptFuncRightForAcctSys(账套id集, 变化标志集)，均以逗号分隔、一一对应。
	 * 标志 0 为由不控制改为控制，账套各报表的参数改为受权限控制；1 为由控制改为不控制；2 为未变
	 */
	public static void SetRptFuncRightForAcctSys(Connection conn, Object[] args) throws SQLException {
		String[] acctsystypeids = split((String) args[0]);
		String[] flags = split((String) args[1]);
		// Pairs stop at the shorter list. Flag 0 sets isctrlright 1, flag 1 sets it 0, and any
		// other flag is skipped.
		for (int i = 0; i < acctsystypeids.length && i < flags.length; i++) {
			int flag = Integer.parseInt(flags[i]);
			if (flag != 0 && flag != 1)
				continue;
			update(conn, "UPDATE t_rptparameter SET isctrlright = ? WHERE rptid IN (SELECT r.reportid FROM t_rptmanager r, t_rpttype t"
					+ " WHERE r.reporttypeid = t.reporttypeid AND t.acctsystypeid = ?)", new Object[] { new Integer(flag == 0 ? 1 : 0),
					new Integer(acctsystypeids[i]) });
		}
	}

	private static void deleteRule(Connection conn, String tablecode, String[] elements) throws SQLException {
		// The nested id subqueries each hold one tablecode placeholder, matched
		// case-insensitively, so the single-element parameter array binds them all.
		String rules = "SELECT scoperuleid FROM t_ruscopemain WHERE upper(tablecode) = upper(?)";
		String subs = "SELECT scopesubid FROM t_ruscopesub WHERE scoperuleid IN (" + rules + ")";
		String items = "SELECT scopeitemid FROM t_ruscopeitem WHERE scopesubid IN (" + subs + ")";
		Object[] p = new Object[] { tablecode };
		// Rows are deleted child first (values, items, subs, then main) because each subquery
		// reaches its rows through the parent table.
		if (elements == null) {
			update(conn, "DELETE FROM t_rubasevalue WHERE scopeitemid IN (" + items + ")", p);
			update(conn, "DELETE FROM t_ruscopeitem WHERE scopesubid IN (" + subs + ")", p);
			update(conn, "DELETE FROM t_ruscopesub WHERE scoperuleid IN (" + rules + ")", p);
			update(conn, "DELETE FROM t_ruscopemain WHERE upper(tablecode) = upper(?)", p);
			return;
		}
		for (int i = 0; i < elements.length; i++) {
			Object[] pe = new Object[] { tablecode, elements[i] };
			// Base values under the element's items are removed before the items themselves. pe
			// binds tablecode and then the element, in the order they appear in the SQL.
			update(conn, "DELETE FROM t_rubasevalue WHERE scopeitemid IN (" + items + " AND upper(elementcode) = upper(?))", pe);
			update(conn, "DELETE FROM t_ruscopeitem WHERE scopesubid IN (" + subs + ") AND upper(elementcode) = upper(?)", pe);
		}
	}

	private static String logicTableCode(Connection conn, Integer reportid) throws SQLException {
		Object[] rpt = row(conn, "SELECT tablecode FROM t_rptmanager WHERE reportid = ?", new Object[] { reportid });
		if (rpt == null)
			throw new SQLException("ORA-20001: 报表不存在：reportid=" + reportid, "72000", 20001);
		// A null or empty stored code yields "RPT_" plus the id; report 57 gives RPT_57.
		return rpt[0] == null || "".equals(rpt[0]) ? "RPT_" + reportid : (String) rpt[0];
	}

	/**
	 * 报表的参数、参数界面、权限和条件联动复制给另一张报表（PKG_RPTFUNCTION 也用）
	 */
	static void copyReportRows(Connection conn, int reportid, Object newid) throws SQLException {
		// Each child table copies its rows with the report column set to newid and a fresh primary
		// key from the named sequence.
		copyRows(conn, "t_rptparameter", "rptid = " + reportid, new String[] { "RPTID" }, new Object[] { newid }, "PARAMETERID:SEQ_T_RPTPARAMETER");
		copyRows(conn, "t_rptparaminterface", "reportid = " + reportid, new String[] { "REPORTID" }, new Object[] { newid },
				"RPTPARAMUIID:SEQ_T_RPTPARAMINTERFACE");
		copyRows(conn, "t_rptauthor", "reportid = " + reportid, new String[] { "REPORTID" }, new Object[] { newid }, "AUTHORID:SEQ_T_RPTAUTHOR");
		copyRows(conn, "t_rptconddepend", "reportid = " + reportid, new String[] { "REPORTID" }, new Object[] { newid },
				"RPTCONTROLID:SEQ_T_RPTCONTROL");
	}

	/**
	 * 复制表中满足条件的行：所给列取所给值，key 为“主键列:序列”时主键逐行取序列的下一个值（pkg_report 也用）
	 */
	public static void copyRows(Connection conn, String table, String where, String[] setColumns, Object[] setValues, String key)
			throws SQLException {
		// The where text is appended as is. The callers here build it from numeric ids.
		PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table + " WHERE " + where);
		ResultSet rs = ps.executeQuery();
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		// The key is given as "COLUMN:SEQUENCE"; "AUTHORID:SEQ_T_RPTAUTHOR" splits into AUTHORID
		// and SEQ_T_RPTAUTHOR. A key without ':' throws StringIndexOutOfBoundsException.
		String keyColumn = key == null ? null : key.substring(0, key.indexOf(':'));
		String keySeq = key == null ? null : key.substring(key.indexOf(':') + 1);
		String[] names = new String[n];
		StringBuffer cols = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		for (int i = 1; i <= n; i++) {
			names[i - 1] = md.getColumnName(i);
			// Column names are quoted exactly as the metadata reports them, so their case is kept.
			cols.append(i > 1 ? "," : "").append('"').append(names[i - 1]).append('"');
			marks.append(i > 1 ? ",?" : "?");
		}
		// Every source row is buffered and the query is closed before any insert runs.
		List rows = new ArrayList();
		while (rs.next()) {
			Object[] values = new Object[n];
			for (int i = 1; i <= n; i++) {
				String name = names[i - 1];
				values[i - 1] = rs.getObject(i);
				for (int j = 0; j < setColumns.length; j++)
					if (setColumns[j].equalsIgnoreCase(name))
						values[i - 1] = setValues[j];
				// The key column is cleared after the overrides, so it ignores any set value and
				// is filled from the sequence at insert time.
				if (name.equalsIgnoreCase(keyColumn))
					values[i - 1] = null;
			}
			rows.add(values);
		}
		rs.close();
		ps.close();
		ps = conn.prepareStatement("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")");
		try {
			for (int r = 0; r < rows.size(); r++) {
				Object[] values = (Object[]) rows.get(r);
				for (int i = 1; i <= n; i++) {
					Object value = values[i - 1];
					if (names[i - 1].equalsIgnoreCase(keyColumn))
						value = nextval(conn, keySeq);
					ps.setObject(i, value);
				}
				ps.executeUpdate();
			}
		} finally {
			ps.close();
		}
	}

	public static Object nextval(Connection conn, String sequence) throws SQLException {
		// The sequence name is concatenated into the SQL, and the first column of the single row
		// is returned.
		return row(conn, "SELECT " + sequence + ".NEXTVAL FROM DUAL", new Object[0])[0];
	}

	static Object[] row(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			// Returns null for no row and reads only the first row. Closing the statement in
			// finally also closes its ResultSet.
			if (!rs.next())
				return null;
			Object[] row = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = rs.getObject(i + 1);
			return row;
		} finally {
			ps.close();
		}
	}

	private static List column(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			List list = new ArrayList();
			while (rs.next())
				list.add(rs.getObject(1));
			return list;
		} finally {
			ps.close();
		}
	}

	/**
	 * Returns the affected row count, and the statement is closed even when execution throws.
	 */
	public static int update(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Null or blank gives an empty array, and surrounding spaces are trimmed, so "1, 2" gives [1,
	 * 2].
	 */
	static String[] split(String list) {
		if (list == null || list.trim().length() == 0)
			return new String[0];
		return list.trim().split("\\s*,\\s*");
	}
}
