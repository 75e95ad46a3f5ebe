/*
 * Answers lineage questions about control records for procedure-style callers: each public method
 * reads its inputs from the args array and puts an open result set into an output slot, or fills a
 * temporary table. Lineage comes from related, which walks the enabled relation tables
 * breadth-first upward or downward, and family strings ancestors, self and descendants together.
 * Id lists become SQL IN lists through join and feed ctrlRecords, byAccount or records. intOf,
 * plus, join, related and ctrlTables are package-visible and also used by PKG_GLSERVICE and
 * PKG_STATFORPLAN.
 */
package gov.calridor.fasp.gl.service.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 PKG_GL_CTRLQUERY（控制记录的来源与去向查询）：在 Oracle 替身上以模式 PKG_GL_CTRLQUERY 登记（db/fasp-003-gl.sql）。
 * 控制记录的上下级在各控制类型的关系表中（ctrlid 为下级，superid 为上级）：来源(source)为全部上级，去向(target)为全部下级。
 * 查询条件 plus 是控制表(或分录表)别名 t 上的 SQL 条件，可为空。
 */
public class PKG_GL_CTRLQUERY {

	/** 实际金额：分录方向与科目方向相同为正 */
	static final String ACTUAL = "CASE WHEN a.dc IS NULL OR a.dc = t.dc THEN t.amt ELSE -t.amt END";

	/** P_FindTargetByAccount(控制ID, 科目, 条件, 输出 游标)：科目上的全部下级控制记录 */
	public static void P_FindTargetByAccount(Connection conn, Object[] args) throws SQLException {
		args[3] = byAccount(conn, related(conn, intOf(args[0]), false), intOf(args[1]), (String) args[2]);
	}

	/** P_FindSourceByAccount(控制ID, 科目, 条件, 输出 游标)：科目上的全部上级控制记录 */
	public static void P_FindSourceByAccount(Connection conn, Object[] args) throws SQLException {
		args[3] = byAccount(conn, related(conn, intOf(args[0]), true), intOf(args[1]), (String) args[2]);
	}

	/** P_FindSourceByCtrlId(控制ID, 条件, 输出 游标)：全部上级控制记录 */
	public static void P_FindSourceByCtrlId(Connection conn, Object[] args) throws SQLException {
		args[2] = ctrlRecords(conn, related(conn, intOf(args[0]), true), plus((String) args[1]), false);
	}

	/** P_FindTargetRecordsByCtrlId(控制ID, 凭证类型, 条件, 输出 游标)：记在该控制记录及其下级上(或关联到它)的分录 */
	public static void P_FindTargetRecordsByCtrlId(Connection conn, Object[] args) throws SQLException {
		int ctrlid = intOf(args[0]);
		// The id itself is listed before join's output, e.g. ctrlid 12 with descendants 20 and 21
		// gives "12,0,20,21"; entries whose linkctrlid is the id itself also match.
		String ids = ctrlid + "," + join(related(conn, ctrlid, false));
		args[3] = records(conn, "(t.ctrlid IN (" + ids + ") OR t.linkctrlid = " + ctrlid + ")", intOf(args[1]),
				(String) args[2]);
	}

	/** P_FindSourceRecordsByCtrlId(控制ID, 凭证类型, 条件, 输出 游标)：记在其上级控制记录上的分录 */
	public static void P_FindSourceRecordsByCtrlId(Connection conn, Object[] args) throws SQLException {
		args[3] = records(conn, "t.ctrlid IN (" + join(related(conn, intOf(args[0]), true)) + ")", intOf(args[1]),
				(String) args[2]);
	}

	/** P_FindSourceAndTargetByCtrlId(控制ID, 输出 游标)：上级、本身和下级控制记录及其动态余额 */
	public static void P_FindSourceAndTargetByCtrlId(Connection conn, Object[] args) throws SQLException {
		args[1] = ctrlRecords(conn, family(conn, intOf(args[0])), "", true);
	}

	/** P_FindSrcAndTargetByCtrlIdEx(控制ID, 控制类型, 输出 控制记录游标, 输出 关系游标) */
	public static void P_FindSrcAndTargetByCtrlIdEx(Connection conn, Object[] args) throws SQLException {
		List family = family(conn, intOf(args[0]));
		args[2] = ctrlRecords(conn, family, "", true);
		StringBuffer sql = new StringBuffer();
		List tables = relationTables(conn);
		String ids = join(family);
		for (int i = 0; i < tables.size(); i++) {
			if (i > 0)
				sql.append(" UNION ");
			// Only relation rows with both ends inside the family are returned, one SELECT per
			// enabled relation table joined by UNION, which also drops duplicate rows.
			sql.append("SELECT ctrlid, superid, ctrltypeid FROM ").append(tables.get(i)).append(" WHERE ctrlid IN (")
					.append(ids).append(") AND superid IN (").append(ids).append(")");
		}
		args[3] = conn.prepareStatement(sql.toString()).executeQuery();
	}

