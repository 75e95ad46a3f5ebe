package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据库包 PKG_TAX（非税集成）：在 Oracle 替身上以模式 PKG_TAX 登记（db/fasp-009.sql）。
 * 非税收缴系统的表（缴款书 FI04）经系统参数 fm_nontax_dblink 所指的数据库链接读取，
 * 链接指向本机数据库中非税系统的模式。
 */
public class PKG_TAX {

	/**
	 * 非税数据转换：doChangerCode(状态, 用户)。非税系统中未处理的缴款书（FI04 的 afi031 为空或 0）
	 * 按代码对应关系（t_fmelementmapping：要素 + 非税代码 -> 本系统要素ID）转换单位、功能科目、代收银行，
	 * 以给定状态写入非税总表 t_fmnontaxdata，同一缴款日期和代收银行为一组（groupno），组内各行带本组的缴款书数和明细数；
	 * 写入后回写 FI04 的处理状态、说明和日期
	 */
	public static void doChangerCode(Connection conn, Object[] args) throws SQLException {
		Integer status = new Integer(PKG_COA.intOf(args[0]));
		String fi04 = dblink(conn) + ".fi04";
		List rows = PKG_COA.query(conn, "SELECT afi020, afi021, aaz006, aaz007, afi024, afi023 FROM " + fi04
				+ " WHERE afi031 IS NULL OR afi031='0' ORDER BY afi021, afi024, afi020", new Object[0]);
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			String groupno = row[1] + "-" + (row[4] == null ? "" : row[4]);
			Object rowno = ((Object[]) PKG_COA.query(conn, "SELECT COUNT(*) + 1 FROM t_fmnontaxdata WHERE groupno=?",
					new Object[] { groupno }).get(0))[0];
			PKG_COA.update(conn, "INSERT INTO t_fmnontaxdata (rid, groupno, rowno, status, billids, paydate, agency, expfunc, agentbank, amt, "
					+ "userid, datetime) VALUES (s_fmnontaxdata.NEXTVAL,?,?,?,?,?,?,?,?,?,?,SYSDATE)", new Object[] { groupno, rowno, status,
					row[0], row[1], mapped(conn, "AGENCY", row[2]), mapped(conn, "EXPFUNC", row[3]), mapped(conn, "AGENTBANK", row[4]), row[5],
					args[1] });
			PKG_COA.update(conn, "UPDATE t_fmnontaxdata SET appenum=(SELECT COUNT(DISTINCT billids) FROM t_fmnontaxdata WHERE groupno=?), "
					+ "recnum=(SELECT COUNT(*) FROM t_fmnontaxdata WHERE groupno=?) WHERE groupno=?", new Object[] { groupno, groupno, groupno });
			PKG_COA.update(conn, "UPDATE " + fi04 + " SET afi031='1', afi035=?, afi032=SYSDATE WHERE afi020=?", new Object[] { "已转入账务",
					row[0] });
		}
	}

	/** 非税代码对应的本系统要素ID，没有对应关系时为 0 */
	private static Integer mapped(Connection conn, String element, Object code) throws SQLException {
		List ids = PKG_COA.query(conn, "SELECT targetelementid FROM t_fmelementmapping WHERE UPPER(sourceelementcord)=? AND sourcecord=? "
				+ "ORDER BY elementmappingid", new Object[] { element, code == null ? null : code.toString() });
		return new Integer(ids.isEmpty() ? 0 : PKG_COA.intOf(((Object[]) ids.get(0))[0]));
	}

	/** 系统参数 fm_nontax_dblink 所指的链接（本机数据库中非税系统的模式），未配置时报错 */
	private static String dblink(Connection conn) throws SQLException {
		List rows = PKG_COA.query(conn, "SELECT paramdata FROM t_pubsystemset WHERE paramcode='fm_nontax_dblink'", new Object[0]);
		String link = rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[0];
		if (link == null || link.trim().length() == 0)
			throw new SQLException("ORA-20001: 系统参数未配置非税集成dblink", "72000", 20001);
		return link.trim();
	}
}
