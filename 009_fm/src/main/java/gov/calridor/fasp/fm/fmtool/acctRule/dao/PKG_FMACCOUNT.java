package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据库包 PKG_FMACCOUNT（科目规则）：在 Oracle 替身上以模式 PKG_FMACCOUNT 登记（db/fasp-009.sql）。
 * 科目规则（t_fmaccountrule）每个科目一行，规则要素（t_fmaccountruleel）为科目的核算要素（t_fmacctelement）。
 */
public class PKG_FMACCOUNT {

	/**
	 * 生成科目规则：CreateAcctRuleData(账套, 是否缺省规则)，账套中还没有规则的科目各生成一条规则及其要素
	 */
	public static void CreateAcctRuleData(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_COA.intOf(args[0]);
		int isdefault = PKG_COA.intOf(args[1]);
		List accts = PKG_COA.query(conn, "SELECT acctid, acctcode FROM t_fmaccount a WHERE acctsystypeid=? AND NOT EXISTS "
				+ "(SELECT 1 FROM t_fmaccountrule r WHERE r.acctid=a.acctid AND r.isdefault=?) ORDER BY acctcode",
				new Object[] { new Integer(acctsystypeid), new Integer(isdefault) });
		for (int i = 0; i < accts.size(); i++) {
			Object[] acct = (Object[]) accts.get(i);
			List els = PKG_COA.query(conn, "SELECT e.elementcode, d.name, d.codeformat, e.elementlevel FROM t_fmacctelement e "
					+ "LEFT JOIN t_dicelement d ON d.elementcode=e.elementcode WHERE e.acctid=? ORDER BY e.elementseq, e.acctelementid",
					new Object[] { acct[0] });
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
			int ruleid = PKG_COA.intOf(((Object[]) PKG_COA.query(conn, "SELECT SEQ_T_FMACCOUNTRULE.NEXTVAL FROM dual", new Object[0]).get(0))[0]);
			PKG_COA.update(conn, "INSERT INTO t_fmaccountrule (acctruleid, acctsystypeid, acctid, acctcode, isdisplay, isdefault, rulecodes, "
					+ "rulenames, rulecodefmts, coacomorder) VALUES (?,?,?,?,1,?,?,?,?,?)", new Object[] { new Integer(ruleid),
					new Integer(acctsystypeid), acct[0], acct[1], new Integer(isdefault), codes.toString(), names.toString(), fmts.toString(),
					codes.toString() });
			for (int j = 0; j < els.size(); j++) {
				Object[] el = (Object[]) els.get(j);
				String fmt = el[2] == null ? "" : el[2].toString();
				int maxlevel = fmt.length() == 0 ? 1 : fmt.split("-").length;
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
		Integer acctsystypeid = new Integer(PKG_COA.intOf(args[0]));
		String gone = "SELECT acctruleid FROM t_fmaccountrule r WHERE r.acctsystypeid=? AND NOT EXISTS "
				+ "(SELECT 1 FROM t_fmaccount a WHERE a.acctid=r.acctid AND a.acctsystypeid=r.acctsystypeid)";
		PKG_COA.update(conn, "DELETE FROM t_fmaccountruleel WHERE acctruleid IN (" + gone + ")", new Object[] { acctsystypeid });
		PKG_COA.update(conn, "DELETE FROM t_fmaccountrule WHERE acctruleid IN (" + gone + ")", new Object[] { acctsystypeid });
		PKG_COA.update(conn, "UPDATE t_fmaccountrule r SET acctcode=(SELECT a.acctcode FROM t_fmaccount a WHERE a.acctid=r.acctid) "
				+ "WHERE r.acctsystypeid=?", new Object[] { acctsystypeid });
		CreateAcctRuleData(conn, new Object[] { acctsystypeid, new Integer(0) });
	}
}
