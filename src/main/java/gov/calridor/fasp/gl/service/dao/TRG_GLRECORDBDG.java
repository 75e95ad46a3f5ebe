/*
 * Keeps the budget-entry table in step with the entry table, row by row, as an H2 trigger. fire
 * first removes any copy of the old and new entry, then, unless the row was deleted, copies the
 * current entry back when its account system type is flagged as budget.
 */
package gov.calridor.fasp.gl.service.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.TriggerAdapter;

/**
 * 数据库触发器 TRG_GLRECORDBDG（T_GLRECORD 新增、修改、删除后逐行执行，登记见 db/fasp-003-gl.sql）：
 * 预算账套（T_FMACCOUNTSYSTEMTYPE.isbudget = 1）的分录同时记入预算分录表 T_GLRECORDBDG（修改后换成新值，删除后一并删去），
 * 来源去向查询（SrcAndTargetVouBo）、控制关系的删除（GLControlDAO.deleteRelation）按它查分录，
 * 控制记录调整时与 T_GLRECORD 一并修改。
 */
public class TRG_GLRECORDBDG extends TriggerAdapter {

	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow) throws SQLException {
		// 已有的（修改前的、从预算分录表恢复回来的）先去掉
		PreparedStatement del = conn.prepareStatement("delete from t_glrecordbdg where recid in (?, ?)");
		try {
			// On insert or delete one row is null, so both placeholders get the same RECID; on
			// update both old and new ids are removed.
			del.setObject(1, (newRow != null ? newRow : oldRow).getObject("RECID"));
			del.setObject(2, (oldRow != null ? oldRow : newRow).getObject("RECID"));
			del.executeUpdate();
		} finally {
			del.close();
		}
		if (newRow == null)
			return;
		// select * copies the whole row, so the budget table must match the entry table's columns
		// in order.
		PreparedStatement ps = conn.prepareStatement("insert into t_glrecordbdg select * from t_glrecord where recid = ?"
				+ " and exists (select 1 from t_fmaccountsystemtype where acctsystypeid = ? and isbudget = 1)");
		try {
			ps.setObject(1, newRow.getObject("RECID"));
			ps.setObject(2, newRow.getObject("ACCTSYSTYPE"));
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
