/*
 * Recomputes the per-control statistics rows from ledger entries. Each public procedure only
 * chooses an account, a control filter and the statistic types to run, then calls reCal. reCal
 * resolves the account's control table and makes sure each control has a statistics row. It writes
 * each non-expression column from statValue, then evaluates the expression columns over the
 * updated row; commit is left to the caller's connection.
 */
package gov.calridor.fasp.gl.stat.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 PKG_GL_STATVALIDATE（动态余额统计的重算）：在 Oracle 替身上以模式 PKG_GL_STATVALIDATE 登记（db/fasp-003-gl.sql）。
 * 统计配置 T_GLSTATCFG（控制科目 ctrlacct、子目 subacct、统计类型 stattype、统计栏位 columncode、算式 expression）
 * 的每一栏按总账分录重算，写入控制记录的统计行 T_GLSTATDATA：
 * 1 未审核的减少数，5 未审核的增加数，2 已审核的发生数，8/9 已审核的借方/贷方金额，4 关联到控制记录的非控制分录，
 * 3/7 下级控制记录上子目的已审核发生数，6 算式（取统计行和控制记录的余额计算）。
 */
public class PKG_GL_STATVALIDATE {

	/** 实际金额：分录方向与科目方向相同为正 */
	private static final String ACTUAL = "CASE WHEN a.dc IS NULL OR a.dc = r.dc THEN r.amt ELSE -r.amt END";

	/** p_reCalByAcct(科目ID, 控制ID)：控制ID 大于 0 时只算该控制记录，否则算科目下全部控制记录；算各类统计栏和算式 */
	public static void p_reCalByAcct(Connection conn, Object[] args) throws SQLException {
		// A control id that is null, 0 or negative gives no filter, so every control record of the
		// account is recalculated.
		reCal(conn, intOf(args[0]), ctrlFilter(intOf(args[1])), null, false);
	}

	/** p_reCalExpressionByAcct(科目ID, 控制ID)：只算算式栏 */
	public static void p_reCalExpressionByAcct(Connection conn, Object[] args) throws SQLException {
		reCal(conn, intOf(args[0]), ctrlFilter(intOf(args[1])), new int[] { 6 }, false);
	}

	/** p_reCalMultiByAcct(科目ID, 控制ID)：算多来源栏(3、7)，再算算式 */
	public static void p_reCalMultiByAcct(Connection conn, Object[] args) throws SQLException {
		// Within each control the expressions still run last, because reCal defers type 6 until
		// the other listed columns are written, whatever the array order.
		reCal(conn, intOf(args[0]), ctrlFilter(intOf(args[1])), new int[] { 3, 7, 6 }, false);
	}

	/**
	 * p_reCalByFilter(科目ID, 控制表上的过滤条件)：重算各统计栏；统计行（没有则按控制记录建）的差异基数 amt15 取控制记录的当前余额
	 */
	public static void p_reCalByFilter(Connection conn, Object[] args) throws SQLException {
		String filter = (String) args[1];
		// A blank filter counts as no filter; only this entry point refreshes amt15 through
		// baseAmount.
		reCal(conn, intOf(args[0]), filter == null || filter.trim().length() == 0 ? null : filter, null, true);
	}

	/** p_reCalByTempTable()：重算 TMP_GLRECALSTATCTRLDATA 中未算的(caltag=0)控制记录，算过的置 caltag=1 */
	public static void p_reCalByTempTable(Connection conn, Object[] args) throws SQLException {
		// Pending pairs are read into memory and the cursor closed before recalculating, since
		// reCal issues its own statements; a null caltag counts as pending.
		PreparedStatement ps = conn.prepareStatement(
				"SELECT DISTINCT account, ctrlid FROM tmp_glrecalstatctrldata WHERE NVL(caltag, 0) = 0");
		ResultSet rs = ps.executeQuery();
		List rows = new ArrayList();
		while (rs.next())
			rows.add(new int[] { rs.getInt(1), rs.getInt(2) });
		rs.close();
		ps.close();
		for (int i = 0; i < rows.size(); i++) {
			int[] row = (int[]) rows.get(i);
			reCal(conn, row[0], ctrlFilter(row[1]), null, false);
		}
		ps = conn.prepareStatement("UPDATE tmp_glrecalstatctrldata SET caltag = 1 WHERE NVL(caltag, 0) = 0");
		ps.executeUpdate();
		ps.close();
	}

