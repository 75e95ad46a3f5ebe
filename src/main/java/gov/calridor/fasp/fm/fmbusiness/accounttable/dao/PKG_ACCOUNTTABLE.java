/*
 * Runs the account-book queries as static procedures that take a connection and a positional
 * argument array, and put an open result set into the last slot. Table names come from the account
 * set: the month balance table through balTable, and the history record and voucher tables through
 * PKG_COA. detailSql is shared by the detail and multi-column books. column checks an element
 * column name before it is pasted into SQL, and cursor binds values in placeholder order.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA;

/**
 * 数据库包 PKG_ACCOUNTTABLE（账表）：在 Oracle 替身上以模式 PKG_ACCOUNTTABLE 登记（db/fasp-009.sql）。
 * 总账读账套的月余额表，明细账读账套历史表中已记账的分录；各过程的游标列与 AccountBalanceDTO、AccountDetailDTO 的属性同名。
 * 调用者传入的条件串（“ and ...”，列为 acctsystypeid、acctyear、acctterm、acctid 及分录的要素列）加在明细行上。
 */
public class PKG_ACCOUNTTABLE {

	/**
	 * 总账：P_AccountGL(起始期间, 截止期间, 年度, 账套, 科目, 输出 游标)，科目（含其下级）每期间一行：
	 * 期初余额、本期借贷方、期末余额和本年累计借贷方
	 */
	public static void P_AccountGL(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[3]);
		String month = balTable(conn, acctsystypeid);
		// Account a is joined to every account c whose code starts with a's code, so a parent's
		// row sums its own and all child accounts' month balances per term. The two subqueries add
		// debit and credit from the year's first term up to the row's term, so term 3 covers terms
		// 1, 2 and 3.
		String sql = "SELECT a.acctid, a.acctcode, a.acctname, b.term acctterm, SUM(b.startbal) startbal, SUM(b.debit) debit, SUM(b.credit) credit, "
				+ "SUM(b.endbal) endbal, (SELECT SUM(y.debit) FROM " + month + " y, t_fmaccount ya WHERE y.account=ya.acctid "
				+ "AND ya.acctcode LIKE a.acctcode || '%' AND ya.acctsystypeid=a.acctsystypeid AND y.acctyear=b.acctyear AND y.term<=b.term) sumdebit, "
				+ "(SELECT SUM(y.credit) FROM " + month + " y, t_fmaccount ya WHERE y.account=ya.acctid "
				+ "AND ya.acctcode LIKE a.acctcode || '%' AND ya.acctsystypeid=a.acctsystypeid AND y.acctyear=b.acctyear AND y.term<=b.term) sumcredit "
				+ "FROM t_fmaccount a, t_fmaccount c, " + month + " b WHERE a.acctid=? AND c.acctsystypeid=a.acctsystypeid "
				+ "AND c.acctcode LIKE a.acctcode || '%' AND b.account=c.acctid AND b.acctsystypeid=? AND b.acctyear=? AND b.term BETWEEN ? AND ? "
				+ "GROUP BY a.acctid, a.acctcode, a.acctname, a.acctsystypeid, b.acctyear, b.term ORDER BY b.term";
		// Values are bound in placeholder order: account, account set, year, start term, end term.
		args[5] = cursor(conn, sql, new Object[] { args[4], args[3], args[2], args[0], args[1] });
	}

	/**
	 * 明细账：P_Accountdetail(起始期间, 截止期间, 年度, 账套, 条件串, 要素列, 输出 游标)，已记账分录每条一行，
	 * 按科目、日期、凭证号排列，余额为科目期初余额加上逐笔发生额
	 */
	public static void P_Accountdetail(Connection conn, Object[] args) throws SQLException {
		args[6] = cursor(conn, detailSql(conn, args, (String) args[4], "", ""), new Object[] { args[2], args[0], args[1] });
	}

	/**
	 * 多栏账：P_MutilColumn(起始期间, 截止期间, 年度, 账套, 条件串, 要素列, 科目, 要素值, 输出 游标)，
	 * 科目的已记账分录中该要素为该值的各条，elementvalue 为其要素值
	 */
	public static void P_MutilColumn(Connection conn, Object[] args) throws SQLException {
		String column = column((String) args[5]);
		// Account and element value are written into the SQL as numbers, because detailSql has
		// exactly three placeholders. With no caller condition, account 15 and value 7, this adds
		// " AND t.acctid=15 AND t.<column>=7". args[7] must be a Number.
		String cond = (args[4] == null ? "" : (String) args[4]) + " AND t.acctid=" + PKG_COA.intOf(args[6]) + " AND t." + column + "="
				+ ((Number) args[7]).longValue();
		// A non-empty extra makes detailSql select r.<column> as elementvalue and carry
		// t.elementvalue into its outer column list.
		args[8] = cursor(conn, detailSql(conn, args, cond, ", r." + column + " elementvalue", ""), new Object[] { args[2], args[0], args[1] });
	}

	/**
	 * 科目要素汇总表：P_AcctElementGather(期间, 年度, 账套, 条件串, 要素列, 级次, 输出 游标)，
	 * 期间内已记账分录按科目和要素列（逗号分隔的第一列）的值汇总借贷方
	 */
	public static void P_AcctElementGather(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[2]);
		String column = column((String) args[4]);
		String rec = PKG_COA.historyTable(conn, acctsystypeid, "historyrectable");
		String vch = PKG_COA.historyTable(conn, acctsystypeid, "historyvchtable");
		// Only vouchers with status 3 count. Each record's amount goes to debit when dc is 1 and
		// to credit otherwise, and the rows are then summed per account, term and element value.
		// Unlike the detail book, this covers a single term, which is bound from args[0].
		String sql = "SELECT t.acctid, t.acctcode, t.acctname, t.acctterm, t.elementvalue, SUM(t.debit) debit, SUM(t.credit) credit FROM ("
				+ "SELECT r.*, r." + column + " elementvalue, r.acctsystype acctsystypeid, r.account acctid, v.term acctterm, a.acctcode, a.acctname, "
				+ "CASE WHEN r.dc=1 THEN r.amt ELSE 0 END debit, CASE WHEN r.dc=1 THEN 0 ELSE r.amt END credit FROM " + rec + " r, " + vch
				+ " v, t_fmaccount a WHERE r.vchid=v.vchid AND v.status=3 AND a.acctid=r.account) t WHERE t.acctsystypeid=" + acctsystypeid
				+ " AND t.acctyear=? AND t.acctterm=?" + (args[3] == null ? "" : (String) args[3])
				+ " GROUP BY t.acctid, t.acctcode, t.acctname, t.acctterm, t.elementvalue ORDER BY t.acctcode, t.elementvalue";
		args[6] = cursor(conn, sql, new Object[] { args[1], args[0] });
	}

	/** 明细行：账套历史表中已记账的分录，带科目期初余额和逐笔余额 */
	private static String detailSql(Connection conn, Object[] args, String cond, String extra, String order) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[3]);
		String month = balTable(conn, acctsystypeid);
		String rec = PKG_COA.historyTable(conn, acctsystypeid, "historyrectable");
		String vch = PKG_COA.historyTable(conn, acctsystypeid, "historyvchtable");
		// endbal is a running balance per account: startbal plus the cumulative (debit - credit)
		// times acctdc, in date, voucher number and record order. acctdc is -1 when the account's
		// dc is below 0, so credits raise that balance. With startbal 100 on a debit account,
		// debit 30 and then credit 10 give 130 and then 120. The window runs after the outer
		// WHERE, so only rows inside the term range and the condition add in. startbal is the
		// opening balance of the first term at or after the start term, or 0 when there is none.
		return "SELECT t.acctid, t.acctcode, t.acctname, t.acctterm, t.acctdate, t.vchid, t.vchno, t.digest, t.dc, t.debit, t.credit, t.startbal, "
				+ "t.startbal + SUM((t.debit - t.credit) * t.acctdc) OVER (PARTITION BY t.acctid ORDER BY t.acctdate, t.vchno, t.recid) endbal"
				+ (extra.length() > 0 ? ", t.elementvalue" : "") + " FROM (SELECT r.*" + extra + ", r.acctsystype acctsystypeid, r.account acctid, "
				+ "v.term acctterm, v.vchno, a.acctcode, a.acctname, CASE WHEN a.dc<0 THEN -1 ELSE 1 END acctdc, "
				+ "CASE WHEN r.dc=1 THEN r.amt ELSE 0 END debit, CASE WHEN r.dc=1 THEN 0 ELSE r.amt END credit, "
				+ "COALESCE((SELECT SUM(m.startbal) FROM " + month + " m WHERE m.account=r.account AND m.acctyear=v.acctyear AND m.term=(SELECT MIN(m2.term) "
				+ "FROM " + month + " m2 WHERE m2.account=r.account AND m2.acctyear=v.acctyear AND m2.term>=" + PKG_COA.intOf(args[0]) + ")), 0) startbal "
				+ "FROM " + rec + " r, " + vch + " v, t_fmaccount a WHERE r.vchid=v.vchid AND v.status=3 AND a.acctid=r.account) t "
				+ "WHERE t.acctsystypeid=" + acctsystypeid + " AND t.acctyear=? AND t.acctterm BETWEEN ? AND ?" + (cond == null ? "" : cond)
				+ " ORDER BY t.acctcode, t.acctdate, t.vchno, t.recid" + order;
	}

	/** 要素列串（逗号分隔）中的第一列，只含字母数字 */
	private static String column(String codes) throws SQLException {
		// Only the first comma-separated name is used, so "c1, c2" gives "c1". A null or empty
		// list, or a name with characters other than word characters, fails the match and raises
		// SQLException.
		String code = codes == null ? "" : codes.split(",")[0].trim();
		if (!code.matches("\\w+"))
			throw new SQLException("ORA-00904: 要素列无效: " + codes);
		return code;
	}

	private static String balTable(Connection conn, int acctsystypeid) throws SQLException {
		return PKG_COA.balTable(conn, acctsystypeid, "monthtable", "T_COAACCOUNTENDBAL_MONTH");
	}

	private static java.sql.ResultSet cursor(Connection conn, String sql, Object[] params) throws SQLException {
		// The statement stays open because closing it would close the returned result set. Whoever
		// reads the cursor must close it.
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps.executeQuery();
	}
}
