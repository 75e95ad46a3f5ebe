/*
 * Implements two database procedures that replace one report's settings with another's. Each takes
 * a source and a target report ID, deletes the target's rows, then copies the source's rows
 * through PKG_RPTBATCHPROC with the target ID written into the ID column.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库包 PKG_RPTFUNCTION（报表参数复制）：在 Oracle 替身上以模式 PKG_RPTFUNCTION 登记（db/fasp-004.sql）
 */
public class PKG_RPTFUNCTION {

	/**
	 * 从报表生成参数：COPYRPTPARAMTER(源报表ID, 目标报表ID)，目标报表原有的参数由源报表的参数替换
	 */
	public static void COPYRPTPARAMTER(Connection conn, Object[] args) throws SQLException {
		int sourceId = ((Number) args[0]).intValue();
		Integer targetId = new Integer(((Number) args[1]).intValue());
		// Deleting first leaves the target with only the source's rows. When both IDs are equal,
		// the copy then finds nothing to copy.
		PKG_RPTBATCHPROC.update(conn, "DELETE FROM t_rptparameter WHERE rptid = ?", new Object[] { targetId });
		PKG_RPTBATCHPROC.copyRows(conn, "t_rptparameter", "rptid = " + sourceId, new String[] { "RPTID" }, new Object[] { targetId },
				"PARAMETERID:SEQ_T_RPTPARAMETER");
	}

	/**
	 * 从报表生成参数界面：COPYRPTPARAINTERFACE(源报表ID, 目标报表ID)，目标报表原有的参数界面由源报表的替换
	 */
	public static void COPYRPTPARAINTERFACE(Connection conn, Object[] args) throws SQLException {
		int sourceId = ((Number) args[0]).intValue();
		Integer targetId = new Integer(((Number) args[1]).intValue());
		PKG_RPTBATCHPROC.update(conn, "DELETE FROM t_rptparaminterface WHERE reportid = ?", new Object[] { targetId });
		PKG_RPTBATCHPROC.copyRows(conn, "t_rptparaminterface", "reportid = " + sourceId, new String[] { "REPORTID" },
				new Object[] { targetId }, "RPTPARAMUIID:SEQ_T_RPTPARAMINTERFACE");
	}
}
