/*
 * Copies a user's saved query schemas for one report to other users. Each schema is first looked
 * up by id for the source user. Then each target's schemas with the same name are removed, and the
 * schema row and its rows in the four detail tables are copied under a new sequence id, with the
 * target as owner.
 */
package gov.calridor.fasp.ifmis.report.common.dao;

import gov.calridor.fasp.fm.rpt.rptmanager.dao.PKG_RPTBATCHPROC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 pkg_report（报表查询方案）：在 Oracle 替身上以模式 PKG_REPORT 登记（db/fasp-004.sql）
 */
public class PKG_REPORT {

	/** 查询方案的各明细表 */
	private static final String[] SCHEMA_TABLES = { "t_rptconditionschema", "t_rptgroupsumschema", "t_rptcolumnschema",
			"t_rptconditionvalue" };

	/**
	 * 复制查询方案给其他用户：copyreporttouser(报表ID, 用户ID, 目标用户ID集, 方案ID集, 账套)，集合以逗号分隔。
	 * 用户在该报表上的各方案连同其条件、分组汇总、列设置和条件值复制给每个目标用户（新方案号），
	 * 目标用户已有的同名方案先删去；复制来的方案不作默认方案
	 */
	public static void copyreporttouser(Connection conn, Object[] args) throws SQLException {
		int reportid = ((Number) args[0]).intValue();
		int userid = ((Number) args[1]).intValue();
		String[] users = split((String) args[2]);
		String[] schemas = split((String) args[3]);
		// Ids in both lists must be integers: blank lists give no work, and text that is not an
		// integer makes Integer.parseInt throw.
		for (int i = 0; i < schemas.length; i++) {
			int schemaid = Integer.parseInt(schemas[i]);
			PreparedStatement ps = conn.prepareStatement("SELECT schemaname FROM t_rptqueryschema WHERE schemaid = ? AND reportid = ? AND userid = ?");
			ResultSet rs = null;
			boolean found;
			String schemaname;
			try {
				ps.setInt(1, schemaid);
				ps.setInt(2, reportid);
				ps.setInt(3, userid);
				rs = ps.executeQuery();
				found = rs.next();
				schemaname = found ? rs.getString(1) : null;
			} finally {
				if (rs != null)
					rs.close();
				ps.close();
			}
			// A schema id that does not belong to this user and report is skipped.
			if (!found)
				continue;
			for (int j = 0; j < users.length; j++) {
				int target = Integer.parseInt(users[j]);
				// Skipping the source user keeps the name-based delete below from removing the
				// very schema being copied.
				if (target == userid)
					continue;
				ps = conn.prepareStatement("SELECT schemaid FROM t_rptqueryschema WHERE reportid = ? AND userid = ? AND schemaname = ?");
				ps.setInt(1, reportid);
				ps.setInt(2, target);
				ps.setString(3, schemaname);
				rs = ps.executeQuery();
				List old = new ArrayList();
				while (rs.next())
					old.add(new Integer(rs.getInt(1)));
				rs.close();
				ps.close();
				// The detail rows of each replaced schema are removed before its schema row, all
				// keyed by the old id.
				for (int k = 0; k < old.size(); k++) {
					for (int t = 0; t < SCHEMA_TABLES.length; t++)
						PKG_RPTBATCHPROC.update(conn, "DELETE FROM " + SCHEMA_TABLES[t] + " WHERE schemaid = ? AND reportid = ?",
								new Object[] { old.get(k), new Integer(reportid) });
					PKG_RPTBATCHPROC.update(conn, "DELETE FROM t_rptqueryschema WHERE schemaid = ?", new Object[] { old.get(k) });
				}
				int newid = ((Number) PKG_RPTBATCHPROC.nextval(conn, "SEQ_T_RPTQUERYSCHEMA")).intValue();
				copy(conn, "t_rptqueryschema", "schemaid = " + schemaid, newid, target, true);
				// Condition values are also limited to the source user, so other users' values
				// under the same schema id are not copied.
				for (int t = 0; t < SCHEMA_TABLES.length; t++)
					copy(conn, SCHEMA_TABLES[t], "schemaid = " + schemaid + " AND reportid = " + reportid
							+ ("t_rptconditionvalue".equals(SCHEMA_TABLES[t]) ? " AND userid = " + userid : ""), newid, target, false);
			}
		}
	}

	/** 复制行：schemaid 改为新方案号，有 userid 列的改为目标用户，方案行不作默认 */
	private static void copy(Connection conn, String table, String where, int schemaid, int userid, boolean main) throws SQLException {
		// The value array always holds the new schema id, the target user and 0. ISDEFAULT, paired
		// with that 0, is named only for the schema row.
		String[] columns = main ? new String[] { "SCHEMAID", "USERID", "ISDEFAULT" } : new String[] { "SCHEMAID", "USERID" };
		PKG_RPTBATCHPROC.copyRows(conn, table, where, columns, new Object[] { new Integer(schemaid), new Integer(userid), new Integer(0) }, null);
	}

	private static String[] split(String list) {
		// Null or blank input gives an empty array. Otherwise commas and the spaces around them
		// separate items, so " 3 , 5,7 " gives "3", "5" and "7".
		if (list == null || list.trim().length() == 0)
			return new String[0];
		return list.trim().split("\\s*,\\s*");
	}
}
