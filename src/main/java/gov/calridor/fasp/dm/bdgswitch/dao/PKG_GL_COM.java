/*
 * Finds and merges control records under one account that share every non-description control
 * column. findGroups builds the column list from t_glcolumn, sorts the account's records by those
 * columns and ctrlid, and splits them into runs of equal keys. findComCtrl counts the records in
 * those runs, and comCtrl folds each run into its first record. The update helper runs each
 * parameterized statement and is shared with PKG_APP_SWITCH.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库包 PKG_GL_COM（额度合并控制）：在 Oracle 替身上以模式 PKG_GL_COM 登记（db/fasp-004.sql）。
 * 同一科目下除金额外各控制要素（t_glcolumn 中非描述列）都相同的多条控制记录可合并为一条：
 * 保留其中 ctrlid 最小的一条，其余的余额并入它，分录改指向它（newctrl 记 1），合并关系记在 t_glswitchcom
 */
public class PKG_GL_COM {

	/**
	 * 判断是否为合并科目：findComCtrl(科目ID, 输出 可合并的控制记录数)，没有可合并的记录为 0
	 */
	public static void findComCtrl(Connection conn, Object[] args) throws SQLException {
		int acctId = ((Number) args[0]).intValue();
		List groups = findGroups(conn, acctId);
		int count = 0;
		for (int i = 0; i < groups.size(); i++)
			count += ((List) groups.get(i)).size();
		// The count includes every record in each group, the kept one as well, so groups of 3 and
		// 2 give 5; the result is returned through args[1], so the array needs at least two slots.
		args[1] = new Integer(count);
	}

	/**
	 * 合并控制：comCtrl(科目ID)
	 */
	public static void comCtrl(Connection conn, Object[] args) throws SQLException {
		int acctId = ((Number) args[0]).intValue();
		List groups = findGroups(conn, acctId);
		// The timestamp is taken once before the loop, so every merge row written by one call has
		// the same comdate.
		String comdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (int i = 0; i < groups.size(); i++) {
			List ctrlids = (List) groups.get(i);
			// Ids within a group are ascending, so index 0 is the smallest ctrlid, and that record
			// absorbs the others.
			Integer comctrlid = (Integer) ctrlids.get(0);
			for (int j = 1; j < ctrlids.size(); j++) {
				Integer ctrlid = (Integer) ctrlids.get(j);
				// Adds the merged record's three balances to the kept one, treating null on the
				// merged side as 0. This must run before the next statement sets those balances to
				// zero.
				update(conn, "UPDATE t_glbdgctrl t SET (curbal, endbal, originalbal) = (SELECT t.curbal + nvl(a.curbal, 0),"
						+ " t.endbal + nvl(a.endbal, 0), t.originalbal + nvl(a.originalbal, 0) FROM t_glbdgctrl a WHERE a.ctrlid = ?)"
						+ " WHERE t.ctrlid = ?", new Object[] { ctrlid, comctrlid });
				update(conn, "UPDATE t_glbdgctrl SET curbal = 0, endbal = 0, originalbal = 0 WHERE ctrlid = ?",
						new Object[] { ctrlid });
				update(conn, "UPDATE t_glrecordbdg SET ctrlid = ?, newctrl = 1 WHERE ctrlid = ?", new Object[] { comctrlid, ctrlid });
				update(conn, "UPDATE t_glrecord SET ctrlid = ?, newctrl = 1 WHERE ctrlid = ?", new Object[] { comctrlid, ctrlid });
				// The kept id goes in column ctrlid and the merged id in comctrlid, which is the
				// column findGroups checks to skip records already merged away.
				update(conn, "INSERT INTO t_glswitchcom (ctrlid, comctrlid, account, comdate) VALUES (?, ?, ?, ?)",
						new Object[] { comctrlid, ctrlid, new Integer(acctId), comdate });
			}
		}
	}

	/**
	 * 科目下可合并的各组控制记录（每组 ctrlid 升序，至少两条）；已并出（余额全为 0 且记在 t_glswitchcom）的不再计入
	 */
	private static List findGroups(Connection conn, int acctId) throws SQLException {
		StringBuffer columns = new StringBuffer();
		Statement st = conn.createStatement();
		// Only non-description columns form the key, and they are sorted by name so the key text
		// is built the same way on every call.
		ResultSet rs = st.executeQuery("SELECT columncode FROM t_glcolumn WHERE nvl(isdescription, 0) = 0 ORDER BY columncode");
		while (rs.next())
			columns.append(",").append(rs.getString(1));
		rs.close();
		st.close();
		String keys = "account" + columns.toString();
		// The column names from t_glcolumn are concatenated into the SQL; only the account id is
		// bound.
		String sql = "SELECT ctrlid, " + keys + " FROM t_glbdgctrl t WHERE account = ?"
				+ " AND NOT EXISTS (SELECT 1 FROM t_glswitchcom c WHERE c.comctrlid = t.ctrlid) ORDER BY " + keys + ", ctrlid";
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setInt(1, acctId);
		rs = ps.executeQuery();
		int n = rs.getMetaData().getColumnCount();
		List groups = new ArrayList();
		List group = null;
		String lastKey = null;
		// Rows arrive sorted by key, so equal keys are adjacent and a single pass splits them; a
		// run is kept only when it has two or more records.
		while (rs.next()) {
			StringBuffer key = new StringBuffer();
			for (int i = 2; i <= n; i++)
				key.append(rs.getString(i)).append('|');
			if (!key.toString().equals(lastKey)) {
				if (group != null && group.size() > 1)
					groups.add(group);
				group = new ArrayList();
				lastKey = key.toString();
			}
			group.add(new Integer(rs.getInt(1)));
		}
		// The last run has no following key change to close it, so it is added here; an account
		// with no rows gives an empty list.
		if (group != null && group.size() > 1)
			groups.add(group);
		rs.close();
		ps.close();
		return groups;
	}

	/** 执行带参数的更新语句（PKG_APP_SWITCH 也用） */
	static int update(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			// Parameters are bound in array order starting at index 1, so each array must match
			// the placeholders in its SQL, and the statement is closed even when execution throws.
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// Returns the affected row count, which PKG_APP_SWITCH checks for 0 to detect a
			// missing record.
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
