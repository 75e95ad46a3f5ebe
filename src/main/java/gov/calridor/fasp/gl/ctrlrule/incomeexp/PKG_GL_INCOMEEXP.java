/*
 * Computes the balance query behind an income-expense rule as a JDBC routine. It reads the rule by
 * its code, builds one aggregate SELECT over ledger records, and returns the open ResultSet
 * through the args array. The args follow a fixed layout: 0 is the code, 1 and 2 are the dates, 3
 * is the grouping flag, 4 is extra WHERE text using alias X, and 5 receives the cursor. The date
 * helper normalises both date arguments before they are bound.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库包 PKG_GL_INCOMEEXP（以收定支余额）：以收定支规则的余额查询过程(T_GLINCOMEEXPRULE.PROCEDURENAME 填
 * PKG_GL_INCOMEEXP.P_FindIncExpBal)，在 Oracle 替身上以模式 PKG_GL_INCOMEEXP 登记（db/fasp-003-gl.sql）
 */
public class PKG_GL_INCOMEEXP {

	/**
	 * P_FindIncExpBal(规则编码, 起始日期, 终止日期, 分组方式, 分录范围条件(别名 X), 输出 游标)：
	 * 账务日期在起止日期内(为空不限)、在规则的范围内的总账分录中，收入(规则的收入科目 acctid 和余额科目 balanceacctid)
	 * 与支出(T_GLEXPACCOUNT 中规则支出类型的支出科目)的实际金额合计；分组方式 0 为一行合计，否则按预算单位分行。
	 * 游标列：[bdgagency,] incomebal、expensebal、balance(收入减支出)
	 */
	public static void P_FindIncExpBal(Connection conn, Object[] args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(
				"SELECT acctid, balanceacctid, exptype, acctsystype FROM t_glincomeexprule WHERE code = ?");
		ps.setString(1, (String) args[0]);
		ResultSet rs = ps.executeQuery();
		// When no rule has that code, the statement is closed and an SQLException is raised with
		// vendor code 20001 and SQLState 72000.
		if (!rs.next()) {
			rs.close();
			ps.close();
			throw new SQLException("ORA-20001: 找不到以收定支规则[code=" + args[0] + "]", "72000", 20001);
		}
		int acctid = rs.getInt(1);
		int balanceacctid = rs.getInt(2);
		int exptype = rs.getInt(3);
		int acctsystype = rs.getInt(4);
		rs.close();
		ps.close();
		// Null or 0 gives one total row; any other number groups by bdgagency, so 1 gives one row
		// per agency.
		boolean grouped = args[3] != null && ((Number) args[3]).intValue() != 0;
		String where = (String) args[4];
		String start = date(args[1]);
		String end = date(args[2]);
		// Signs each amount by the account's normal side. If the account has no dc, or the
		// record's dc matches it, amt counts as is; otherwise it is negated, so amt 100 on the
		// opposite side adds -100.
		String actual = "CASE WHEN a.dc IS NULL OR a.dc = X.dc THEN X.amt ELSE -X.amt END";
		String income = "X.account IN (" + acctid + ", " + balanceacctid + ")";
		// When exptype is 0, the subquery condition becomes "exptype = 0 OR 1 = 1", so every
		// expacctid in t_glexpaccount counts as expense.
		String expense = "X.account IN (SELECT e.expacctid FROM t_glexpaccount e WHERE e.exptype = " + exptype + (exptype == 0 ? " OR 1 = 1)" : ")");
		StringBuffer sql = new StringBuffer("SELECT ");
		if (grouped)
			sql.append("X.bdgagency, ");
		sql.append("NVL(SUM(CASE WHEN ").append(income).append(" THEN ").append(actual).append(" END), 0) incomebal, ");
		sql.append("NVL(SUM(CASE WHEN ").append(expense).append(" THEN ").append(actual).append(" END), 0) expensebal, ");
		// balance repeats both sums because a select-list alias cannot be referenced in the same
		// SELECT; for example, income 500 and expense 320 give 180.
		sql.append("NVL(SUM(CASE WHEN ").append(income).append(" THEN ").append(actual).append(" END), 0) - NVL(SUM(CASE WHEN ")
				.append(expense).append(" THEN ").append(actual).append(" END), 0) balance");
		// The left joins keep records whose account or voucher row is missing. COALESCE prefers
		// the record's own acctdate over the voucher's.
		sql.append(" FROM t_glrecord X LEFT JOIN t_fmaccount a ON a.acctid = X.account"
				+ " LEFT JOIN t_glvoucher v ON v.vchid = X.vchid WHERE X.acctsystype = ").append(acctsystype);
		if (start != null)
			sql.append(" AND COALESCE(X.acctdate, v.acctdate) >= ?");
		if (end != null)
			sql.append(" AND COALESCE(X.acctdate, v.acctdate) <= ?");
		// The caller's condition is wrapped in parentheses so that an OR inside it stays inside
		// the AND chain.
		if (where != null && where.trim().length() > 0)
			sql.append(" AND (").append(where).append(")");
		if (grouped)
			sql.append(" GROUP BY X.bdgagency ORDER BY X.bdgagency");
		ps = conn.prepareStatement(sql.toString());
		try {
			// Placeholders are bound in the order they were appended, so with only an end date
			// that date binds to index 1.
			int index = 0;
			if (start != null)
				ps.setString(++index, start);
			if (end != null)
				ps.setString(++index, end);
			// The ResultSet stays open for the caller, so the statement is closed here only on
			// failure.
			args[5] = ps.executeQuery();
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
	}

	/** 日期化成账务日期的格式 yyyyMMdd；只取数字，不是 8 位的为空 */
	private static String date(Object value) {
		if (value == null)
			return null;
		// Separators are stripped, so a dashed 8-digit date keeps its 8 digits. A value with a
		// time part has more than 8 digits and becomes null, which drops that bound.
		String digits = String.valueOf(value).replaceAll("[^0-9]", "");
		return digits.length() == 8 ? digits : null;
	}
}
