/*
 * Builds the detail-ledger query for a range of terms and returns its open result set through
 * args[9], the output cursor slot.
 */
package gov.calridor.fasp.ifmis.report.common.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据库包 pkg_cal_rpt_detailaccountbook2（明细账打印）：在 Oracle 替身上以模式 PKG_CAL_RPT_DETAILACCOUNTBOOK2 登记（db/fasp-004.sql）
 */
public class PKG_CAL_RPT_DETAILACCOUNTBOOK2 {

	/** 已记账凭证的最小状态 */
	private static final int STATUS_POSTED = 3;

	/**
	 * 明细账：querydetailaccountbook(用户, 报表, 账套, 核算单位, 查询方案, 起始期间, 截止期间, 是否包含未记账, 条件, 输出 游标)。
	 * 账套在期间内的凭证分录（t_glrecord 别名 t，t_glvoucher 别名 v），核算单位不为 0 时只取该单位的，按科目、期间、日期、凭证号排列；
	 * 游标列 coaaccountname, term, acctdate, vchno, acctdc（分录借贷）, digest, debitamt, creditamt, endbal（科目内累计余额）
	 */
	public static void querydetailaccountbook(Connection conn, Object[] args) throws SQLException {
		int acctsystype = intValue(args[2]);
		int hsagency = intValue(args[3]);
		int startterm = intValue(args[5]);
		int endterm = intValue(args[6]);
		int ischeck = intValue(args[7]);
		String wheresql = (String) args[8];
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT a.acctcode || ' ' || a.acctname AS coaaccountname, v.term, v.acctdate, v.vchno, t.dc AS acctdc, t.digest,");
		sql.append(" CASE WHEN t.dc = 1 THEN t.amt ELSE 0 END AS debitamt, CASE WHEN t.dc = 1 THEN 0 ELSE t.amt END AS creditamt,");
		// endbal is a running total per account of t.dc * a.dc * t.amt, taken in the same order as
		// the final sort.
		sql.append(" sum(t.dc * a.dc * t.amt) OVER (PARTITION BY a.acctid ORDER BY v.term, v.acctdate, v.vchno, t.recid) AS endbal");
		sql.append(" FROM t_glrecord t, t_glvoucher v, t_fmaccount a");
		sql.append(" WHERE t.vchid = v.vchid AND t.account = a.acctid AND v.acctsystype = ? AND v.term BETWEEN ? AND ?");
		// When the flag bound fourth is 1, every voucher status passes; otherwise only status 3
		// and above pass, so ischeck 0 drops a status-2 voucher.
		sql.append(" AND (? = 1 OR v.status >= ").append(STATUS_POSTED).append(")");
		if (hsagency != 0)
			sql.append(" AND t.bdgagency = ").append(hsagency);
		// The parentheses keep any OR inside the caller's condition under the preceding AND terms.
		if (wheresql != null && wheresql.trim().length() > 0)
			sql.append(" AND (").append(wheresql).append(")");
		sql.append(" ORDER BY a.acctcode, v.term, v.acctdate, v.vchno, t.recid");
		// The statement is left open, since closing it would also close the result set handed
		// back.
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		ps.setInt(1, acctsystype);
		ps.setInt(2, startterm);
		ps.setInt(3, endterm);
		ps.setInt(4, ischeck);
		args[9] = ps.executeQuery();
	}

	private static int intValue(Object value) {
		// Null and blank text give 0 and numbers are truncated. Other text goes to
		// Integer.parseInt, which throws when it is not an integer; " 7 " gives 7.
		if (value == null)
			return 0;
		if (value instanceof Number)
			return ((Number) value).intValue();
		String s = value.toString().trim();
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}
}
