package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据库包 PKG_COA（COA 科目与记账）：在 Oracle 替身上以模式 PKG_COA 登记。
 * 本文件只有报表数据源所用的 CREATEFLEXIRECORDBYACC（004 RptDataSourceBO），与本包其他过程并为一个类
 */
public class PKG_COA {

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
		int flexid = ((Number) args[1]).intValue();
		int bound = args[2] == null ? 0 : ((Number) args[2]).intValue();
		boolean byDay = bound == BOUND_DAY;
		String elements = "t.agentbank, t.expfunc, t.bdgagency, t.program, t.paytype, t.expeconormic, t.income, t.settlemode, t.programtype";
		PreparedStatement ps = conn.prepareStatement("DELETE FROM t_coaflexirecord WHERE flexibilityid = ? AND acctdate IS "
				+ (byDay ? "NOT NULL" : "NULL"));
		ps.setInt(1, flexid);
		ps.executeUpdate();
		ps.close();
		String date = byDay ? "v.acctdate" : "CAST(NULL AS VARCHAR2(10))";
		String sums = "SELECT t.account, max(t.coaid) AS coaid, v.acctyear, v.term, " + date + " AS acctdate, " + elements + ","
				+ " sum(CASE WHEN t.dc = 1 THEN t.amt ELSE 0 END) AS debit, sum(CASE WHEN t.dc = 1 THEN 0 ELSE t.amt END) AS credit"
				+ " FROM t_glrecord t, t_glvoucher v, t_coaflexibility f WHERE t.vchid = v.vchid AND v.acctsystype = f.acctsystypeid"
				+ " AND f.flexibilityid = ? AND v.status >= " + STATUS_POSTED + " GROUP BY t.account, v.acctyear, v.term, " + date + ", "
				+ elements;
		String keys = "s.account, s.acctyear, s.agentbank, s.expfunc, s.bdgagency, s.program, s.paytype, s.expeconormic, s.income,"
				+ " s.settlemode, s.programtype";
		String endbal = "sum(s.debit - s.credit) OVER (PARTITION BY " + keys + " ORDER BY s.term, s.acctdate)";
		ps = conn.prepareStatement("INSERT INTO t_coaflexirecord (flexibilityid, account, coaaccountid, coaaccountcode, coaaccountspec,"
				+ " acctyear, acctterm, acctdate, startbal, termdebit, termcredit, endbal, agentbank, expfunc, bdgagency, program, paytype,"
				+ " expeconormic, income, settlemode, programtype)"
				+ " SELECT ?, s.account, s.coaid, a.acctcode, a.acctname, s.acctyear, s.term, s.acctdate,"
				+ " (" + endbal + " - (s.debit - s.credit)) * a.dc, s.debit, s.credit, " + endbal + " * a.dc, s.agentbank, s.expfunc,"
				+ " s.bdgagency, s.program, s.paytype, s.expeconormic, s.income, s.settlemode, s.programtype"
				+ " FROM (" + sums + ") s, t_fmaccount a WHERE a.acctid = s.account");
		ps.setInt(1, flexid);
		ps.setInt(2, flexid);
		ps.executeUpdate();
		ps.close();
	}
}
