/*
 * Builds one SQL query that sums posted ledger entries per account for one accounting set up to a
 * date, and returns the open ResultSet through args[3] instead of a return value. Entries come
 * from the current voucher tables, plus the set's history tables when these differ.
 */
package gov.calridor.fasp.fm.coaflexibility.dao;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据库包 PKG_IncomeAdjust（收入调整取数）：在 Oracle 替身上以模式 PKG_INCOMEADJUST 登记（db/fasp-009.sql）。
 */
public class PKG_INCOMEADJUST {

	/**
	 * 取科目余额：getIncome(账套, 会计日期 yyyyMMdd, 条件, 游标)。账套当年到该日期为止已记账（状态 3 及以上）的分录
	 * （当前凭证表，及账套历史表中不在当前表的凭证），按条件（分录的列，如 account=12 AND bdgagency=5）筛选后按科目汇总：
	 * 期末余额 endbal =（借 - 贷）× 科目方向，本期（该日期所在期间）和本年借方、贷方，期初余额 startbal 为期末减本期发生
	 */
	public static void getIncome(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[0]);
		String acctdate = args[1] == null ? "99991231" : args[1].toString();
		// A null or blank condition becomes 1=1, so the trailing AND in both halves of the union
		// stays valid SQL.
		String where = args[2] == null || args[2].toString().trim().length() == 0 ? "1=1" : args[2].toString();
		String recs = "SELECT r.account, r.dc, r.amt, v.acctdate, v.status FROM t_glrecord r, t_glvoucher v WHERE r.vchid=v.vchid AND v.acctsystype="
				+ acctsystypeid + " AND " + where;
		String hisRec = PKG_COA.historyTable(conn, acctsystypeid, "historyrectable");
		// When the history record table is t_glrecord itself (case ignored), no union is added,
		// since UNION ALL would count current rows twice; NOT EXISTS likewise drops history
		// vouchers still in t_glvoucher.
		if (!"t_glrecord".equalsIgnoreCase(hisRec))
			recs = recs + " UNION ALL SELECT r.account, r.dc, r.amt, v.acctdate, v.status FROM " + hisRec + " r, "
					+ PKG_COA.historyTable(conn, acctsystypeid, "historyvchtable") + " v WHERE r.vchid=v.vchid AND v.acctsystype=" + acctsystypeid
					+ " AND NOT EXISTS (SELECT 1 FROM t_glvoucher c WHERE c.vchid=v.vchid) AND " + where;
		// Compares the yyyyMM prefix of each entry date with the parameter's prefix to pick the
		// current period.
		String term = "SUBSTR(t.acctdate, 1, 6)=SUBSTR(?, 1, 6)";
		// MAX(a.dc) is constant within an account, so it only supplies the sign: debit 100, credit
		// 30 and a.dc of -1 give endbal (100 - 30) × -1 = -70.
		String sql = "SELECT t.account, (SUM(CASE WHEN t.dc=1 THEN t.amt ELSE -t.amt END) - SUM(CASE WHEN " + term
				+ " THEN CASE WHEN t.dc=1 THEN t.amt ELSE -t.amt END ELSE 0 END)) * MAX(CASE WHEN a.dc<0 THEN -1 ELSE 1 END) startbal, "
				+ "SUM(CASE WHEN t.dc=1 AND " + term + " THEN t.amt ELSE 0 END) termdebit, SUM(CASE WHEN t.dc<>1 AND " + term
				+ " THEN t.amt ELSE 0 END) termcredit, SUM(CASE WHEN t.dc=1 THEN t.amt ELSE 0 END) yeardebit, "
				+ "SUM(CASE WHEN t.dc<>1 THEN t.amt ELSE 0 END) yearcredit, SUM(CASE WHEN t.dc=1 THEN t.amt ELSE -t.amt END) "
				+ "* MAX(CASE WHEN a.dc<0 THEN -1 ELSE 1 END) endbal FROM (" + recs + ") t, t_fmaccount a WHERE a.acctid=t.account "
				+ "AND t.status>=3 AND SUBSTR(t.acctdate, 1, 4)=SUBSTR(?, 1, 4) AND t.acctdate<=? GROUP BY t.account";
		PreparedStatement ps = conn.prepareStatement(sql);
		// The query has five placeholders, three for the period test and two for the year and date
		// limits, and all take the same date; adding one means changing this count.
		for (int i = 1; i <= 5; i++)
			ps.setString(i, acctdate);
		// The statement stays open, because closing it would also close the result set the caller
		// reads.
		args[3] = ps.executeQuery();
	}
}
