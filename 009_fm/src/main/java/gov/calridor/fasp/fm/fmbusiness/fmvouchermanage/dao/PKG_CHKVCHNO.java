package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据库包 PKG_CHKVCHNO（凭证号检查与续号）：在 Oracle 替身上以模式 PKG_CHKVCHNO 登记（db/fasp-009.sql）。
 * 凭证号在账套、年度、期间内连续（按凭证类别编号的账套再分类别）。
 */
public class PKG_CHKVCHNO {

	/**
	 * 凭证续号：continuumVchNo(账套, 期间, 是否按类别编号, 指定凭证号, 凭证ID, 凭证类别, 动作 1 新增 / 0 修改, 输出 凭证号)。
	 * 新增时指定号及其后的凭证号各加一；修改时凭证从原号移到指定号，其间的凭证号顺移一位。输出为凭证得到的号
	 */
	public static void continuumVchNo(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[0]);
		int term = PKG_COA.intOf(args[1]);
		boolean byCls = PKG_COA.intOf(args[2]) == 1;
		int vchno = PKG_COA.intOf(args[3]);
		int vchid = PKG_COA.intOf(args[4]);
		int vchcls = PKG_COA.intOf(args[5]);
		String scope = " WHERE acctsystype=" + acctsystypeid + " AND term=" + term + (byCls ? " AND vchclsid=" + vchcls : "")
				+ " AND vchid<>" + vchid;
		int old = 0;
		if (PKG_COA.intOf(args[6]) == 0) {
			List rows = PKG_COA.query(conn, "SELECT vchno FROM t_glvoucher WHERE vchid=?", new Object[] { new Integer(vchid) });
			old = rows.isEmpty() ? 0 : PKG_COA.intOf(((Object[]) rows.get(0))[0]);
		}
		if (old == 0)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=vchno+1" + scope + " AND vchno>=?", new Object[] { new Integer(vchno) });
		else if (vchno < old)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=vchno+1" + scope + " AND vchno>=? AND vchno<?",
					new Object[] { new Integer(vchno), new Integer(old) });
		else if (vchno > old)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=vchno-1" + scope + " AND vchno>? AND vchno<=?",
					new Object[] { new Integer(old), new Integer(vchno) });
		args[7] = new Integer(vchno);
	}

	/**
	 * 删除凭证后重排凭证号：reSetVchno(账套, 年度, 凭证类别, 期间, 是否按类别编号, 删除的凭证ID 串)。
	 * 其余凭证按原号顺序重新从 1 连续编号
	 */
	public static void reSetVchno(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[0]);
		int acctyear = PKG_COA.intOf(args[1]);
		int vchcls = PKG_COA.intOf(args[2]);
		int term = PKG_COA.intOf(args[3]);
		boolean byCls = PKG_COA.intOf(args[4]) == 1;
		renumber(conn, acctsystypeid, acctyear, term, byCls ? vchcls : -1);
	}

	/**
	 * 断号凭证：findcurrnoserivoucher(输出 游标, 账套, 期间)，游标各行为一个缺少的凭证号
	 * （ACCTCODE、ACCTSPEC、VCHCLSCODE、VCHCLSSPEC、TERMNO、TERMSPEC、VCHNO）
	 */
	public static void findcurrnoserivoucher(Connection conn, Object[] args) throws SQLException {
		args[0] = conn.prepareStatement(noSerialSql(" AND a.acctsystypeid=" + PKG_COA.intOf(args[1]) + " AND v.term=" + PKG_COA.intOf(args[2])))
				.executeQuery();
	}

	/**
	 * 全部账套的断号凭证：getVoucherNoSerial(输出 游标, 输出 断号的账套和期间串, 0)，串为“账套ID,期间;…”
	 */
	public static void getVoucherNoSerial(Connection conn, Object[] args) throws SQLException {
		List rows = PKG_COA.query(conn, "SELECT DISTINCT a.acctsystypeid, n.termno FROM (" + noSerialSql("") + ") n, t_fmaccountsystemtype a "
				+ "WHERE a.accsystypecode=n.acctcode", new Object[0]);
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			list.append(row[0]).append(',').append(row[1]).append(';');
		}
		args[1] = list.length() == 0 ? null : list.toString();
		args[0] = conn.prepareStatement(noSerialSql("")).executeQuery();
	}

	/**
	 * 按 getVoucherNoSerial 的串重排断号：reSetVchNoSeri(“账套ID,期间;…”)
	 */
	public static void reSetVchNoSeri(Connection conn, Object[] args) throws SQLException {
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
		boolean byCls = !rows.isEmpty() && PKG_COA.intOf(((Object[]) rows.get(0))[0]) == 1;
		List groups = PKG_COA.query(conn, "SELECT DISTINCT acctyear, " + (byCls ? "vchclsid" : "-1") + " FROM t_glvoucher WHERE acctsystype=? AND term=?",
				new Object[] { new Integer(acctsystypeid), args[1] });
		for (int i = 0; i < groups.size(); i++) {
			Object[] g = (Object[]) groups.get(i);
			renumber(conn, acctsystypeid, PKG_COA.intOf(g[0]), PKG_COA.intOf(args[1]), PKG_COA.intOf(g[1]));
		}
	}

	/** 凭证按原号顺序从 1 连续编号，vchcls 为 -1 时不分类别 */
	private static void renumber(Connection conn, int acctsystypeid, int acctyear, int term, int vchcls) throws SQLException {
		List vchs = PKG_COA.query(conn, "SELECT vchid FROM t_glvoucher WHERE acctsystype=? AND acctyear=? AND term=?"
				+ (vchcls >= 0 ? " AND vchclsid=" + vchcls : "") + " ORDER BY vchno, vchid",
				new Object[] { new Integer(acctsystypeid), new Integer(acctyear), new Integer(term) });
		for (int i = 0; i < vchs.size(); i++)
			PKG_COA.update(conn, "UPDATE t_glvoucher SET vchno=? WHERE vchid=?", new Object[] { new Integer(i + 1), ((Object[]) vchs.get(i))[0] });
	}

	/**
	 * 缺少的凭证号：账套、期间（按类别编号的账套再分类别）内 1 到最大号之间没有凭证的号
	 */
	private static String noSerialSql(String filter) {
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
}
