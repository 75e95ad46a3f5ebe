/*
 * Static procedures that renumber vouchers and find gaps in their numbers, copy or purge an
 * account set, and page vouchers and records across the current and history tables. Each procedure
 * takes a JDBC connection and a positional Object[] of arguments, and writes any output back into
 * that array at a fixed slot. Cursor outputs are ResultSets that are returned open, so the caller
 * must close them. All row access goes through PKG_COA.query and PKG_COA.update, and
 * PKG_COA.historyTable picks the history table names. Voucher numbering is kept within an account
 * set, year and term, and also within a class when the set numbers by class.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库包 PKG_CHKVCHNO（凭证号检查与续号）：在 Oracle 替身上以模式 PKG_CHKVCHNO 登记（db/fasp-009.sql）。
 * 凭证号在账套、年度、期间内连续（按凭证类别编号的账套再分类别）；账套的复制和清除也在这个包中。
 */
public class PKG_CHKVCHNO {

	/**
	 * 凭证续号：continuumVchNo(账套, 期间, 是否按类别编号, 指定凭证号, 凭证ID, 凭证类别, 动作 1 新增 / 0 修改, 输出 凭证号)。
	 * 新增时指定号及其后的凭证号各加一；修改时凭证从原号移到指定号，其间的凭证号顺移一位。输出为凭证得到的号
	 */
	public static void continuumVchNo(Connection conn, Object[] args) throws SQLException {
		// intOf turns a null argument into 0, so an absent argument counts as 0 and raises no
		// error.
		int acctsystypeid = PKG_COA.intOf(args[0]);
		int term = PKG_COA.intOf(args[1]);
		boolean byCls = PKG_COA.intOf(args[2]) == 1;
		int vchno = PKG_COA.intOf(args[3]);
		int vchid = PKG_COA.intOf(args[4]);
		int vchcls = PKG_COA.intOf(args[5]);
		// 凭证的年度：已存的凭证取其年度，新凭证取当前会计年度（系统参数 acctyear，新增凭证取的也是它）
		List yr = PKG_COA.query(conn, "SELECT acctyear FROM t_glvoucher WHERE vchid=?", new Object[] { new Integer(vchid) });
		// A new voucher has no row yet, so the year falls back to the system parameter. If that is
		// also missing, the year filter below is dropped.
		if (yr.isEmpty())
			yr = PKG_COA.query(conn, "SELECT paramdata FROM t_pubsystemset WHERE paramcode='acctyear'", new Object[0]);
		// The numbers are concatenated straight into the SQL text. The vchid<>vchid term keeps the
		// voucher being numbered out of every shift below.
		String scope = " WHERE acctsystype=" + acctsystypeid + " AND term=" + term + (byCls ? " AND vchclsid=" + vchcls : "")
				+ (yr.isEmpty() ? "" : " AND acctyear=" + PKG_COA.intOf(((Object[]) yr.get(0))[0])) + " AND vchid<>" + vchid;
		int old = 0;
		// Only action 0 (modify) reads the stored number. Any other action, or a modified voucher
		// with no stored number, leaves old at 0 and takes the insert path.
		if (PKG_COA.intOf(args[6]) == 0) {
			List rows = PKG_COA.query(conn, "SELECT vchno FROM t_glvoucher WHERE vchid=?", new Object[] { new Integer(vchid) });
			old = rows.isEmpty() ? 0 : PKG_COA.intOf(((Object[]) rows.get(0))[0]);
		}
		// Example with existing numbers 1..5. Inserting at 3 turns 3,4,5 into 4,5,6. Moving old 5
		// to 2 turns 2,3,4 into 3,4,5. Moving old 2 to 5 turns 3,4,5 into 2,3,4. When vchno equals
		// old, nothing shifts.
		if (old == 0)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=vchno+1" + scope + " AND vchno>=?", new Object[] { new Integer(vchno) });
		else if (vchno < old)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=vchno+1" + scope + " AND vchno>=? AND vchno<?",
					new Object[] { new Integer(vchno), new Integer(old) });
		else if (vchno > old)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=vchno-1" + scope + " AND vchno>? AND vchno<=?",
					new Object[] { new Integer(old), new Integer(vchno) });
		// The output is the requested number unchanged. This method does not write it into the
		// voucher's own row.
		args[7] = new Integer(vchno);
	}

	/**
	 * 删除拨款单后重新编号：resetfmpaybilldetailbillids(删除的拨款单 rid 串，逗号分隔)。
	 * 同一账套中票据号（8 位，左补零）大于删除单的拨款单各减一，使票据号保持连续
	 */
	public static void resetfmpaybilldetailbillids(Connection conn, Object[] args) throws SQLException {
		// args[0] must be a non-null string. Each comma-separated piece must parse as an integer
		// after trimming, or Integer parsing throws.
		String[] rids = ((String) args[0]).split(",");
		for (int i = 0; i < rids.length; i++) {
			List rows = PKG_COA.query(conn, "SELECT acctsysid, billids FROM t_fmpaybilldetail WHERE rid=?", new Object[] { new Integer(rids[i].trim()) });
			// A missing bill or a null bill number is skipped, so no other bill is shifted for it.
			if (rows.isEmpty() || ((Object[]) rows.get(0))[1] == null)
				continue;
			Object[] row = (Object[]) rows.get(0);
			// The stored number must parse as a long. Example: deleting bill "00000005" turns 6
			// and 7 into "00000005" and "00000006". The rid<>? term keeps the deleted row itself
			// out of the shift.
			PKG_COA.update(conn, "UPDATE t_fmpaybilldetail SET billids=LPAD(CAST(CAST(billids AS BIGINT) - 1 AS VARCHAR2(20)), 8, '0') "
					+ "WHERE acctsysid=? AND rid<>? AND CAST(billids AS BIGINT)>?", new Object[] { row[0], new Integer(rids[i].trim()),
					new Long(Long.parseLong((String) row[1])) });
		}
	}

	/**
	 * 删除凭证后重排凭证号：reSetVchno(账套, 年度, 凭证类别, 期间, 是否按类别编号, 删除的凭证ID 串)。
	 * 其余凭证按原号顺序重新从 1 连续编号
	 */
	public static void reSetVchno(Connection conn, Object[] args) throws SQLException {
		// The string of deleted voucher ids in args[5] is not read. Renumbering runs over whatever
		// rows remain in scope.
		int acctsystypeid = PKG_COA.intOf(args[0]);
		int acctyear = PKG_COA.intOf(args[1]);
		int vchcls = PKG_COA.intOf(args[2]);
		int term = PKG_COA.intOf(args[3]);
		boolean byCls = PKG_COA.intOf(args[4]) == 1;
		// -1 tells renumber to apply no class filter, which gives one sequence across all classes.
		renumber(conn, acctsystypeid, acctyear, term, byCls ? vchcls : -1);
	}

	/**
	 * 断号凭证：findcurrnoserivoucher(输出 游标, 账套, 期间)，游标各行为一个缺少的凭证号
	 * （ACCTCODE、ACCTSPEC、VCHCLSCODE、VCHCLSSPEC、TERMNO、TERMSPEC、VCHNO）
	 */
	public static void findcurrnoserivoucher(Connection conn, Object[] args) throws SQLException {
		// The account set and term are concatenated into the filter, and the open cursor goes to
		// args[0].
		args[0] = conn.prepareStatement(noSerialSql(" AND a.acctsystypeid=" + PKG_COA.intOf(args[1]) + " AND v.term=" + PKG_COA.intOf(args[2])))
				.executeQuery();
	}

	/**
	 * 全部账套的断号凭证：getVoucherNoSerial(输出 游标, 输出 断号的账套和期间串, 0)，串为“账套ID,期间;…”
	 */
	public static void getVoucherNoSerial(Connection conn, Object[] args) throws SQLException {
		// Joining on the account-set code recovers the numeric id that noSerialSql does not
		// select. DISTINCT leaves one entry per account set and term.
		List rows = PKG_COA.query(conn, "SELECT DISTINCT a.acctsystypeid, n.termno FROM (" + noSerialSql("") + ") n, t_fmaccountsystemtype a "
				+ "WHERE a.accsystypecode=n.acctcode", new Object[0]);
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			list.append(row[0]).append(',').append(row[1]).append(';');
		}
		// With no gaps the output is null, and reSetVchNoSeri then does nothing.
		args[1] = list.length() == 0 ? null : list.toString();
		// The gap query runs a second time to give the caller a cursor over every missing number.
		args[0] = conn.prepareStatement(noSerialSql("")).executeQuery();
	}

	/**
	 * 按 getVoucherNoSerial 的串重排断号：reSetVchNoSeri(“账套ID,期间;…”)
	 */
	public static void reSetVchNoSeri(Connection conn, Object[] args) throws SQLException {
		// String.split drops the trailing empty piece after a final ';'. Pieces that are not
		// exactly "id,term" are skipped.
		String[] items = args[0] == null ? new String[0] : args[0].toString().split(";");
		for (int i = 0; i < items.length; i++) {
			String[] item = items[i].split(",");
			if (item.length == 2)
				resetnoserivch(conn, new Object[] { item[0].trim(), item[1].trim() });
		}
	}

	/**
	 * 重排账套一个期间的断号：resetnoserivch(账套, 期间)
	 */
	public static void resetnoserivch(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[0]);
		List rows = PKG_COA.query(conn, "SELECT vchnobycls FROM t_fmaccountsystemtype WHERE acctsystypeid=?", new Object[] { new Integer(acctsystypeid) });
		// A missing account set is treated as not numbering by class.
		boolean byCls = !rows.isEmpty() && PKG_COA.intOf(((Object[]) rows.get(0))[0]) == 1;
		// With byCls false the constant -1 gives one group per year. Otherwise each year and class
		// pair is renumbered separately, each from 1.
		List groups = PKG_COA.query(conn, "SELECT DISTINCT acctyear, " + (byCls ? "vchclsid" : "-1") + " FROM t_glvoucher WHERE acctsystype=? AND term=?",
				new Object[] { new Integer(acctsystypeid), args[1] });
		for (int i = 0; i < groups.size(); i++) {
			Object[] g = (Object[]) groups.get(i);
			renumber(conn, acctsystypeid, PKG_COA.intOf(g[0]), PKG_COA.intOf(args[1]), PKG_COA.intOf(g[1]));
		}
	}

	/** 凭证按原号顺序从 1 连续编号，vchcls 为 -1 时不分类别 */
	private static void renumber(Connection conn, int acctsystypeid, int acctyear, int term, int vchcls) throws SQLException {
		// Ordering by vchno and then vchid keeps the relative order and breaks ties between
		// duplicate numbers. Example: numbers 1,3,3,7 become 1,2,3,4.
		List vchs = PKG_COA.query(conn, "SELECT vchid FROM t_glvoucher WHERE acctsystype=? AND acctyear=? AND term=?"
				+ (vchcls >= 0 ? " AND vchclsid=" + vchcls : "") + " ORDER BY vchno, vchid",
				new Object[] { new Integer(acctsystypeid), new Integer(acctyear), new Integer(term) });
		// Issues one UPDATE for each voucher in the group.
		for (int i = 0; i < vchs.size(); i++)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=? WHERE vchid=?", new Object[] { new Integer(i + 1), ((Object[]) vchs.get(i))[0] });
	}

	/**
	 * 缺少的凭证号：账套、期间（按类别编号的账套再分类别）内 1 到最大号之间没有凭证的号
	 */
	private static String noSerialSql(String filter) {
		// For each account set, year, term and class (class 0 when not numbering by class), the
		// query takes the highest number and lists every candidate from 1 to it that no voucher
		// uses. Candidates come from a 1..100000 range, so numbers above that are not checked.
		// Example: numbers 1,2,4 report 3. filter is appended after the WHERE clause, so it must
		// begin with " AND".
		return "SELECT a.accsystypecode acctcode, a.accsystypespec acctspec, c.vchclscode, c.vchclsname vchclsspec, v.term termno, "
				+ "t.termspec, n.x vchno FROM (SELECT acctsystype, acctyear, term, cls vchclsid, MAX(vchno) maxno FROM (SELECT g.acctsystype, "
				+ "g.acctyear, g.term, g.vchno, CASE WHEN s.vchnobycls=1 THEN g.vchclsid ELSE 0 END cls FROM t_glvoucher g, t_fmaccountsystemtype s "
				+ "WHERE g.acctsystype=s.acctsystypeid) GROUP BY acctsystype, acctyear, term, cls) v "
				+ "JOIN t_fmaccountsystemtype a ON a.acctsystypeid=v.acctsystype "
				+ "JOIN SYSTEM_RANGE(1, 100000) n ON n.x<=v.maxno "
				+ "LEFT JOIN t_fmvouchercls c ON c.vchclsid=v.vchclsid LEFT JOIN t_fmterm t ON t.termno=v.term "
				+ "WHERE NOT EXISTS (SELECT 1 FROM t_glvoucher g WHERE g.acctsystype=v.acctsystype AND g.acctyear=v.acctyear "
				+ "AND g.term=v.term AND g.vchno=n.x AND (v.vchclsid=0 OR g.vchclsid=v.vchclsid))" + filter + " ORDER BY a.accsystypecode, v.term, n.x";
	}

	/**
	 * 按模板账套复制账套：fm_financeinitdataset(模板账套, 是否复制科目)。新账套取下一个账套ID、最大数字代码加一、
	 * 一套未用的历史凭证表和分录表，复制模板的管理要素、科目类别、凭证类别，以及（第二个参数为 1 时）科目和科目核算要素
	 */
	public static void fm_financeinitdataset(Connection conn, Object[] args) throws SQLException {
		// A template id that does not exist raises an SQLException with vendor code 20001.
		Integer tmpl = new Integer(PKG_COA.intOf(args[0]));
		if (PKG_COA.query(conn, "SELECT 1 FROM t_fmaccountsystemtype WHERE acctsystypeid=?", new Object[] { tmpl }).isEmpty())
			throw new SQLException("ORA-20001: 模板账套不存在: " + tmpl, "72000", 20001);
		Integer id = new Integer(PKG_COA.intOf(((Object[]) PKG_COA.query(conn, "SELECT S_FMACCOUNTSYSTEMTYPE.NEXTVAL FROM dual",
				new Object[0]).get(0))[0]));
		// The new code is the highest all-digit code plus one, left-padded to four digits.
		// Example: codes "0003" and "A01" give "0004".
		int max = 0;
		List codes = PKG_COA.query(conn, "SELECT accsystypecode FROM t_fmaccountsystemtype", new Object[0]);
		for (int i = 0; i < codes.size(); i++) {
			String code = (String) ((Object[]) codes.get(i))[0];
			if (code != null && code.matches("\\d+"))
				max = Math.max(max, Integer.parseInt(code));
		}
		String code = String.valueOf(max + 1);
		while (code.length() < 4)
			code = "0" + code;
		String suffix = null;
		// Takes the first suffix 01..99 whose T_GLVOUCHER_nn table exists and is not registered by
		// any account set. Only the voucher table is checked, and the record table is assumed to
		// carry the same suffix.
		for (int n = 1; n < 100 && suffix == null; n++) {
			String nn = n < 10 ? "0" + n : String.valueOf(n);
			if (!PKG_COA.query(conn, "SELECT 1 FROM user_tables WHERE table_name=?", new Object[] { "T_GLVOUCHER_" + nn }).isEmpty()
					&& PKG_COA.query(conn, "SELECT 1 FROM t_fmaccountsystemtype WHERE UPPER(historyvchtable)=?", new Object[] { "T_GLVOUCHER_" + nn })
							.isEmpty())
				suffix = nn;
		}
		if (suffix == null)
			throw new SQLException("ORA-20002: 没有未用的历史凭证表", "72000", 20002);
		Map set = new HashMap();
		set.put("ACCTSYSTYPEID", id);
		set.put("ACCSYSTYPECODE", code);
		set.put("HISTORYVCHTABLE", "T_GLVOUCHER_" + suffix);
		set.put("HISTORYRECTABLE", "T_GLRECORD_" + suffix);
		set.put("GUID", null);
		// seq is null, so the id column takes ACCTSYSTYPEID from set through the fixed branch of
		// copyRows. Every other column is copied from the template, except the history tables,
		// code and GUID.
		copyRows(conn, "t_fmaccountsystemtype", "acctsystypeid", null, "acctsystypeid=" + tmpl, set, null);
		PKG_COA.update(conn, "UPDATE t_fmaccountsystemtype SET accsystypespec=accsystypespec || '（复制账套）' WHERE acctsystypeid=?", new Object[] { id });
		copyRows(conn, "t_fmacctsystemtypetable", "acctsystypeid", null, "acctsystypeid=" + tmpl, set, null);
		Map fixed = new HashMap();
		fixed.put("ACCTSYSTYPEID", id);
		fixed.put("GUID", null);
		// fixed holds only the new set id and a null GUID. Each child row gets a new id from its
		// sequence and otherwise keeps the template's values.
		copyRows(conn, "t_fmmanageelement", "acctsyselementid", "S_FMMANAGEELEMENT", "acctsystypeid=" + tmpl, fixed, null);
		copyRows(conn, "t_fmvouchercls", "vchclsid", "S_FMVOUCHERCLS", "acctsystypeid=" + tmpl, fixed, null);
		// The old-to-new account class ids are kept so that copied accounts can point at the new
		// classes.
		Map clsIds = copyRows(conn, "t_fmaccountcls", "acctclsid", "S_FMACCOUNTCLS", "acctsystypeid=" + tmpl, fixed, null);
		// Accounts and their element rows are copied only when the second argument is 1.
		if (PKG_COA.intOf(args[1]) != 1)
			return;
		Map refs = new HashMap();
		refs.put("ACCTCLSID", clsIds);
		Map acctIds = copyRows(conn, "t_fmaccount", "acctid", "S_FMACCOUNT", "acctsystypeid=" + tmpl, fixed, refs);
		// For each copied account, finds the template parent's code and points superid at the new
		// set's account with that code. Rows whose superid is 0 are left alone. If no account
		// matches, the subquery yields null.
		for (java.util.Iterator it = acctIds.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			PKG_COA.update(conn, "UPDATE t_fmaccount SET superid=(SELECT c.acctid FROM t_fmaccount t, t_fmaccount c WHERE t.acctid="
					+ "(SELECT o.superid FROM t_fmaccount o WHERE o.acctid=?) AND c.acctsystypeid=? AND c.acctcode=t.acctcode) WHERE acctid=? AND superid<>0",
					new Object[] { e.getKey(), id, e.getValue() });
		}
		Map acctRefs = new HashMap();
		acctRefs.put("ACCTID", acctIds);
		// An empty fixed map keeps every column. acctid is swapped to the new account through
		// acctRefs, and the element ids come from the sequence.
		copyRows(conn, "t_fmacctelement", "acctelementid", "S_FMACCTELEMENT", "acctid IN (SELECT acctid FROM t_fmaccount WHERE acctsystypeid="
				+ tmpl + ")", new HashMap(), acctRefs);
	}

	/**
	 * 清除账套的全部数据：fm_delete_all_dataset(账套)，凭证、分录（含历史表）、余额、COA 科目、科目规则、科目及其核算要素、
	 * 科目类别、凭证类别、管理要素和账套本身
	 */
	public static void fm_delete_all_dataset(Connection conn, Object[] args) throws SQLException {
		Integer id = new Integer(PKG_COA.intOf(args[0]));
		Object[] p = new Object[] { id };
		// historyTable returns the current table names when a set registers none. Those names are
		// filtered out here and the current tables are cleared below by their own filters.
		String[] tables = { PKG_COA.historyTable(conn, id.intValue(), "historyrectable"), PKG_COA.historyTable(conn, id.intValue(), "historyvchtable") };
		for (int i = 0; i < tables.length; i++)
			if (!"t_glrecord".equals(tables[i]) && !"t_glvoucher".equals(tables[i]))
				PKG_COA.update(conn, "DELETE FROM " + tables[i] + " WHERE acctsystype=?", p);
		// Records go before vouchers because the subquery finds them through the voucher rows.
		PKG_COA.update(conn, "DELETE FROM t_glrecord WHERE vchid IN (SELECT vchid FROM t_glvoucher WHERE acctsystype=?)", p);
		PKG_COA.update(conn, "DELETE FROM t_glvoucher WHERE acctsystype=?", p);
		PKG_COA.update(conn, "DELETE FROM " + PKG_COA.balTable(conn, id.intValue(), "daybaltable", "T_COAACCOUNTENDBAL_DAY") + " WHERE acctsystypeid=?", p);
		PKG_COA.update(conn, "DELETE FROM " + PKG_COA.balTable(conn, id.intValue(), "monthtable", "T_COAACCOUNTENDBAL_MONTH") + " WHERE acctsystypeid=?", p);
		PKG_COA.update(conn, "DELETE FROM t_coaaccount WHERE acctsystypeid=?", p);
		// Rule elements and account elements are removed before the rules and accounts they hang
		// on.
		PKG_COA.update(conn, "DELETE FROM t_fmaccountruleel WHERE acctruleid IN (SELECT acctruleid FROM t_fmaccountrule WHERE acctsystypeid=?)", p);
		PKG_COA.update(conn, "DELETE FROM t_fmaccountrule WHERE acctsystypeid=?", p);
		PKG_COA.update(conn, "DELETE FROM t_fmacctelement WHERE acctid IN (SELECT acctid FROM t_fmaccount WHERE acctsystypeid=?)", p);
		// Deletes in this array order: accounts before account classes, with the account set row
		// last.
		String[] own = { "t_fmaccount", "t_fmaccountcls", "t_fmvouchercls", "t_fmmanageelement", "t_fmacctsystyperule", "t_fmacctsystemtypetable",
				"t_fmaccountsystemtype" };
		for (int i = 0; i < own.length; i++)
			PKG_COA.update(conn, "DELETE FROM " + own[i] + " WHERE acctsystypeid=?", p);
	}

	/**
	 * 凭证个数：findglvoucherpagecount(输出 个数, 账套, 凭证条件, 分录条件, 类型)，条件见 vouchers
	 */
	public static void findglvoucherpagecount(Connection conn, Object[] args) throws SQLException {
		// Counts the same voucher set that findglvoucherbypagin pages. The count is returned as a
		// BigDecimal.
		List rows = PKG_COA.query(conn, "SELECT COUNT(*) FROM (" + vouchers(conn, args[1], args[2], args[3], args[4]) + ")", new Object[0]);
		args[0] = new java.math.BigDecimal(PKG_COA.intOf(((Object[]) rows.get(0))[0]));
	}

	/**
	 * 一页凭证：findglvoucherbypagin(输出 游标, 账套, 凭证条件, 分录条件, 起始行, 截止行, 类型, 输出 该页凭证ID 的查询)，
	 * 凭证按期间、类别、凭证号排列，取第 起始行+1 到 截止行 条（截止行为 0 时取到最后）
	 */
	public static void findglvoucherbypagin(Connection conn, Object[] args) throws SQLException {
		// min is exclusive and max inclusive, and a max of 0 means no upper bound. Example: min 20
		// and max 40 give rows 21 through 40.
		int min = PKG_COA.intOf(args[4]);
		int max = PKG_COA.intOf(args[5]);
		String page = "SELECT * FROM (SELECT v.*, ROW_NUMBER() OVER (ORDER BY v.term, v.vchclsid, v.vchno, v.vchid) x_rn FROM ("
				+ vouchers(conn, args[1], args[2], args[3], args[6]) + ") v) WHERE x_rn>" + min + (max > 0 ? " AND x_rn<=" + max : "");
		// args[7] is the SQL text selecting this page's vchids. Passing it as findglrecord's
		// args[1] fetches the records of exactly this page.
		args[7] = "SELECT vchid FROM (" + page + ")";
		args[0] = conn.prepareStatement(page + " ORDER BY x_rn").executeQuery();
	}

	/**
	 * 凭证的分录：findglrecord(输出 游标, 凭证ID 的查询, 账套, 凭证条件)
	 */
	public static void findglrecord(Connection conn, Object[] args) throws SQLException {
		// With no id query, every voucher of the set that matches the voucher filter is used. A
		// record is included when either its vchid or its vchidsrc is among the ids.
		String ids = args[1] == null ? "SELECT vchid FROM (" + vouchers(conn, args[2], args[3], null, null) + ")" : (String) args[1];
		args[0] = conn.prepareStatement("SELECT * FROM (" + records(conn, PKG_COA.intOf(args[2])) + ") WHERE vchid IN (" + ids
				+ ") OR vchidsrc IN (" + ids + ") ORDER BY vchid, acctseq, acctseqsub, recid").executeQuery();
	}

	/**
	 * 分录个数：findglrecordcountbyfilter(输出 个数, 账套, 条件)，条件中凭证的列以 a. 引用
	 */
	public static void findglrecordcountbyfilter(Connection conn, Object[] args) throws SQLException {
		List rows = PKG_COA.query(conn, "SELECT COUNT(*) FROM (" + recordsOf(conn, args[1], args[2]) + ")", new Object[0]);
		// This count is returned as an Integer, while the voucher count is a BigDecimal.
		args[0] = new Integer(PKG_COA.intOf(((Object[]) rows.get(0))[0]));
	}

	/**
	 * 一页分录：findglrecordbypagin(输出 游标, 账套, 起始行, 截止行, 条件)
	 */
	public static void findglrecordbypagin(Connection conn, Object[] args) throws SQLException {
		int min = PKG_COA.intOf(args[2]);
		int max = PKG_COA.intOf(args[3]);
		// Uses the same paging rule as findglvoucherbypagin, ordered by voucher and then record
		// sequence.
		args[0] = conn.prepareStatement("SELECT * FROM (SELECT r.*, ROW_NUMBER() OVER (ORDER BY r.vchid, r.acctseq, r.acctseqsub, r.recid) x_rn FROM ("
				+ recordsOf(conn, args[1], args[4]) + ") r) WHERE x_rn>" + min + (max > 0 ? " AND x_rn<=" + max : "") + " ORDER BY x_rn")
				.executeQuery();
	}

	/**
	 * 账套的凭证（类型 1 只取当前表，其余当前表和历史表），满足凭证条件（SQL 条件）且有满足分录条件的分录
	 * （分录条件为“列,运算符,值;…”）
	 */
	private static String vouchers(Connection conn, Object acctsystypeid, Object vchFilter, Object recFilter, Object type) throws SQLException {
		// A null type gives 0 through intOf, so history vouchers are included.
		int id = PKG_COA.intOf(acctsystypeid);
		String his = PKG_COA.historyTable(conn, id, "historyvchtable");
		StringBuffer sql = new StringBuffer("SELECT * FROM (SELECT * FROM t_glvoucher WHERE acctsystype=" + id);
		// History rows whose vchid is also in the current table are left out, so each voucher
		// appears once.
		if (PKG_COA.intOf(type) != 1 && !"t_glvoucher".equals(his))
			sql.append(" UNION ALL SELECT * FROM " + his + " h WHERE acctsystype=" + id + " AND NOT EXISTS (SELECT 1 FROM t_glvoucher c WHERE c.vchid=h.vchid)");
		sql.append(") a WHERE 1=1");
		if (vchFilter != null && vchFilter.toString().trim().length() > 0)
			sql.append(" AND (").append(vchFilter).append(")");
		String[] items = recFilter == null ? new String[0] : recFilter.toString().split(";");
		StringBuffer rec = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			// A limit of 3 lets the value itself contain commas. The column must be word
			// characters, while the operator and value are appended as given. Example: "amt,>,100"
			// adds " AND r.amt > 100".
			String[] item = items[i].split(",", 3);
			if (item.length == 3 && item[0].trim().matches("\\w+"))
				rec.append(" AND r.").append(item[0].trim()).append(' ').append(item[1]).append(' ').append(item[2]);
		}
		if (rec.length() > 0)
			sql.append(" AND EXISTS (SELECT 1 FROM (" + records(conn, id) + ") r WHERE (r.vchid=a.vchid OR r.vchidsrc=a.vchid)" + rec + ")");
		return sql.toString();
	}

	/** 账套的分录：当前表和历史表（历史表中不重复当前表已有的） */
	private static String records(Connection conn, int acctsystypeid) throws SQLException {
		// History records are kept out when their recid is already in t_glrecord.
		String his = PKG_COA.historyTable(conn, acctsystypeid, "historyrectable");
		String sql = "SELECT * FROM t_glrecord WHERE acctsystype=" + acctsystypeid;
		if (!"t_glrecord".equals(his))
			sql += " UNION ALL SELECT * FROM " + his + " h WHERE acctsystype=" + acctsystypeid + " AND NOT EXISTS (SELECT 1 FROM t_glrecord c WHERE c.recid=h.recid)";
		return sql;
	}

	/** 满足条件的分录，条件中凭证的列以 a. 引用 */
	private static String recordsOf(Connection conn, Object acctsystypeid, Object filter) throws SQLException {
		int id = PKG_COA.intOf(acctsystypeid);
		// Joins records to the voucher set, history included, so the filter can reference columns
		// of both r. and a.
		return "SELECT r.* FROM (" + records(conn, id) + ") r, (" + vouchers(conn, acctsystypeid, null, null, null) + ") a WHERE r.vchid=a.vchid"
				+ (filter == null || filter.toString().trim().length() == 0 ? "" : " AND (" + filter + ")");
	}

	/**
	 * 复制 table 中 where 的行：idColumn 取 seq 的新值（seq 为空时用 fixed 中的值），fixed 中的列取其值，
	 * refs 中的列按其映射（旧ID 到新ID）换成新值；得出旧ID 到新ID 的映射
	 */
	private static Map copyRows(Connection conn, String table, String idColumn, String seq, String where, Map fixed, Map refs)
			throws SQLException {
		// Maps old id to new id, both as Integer. The map is empty when the id column is not drawn
		// from a sequence.
		Map ids = new HashMap();
		PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table + " WHERE " + where);
		List rows = new java.util.ArrayList();
		String[] names;
		// Every source row is read before any insert, so rows inserted into the same table are not
		// copied again.
		try {
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			names = new String[meta.getColumnCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = meta.getColumnName(i + 1).toUpperCase();
			while (rs.next()) {
				Object[] row = new Object[names.length];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			rs.close();
		} finally {
			ps.close();
		}
		StringBuffer cols = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < names.length; i++) {
			cols.append(i == 0 ? "" : ",").append(names[i]);
			marks.append(i == 0 ? "?" : ",?");
		}
		for (int r = 0; r < rows.size(); r++) {
			Object[] row = (Object[]) rows.get(r);
			Object newId = null;
			for (int i = 0; i < names.length; i++) {
				// A sequence-driven id column gets the next value, and the old-to-new pair is
				// recorded. Without seq, the id column falls through to fixed.
				if (names[i].equalsIgnoreCase(idColumn) && seq != null) {
					newId = ((Object[]) PKG_COA.query(conn, "SELECT " + seq + ".NEXTVAL FROM dual", new Object[0]).get(0))[0];
					ids.put(new Integer(PKG_COA.intOf(row[i])), new Integer(PKG_COA.intOf(newId)));
					row[i] = newId;
				} else if (fixed.containsKey(names[i]))
					row[i] = fixed.get(names[i]);
				else if (refs != null && refs.containsKey(names[i]) && row[i] != null) {
					Object mapped = ((Map) refs.get(names[i])).get(new Integer(PKG_COA.intOf(row[i])));
					if (mapped != null)
						row[i] = mapped;
				}
			}
			// Inserts one row per source row, with all columns in select order.
			PKG_COA.update(conn, "INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", row);
		}
		return ids;
	}
}