	private static int intOf(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	private static String ctrlFilter(int ctrlid) {
		// For example 37 gives "ctrlid = 37"; 0 or less gives null, meaning no filter.
		return ctrlid > 0 ? "ctrlid = " + ctrlid : null;
	}

	/** 统计行（没有则按控制记录建）的差异基数 amt15 取控制记录的当前余额 */
	private static void baseAmount(Connection conn, int acctid, int ctrltypeid, String table, String filter) throws SQLException {
		// The filter is placed both where the control table is aliased c and, in reCal, where it
		// has no alias, so it must name control-table columns without a prefix.
		String where = " WHERE c.account = " + acctid + (filter == null ? "" : " AND (" + filter + ")");
		// Controls lacking a statistics row get one here with amt15 taken from curbal, NULL read
		// as 0; the following UPDATE then refreshes amt15 on every matching row.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO t_glstatdata (acctsystype, account, ctrlid, ctrltypeid, amt15)"
				+ " SELECT c.acctsystype, c.account, c.ctrlid, " + ctrltypeid + ", nvl(c.curbal, 0) FROM " + table + " c" + where
				+ " AND NOT EXISTS (SELECT 1 FROM t_glstatdata s WHERE s.ctrlid = c.ctrlid)");
		ps.executeUpdate();
		ps.close();
		ps = conn.prepareStatement("UPDATE t_glstatdata s SET amt15 = (SELECT nvl(c.curbal, 0) FROM " + table
				+ " c WHERE c.ctrlid = s.ctrlid) WHERE s.ctrlid IN (SELECT c.ctrlid FROM " + table + " c" + where + ")");
		ps.executeUpdate();
		ps.close();
	}

