/*
 * COA accounts are built by pairing a ledger account with its element values from a record.
 * Records are then posted into the account set's day and month balance tables. keepRow is the
 * single place that changes balances: it adds a movement to one row and shifts every later row of
 * the same COA account by the same amount. Voucher posting, opening balances, reposting, month
 * close and flexibility rebuilds all reach the tables through it or through direct SQL on the same
 * tables. query, update, intOf, balTable and historyTable are shared with PKG_CHKVCHNO. Arguments
 * are positional Object[] arrays, and outputs are written back into them.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 PKG_COA（COA 科目与记账）：在 Oracle 替身上以模式 PKG_COA 登记（db/fasp-009.sql）。
 * COA 科目（t_coaaccount）为账套的会计科目加上该科目核算要素（t_fmacctelement）在分录上的取值，
 * 分录的 coaid 指向它；记账把分录金额记入账套的日余额表和月余额表（t_fmaccountsystemtype 的 daybaltable、monthtable），
 * 一行一个 COA 科目和日期（月表为期间），期末余额 = 期初余额 + (借方 - 贷方) × 科目方向。
 */
public class PKG_COA {

	/**
	 * The day balance table used when an account set registers none.
	 */
	private static final String DAY_TABLE = "T_COAACCOUNTENDBAL_DAY";

	private static final String MONTH_TABLE = "T_COAACCOUNTENDBAL_MONTH";

	/**
	 * 生成凭证的 COA 科目：BuildCOAAccount(账套, 年度, 凭证ID, 0, 0)，凭证各分录按科目及其核算要素值找到
	 * （没有则新建）t_coaaccount 的行，写入分录的 coaid
	 */
	public static void BuildCOAAccount(Connection conn, Object[] args) throws SQLException {
		// The year argument and the two trailing arguments are not read.
		int acctsystypeid = intOf(args[0]);
		int vchid = intOf(args[2]);
		// Reads only t_glrecord, and each record's coaid is recomputed and overwritten.
		List recs = query(conn, "SELECT recid, account FROM t_glrecord WHERE vchid=?", new Object[] { new Integer(vchid) });
		for (int i = 0; i < recs.size(); i++) {
			Object[] rec = (Object[]) recs.get(i);
			int coaid = buildCoa(conn, acctsystypeid, "t_glrecord", intOf(rec[0]), intOf(rec[1]));
			update(conn, "UPDATE t_glrecord SET coaid=? WHERE recid=?", new Object[] { new Integer(coaid), rec[0] });
		}
	}

	/**
	 * 按账套全部生成 COA 科目：BuildCOABatchAll(账套)，账套的末级科目各有一个不带要素值的 COA 科目，
	 * 已记账和未记账分录也各自生成
	 */
	public static void BuildCOABatchAll(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = intOf(args[0]);
		// Leaf accounts without elements get one element-free COA account each.
		List accts = query(conn, "SELECT acctid FROM t_fmaccount WHERE acctsystypeid=? AND isleaf=1 "
				+ "AND NOT EXISTS (SELECT 1 FROM t_fmacctelement e WHERE e.acctid=t_fmaccount.acctid)",
				new Object[] { new Integer(acctsystypeid) });
		for (int i = 0; i < accts.size(); i++)
			buildCoa(conn, acctsystypeid, null, 0, intOf(((Object[]) accts.get(i))[0]));
		// Only vouchers in t_glvoucher are rebuilt, and history vouchers are not touched.
		List vchs = query(conn, "SELECT vchid FROM t_glvoucher WHERE acctsystype=?", new Object[] { new Integer(acctsystypeid) });
		for (int i = 0; i < vchs.size(); i++)
			BuildCOAAccount(conn, new Object[] { new Integer(acctsystypeid), null, ((Object[]) vchs.get(i))[0], null, null });
	}

	/**
	 * 凭证记账：KeepAccountVch(账套, 凭证ID, 1 记账 / -1 取消记账)
	 */
	public static void KeepAccountVch(Connection conn, Object[] args) throws SQLException {
		// Any negative flag unposts. Zero or any positive flag posts.
		keepVoucher(conn, intOf(args[0]), intOf(args[1]), intOf(args[2]) < 0 ? -1 : 1);
	}

