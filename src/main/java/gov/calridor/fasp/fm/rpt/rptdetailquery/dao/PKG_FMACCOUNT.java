/*
 * Implements database-package procedures as static methods that take a connection and an Object[]
 * argument array. Outputs are written back into fixed slots of that array, often as an open
 * ResultSet that the caller must consume. The report queries share recordWhere and
 * setRecordParams, which bind account set, start term, end term and include-unposted as four
 * consecutive parameters, so placeholder order in the SQL text must match. getAccountData builds a
 * running-balance ledger through a count query plus optional paging. The rule procedures derive
 * t_fmaccountrule rows and their element rows from each account's accounting elements, and
 * SyncAcctRule prunes, refreshes and then regenerates them.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 PKG_FMACCOUNT（账套科目的发生与明细账）中报表明细查询用的过程：在 Oracle 替身上以模式 PKG_FMACCOUNT 登记（db/fasp-004.sql）。
 * 凭证分录取自 t_glrecord（别名 t）与 t_glvoucher（别名 v）；已记账凭证的状态不小于 3，包含未记账时不看状态
 */
public class PKG_FMACCOUNT {

	/** 已记账凭证的最小状态 */
	static final int STATUS_POSTED = 3;

	/**
	 * 有发生的科目：findAccountHappen(账套ID, 输出 游标)，账套中有凭证分录的科目（t_fmaccount 的行），按科目编码排序
	 */
	public static void findAccountHappen(Connection conn, Object[] args) throws SQLException {
		// EXISTS lists each account once, however many entries it has.
		PreparedStatement ps = conn.prepareStatement("SELECT a.* FROM t_fmaccount a WHERE a.acctsystypeid = ? AND EXISTS"
				+ " (SELECT 1 FROM t_glrecord t, t_glvoucher v WHERE t.vchid = v.vchid AND v.acctsystype = a.acctsystypeid"
				+ " AND t.account = a.acctid) ORDER BY a.acctcode");
		// The account set is read from args[0] and the cursor goes to args[1]. The statement stays
		// open because the returned ResultSet depends on it.
		ps.setInt(1, ((Number) args[0]).intValue());
		args[1] = ps.executeQuery();
	}