	/** 按科目的统计配置重算(types 为空时算全部类型)；base 时先取差异基数 */
	private static void reCal(Connection conn, int acctid, String filter, int[] types, boolean base) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT t.ctrltypeid, t.ctrltable FROM t_glctrlaccount c, t_glctrltype t"
				+ " WHERE c.ctrltypeid = t.ctrltypeid AND c.acctid = ?");
		ps.setInt(1, acctid);
		ResultSet rs = ps.executeQuery();
		// An account with no control type returns before any write.
		if (!rs.next()) {
			rs.close();
			ps.close();
			return;
		}
		int ctrltypeid = rs.getInt(1);
		String table = rs.getString(2);
		rs.close();
		ps.close();
		// The base amount is set even when the account has no statistics configs, because it runs
		// before that check.
		if (base)
			baseAmount(conn, acctid, ctrltypeid, table, filter);
		ps = conn.prepareStatement("SELECT subacct, stattype, columncode, expression FROM t_glstatcfg WHERE ctrlacct = ?"
				+ " AND columncode IS NOT NULL ORDER BY statcfgid");
		ps.setInt(1, acctid);
		rs = ps.executeQuery();
		List cfgs = new ArrayList();
		while (rs.next())
			cfgs.add(new Object[] { new Integer(rs.getInt(1)), new Integer(rs.getInt(2)), rs.getString(3), rs.getString(4) });
		rs.close();
		ps.close();
		if (cfgs.isEmpty())
			return;
		ps = conn.prepareStatement("SELECT ctrlid, acctsystype FROM " + table + " WHERE account = ?"
				+ (filter == null ? "" : " AND (" + filter + ")"));
		ps.setInt(1, acctid);
		rs = ps.executeQuery();
		List ctrls = new ArrayList();
		while (rs.next())
			ctrls.add(new int[] { rs.getInt(1), rs.getInt(2) });
		rs.close();
		ps.close();
		for (int i = 0; i < ctrls.size(); i++) {
			int[] ctrl = (int[]) ctrls.get(i);
			// The row has to exist first, otherwise the column UPDATEs below would match nothing.
			initStatData(conn, ctrl[0], ctrltypeid, acctid, ctrl[1]);
			List expressions = new ArrayList();
			for (int j = 0; j < cfgs.size(); j++) {
				Object[] cfg = (Object[]) cfgs.get(j);
				int type = ((Integer) cfg[1]).intValue();
				if (!wanted(types, type))
					continue;
				// Expression configs are held back until this control's other columns are written,
				// because they read those columns; blank expressions are skipped.
				if (type == 6) {
					if (cfg[3] != null && ((String) cfg[3]).trim().length() > 0)
						expressions.add(cfg);
					continue;
				}
				BigDecimal value = statValue(conn, type, acctid, ((Integer) cfg[0]).intValue(), ctrl[0], table);
				// Null only comes back for types statValue has no query for, and such columns keep
				// their value.
				if (value == null)
					continue;
				ps = conn.prepareStatement("UPDATE t_glstatdata SET " + cfg[2] + " = ? WHERE ctrlid = ?");
				ps.setBigDecimal(1, value);
				ps.setInt(2, ctrl[0]);
				ps.executeUpdate();
				ps.close();
			}
			// 算式可引用别的算式栏：按算式个数重复计算，使引用的栏先得出
			for (int n = 0; n < expressions.size(); n++) {
				for (int j = 0; j < expressions.size(); j++) {
					Object[] cfg = (Object[]) expressions.get(j);
					// The expression runs over one row joining the statistics row with the
					// control's curbal, endbal and originalbal, so it may use any of those
					// columns.
					ps = conn.prepareStatement("UPDATE t_glstatdata SET " + cfg[2] + " = (SELECT " + cfg[3]
							+ " FROM (SELECT a.*, b.curbal, b.endbal, b.originalbal FROM t_glstatdata a, " + table
							+ " b WHERE a.ctrlid = b.ctrlid AND a.ctrlid = ?) t) WHERE ctrlid = ?");
					try {
						ps.setInt(1, ctrl[0]);
						ps.setInt(2, ctrl[0]);
						ps.executeUpdate();
					} finally {
						ps.close();
					}
				}
			}
		}
	}

	private static boolean wanted(int[] types, int type) {
		if (types == null)
			return true;
		for (int i = 0; i < types.length; i++)
			if (types[i] == type)
				return true;
		return false;
	}

	/** 控制记录没有统计行时新建一行 */
	private static void initStatData(Connection conn, int ctrlid, int ctrltypeid, int acctid, int acctsystype)
			throws SQLException {
		// Inserts only when no row exists, so repeated calls leave an existing row and its values
		// alone.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO t_glstatdata (ctrlid, ctrltypeid, account, acctsystype)"
				+ " SELECT ?, ?, ?, ? FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM t_glstatdata WHERE ctrlid = ?)");
		ps.setInt(1, ctrlid);
		ps.setInt(2, ctrltypeid);
		ps.setInt(3, acctid);
		ps.setInt(4, acctsystype);
		ps.setInt(5, ctrlid);
		ps.executeUpdate();
		ps.close();
	}

	/** 一个统计栏的值；没有对应算法的类型为空(不改) */
	private static BigDecimal statValue(Connection conn, int type, int acctid, int subacct, int ctrlid, String table)
			throws SQLException {
		String from = " FROM t_glrecord r JOIN t_glvoucher v ON v.vchid = r.vchid LEFT JOIN t_fmaccount a ON a.acctid = r.account";
		// own has three placeholders bound from params in the order account, subaccount, control
		// id; branches that add or drop placeholders replace params to match.
		String own = " r.account = ? AND r.refaccount = ? AND r.ctrlid = ?";
		String sql;
		int[] params = { acctid, subacct, ctrlid };
		switch (type) {
		// Type 1 sums negated non-positive actual amounts of unaudited entries (voucher status
		// other than 3) with newctrl 0, so -40 and -10 give 50.
		case 1:
			sql = "SELECT SUM(-(" + ACTUAL + "))" + from + " WHERE" + own + " AND r.newctrl = 0 AND v.status <> 3 AND ("
					+ ACTUAL + ") <= 0";
			break;
		case 5:
			sql = "SELECT SUM(" + ACTUAL + ")" + from + " WHERE" + own + " AND r.newctrl = 0 AND v.status <> 3 AND ("
					+ ACTUAL + ") >= 0";
			break;
		case 2:
			sql = "SELECT SUM(" + ACTUAL + ")" + from + " WHERE" + own + " AND v.status = 3";
			break;
		case 8:
		// Types 8 and 9 sum raw amounts with dc 1 or -1, from entries on the control or from
		// entries with ctrlid 0 or less linked to it, using six placeholders.
		case 9:
			sql = "SELECT SUM(r.amt)" + from + " WHERE v.status = 3 AND r.dc = " + (type == 8 ? 1 : -1)
					+ " AND ((" + own + ") OR (r.ctrlid <= 0 AND r.linkaccount = ? AND r.account = ? AND r.linkctrlid = ?))";
			params = new int[] { acctid, subacct, ctrlid, acctid, subacct, ctrlid };
			break;
		// Type 4 needs ctrlid exactly 0, unlike 8 and 9, which also accept negative ids.
		case 4:
			sql = "SELECT SUM(" + ACTUAL + ")" + from
					+ " WHERE v.status = 3 AND r.ctrlid = 0 AND r.linkaccount = ? AND r.account = ? AND r.linkctrlid = ?";
			break;
		case 3:
		case 7:
			// Types 3 and 7 match the subaccount on every descendant control with the id list
			// inlined, so one placeholder remains.
			sql = "SELECT SUM(" + ACTUAL + ")" + from + " WHERE v.status = 3 AND r.account = ? AND r.ctrlid IN ("
					+ descendants(conn, ctrlid, table) + ")";
			params = new int[] { subacct };
			break;
		default:
			return null;
		}
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setInt(i + 1, params[i]);
		ResultSet rs = ps.executeQuery();
		rs.next();
		BigDecimal value = rs.getBigDecimal(1);
		rs.close();
		ps.close();
		// SUM over no rows is NULL and becomes 0, so the column is reset rather than left at its
		// old value.
		return value == null ? new BigDecimal(0) : value;
	}

	/** 控制记录的全部下级(按控制类型的关系表)，逗号分隔；没有时为 0 */
	private static String descendants(Connection conn, int ctrlid, String table) throws SQLException {
		// The relation table is found by matching the control table name case-insensitively; a
		// control type without one yields "0".
		PreparedStatement ps = conn.prepareStatement("SELECT relationtable FROM t_glctrltype WHERE UPPER(ctrltable) = UPPER(?)");
		ps.setString(1, table);
		ResultSet rs = ps.executeQuery();
		String relation = rs.next() ? rs.getString(1) : null;
		rs.close();
		ps.close();
		StringBuffer ids = new StringBuffer("0");
		if (relation == null)
			return ids.toString();
		List level = new ArrayList();
		level.add(new Integer(ctrlid));
		List seen = new ArrayList();
		// Breadth-first walk where seen stops revisits on cycles, and the leading 0 keeps the IN
		// list valid, e.g. children 8 and 9 give "0,8,9".
		while (!level.isEmpty()) {
			List next = new ArrayList();
			for (int i = 0; i < level.size(); i++) {
				ps = conn.prepareStatement("SELECT ctrlid FROM " + relation + " WHERE superid = ?");
				ps.setInt(1, ((Integer) level.get(i)).intValue());
				rs = ps.executeQuery();
				while (rs.next()) {
					Integer child = new Integer(rs.getInt(1));
					if (!seen.contains(child)) {
						seen.add(child);
						next.add(child);
						ids.append(",").append(child);
					}
				}
				rs.close();
				ps.close();
			}
			level = next;
		}
		return ids.toString();
	}
}
