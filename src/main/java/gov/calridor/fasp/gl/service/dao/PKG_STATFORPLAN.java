/*
 * Produces per-control-record period figures from a chosen control, voucher and entry table,
 * either as a paged list or for one record. Both entry points build the same SELECT: the STAT
 * columns over the control table, left-joined to the grouped entry sums from sums. bindMonths
 * fills the five month placeholders of sums in order.
 */
package gov.calridor.fasp.gl.service.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库包 PKG_STATFORPLAN（控制记录的分月统计，统计分析用）：在 Oracle 替身上以模式 PKG_STATFORPLAN 登记（db/fasp-003-gl.sql）。
 * 每条控制记录一行：当前余额 curbal，起止月份(凭证的会计期间)内的增加数 amt01、减少数 amt02、净发生 amt03，
 * 起始月份之前的累计 amt04，截至终止月份的累计 amt05；分录按实际金额（方向与科目相同为正）记在其控制记录(或关联控制记录)上。
 */
public class PKG_STATFORPLAN {

	/**
	 * findStatForPlan(控制表, 凭证表, 分录表, 起始月, 终止月, 控制记录的附加条件, 每页行数(0 为全部), 页号, 输出 游标)：
	 * 游标列为 curbal、amt01..amt05、总页数、总行数
	 */
	public static void findStatForPlan(Connection conn, Object[] args) throws SQLException {
		String table = (String) args[0];
		String plus = PKG_GL_CTRLQUERY.plus((String) args[5]);
		int rows = PKG_GL_CTRLQUERY.intOf(args[6]);
		int page = Math.max(PKG_GL_CTRLQUERY.intOf(args[7]), 1);
		// The count uses the same filter as the page query, so pages and total agree with the rows
		// returned.
		PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM " + table + " t WHERE 1 = 1" + plus);
		ResultSet rs = ps.executeQuery();
		rs.next();
		int total = rs.getInt(1);
		rs.close();
		ps.close();
		// Ceiling division: 45 rows at 20 per page gives (45 + 19) / 20 = 3; rows 0 means one page
		// holding every row.
		int pages = rows > 0 ? (total + rows - 1) / rows : 1;
		// Page is at least 1, so page 3 at 20 rows skips 40; every row repeats the page and total
		// counts after the six STAT columns.
		ps = conn.prepareStatement(STAT + ", " + pages + ", " + total
				+ " FROM " + table + " t LEFT JOIN (" + sums((String) args[1], (String) args[2]) + ") x ON x.cid = t.ctrlid"
				+ " WHERE 1 = 1" + plus + " ORDER BY t.ctrlid" + (rows > 0 ? " OFFSET " + (page - 1) * rows + " ROWS FETCH NEXT " + rows + " ROWS ONLY" : ""));
		bindMonths(ps, args[3], args[4]);
		args[8] = ps.executeQuery();
	}

	/** findStatForPlanByCtrlId(控制ID, 控制表, 凭证表, 分录表, 起始月, 终止月, 输出 游标)：一条控制记录的 curbal、amt01..amt05 */
	public static void findStatForPlanByCtrlId(Connection conn, Object[] args) throws SQLException {
		String table = (String) args[1];
		PreparedStatement ps = conn.prepareStatement(STAT + " FROM " + table
				+ " t LEFT JOIN (" + sums((String) args[2], (String) args[3]) + ") x ON x.cid = t.ctrlid WHERE t.ctrlid = ?");
		bindMonths(ps, args[4], args[5]);
		// The ctrlid is placeholder 6 because the five month placeholders of sums come first in
		// the statement text.
		ps.setInt(6, PKG_GL_CTRLQUERY.intOf(args[0]));
		args[6] = ps.executeQuery();
	}

	/** 游标的前六列 */
	private static final String STAT = "SELECT t.curbal, NVL(x.amt01, 0) amt01, NVL(x.amt02, 0) amt02, NVL(x.amt01, 0) - NVL(x.amt02, 0) amt03,"
				+ " NVL(x.amt04, 0) amt04, NVL(x.amt04, 0) + NVL(x.amt01, 0) - NVL(x.amt02, 0) amt05";

	/** 每条控制记录的增加数、减少数(起止月内)和起始月之前的累计；参数依次为 起始月、终止月、起始月、终止月、起始月 */
	private static String sums(String vchTable, String recTable) {
		// Blank table names fall back to t_glvoucher and t_glrecord.
		String vch = vchTable == null || vchTable.trim().length() == 0 ? "t_glvoucher" : vchTable;
		String rec = recTable == null || recTable.trim().length() == 0 ? "t_glrecord" : recTable;
		// Each entry counts for its ctrlid, or for its linkctrlid when ctrlid is 0 or less. amt01
		// takes positive and amt02 negated negative actual amounts inside the months, amt04 every
		// earlier amount; 100 and -30 in range with 50 before gives amt03 70 and amt05 120.
		return "SELECT cid, SUM(CASE WHEN term BETWEEN ? AND ? AND act > 0 THEN act ELSE 0 END) amt01,"
				+ " SUM(CASE WHEN term BETWEEN ? AND ? AND act < 0 THEN -act ELSE 0 END) amt02,"
				+ " SUM(CASE WHEN term < ? THEN act ELSE 0 END) amt04"
				+ " FROM (SELECT CASE WHEN r.ctrlid > 0 THEN r.ctrlid ELSE r.linkctrlid END cid, v.term,"
				+ " CASE WHEN a.dc IS NULL OR a.dc = r.dc THEN r.amt ELSE -r.amt END act FROM " + rec + " r JOIN " + vch
				+ " v ON v.vchid = r.vchid LEFT JOIN t_fmaccount a ON a.acctid = r.account) GROUP BY cid";
	}

	private static void bindMonths(PreparedStatement ps, Object start, Object end) throws SQLException {
		// Null months become 0.
		int s = PKG_GL_CTRLQUERY.intOf(start);
		int e = PKG_GL_CTRLQUERY.intOf(end);
		ps.setInt(1, s);
		ps.setInt(2, e);
		ps.setInt(3, s);
		ps.setInt(4, e);
		ps.setInt(5, s);
	}
}