	/**
	 * 科目及核算要素的组合：getAccountTreeData(账套ID, 起始期间, 截止期间, 是否包含未记账, 输出 游标)。
	 * 游标列为 ACCOUNT 与账套的各 COA 要素列（t_fmmanageelement 中 t_glcolumn.iscoa = 1 的列），各不同组合一行
	 */
	public static void getAccountTreeData(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = ((Number) args[0]).intValue();
		StringBuffer cols = new StringBuffer("t.ACCOUNT");
		// Uppercased COA columns are appended as identifiers. For example, elements DEPT and PROJ
		// give "t.ACCOUNT, t.DEPT, t.PROJ", which is used for both SELECT DISTINCT and ORDER BY.
		List elements = coaColumns(conn, acctsystypeid);
		for (int i = 0; i < elements.size(); i++)
			cols.append(", t.").append(elements.get(i));
		PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT " + cols + " FROM t_glrecord t, t_glvoucher v"
				+ recordWhere(null) + " ORDER BY " + cols);
		// recordWhere(null) holds exactly four placeholders, so binding starts at 1 with
		// args[1..3] as term range and unposted flag.
		setRecordParams(ps, 1, acctsystypeid, args[1], args[2], args[3]);
		args[4] = ps.executeQuery();
	}

	/**
	 * 明细账：getAccountData(账套ID, 年度, 金额单位, 起始期间, 截止期间, 是否包含未记账, 核算规则（列，逗号分隔）,
	 * 规则值（与列对应，逗号分隔）, 科目全称, 是否汇总, 附加条件, 每页行数, 页号, 输出 总行数, 输出 游标)。
	 * 游标列 MONTH, DAY, VCHNO, DIGEST, DEBIT, CREDIT, BAL（按期间、日期、凭证号累计的余额）, DC, VCHID, ACCTNAME；
	 * 每页行数为 0 时取全部，页号从 1 起；汇总时每期间一行（本期合计）
	 */
	public static void getAccountData(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = intValue(args[0]);
		int acctyear = intValue(args[1]);
		int amtunit = intValue(args[2]);
		String[] rules = split((String) args[6]);
		String[] values = split((String) args[7]);
		String wholename = (String) args[8];
		int issum = intValue(args[9]);
		String wheresub = (String) args[10];
		int pageSize = intValue(args[11]);
		int currPage = intValue(args[12]);
		// The extra condition is wrapped in parentheses inside recordWhere. Year and rule filters
		// are appended after it as literals.
		StringBuffer where = new StringBuffer(recordWhere(wheresub));
		// A year of 0 or less (including null or blank, via intValue) adds no year filter.
		if (acctyear > 0)
			where.append(" AND v.acctyear = ").append(acctyear);
		// Rules and values are paired only up to the shorter list. Rules "DEPT,PROJ" with values
		// "10" add only "AND t.DEPT = 10".
		for (int i = 0; i < rules.length && i < values.length; i++) {
			// Rule names are concatenated as column names, so anything other than word characters
			// is rejected. Values go through Long.parseLong, so a non-numeric value throws
			// NumberFormatException.
			if (!rules[i].matches("\\w+"))
				throw new SQLException("ORA-00904: 无效的核算规则列：" + rules[i], "42000", 904);
			where.append(" AND t.").append(rules[i]).append(" = ").append(Long.parseLong(values[i]));
		}
		// Amounts are divided by this scalar subquery, and an amtunit with no row divides by 1.
		// With amtvalue 10000, an amount of 25000 shows as 2.5.
		String unit = "(SELECT nvl(max(amtvalue), 1) FROM t_rptamtunit WHERE amtunit = " + amtunit + ")";
		String detail;
		// The summary form groups by term: one row per term with debit total, credit total and
		// signed net. Its o2..o4 are null, so ordering and the running balance follow the term
		// only.
		if (issum == 1)
			detail = "SELECT v.term AS m, NULL AS d, NULL AS vchno, '本期合计' AS digest,"
					+ " sum(CASE WHEN t.dc = 1 THEN t.amt ELSE 0 END) AS debit, sum(CASE WHEN t.dc = 1 THEN 0 ELSE t.amt END) AS credit,"
					+ " sum(t.dc * a.dc * t.amt) AS amt, max(a.dc) AS dc, NULL AS vchid, max(a.acctname) AS acctname,"
					+ " v.term AS o1, NULL AS o2, NULL AS o3, NULL AS o4"
					+ " FROM t_glrecord t, t_glvoucher v, t_fmaccount a" + where + " AND a.acctid = t.account GROUP BY v.term";
		else
			detail = "SELECT v.term AS m, v.acctdate AS d, v.vchno, t.digest,"
					+ " CASE WHEN t.dc = 1 THEN t.amt ELSE 0 END AS debit, CASE WHEN t.dc = 1 THEN 0 ELSE t.amt END AS credit,"
					+ " t.dc * a.dc * t.amt AS amt, t.dc, v.vchid, a.acctname, v.term AS o1, v.acctdate AS o2, v.vchno AS o3, t.recid AS o4"
					+ " FROM t_glrecord t, t_glvoucher v, t_fmaccount a" + where + " AND a.acctid = t.account";
		// The window sum accumulates signed amounts ordered by term, date, voucher number and
		// record id. The recid breaks ties so each row's balance is deterministic. The sum sits
		// inside the paged query, so page 2 still carries balances from page 1.
		String rows = "SELECT m, d, vchno, digest, debit / " + unit + " AS debit, credit / " + unit + " AS credit,"
				+ " sum(amt) OVER (ORDER BY o1, o2, o3, o4) / " + unit + " AS bal, dc, vchid, "
				+ (wholename == null || wholename.length() == 0 ? "acctname" : "CAST(? AS VARCHAR2(500))") + " AS acctname,"
				+ " o1, o2, o3, o4 FROM (" + detail + ") d";
		// The total count runs over exactly the same rows text, so it needs the same binds in the
		// same order. The result lands in args[13].
		PreparedStatement ps = conn.prepareStatement("SELECT count(*) FROM (" + rows + ") c");
		int index = 1;
		if (wholename != null && wholename.length() > 0)
			ps.setString(index++, wholename);
		setRecordParams(ps, index, acctsystypeid, args[3], args[4], args[5]);
		ResultSet rs = ps.executeQuery();
		rs.next();
		args[13] = new Integer(rs.getInt(1));
		rs.close();
		ps.close();
		// The outer ORDER BY repeats o1..o4 because the window's ordering does not fix the output
		// order.
		String sql = "SELECT m AS \"MONTH\", d AS \"DAY\", vchno, digest, debit, credit, bal, dc, vchid, acctname FROM (" + rows + ") r ORDER BY o1, o2, o3, o4";
		// A pageSize of 0 or less returns every row, and a currPage below 1 is treated as 1. With
		// pageSize 20 and currPage 3, the query adds OFFSET 40 ROWS FETCH NEXT 20 ROWS ONLY.
		if (pageSize > 0)
			sql += " OFFSET " + (Math.max(currPage, 1) - 1) * pageSize + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY";
		ps = conn.prepareStatement(sql);
		index = 1;
		if (wholename != null && wholename.length() > 0)
			ps.setString(index++, wholename);
		setRecordParams(ps, index, acctsystypeid, args[3], args[4], args[5]);
		args[14] = ps.executeQuery();
	}

	/** 账套、期间范围、记账状态的条件（参数依次为 账套、起始期间、截止期间、是否包含未记账），附加条件以 t. 指分录列 */
	static String recordWhere(String wheresub) {
		// When the fourth parameter is 1, unposted vouchers are included. Otherwise only status 3
		// and above pass.
		return " WHERE t.vchid = v.vchid AND v.acctsystype = ? AND v.term BETWEEN ? AND ? AND (? = 1 OR v.status >= " + STATUS_POSTED + ")"
				+ (wheresub == null || wheresub.trim().length() == 0 ? "" : " AND (" + wheresub + ")");
	}

	static void setRecordParams(PreparedStatement ps, int index, int acctsystypeid, Object startterm, Object endterm, Object isunacct)
			throws SQLException {
		ps.setInt(index, acctsystypeid);
		ps.setInt(index + 1, intValue(startterm));
		// An end term of 0, null or blank widens to 99, so start 1 and end 0 give BETWEEN 1 AND
		// 99.
		ps.setInt(index + 2, intValue(endterm) == 0 ? 99 : intValue(endterm));
		ps.setInt(index + 3, intValue(isunacct));
	}

	/** 账套的 COA 要素列（总账列） */
	static List coaColumns(Connection conn, int acctsystypeid) throws SQLException {
		// Ordering by acctsyselementid keeps the column order stable between calls.
		// getAccountTreeData relies on that for its cursor columns.
		PreparedStatement ps = conn.prepareStatement("SELECT a.elementcode FROM t_fmmanageelement a, t_glcolumn c"
				+ " WHERE c.iscoa = 1 AND a.elementcode = c.columncode AND a.acctsystypeid = ? ORDER BY a.acctsyselementid");
		ps.setInt(1, acctsystypeid);
		ResultSet rs = ps.executeQuery();
		List list = new ArrayList();
		while (rs.next())
			list.add(rs.getString(1).toUpperCase());
		rs.close();
		ps.close();
		return list;
	}

	/**
	 * Null and blank text become 0, Numbers are truncated to int, and other text is trimmed and
	 * parsed. Non-numeric text throws NumberFormatException.
	 */
	static int intValue(Object value) {
		if (value == null)
			return 0;
		if (value instanceof Number)
			return ((Number) value).intValue();
		String s = value.toString().trim();
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	/**
	 * Null or blank gives an empty array, and spaces around commas are dropped, so " a , b " gives
	 * [a, b]. An empty item between commas, as in "a,,b", stays as "".
	 */
	static String[] split(String list) {
		if (list == null || list.trim().length() == 0)
			return new String[0];
		return list.trim().split("\\s*,\\s*");
	}

	// 账务科目规则（009 FmAcctRuleDAO）：科目规则（t_fmaccountrule）每个科目一行，规则要素（t_fmaccountruleel）为科目的核算要素（t_fmacctelement）

	/**
	 * 生成科目规则：CreateAcctRuleData(账套, 是否缺省规则)，账套中还没有规则的科目各生成一条规则及其要素
	 */
	public static void CreateAcctRuleData(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[0]);
		int isdefault = PKG_COA.intOf(args[1]);
		// Only accounts with no rule for this isdefault value are picked, so rerunning does not
		// duplicate rules.
		List accts = PKG_COA.query(conn, "SELECT acctid, acctcode FROM t_fmaccount a WHERE acctsystypeid=? AND NOT EXISTS "
				+ "(SELECT 1 FROM t_fmaccountrule r WHERE r.acctid=a.acctid AND r.isdefault=?) ORDER BY acctcode",
				new Object[] { new Integer(acctsystypeid), new Integer(isdefault) });
		for (int i = 0; i < accts.size(); i++) {
			Object[] acct = (Object[]) accts.get(i);
			// Elements are ordered by elementseq, then id. The LEFT JOIN keeps elements without a
			// dictionary entry; for those the code stands in for the name and the format is empty.
			List els = PKG_COA.query(conn, "SELECT e.elementcode, d.name, d.codeformat, e.elementlevel FROM t_fmacctelement e "
					+ "LEFT JOIN t_dicelement d ON d.elementcode=e.elementcode WHERE e.acctid=? ORDER BY e.elementseq, e.acctelementid",
					new Object[] { acct[0] });
			// Three parallel comma lists are built. DEPT (name X, format "2-2") plus PROJ (no
			// dictionary row) give codes "DEPT,PROJ", names "X,PROJ" and formats "2-2,".
			StringBuffer codes = new StringBuffer();
			StringBuffer names = new StringBuffer();
			StringBuffer fmts = new StringBuffer();
			for (int j = 0; j < els.size(); j++) {
				Object[] el = (Object[]) els.get(j);
				String sep = j == 0 ? "" : ",";
				codes.append(sep).append(el[0]);
				names.append(sep).append(el[1] == null ? el[0] : el[1]);
				fmts.append(sep).append(el[2] == null ? "" : el[2]);
			}
			// The rule id is drawn before the insert so each element row below can point to it.
			int ruleid = PKG_COA.intOf(((Object[]) PKG_COA.query(conn, "SELECT SEQ_T_FMACCOUNTRULE.NEXTVAL FROM dual", new Object[0]).get(0))[0]);
			// coacomorder receives the same text as rulecodes, and isdisplay is fixed at 1.
			PKG_COA.update(conn, "INSERT INTO t_fmaccountrule (acctruleid, acctsystypeid, acctid, acctcode, isdisplay, isdefault, rulecodes, "
					+ "rulenames, rulecodefmts, coacomorder) VALUES (?,?,?,?,1,?,?,?,?,?)", new Object[] { new Integer(ruleid),
					new Integer(acctsystypeid), acct[0], acct[1], new Integer(isdefault), codes.toString(), names.toString(), fmts.toString(),
					codes.toString() });
			for (int j = 0; j < els.size(); j++) {
				Object[] el = (Object[]) els.get(j);
				String fmt = el[2] == null ? "" : el[2].toString();
				// Format "2-2-3" gives a max level of 3. An empty format gives 1.
				int maxlevel = fmt.length() == 0 ? 1 : fmt.split("-").length;
				// levelno is raised to at least 1. sno is the 1-based position, matching the
				// element's place in rulecodes.
				PKG_COA.update(conn, "INSERT INTO t_fmaccountruleel (acctruleelid, acctid, elattr, elementcode, elementname, levelno, maxlevelno, "
						+ "selected, sno, acctruleid) VALUES (s_fmaccountruleel.NEXTVAL,?,'0',?,?,?,?,1,?,?)", new Object[] { acct[0], el[0],
						el[1] == null ? el[0] : el[1], new Integer(Math.max(PKG_COA.intOf(el[3]), 1)), new Integer(maxlevel), new Integer(j + 1),
						new Integer(ruleid) });
			}
		}
	}

	/**
	 * 同步科目规则：SyncAcctRule(账套)，删去科目已不在账套中的规则，规则的科目代码随科目更新，再为新科目生成规则
	 */
	public static void SyncAcctRule(Connection conn, Object[] args) throws SQLException {
		// Element rows are deleted before rule rows because the "gone" subquery finds ids through
		// t_fmaccountrule. With the rules removed first, their elements would no longer match.
		Integer acctsystypeid = new Integer(PKG_COA.intOf(args[0]));
		String gone = "SELECT acctruleid FROM t_fmaccountrule r WHERE r.acctsystypeid=? AND NOT EXISTS "
				+ "(SELECT 1 FROM t_fmaccount a WHERE a.acctid=r.acctid AND a.acctsystypeid=r.acctsystypeid)";
		PKG_COA.update(conn, "DELETE FROM t_fmaccountruleel WHERE acctruleid IN (" + gone + ")", new Object[] { acctsystypeid });
		PKG_COA.update(conn, "DELETE FROM t_fmaccountrule WHERE acctruleid IN (" + gone + ")", new Object[] { acctsystypeid });
		// This runs after pruning, so every remaining rule still has its account to copy the
		// current code from.
		PKG_COA.update(conn, "UPDATE t_fmaccountrule r SET acctcode=(SELECT a.acctcode FROM t_fmaccount a WHERE a.acctid=r.acctid) "
				+ "WHERE r.acctsystypeid=?", new Object[] { acctsystypeid });
		// Regeneration passes isdefault 0, so it adds rules only for accounts lacking a
		// non-default rule.
		CreateAcctRuleData(conn, new Object[] { acctsystypeid, new Integer(0) });
	}
}
