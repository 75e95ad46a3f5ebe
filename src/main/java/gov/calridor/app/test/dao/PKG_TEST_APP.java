/*
 * Clears all test bills from the four bill tables, their LOG tables and the workflow rows those
 * bills reference. It runs on the caller's connection and leaves committing to the caller.
 */
package gov.calridor.app.test.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据库包 PKG_TEST_APP（通用单据的测试数据）：在 Oracle 替身上以模式 PKG_TEST_APP 登记（db/fasp-003-gl.sql）
 */
public class PKG_TEST_APP {

	/** 通用单据模板的单据表(单表、主单、明细、导入中间表)，各有 LOG 表 */
	private static final String[] TABLES = { "T_BDGLOAD", "T_BDGMAIN", "T_BDGSUB", "T_BDGIMPORT" };

	/**
	 * P_Test_APP：清除通用单据的测试数据：单据表和其 LOG 表的全部单据，以及这些单据的工作流(t_wfstep、t_wf)
	 */
	public static void P_Test_APP(Connection conn, Object[] args) throws SQLException {
		for (int i = 0; i < TABLES.length; i++) {
			// T_BDGIMPORT skips the workflow and LOG deletes; only its own rows are cleared.
			if (!"T_BDGIMPORT".equals(TABLES[i])) {
				String wfids = "SELECT wfid FROM " + TABLES[i] + " WHERE wfid > 0";
				// The workflow rows go before the bill table, because their ids are read from it
				// by subquery; steps are deleted before their workflows.
				update(conn, "DELETE FROM t_wfstep WHERE wfid IN (" + wfids + ")");
				update(conn, "DELETE FROM t_wf WHERE wfid IN (" + wfids + ")");
				update(conn, "DELETE FROM " + TABLES[i] + "LOG");
			}
			update(conn, "DELETE FROM " + TABLES[i]);
		}
	}

	private static void update(Connection conn, String sql) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.executeUpdate();
		ps.close();
	}
}
