/*
 * Rebuilds opening-balance headers for one account-system type from the temporary detail table:
 * rows are summed per account and year, older headers and details with the same key are replaced,
 * the details move to the permanent table and the temporary rows are deleted. All SQL runs through
 * PKG_COA on the given connection, and no commit is issued here.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据库包 PKG_FM_INIT（期初余额初始化）：在 Oracle 替身上以模式 PKG_FM_INIT 登记（db/fasp-009.sql）
 */
public class PKG_FM_INIT {

	/**
	 * 上年余额转入本年期初：MoveYearInit(账套)。临时表 t_fmyearinitbalrecdetailtemp 中该账套的明细按科目、年度汇总为
	 * 期初余额记录（t_fmyearinitbalrec，该科目原有的记录及其明细先删去），明细随之移入 t_fmyearinitbalrecdetail，临时表清空
	 */
	public static void MoveYearInit(Connection conn, Object[] args) throws SQLException {
		Integer acctsystype = new Integer(PKG_COA.intOf(args[0]));
		// Result columns by index: 0 account, 1 year, 2 dc, 3 term, 4 to 9 the six sums, 10 the
		// smallest acctseq; two temporary rows for one account and year with startbal 100 and 50
		// give one group with startbal 150.
		List accounts = PKG_COA.query(conn, "SELECT account, acctyear, COALESCE(max(dc), 0), COALESCE(max(term), 0), sum(startbal), sum(debit), sum(credit), "
				+ "sum(cystartbal), sum(cydebit), sum(cycredit), COALESCE(min(acctseq), 0) FROM t_fmyearinitbalrecdetailtemp WHERE acctsystype=? "
				+ "GROUP BY account, acctyear", new Object[] { acctsystype });
		for (int i = 0; i < accounts.size(); i++) {
			Object[] a = (Object[]) accounts.get(i);
			Object[] key = new Object[] { acctsystype, a[0], a[1] };
			String old = "SELECT balrecid FROM t_fmyearinitbalrec WHERE acctsystype=? AND account=? AND acctyear=?";
			// Old details go first because they are found through the old header ids; deleting the
			// headers first would leave those details behind.
			PKG_COA.update(conn, "DELETE FROM t_fmyearinitbalrecdetail WHERE balrecid IN (" + old + ")", key);
			PKG_COA.update(conn, "DELETE FROM t_fmyearinitbalrec WHERE acctsystype=? AND account=? AND acctyear=?", key);
			Object balrecid = ((Object[]) PKG_COA.query(conn, "SELECT s_fmyearinitbalrec.NEXTVAL FROM dual", new Object[0]).get(0))[0];
			// acctcode is read from t_fmaccount by acctid equal to the account; with no such
			// account row this inserts nothing, though the detail copy below still runs.
			PKG_COA.update(conn, "INSERT INTO t_fmyearinitbalrec (balrecid, account, accountcode, acctsystype, acctyear, dc, term, startbal, "
					+ "debit, credit, cystartbal, cydebit, cycredit, acctseq) SELECT ?, ?, acctcode, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? FROM t_fmaccount "
					+ "WHERE acctid=?", new Object[] { balrecid, a[0], acctsystype, a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], a[9], a[10], a[0] });
			PKG_COA.update(conn, "INSERT INTO t_fmyearinitbalrecdetail (balrecdetailid, balrecid, acctseqsub, cycredit, cydebit, cystartbal, "
					+ "credit, debit, startbal, dc, acctseq, acctyear, acctdate, term, rate, acctsystype, account) SELECT s_fmyearinitbalrecdetail.NEXTVAL, ?, "
					+ "acctseqsub, cycredit, cydebit, cystartbal, credit, debit, startbal, dc, acctseq, acctyear, acctdate, term, rate, acctsystype, account FROM "
					+ "t_fmyearinitbalrecdetailtemp WHERE acctsystype=? AND account=? AND acctyear=?", new Object[] { balrecid, acctsystype,
					a[0], a[1] });
		}
		PKG_COA.update(conn, "DELETE FROM t_fmyearinitbalrecdetailtemp WHERE acctsystype=?", new Object[] { acctsystype });
	}
}
