/*
 * Runs the page statistics as one UPDATE whose correlated subquery does the counting, so the
 * count, state and timestamp change in a single statement. Arguments arrive in the order code,
 * type, start term, end term.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据库包 pkg_acctrptpage（账页报表）：在 Oracle 替身上以模式 PKG_ACCTRPTPAGE 登记（db/fasp-004.sql）
 */
public class PKG_ACCTRPTPAGE {

	/**
	 * 统计页面对应数据：FINDRPTPAGE(页面编码, 账套, 起始期间, 截止期间)。
	 * 一个科目一页：账套在期间内有分录的科目（页面定义的科目级次大于 0 时取到该级次的科目）数记为页面的总页数，
	 * 页面状态记为已统计（1），统计时间记为当前时间
	 */
	public static void FINDRPTPAGE(Connection conn, Object[] args) throws SQLException {
		String pagecode = (String) args[0];
		// An accountlevel of null or 0 counts accounts at every level, while a level of 2 counts
		// only accounts with levelno 1 or 2. BETWEEN includes both end terms.
		PreparedStatement ps = conn.prepareStatement("UPDATE t_rptpagedefine p SET totalpage = (SELECT count(DISTINCT a.acctid)"
				+ " FROM t_glrecord t, t_glvoucher v, t_fmaccount a WHERE t.vchid = v.vchid AND v.acctsystype = ?"
				+ " AND v.term BETWEEN ? AND ? AND t.account = a.acctid AND (nvl(p.accountlevel, 0) = 0 OR a.levelno <= p.accountlevel)),"
				+ " state = 1, lasttime = CURRENT_TIMESTAMP WHERE pagecode = ?");
		int rows;
		try {
			ps.setInt(1, ((Number) args[1]).intValue());
			ps.setInt(2, ((Number) args[2]).intValue());
			ps.setInt(3, ((Number) args[3]).intValue());
			ps.setString(4, pagecode);
			rows = ps.executeUpdate();
		} finally {
			ps.close();
		}
		// If no page row matched the code, the error carries vendor code 20001 and SQL state
		// 72000.
		if (rows == 0)
			throw new SQLException("ORA-20001: 页面定义不存在：" + pagecode, "72000", 20001);
	}
}