	/**
	 * 单张凭证记账（结转损益凭证）：KeepAccountByVch(账套, 年度, 凭证ID, 1 记账 / -1 取消记账)
	 */
	public static void KeepAccountByVch(Connection conn, Object[] args) throws SQLException {
		// The year in args[1] is not read.
		keepVoucher(conn, intOf(args[0]), intOf(args[2]), intOf(args[3]) < 0 ? -1 : 1);
	}

	/**
	 * 月结：KeepAccountMonth(账套, 年度, 期间, 1 月结 / -1 反月结)。月结把该期间各 COA 科目的期末余额结转为下一期间的期初余额；
	 * 反月结（期间为退回的期间）删去其后各期间没有发生额的结转行
	 */
	public static void KeepAccountMonth(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = intOf(args[0]);
		int acctyear = intOf(args[1]);
		int term = intOf(args[2]);
		String month = balTable(conn, acctsystypeid, "monthtable", MONTH_TABLE);
		// A negative flag deletes rows with no movement in every term after the given one within
		// the year, not only the next term.
		if (intOf(args[3]) < 0) {
			update(conn, "DELETE FROM " + month + " WHERE acctsystypeid=? AND acctyear=? AND term>? AND debit=0 AND credit=0",
					new Object[] { new Integer(acctsystypeid), new Integer(acctyear), new Integer(term) });
			return;
		}
		// For each COA account, takes its latest row at or before the term within the year, so an
		// idle account still carries forward. Example: an account last moved in term 2, closing
		// term 4, gets a term-5 row whose start and end equal term 2's end.
		List rows = query(conn, "SELECT coaaccountid, account, endbal FROM " + month
				+ " t WHERE acctsystypeid=? AND acctyear=? AND term=(SELECT MAX(term) FROM " + month
				+ " m WHERE m.coaaccountid=t.coaaccountid AND m.acctyear=t.acctyear AND m.term<=?)",
				new Object[] { new Integer(acctsystypeid), new Integer(acctyear), new Integer(term) });
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			List next = query(conn, "SELECT 1 FROM " + month + " WHERE coaaccountid=? AND acctyear=? AND term=?",
					new Object[] { row[0], new Integer(acctyear), new Integer(term + 1) });
			// A next-term row that already exists is not touched.
			if (next.isEmpty())
				update(conn, "INSERT INTO " + month + " (coaaccountid, acctsystypeid, account, acctyear, term, acctdate, startbal, debit, credit, endbal) "
						+ "VALUES (?,?,?,?,?,NULL,?,0,0,?)", new Object[] { row[0], new Integer(acctsystypeid), row[1],
						new Integer(acctyear), new Integer(term + 1), row[2], row[2] });
		}
	}

	/**
	 * 期初建账：KeepAccountByBal(账套, 年度, 1 建账 / 0 取消建账)。账套该年度的期初余额记录（t_fmyearinitbalrec）
	 * 按科目的 COA 科目记入余额表其期间（没有时为账套启用期间）的期初、期末余额：年初余额加上累计借方减累计贷方（按科目方向）；
	 * 取消建账时减去
	 */
	public static void KeepAccountByBal(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = intOf(args[0]);
		int acctyear = intOf(args[1]);
		// Any flag other than 1 cancels, which negates the amounts.
		int sign = intOf(args[2]) == 1 ? 1 : -1;
		List set = query(conn, "SELECT starttermno FROM t_fmaccountsystemtype WHERE acctsystypeid=?", new Object[] { new Integer(acctsystypeid) });
		if (set.isEmpty())
			throw new SQLException("ORA-20001: 账套不存在：" + acctsystypeid, "72000", 20001);
		int startTerm = intOf(((Object[]) set.get(0))[0]);
		String day = balTable(conn, acctsystypeid, "daybaltable", DAY_TABLE);
		String month = balTable(conn, acctsystypeid, "monthtable", MONTH_TABLE);
		// The amount is startbal plus (debit minus credit) times the account direction. Example:
		// start 100, debit 30, credit 10, dc -1 gives 100 + 20 × -1 = 80.
		List recs = query(conn, "SELECT r.account, r.term, COALESCE(r.startbal, 0) + (COALESCE(r.debit, 0) - COALESCE(r.credit, 0)) * "
				+ "CASE WHEN a.dc < 0 THEN -1 ELSE 1 END FROM t_fmyearinitbalrec r, t_fmaccount a WHERE a.acctid=r.account "
				+ "AND r.acctsystype=? AND r.acctyear=?", new Object[] { new Integer(acctsystypeid), new Integer(acctyear) });
		for (int i = 0; i < recs.size(); i++) {
			Object[] rec = (Object[]) recs.get(i);
			int account = intOf(rec[0]);
			// A term of 0 or null falls back to the account set's start term.
			int term = intOf(rec[1]) > 0 ? intOf(rec[1]) : startTerm;
			BigDecimal amt = new BigDecimal(rec[2].toString());
			if (sign < 0)
				amt = amt.negate();
			List start = query(conn, "SELECT FORMATDATETIME(startdate, 'MMdd') FROM t_fmterm WHERE termno=?", new Object[] { new Integer(term) });
			// The date is the year followed by the term's start MMdd, or "0101" when the term is
			// not in t_fmterm.
			String acctdate = acctyear + (start.isEmpty() ? "0101" : (String) ((Object[]) start.get(0))[0]);
			int coaid = buildCoa(conn, acctsystypeid, null, 0, account);
			BigDecimal zero = new BigDecimal(0);
			// keepRow with zero debit and credit adds amt to this row's end balance and to later
			// rows. The two updates below then add amt to this row's start balance, so both its
			// start and end include the opening amount.
			keepRow(conn, day, acctsystypeid, coaid, account, acctyear, term, acctdate, zero, zero, amt);
			keepRow(conn, month, acctsystypeid, coaid, account, acctyear, term, null, zero, zero, amt);
			update(conn, "UPDATE " + day + " SET startbal=startbal+? WHERE coaaccountid=? AND acctyear=? AND term=? AND acctdate=?",
					new Object[] { amt, new Integer(coaid), new Integer(acctyear), new Integer(term), acctdate });
			update(conn, "UPDATE " + month + " SET startbal=startbal+? WHERE coaaccountid=? AND acctyear=? AND term=?",
					new Object[] { amt, new Integer(coaid), new Integer(acctyear), new Integer(term) });
		}
	}

	/**
	 * 重新记账：RedoKeepAccountAll(账套, 期间)，删去该期间的余额后，把账套历史表中该期间已记账的凭证重新记入
	 */
	public static void RedoKeepAccountAll(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = intOf(args[0]);
		int term = intOf(args[1]);
		String[] tables = { balTable(conn, acctsystypeid, "daybaltable", DAY_TABLE), balTable(conn, acctsystypeid, "monthtable", MONTH_TABLE) };
		// Only status-3 vouchers in the history table are reposted.
		List vchs = query(conn, "SELECT vchid, acctyear FROM " + historyTable(conn, acctsystypeid, "historyvchtable")
				+ " WHERE acctsystype=? AND term=? AND status=3", new Object[] { new Integer(acctsystypeid), new Integer(term) });
		for (int t = 0; t < tables.length; t++) {
			// Day rows are ordered by the date as a number, and month rows by year*100+term,
			// matching keepRow's keys.
			String key = t == 0 ? "CAST(acctdate AS BIGINT)" : "acctyear*100+term";
			// Each row's net for the term is subtracted from the later rows of the same COA
			// account, which undoes the term downstream. Example: a term net of +50 takes 50 off
			// the start and end of each later row.
			List rows = query(conn, "SELECT coaaccountid, " + key + ", endbal-startbal FROM " + tables[t] + " WHERE acctsystypeid=? AND term=?",
					new Object[] { new Integer(acctsystypeid), new Integer(term) });
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = (Object[]) rows.get(i);
				update(conn, "UPDATE " + tables[t] + " SET startbal=startbal-?, endbal=endbal-? WHERE coaaccountid=? AND " + key + ">?",
						new Object[] { row[2], row[2], row[0], row[1] });
			}
			// The term's rows are then reset to no movement before reposting.
			update(conn, "UPDATE " + tables[t] + " SET debit=0, credit=0, endbal=startbal WHERE acctsystypeid=? AND term=?",
					new Object[] { new Integer(acctsystypeid), new Integer(term) });
		}
		// Calls postVoucher directly. keepVoucher would skip status-3 vouchers.
		for (int i = 0; i < vchs.size(); i++)
			postVoucher(conn, acctsystypeid, intOf(((Object[]) vchs.get(i))[0]), 1);
	}

	/**
	 * 启用科目柔性：enableflexibility(账套, 柔性ID)。柔性的每条规则（t_coaflexirule，account 为科目代码）下，
	 * 账套中该科目（含下级）的各 COA 科目在柔性的数据表中各生成一行，期初余额和本期发生额取账套月余额表中当前期间的值
	 */
	public static void enableflexibility(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = intOf(args[0]);
		Integer flexid = new Integer(intOf(args[1]));
		List flex = query(conn, "SELECT datatablename FROM t_coaflexibility WHERE flexibilityid=?", new Object[] { flexid });
		// Falls back to t_coaflexirecord when the flexibility has no data table or is missing.
		String table = flex.isEmpty() || ((Object[]) flex.get(0))[0] == null ? "t_coaflexirecord" : (String) ((Object[]) flex.get(0))[0];
		List set = query(conn, "SELECT curracctyear, currenttermno, curracctdate FROM t_fmaccountsystemtype WHERE acctsystypeid=?",
				new Object[] { new Integer(acctsystypeid) });
		if (set.isEmpty())
			throw new SQLException("ORA-20001: 账套不存在: " + acctsystypeid, "72000", 20001);
		Object[] cur = (Object[]) set.get(0);
		String month = balTable(conn, acctsystypeid, "monthtable", MONTH_TABLE);
		// Existing rows of this flexibility are removed first, so a rerun replaces them.
		update(conn, "DELETE FROM " + table + " WHERE flexibilityid=?", new Object[] { flexid });
		// The LIKE prefix match takes the rule's account and every account whose code starts with
		// it. The LEFT JOIN gives zeros to COA accounts with no month row for the current term.
		update(conn, "INSERT INTO " + table + " (flexibidataid, flexibilityid, flexiruleid, account, coaaccountid, coaaccountcode, coaaccountspec, "
				+ "acctyear, acctterm, acctdate, startbal, termdebit, termcredit, endbal) SELECT s_coaflexirecord.NEXTVAL, r.flexibilityid, "
				+ "r.flexiruleid, c.account, c.coaaccountid, c.coaaccountcode, c.coaaccountspec, ?, ?, ?, COALESCE(m.startbal, 0), "
				+ "COALESCE(m.debit, 0), COALESCE(m.credit, 0), COALESCE(m.endbal, 0) FROM t_coaflexirule r JOIN t_fmaccount p ON "
				+ "p.acctsystypeid=? AND p.acctcode=r.account JOIN t_fmaccount a ON a.acctsystypeid=p.acctsystypeid AND a.acctcode LIKE "
				+ "p.acctcode || '%' JOIN t_coaaccount c ON c.acctsystypeid=a.acctsystypeid AND c.account=a.acctid LEFT JOIN " + month
				+ " m ON m.coaaccountid=c.coaaccountid AND m.acctyear=? AND m.term=? WHERE r.flexibilityid=?", new Object[] { cur[0], cur[1], cur[2],
				new Integer(acctsystypeid), cur[0], cur[1], flexid });
	}

	/**
	 * 账套按当前期间月结：monthBalance(账套)（不在包中的过程，月结的定时任务经 BalanceBO.monthBalanceByAcctSysType 调用），
	 * 即 KeepAccountMonth(账套, 当前年度, 当前期间, 1)
	 */
	public static void monthBalance(Connection conn, Object[] args) throws SQLException {
		List sets = query(conn, "SELECT curracctyear, currenttermno FROM t_fmaccountsystemtype WHERE acctsystypeid=?",
				new Object[] { args[0] });
		if (sets.isEmpty())
			throw new SQLException("ORA-20001: 账套不存在：" + args[0]);
		Object[] set = (Object[]) sets.get(0);
		// Forwards to month close with the set's current year and term and flag 1.
		KeepAccountMonth(conn, new Object[] { args[0], set[0], set[1], new Integer(1) });
	}

	/** 账套的凭证各分录按 COA 科目记入日余额表和月余额表，sign 为 1 记账、-1 取消记账；已记账（状态 3）的凭证不再记入 */
	private static void keepVoucher(Connection conn, int acctsystypeid, int vchid, int sign) throws SQLException {
		List status = query(conn, "SELECT status FROM t_glvoucher WHERE vchid=? AND acctsystype=?",
				new Object[] { new Integer(vchid), new Integer(acctsystypeid) });
		// Only posting checks status, read from t_glvoucher alone. A missing voucher or status 3
		// or above skips. Unposting always proceeds.
		if (sign > 0 && (status.isEmpty() || intOf(((Object[]) status.get(0))[0]) >= 3))
			return;
		postVoucher(conn, acctsystypeid, vchid, sign);
	}

	/** 凭证（当前表，没有时为历史表）各分录记入余额表 */
	private static void postVoucher(Connection conn, int acctsystypeid, int vchid, int sign) throws SQLException {
		// recTable tracks which table the records came from, so that coaid is written back to the
		// same table.
		String recTable = "t_glrecord";
		List recs = query(conn, "SELECT r.recid, r.account, r.coaid, r.dc, r.amt, v.acctyear, v.term, v.acctdate FROM t_glrecord r, t_glvoucher v "
				+ "WHERE r.vchid=v.vchid AND v.vchid=?", new Object[] { new Integer(vchid) });
		if (recs.isEmpty()) {
			String hisVch = historyTable(conn, acctsystypeid, "historyvchtable");
			recTable = historyTable(conn, acctsystypeid, "historyrectable");
			recs = query(conn, "SELECT r.recid, r.account, r.coaid, r.dc, r.amt, v.acctyear, v.term, v.acctdate FROM " + recTable + " r, "
					+ hisVch + " v WHERE r.vchid=v.vchid AND v.vchid=?", new Object[] { new Integer(vchid) });
		}
		String day = balTable(conn, acctsystypeid, "daybaltable", DAY_TABLE);
		String month = balTable(conn, acctsystypeid, "monthtable", MONTH_TABLE);
		for (int i = 0; i < recs.size(); i++) {
			Object[] rec = (Object[]) recs.get(i);
			int account = intOf(rec[1]);
			int coaid = intOf(rec[2]);
			// A coaid of 0 or null is built on demand and saved before posting.
			if (coaid == 0) {
				coaid = buildCoa(conn, acctsystypeid, recTable, intOf(rec[0]), account);
				update(conn, "UPDATE " + recTable + " SET coaid=? WHERE recid=?", new Object[] { new Integer(coaid), rec[0] });
			}
			// A null amount posts as 0.
			BigDecimal amt = rec[4] == null ? new BigDecimal(0) : new BigDecimal(rec[4].toString());
			if (sign < 0)
				amt = amt.negate();
			// dc 1 is a debit, and any other value is a credit.
			BigDecimal debit = intOf(rec[3]) == 1 ? amt : new BigDecimal(0);
			BigDecimal credit = intOf(rec[3]) == 1 ? new BigDecimal(0) : amt;
			List acct = query(conn, "SELECT dc FROM t_fmaccount WHERE acctid=?", new Object[] { new Integer(account) });
			// A missing account or dc of 0 or more counts as direction 1.
			int acctDc = acct.isEmpty() || intOf(((Object[]) acct.get(0))[0]) >= 0 ? 1 : -1;
			// Example: a credit of 100 on an account with dc -1 gives change (0 - 100) × -1 =
			// +100. Unposting negates amt, which reverses debit, credit and change together.
			BigDecimal change = debit.subtract(credit).multiply(new BigDecimal(acctDc));
			// The voucher's acctdate must parse as a long, because keepRow orders the day rows by
			// it.
			keepRow(conn, day, acctsystypeid, coaid, account, intOf(rec[5]), intOf(rec[6]), (String) rec[7], debit, credit, change);
			keepRow(conn, month, acctsystypeid, coaid, account, intOf(rec[5]), intOf(rec[6]), null, debit, credit, change);
		}
	}

	/**
	 * 余额表中 COA 科目在年度、期间（日表还有日期）的行加上发生额；没有这行时以其前一行的期末余额为期初余额新建；
	 * 其后各行的期初、期末余额随之变动
	 */
	private static void keepRow(Connection conn, String table, int acctsystypeid, int coaid, int account, int acctyear, int term,
			String acctdate, BigDecimal debit, BigDecimal credit, BigDecimal change) throws SQLException {
		// Month rows are ordered by year*100+term, for example term 3 of year Y is Y*100+3. Day
		// rows are ordered by the numeric date. at must use the same measure as key.
		String key = acctdate == null ? "acctyear*100+term" : "CAST(acctdate AS BIGINT)";
		long at = acctdate == null ? acctyear * 100L + term : Long.parseLong(acctdate);
		Object[] where = acctdate == null ? new Object[] { new Integer(coaid), new Integer(acctyear), new Integer(term) }
				: new Object[] { new Integer(coaid), new Integer(acctyear), new Integer(term), acctdate };
		String cond = " WHERE coaaccountid=? AND acctyear=? AND term=?" + (acctdate == null ? "" : " AND acctdate=?");
		if (query(conn, "SELECT 1 FROM " + table + cond, where).isEmpty()) {
			// A missing row starts from the end balance of the latest earlier row of that COA
			// account, in any year, or from 0 when there is none.
			List prev = query(conn, "SELECT endbal FROM " + table + " WHERE coaaccountid=? AND " + key + "<? ORDER BY " + key + " DESC",
					new Object[] { new Integer(coaid), new Long(at) });
			Object start = prev.isEmpty() ? new BigDecimal(0) : ((Object[]) prev.get(0))[0];
			update(conn, "INSERT INTO " + table + " (coaaccountid, acctsystypeid, account, acctyear, term, acctdate, startbal, debit, credit, endbal) "
					+ "VALUES (?,?,?,?,?,?,?,0,0,?)", new Object[] { new Integer(coaid), new Integer(acctsystypeid), new Integer(account),
					new Integer(acctyear), new Integer(term), acctdate, start, start });
		}
		// The parameter order is debit, credit and change, then the row's key values.
		Object[] params = new Object[where.length + 3];
		params[0] = debit;
		params[1] = credit;
		params[2] = change;
		System.arraycopy(where, 0, params, 3, where.length);
		update(conn, "UPDATE " + table + " SET debit=debit+?, credit=credit+?, endbal=endbal+?" + cond, params);
		// Every later row moves by the same change on both start and end balances. Example:
		// posting +50 in term 3 raises term 4 and term 5 by 50 each.
		update(conn, "UPDATE " + table + " SET startbal=startbal+?, endbal=endbal+? WHERE coaaccountid=? AND " + key + ">?",
				new Object[] { change, change, new Integer(coaid), new Long(at) });
	}

	/**
	 * 分录（table 中 recid 的行，table 为空时只有科目）的 COA 科目：科目代码后依次接该科目各核算要素的取值，
	 * 找到账套中同代码的 COA 科目，没有则新建，得出其 ID
	 */
	public static int buildCoa(Connection conn, int acctsystypeid, String table, int recid, int account) throws SQLException {
		List acct = query(conn, "SELECT acctcode, acctname FROM t_fmaccount WHERE acctid=?", new Object[] { new Integer(account) });
		// A missing account falls back to its id as the code.
		String code = acct.isEmpty() ? String.valueOf(account) : (String) ((Object[]) acct.get(0))[0];
		String spec = acct.isEmpty() ? code : (String) ((Object[]) acct.get(0))[1];
		if (table != null) {
			// Element values are appended in elementseq order, with null as "0". Example: account
			// "1001" with elements valued 12 and null gives code "1001.12.0".
			List fields = query(conn, "SELECT elementfield, elementcode FROM t_fmacctelement WHERE acctid=? AND elementfield IS NOT NULL "
					+ "ORDER BY elementseq, acctelementid", new Object[] { new Integer(account) });
			for (int i = 0; i < fields.size(); i++) {
				Object[] field = (Object[]) fields.get(i);
				List value = query(conn, "SELECT " + field[0] + " FROM " + table + " WHERE recid=?", new Object[] { new Integer(recid) });
				Object v = value.isEmpty() ? null : ((Object[]) value.get(0))[0];
				code = code + "." + (v == null ? "0" : v.toString());
				spec = spec + "-" + field[1] + ":" + (v == null ? "0" : v.toString());
			}
		}
		// Matching on set, account and code lets the same combination reuse one COA id.
		List coa = query(conn, "SELECT coaaccountid FROM t_coaaccount WHERE acctsystypeid=? AND account=? AND coaaccountcode=?",
				new Object[] { new Integer(acctsystypeid), new Integer(account), code });
		if (!coa.isEmpty())
			return intOf(((Object[]) coa.get(0))[0]);
		int id = intOf(((Object[]) query(conn, "SELECT s_coaaccount.NEXTVAL FROM dual", new Object[0]).get(0))[0]);
		update(conn, "INSERT INTO t_coaaccount (coaaccountid, acctsystypeid, account, coaaccountcode, coaaccountspec) VALUES (?,?,?,?,?)",
				new Object[] { new Integer(id), new Integer(acctsystypeid), new Integer(account), code, spec });
		return id;
	}

	/** 账套登记的余额表名，没有登记时为缺省表 */
	public static String balTable(Connection conn, int acctsystypeid, String column, String defaultTable) throws SQLException {
		List rows = query(conn, "SELECT " + column + " FROM t_fmaccountsystemtype WHERE acctsystypeid=?", new Object[] { new Integer(acctsystypeid) });
		String name = rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[0];
		// A null or blank registered name falls back to the default table.
		return name == null || name.trim().length() == 0 ? defaultTable : name;
	}

	/** 账套的历史凭证表或分录表 */
	public static String historyTable(Connection conn, int acctsystypeid, String column) throws SQLException {
		List rows = query(conn, "SELECT " + column + " FROM t_fmaccountsystemtype WHERE acctsystypeid=?", new Object[] { new Integer(acctsystypeid) });
		String name = rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[0];
		// Only null falls back to the current table. A blank name is returned as it is.
		if (name == null)
			return "historyvchtable".equals(column) ? "t_glvoucher" : "t_glrecord";
		return name;
	}

	public static int intOf(Object value) {
		// Returns 0 for null. Any other value goes through BigDecimal, so fractions are truncated
		// ("12.9" gives 12), and a non-numeric string throws NumberFormatException.
		return value == null ? 0 : ((Number) (value instanceof Number ? value : new BigDecimal(value.toString()))).intValue();
	}

	/** 执行查询，每行为一个 Object[] */
	public static List query(Connection conn, String sql, Object[] params) throws SQLException {
		// Reads every row into memory and closes the statement in finally. params must match the
		// placeholders one to one.
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			int count = rs.getMetaData().getColumnCount();
			List rows = new ArrayList();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			rs.close();
			return rows;
		} finally {
			ps.close();
		}
	}

	public static int update(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// Returns the affected row count.
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}


	/** 已记账凭证的最小状态 */
	private static final int STATUS_POSTED = 3;

	/** 按日生成的界限值（RptDataSourceBO 以 5 再生成一次） */
	private static final int BOUND_DAY = 5;

	/**
	 * 按科目生成柔性记录：CREATEFLEXIRECORDBYACC(0, 柔性ID, 界限, 0)。
	 * 柔性所属账套已记账的分录按科目及其要素（单位、功能科目、项目等）汇总到 t_coaflexirecord：界限为 0 时每期间一行，
	 * 为 5 时每记账日期一行；本期借方、贷方，期末余额为到该行为止的累计（借 - 贷）× 科目方向，期初余额为期末减本行发生。
	 * 柔性在同一界限下原有的行先删去
	 */
	public static void CREATEFLEXIRECORDBYACC(Connection conn, Object[] args) throws SQLException {
		// args[1] must be a Number, because it is cast, not parsed. args[0] and args[3] are not
		// read.
		int flexid = ((Number) args[1]).intValue();
		int bound = args[2] == null ? 0 : ((Number) args[2]).intValue();
		boolean byDay = bound == BOUND_DAY;
		String elements = "t.agentbank, t.expfunc, t.bdgagency, t.program, t.paytype, t.expeconormic, t.income, t.settlemode, t.programtype";
		// Day rows carry a date and period rows do not, so only rows of the requested bound kind
		// are deleted.
		PreparedStatement ps = conn.prepareStatement("DELETE FROM t_coaflexirecord WHERE flexibilityid = ? AND acctdate IS "
				+ (byDay ? "NOT NULL" : "NULL"));
		ps.setInt(1, flexid);
		ps.executeUpdate();
		ps.close();
		// In period mode the date is a typed null, which gives one group per term.
		String date = byDay ? "v.acctdate" : "CAST(NULL AS VARCHAR2(10))";
		// Sums only t_glrecord and t_glvoucher rows with status 3 or above. coaid is the largest
		// in each group.
		String sums = "SELECT t.account, max(t.coaid) AS coaid, v.acctyear, v.term, " + date + " AS acctdate, " + elements + ","
				+ " sum(CASE WHEN t.dc = 1 THEN t.amt ELSE 0 END) AS debit, sum(CASE WHEN t.dc = 1 THEN 0 ELSE t.amt END) AS credit"
				+ " FROM t_glrecord t, t_glvoucher v, t_coaflexibility f WHERE t.vchid = v.vchid AND v.acctsystype = f.acctsystypeid"
				+ " AND f.flexibilityid = ? AND v.status >= " + STATUS_POSTED + " GROUP BY t.account, v.acctyear, v.term, " + date + ", "
				+ elements;
		String keys = "s.account, s.acctyear, s.agentbank, s.expfunc, s.bdgagency, s.program, s.paytype, s.expeconormic, s.income,"
				+ " s.settlemode, s.programtype";
		// A running net within each account, year and element combination, ordered by term and
		// date. Example: nets 100 then -30 give end balances 100 and 70, and term 2 starts at 70 -
		// (-30) = 100, both then multiplied by a.dc.
		String endbal = "sum(s.debit - s.credit) OVER (PARTITION BY " + keys + " ORDER BY s.term, s.acctdate)";
		ps = conn.prepareStatement("INSERT INTO t_coaflexirecord (flexibilityid, account, coaaccountid, coaaccountcode, coaaccountspec,"
				+ " acctyear, acctterm, acctdate, startbal, termdebit, termcredit, endbal, agentbank, expfunc, bdgagency, program, paytype,"
				+ " expeconormic, income, settlemode, programtype)"
				+ " SELECT ?, s.account, s.coaid, a.acctcode, a.acctname, s.acctyear, s.term, s.acctdate,"
				+ " (" + endbal + " - (s.debit - s.credit)) * a.dc, s.debit, s.credit, " + endbal + " * a.dc, s.agentbank, s.expfunc,"
				+ " s.bdgagency, s.program, s.paytype, s.expeconormic, s.income, s.settlemode, s.programtype"
				+ " FROM (" + sums + ") s, t_fmaccount a WHERE a.acctid = s.account");
		// flexid is bound twice, once as the inserted column and once in the sums filter.
		ps.setInt(1, flexid);
		ps.setInt(2, flexid);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 检测新增父节点的规则是否与子节点规则冲突：{? = call checkCoaCompOnFlexi(账套, 要素代码, 来源要素, 要素值, 科目, 柔性ID, 规则ID, 出错信息)}。
	 * 柔性中该科目及其下级科目（同账套、代码以该科目代码开头）的科目组合，其组合规则含有新规则的每个要素代码（逗号分隔，不分大小写）的，
	 * 与新规则冲突，以游标返回；有冲突时出错信息列出冲突的组合规则，没有时为空
	 */
	public static void checkCoaCompOnFlexi(Connection conn, Object[] args) throws SQLException {
		// Reads args[1] account set, args[2] codes, args[5] account and args[6] flexibility.
		// Outputs go to args[0] and args[8].
		StringBuffer sql = new StringBuffer("SELECT c.coacompagesid, c.coacompagesrule, c.coacompagesrulespec, c.account, c.coaaccountcode "
				+ "FROM t_coacompages c, t_fmaccount a, t_fmaccount p WHERE c.flexibilityid=? AND a.acctid=c.account AND p.acctid=? "
				+ "AND a.acctsystypeid=? AND a.acctsystypeid=p.acctsystypeid AND a.acctcode LIKE p.acctcode || '%'");
		List params = new ArrayList();
		params.add(new Integer(intOf(args[6])));
		params.add(new Integer(intOf(args[5])));
		params.add(new Integer(intOf(args[1])));
		String[] codes = args[2] == null ? new String[0] : args[2].toString().split(",");
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].trim().length() == 0)
				continue;
			// Every code must appear as a substring of the upper-cased rule. Blank codes are
			// skipped, and with no codes every combination under the account matches.
			sql.append(" AND INSTR(UPPER(c.coacompagesrule), ?) > 0");
			params.add(codes[i].trim().toUpperCase());
		}
		sql.append(" ORDER BY c.coaaccountcode, c.coacompagesid");
		StringBuffer msg = new StringBuffer();
		List rows = query(conn, sql.toString(), params.toArray());
		for (int i = 0; i < rows.size(); i++)
			msg.append(msg.length() == 0 ? "科目组合规则与下级规则冲突：" : "，").append(((Object[]) rows.get(i))[1]);
		args[8] = msg.length() == 0 ? null : msg.toString();
		// The same query runs again to give the cursor, after the message is built from the first
		// run.
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		for (int i = 0; i < params.size(); i++)
			ps.setObject(i + 1, params.get(i));
		args[0] = ps.executeQuery();
	}
}