	/** p_findtargetctrlid(控制ID)：把控制记录及其全部下级写入临时表 T_TMPGLRELATION */
	public static void p_findtargetctrlid(Connection conn, Object[] args) throws SQLException {
		int ctrlid = intOf(args[0]);
		// The temporary table is cleared first so it ends up holding only this call's ids, the
		// given id first and then its descendants.
		PreparedStatement ps = conn.prepareStatement("DELETE FROM t_tmpglrelation");
		ps.executeUpdate();
		ps.close();
		List ids = related(conn, ctrlid, false);
		ids.add(0, new Integer(ctrlid));
		ps = conn.prepareStatement("INSERT INTO t_tmpglrelation (ctrlid) VALUES (?)");
		for (int i = 0; i < ids.size(); i++) {
			ps.setInt(1, ((Integer) ids.get(i)).intValue());
			ps.executeUpdate();
		}
		ps.close();
	}

	/**
	 * P_FindCtrlGraph(控制ID, 输出 控制记录游标, 输出 路由条目游标)：控制记录的上级、本身和下级，以及它们之间的路由：
	 * 同一凭证同一单据串(groupkey)中一条减少(方向 -1，流出端)、一条增加的两条分录为一条路由
	 */
	public static void P_FindCtrlGraph(Connection conn, Object[] args) throws SQLException {
		List family = family(conn, intOf(args[0]));
		args[1] = ctrlRecords(conn, family, "", true);
		String ids = join(family);
		// Word-boundary rewrite of the aliases for the subquery: a.dc becomes a2.dc and t.amt,
		// including -t.amt, becomes t2.amt.
		String actual2 = ACTUAL.replaceAll("\\ba\\.", "a2.").replaceAll("\\bt\\.", "t2.");
		// The inner query keeps each voucher and objectids group on the family with exactly two
		// entries, one negative and one positive in actual amount. The outer query returns both
		// entries, direction -1 for the negative one, sorted so the two rows of a route sit
		// together; voucher 15 with objectids "301" gives groupkey "15-301".
		args[2] = conn.prepareStatement("SELECT t.vchid || '-' || t.objectids groupkey, t.ctrlid,"
				+ " CASE WHEN (" + ACTUAL + ") < 0 THEN -1 ELSE 1 END direction, t.amt, t.recid, t.vchid, t.vchtypeid, t.objectids"
				+ " FROM t_glrecord t LEFT JOIN t_fmaccount a ON a.acctid = t.account"
				+ " JOIN (SELECT t2.vchid, t2.objectids FROM t_glrecord t2 LEFT JOIN t_fmaccount a2 ON a2.acctid = t2.account"
				+ " WHERE t2.ctrlid IN (" + ids + ") GROUP BY t2.vchid, t2.objectids"
				+ " HAVING COUNT(*) = 2 AND MIN(" + actual2 + ") < 0 AND MAX(" + actual2 + ") > 0) g"
				+ " ON g.vchid = t.vchid AND g.objectids = t.objectids"
				+ " WHERE t.ctrlid IN (" + ids + ") ORDER BY groupkey, t.recid").executeQuery();
	}

	static int intOf(Object value) {
		// Null becomes 0, any Number is truncated to int, and a non-Number argument throws
		// ClassCastException.
		return value == null ? 0 : ((Number) value).intValue();
	}

	static String plus(String plus) {
		// Blank or null gives an empty string; otherwise the text is wrapped, so "t.amt > 0"
		// becomes " AND (t.amt > 0)".
		return plus == null || plus.trim().length() == 0 ? "" : " AND (" + plus + ")";
	}

	static String join(List ids) {
		// Starting with 0 keeps IN lists valid when ids is empty: [5, 7] gives "0,5,7" and []
		// gives "0".
		StringBuffer sb = new StringBuffer("0");
		for (int i = 0; i < ids.size(); i++)
			sb.append(",").append(ids.get(i));
		return sb.toString();
	}

	/** 启用的控制类型的关系表 */
	static List relationTables(Connection conn) throws SQLException {
		// Names are upper-cased and distinct, so a table shared by several control types is listed
		// once.
		return column(conn, "SELECT DISTINCT UPPER(relationtable) FROM t_glctrltype WHERE isused = 1 AND relationtable IS NOT NULL");
	}

	/** 启用的控制类型的控制表 */
	static List ctrlTables(Connection conn) throws SQLException {
		return column(conn, "SELECT DISTINCT UPPER(ctrltable) FROM t_glctrltype WHERE isused = 1 AND ctrltable IS NOT NULL");
	}

