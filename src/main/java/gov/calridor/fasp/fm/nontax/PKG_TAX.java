/*
 * Runs two non-tax integration procedures as static methods on a caller's connection, sending
 * every statement through PKG_COA. doChangerCode copies unprocessed FI04 bills into t_fmnontaxdata
 * and marks them done. doSynBaseInfo compares each configured element's code table with
 * t_fmnontaxexportbaseinfo and writes one FI01 row for each added or removed code. The private
 * helpers resolve the remote schema, map codes, find the largest rid and format FI01 rows.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 数据库包 PKG_TAX（非税集成）：在 Oracle 替身上以模式 PKG_TAX 登记（db/fasp-009.sql）。
 * 非税收缴系统的表（缴款书 FI04）经系统参数 fm_nontax_dblink 所指的数据库链接读取，
 * 链接指向本机数据库中非税系统的模式。
 */
public class PKG_TAX {

	/**
	 * 非税数据转换：doChangerCode(状态, 用户)。非税系统中未处理的缴款书（FI04 的 afi031 为空或 0）
	 * 按代码对应关系（t_fmelementmapping：要素 + 非税代码 -> 本系统要素ID）转换单位、功能科目、代收银行，
	 * 以给定状态写入非税总表 t_fmnontaxdata，同一缴款日期和代收银行为一组（groupno），写完后组内各行带本组的缴款书数和明细数；
	 * 写入后回写 FI04 的处理状态、说明和日期
	 */
	public static void doChangerCode(Connection conn, Object[] args) throws SQLException {
		// args[0] is the status stored on each new row, and args[1] is the user id.
		Integer status = new Integer(PKG_COA.intOf(args[0]));
		String fi04 = dblink(conn) + ".fi04";
		// Sorting by pay date, bank and bill id keeps each group's bills together, so rowno rises
		// in bill order.
		List rows = PKG_COA.query(conn, "SELECT afi020, afi021, aaz006, aaz007, afi024, afi023 FROM " + fi04
				+ " WHERE afi031 IS NULL OR afi031='0' ORDER BY afi021, afi024, afi020", new Object[0]);
		Set groupnos = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			// Pay date P with bank B gives "P-B"; a null bank gives "P-".
			String groupno = row[1] + "-" + (row[4] == null ? "" : row[4]);
			// rowno also counts rows left by earlier runs: a group already holding 2 rows gives
			// the next bill rowno 3.
			Object rowno = ((Object[]) PKG_COA.query(conn, "SELECT COUNT(*) + 1 FROM t_fmnontaxdata WHERE groupno=?",
					new Object[] { groupno }).get(0))[0];
			// Unmapped codes are stored as 0 rather than failing the run.
			PKG_COA.update(conn, "INSERT INTO t_fmnontaxdata (rid, groupno, rowno, status, billids, paydate, agency, expfunc, agentbank, amt, "
					+ "userid, datetime) VALUES (s_fmnontaxdata.NEXTVAL,?,?,?,?,?,?,?,?,?,?,SYSDATE)", new Object[] { groupno, rowno, status,
					row[0], row[1], mapped(conn, "AGENCY", row[2]), mapped(conn, "EXPFUNC", row[3]), mapped(conn, "AGENTBANK", row[4]), row[5],
					args[1] });
			groupnos.add(groupno);
			// Setting afi031 to '1' drops the bill from the WHERE clause above, so later runs skip
			// it.
			PKG_COA.update(conn, "UPDATE " + fi04 + " SET afi031='1', afi035=?, afi032=SYSDATE WHERE afi020=?", new Object[] { "已转入账务",
					row[0] });
		}
		// Counting after all inserts gives every row of a group the same totals: bills A, A and B
		// give appenum 2 and recnum 3.
		for (Iterator it = groupnos.iterator(); it.hasNext();) {
			Object groupno = it.next();
			PKG_COA.update(conn, "UPDATE t_fmnontaxdata SET appenum=(SELECT COUNT(DISTINCT billids) FROM t_fmnontaxdata WHERE groupno=?), "
					+ "recnum=(SELECT COUNT(*) FROM t_fmnontaxdata WHERE groupno=?) WHERE groupno=?", new Object[] { groupno, groupno, groupno });
		}
	}

	/**
	 * 同步非税基础数据：doSynBaseInfo(用户)。按非税导出配置（t_fmnontaxexportconfig，按 idx）逐个要素比对其代码表与已导出的基础信息
	 * （t_fmnontaxexportbaseinfo，flowno 为代码的 itemid）：代码表中已没有的删去，并向非税系统的 FI01 写一行 DELETE（原行号为其 rid）；
	 * 尚未导出的代码新增基础信息（rid 为该要素最大 rid + 1），并向 FI01 写一行 INSERT。未设置导出配置时报错
	 */
	public static void doSynBaseInfo(Connection conn, Object[] args) throws SQLException {
		List configs = PKG_COA.query(conn, "SELECT element, field, elementtype, isisbn FROM t_fmnontaxexportconfig ORDER BY idx", new Object[0]);
		if (configs.isEmpty())
			throw new SQLException("ORA-20001: 未设置非税导出配置表，请与管理员联系！", "72000", 20001);
		String fi01 = dblink(conn) + ".fi01";
		for (int c = 0; c < configs.size(); c++) {
			Object[] config = (Object[]) configs.get(c);
			String element = (String) config[0];
			// isisbn 0 marks FI01 rows as leaf "1"; other values give "0".
			String leaf = PKG_COA.intOf(config[3]) == 0 ? "1" : "0";
			List tables = PKG_COA.query(conn, "SELECT d.dbtable FROM t_dicelement e, t_dictable d WHERE e.elementcode=UPPER(?) AND d.tablecode=e.tablecode",
					new Object[] { element });
			if (tables.isEmpty())
				throw new SQLException("ORA-20002: 找不到数据元: " + element, "72000", 20002);
			// The column and table names are spliced into the SQL text because placeholders cannot
			// stand for identifiers.
			List codes = PKG_COA.query(conn, "SELECT itemid, " + config[1] + ", name, status, superitemid, startdate, enddate FROM "
					+ ((Object[]) tables.get(0))[0] + " ORDER BY itemid", new Object[0]);
			List infos = PKG_COA.query(conn, "SELECT rid, flowno, name, superno, startdate, enddate, status FROM t_fmnontaxexportbaseinfo "
					+ "WHERE element=? ORDER BY rid", new Object[] { element });
			// Deletes also consume numbers: with a largest rid of 10, one delete then one insert
			// use 11 and 12.
			int nextRid = maxRid(conn, element);
			Set itemids = new HashSet();
			for (int i = 0; i < codes.size(); i++)
				itemids.add(new Integer(PKG_COA.intOf(((Object[]) codes.get(i))[0])));
			Set flownos = new HashSet();
			for (int i = 0; i < infos.size(); i++) {
				Object[] info = (Object[]) infos.get(i);
				Integer flowno = new Integer(PKG_COA.intOf(info[1]));
				flownos.add(flowno);
				// Only presence is compared, so a kept code whose name, status or dates changed
				// writes no FI01 row.
				if (itemids.contains(flowno))
					continue;
				// 元素信息中已不存在该基础数据时删除
				insertFI01(conn, fi01, ++nextRid, config[2], info[2], info[3], leaf, info[0], info[4], info[5], info[6], "DELETE");
				PKG_COA.update(conn, "DELETE FROM t_fmnontaxexportbaseinfo WHERE element=? AND rid=?", new Object[] { element, info[0] });
			}
			for (int i = 0; i < codes.size(); i++) {
				Object[] code = (Object[]) codes.get(i);
				if (flownos.contains(new Integer(PKG_COA.intOf(code[0]))))
					continue;
				// 基础数据中尚不存在该元素信息时新增
				int rid = ++nextRid;
				// A null parent becomes 0 and a null name becomes "", for both the table and FI01.
				Object superno = new Integer(code[4] == null ? 0 : PKG_COA.intOf(code[4]));
				Object name = code[2] == null ? "" : code[2];
				PKG_COA.update(conn, "INSERT INTO t_fmnontaxexportbaseinfo (rid, element, flowno, code, name, status, superno, userid, startdate, "
						+ "enddate, datetime) VALUES (?,?,?,?,?,?,?,?,?,?,TO_CHAR(SYSDATE,'YYYY-MM-DD HH24:MI:SS'))", new Object[] { new Integer(rid),
						element, code[0], code[1], name, code[3], superno, args[0], code[5], code[6] });
				insertFI01(conn, fi01, rid, config[2], name, superno, leaf, "", code[5], code[6], code[3], "INSERT");
			}
		}
	}

	/** 非税基础信息导出表中该要素的最大 rid，没有时为 0 */
	private static int maxRid(Connection conn, String element) throws SQLException {
		return PKG_COA.intOf(((Object[]) PKG_COA.query(conn, "SELECT NVL(MAX(rid), 0) FROM t_fmnontaxexportbaseinfo WHERE element=?",
				new Object[] { element }).get(0))[0]);
	}

	/**
	 * 写非税系统 FI01 一行：各值按 FmNontaxManageDAO.saveFI01 的列序依次为 行号（rid 后补 0 到 17 位）、科目代码、名称、上级编号、是否末级、
	 * 原行号、生效日期、失效日期、状态、操作类型，其后单位代码、功能分类代码、经济分类代码、预留为空
	 */
	private static void insertFI01(Connection conn, String fi01, int rid, Object elementType, Object name, Object superno, String leaf,
			Object oldRid, Object startDate, Object endDate, Object status, String func) throws SQLException {
		// Trailing zeros pad the value to 17 characters: rid 12 becomes "12" plus 15 zeros.
		StringBuffer row = new StringBuffer(String.valueOf(rid));
		while (row.length() <= 16)
			row.append("0");
		// A null status stays SQL NULL, and the last four columns are empty strings.
		PKG_COA.update(conn, "INSERT INTO " + fi01 + " (AFI010,AFI011,AFI012,AFI013,AAZ032,AFI015,AAZ031,AAZ006,AAZ007,AAZ009,AFI016,AAA010,"
				+ "GROUP_ID,AFI017) VALUES (?,?,?,?,?,?,?,?,?,?,'','','','')", new Object[] { row.toString(), elementType, name,
				String.valueOf(superno), leaf, String.valueOf(oldRid), startDate, endDate, status == null ? null : String.valueOf(status), func });
	}

	/** 非税代码对应的本系统要素ID，没有对应关系时为 0 */
	private static Integer mapped(Connection conn, String element, Object code) throws SQLException {
		// When several mappings match, the lowest elementmappingid wins.
		List ids = PKG_COA.query(conn, "SELECT targetelementid FROM t_fmelementmapping WHERE UPPER(sourceelementcord)=? AND sourcecord=? "
				+ "ORDER BY elementmappingid", new Object[] { element, code == null ? null : code.toString() });
		return new Integer(ids.isEmpty() ? 0 : PKG_COA.intOf(((Object[]) ids.get(0))[0]));
	}

	/** 系统参数 fm_nontax_dblink 所指的链接（本机数据库中非税系统的模式），未配置时报错 */
	private static String dblink(Connection conn) throws SQLException {
		// A value of only spaces counts as unset, and the name is trimmed before it prefixes table
		// names.
		List rows = PKG_COA.query(conn, "SELECT paramdata FROM t_pubsystemset WHERE paramcode='fm_nontax_dblink'", new Object[0]);
		String link = rows.isEmpty() ? null : (String) ((Object[]) rows.get(0))[0];
		if (link == null || link.trim().length() == 0)
			throw new SQLException("ORA-20001: 系统参数未配置非税集成dblink", "72000", 20001);
		return link.trim();
	}
}