	/**
	 * Reads the first column of every row as a string, closing cursor and statement before
	 * returning.
	 */
	private static List column(Connection conn, String sql) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		List list = new ArrayList();
		while (rs.next())
			list.add(rs.getString(1));
		rs.close();
		ps.close();
		return list;
	}

	/** 全部上级(up)或全部下级控制记录ID，逐级取，不含本身 */
	static List related(Connection conn, int ctrlid, boolean up) throws SQLException {
		// Each round queries every relation table for every id in the current level, and the newly
		// seen ids form the next level. Skipping the start id and ids already in result ends the
		// walk on cycles; the list keeps discovery order.
		List tables = relationTables(conn);
		List result = new ArrayList();
		List level = new ArrayList();
		level.add(new Integer(ctrlid));
		while (!level.isEmpty()) {
			List next = new ArrayList();
			for (int t = 0; t < tables.size(); t++) {
				PreparedStatement ps = conn.prepareStatement(up ? "SELECT superid FROM " + tables.get(t) + " WHERE ctrlid = ?"
						: "SELECT ctrlid FROM " + tables.get(t) + " WHERE superid = ?");
				for (int i = 0; i < level.size(); i++) {
					ps.setInt(1, ((Integer) level.get(i)).intValue());
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						Integer id = new Integer(rs.getInt(1));
						if (id.intValue() != ctrlid && !result.contains(id)) {
							result.add(id);
							next.add(id);
						}
					}
					rs.close();
				}
				ps.close();
			}
			level = next;
		}
		return result;
	}

	/** 上级、本身和下级 */
	static List family(Connection conn, int ctrlid) throws SQLException {
		// Ancestors come first, then the id itself, then descendants, in one mutable list.
		List family = related(conn, ctrlid, true);
		family.add(new Integer(ctrlid));
		family.addAll(related(conn, ctrlid, false));
		return family;
	}

	/** 科目所在控制类型的控制表中，这些控制记录里记在该科目上的 */
	private static ResultSet byAccount(Connection conn, List ids, int account, String plus) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT t.ctrltable FROM t_glctrlaccount c, t_glctrltype t"
				+ " WHERE c.ctrltypeid = t.ctrltypeid AND c.acctid = ?");
		ps.setInt(1, account);
		ResultSet rs = ps.executeQuery();
		// Only the first mapping row is used; an account without a control type falls back to
		// T_GLBDGCTRL.
		String table = rs.next() ? rs.getString(1) : "T_GLBDGCTRL";
		rs.close();
		ps.close();
		ps = conn.prepareStatement("SELECT t.* FROM " + table + " t WHERE t.account = ? AND t.ctrlid IN (" + join(ids) + ")"
				+ plus(plus) + " ORDER BY t.ctrlid");
		ps.setInt(1, account);
		return ps.executeQuery();
	}

	/** 各控制表中的这些控制记录；withStat 时带上动态余额的统计栏 */
	static ResultSet ctrlRecords(Connection conn, List ids, String plus, boolean withStat) throws SQLException {
		List tables = ctrlTables(conn);
		StringBuffer amts = new StringBuffer();
		if (withStat)
			for (int i = 1; i <= 50; i++) {
				String c = i < 10 ? "amt0" + i : "amt" + i;
				amts.append(", NVL(s.").append(c).append(", 0) ").append(c);
			}
		StringBuffer sql = new StringBuffer();
		// One SELECT t.* per enabled control table joined by UNION ALL, so the tables must share
		// column count and compatible types; plus arrives already formatted.
		for (int i = 0; i < tables.size(); i++) {
			if (i > 0)
				sql.append(" UNION ALL ");
			sql.append("SELECT t.*").append(amts).append(" FROM ").append(tables.get(i)).append(" t");
			if (withStat)
				sql.append(" LEFT JOIN t_glstatdata s ON s.ctrlid = t.ctrlid");
			sql.append(" WHERE t.ctrlid IN (").append(join(ids)).append(")").append(plus);
		}
		return conn.prepareStatement(sql.toString()).executeQuery();
	}

	/** 总账分录：条件、凭证类型(大于 0 时)、附加条件 */
	private static ResultSet records(Connection conn, String where, int vchtypeid, String plus) throws SQLException {
		// A vchtypeid of 0 or less adds no type filter; rows come back in recid order.
		return conn.prepareStatement("SELECT t.* FROM t_glrecord t WHERE " + where
				+ (vchtypeid > 0 ? " AND t.vchtypeid = " + vchtypeid : "") + plus(plus) + " ORDER BY t.recid").executeQuery();
	}
}
