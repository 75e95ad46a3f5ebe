/*
 * Locks the control records of one account and budget version, with all their descendants, and
 * locks the entry-status vouchers posted to them. It reads the account's control table and gathers
 * the matching ids. It widens them through PKG_GL_CTRLQUERY.related, then runs status updates over
 * every enabled control table and the voucher table, all on the caller's connection.
 */
package gov.calridor.fasp.gl.service.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 pkg_glservice（总账服务）：在 Oracle 替身上以模式 PKG_GLSERVICE 登记（db/fasp-003-gl.sql）
 */
public class PKG_GLSERVICE {

	/**
	 * 锁定科目下指定预算版本的控制记录：lockctrlbybdgversion(科目ID, 预算版本)。
	 * 同 GLLockBO.lock：控制记录及其全部下级置为锁定(状态 4)，记在其上的录入状态(0)的总账凭证也置为锁定(4)
	 */
	public static void lockctrlbybdgversion(Connection conn, Object[] args) throws SQLException {
		int acctid = PKG_GL_CTRLQUERY.intOf(args[0]);
		int bdgversion = PKG_GL_CTRLQUERY.intOf(args[1]);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
		ps = conn.prepareStatement("SELECT t.ctrltable FROM t_glctrlaccount c, t_glctrltype t"
				+ " WHERE c.ctrltypeid = t.ctrltypeid AND c.acctid = ?");
		ps.setInt(1, acctid);
		rs = ps.executeQuery();
		// An account with no control type has nothing to lock, so the call returns without any
		// update.
		if (!rs.next()) {
			rs.close();
			ps.close();
			return;
		}
		String table = rs.getString(1);
		rs.close();
		ps.close();
		ps = conn.prepareStatement("SELECT ctrlid FROM " + table + " WHERE account = ? AND bdgversion = ?");
		ps.setInt(1, acctid);
		ps.setInt(2, bdgversion);
		rs = ps.executeQuery();
		List ids = new ArrayList();
		while (rs.next())
			ids.add(new Integer(rs.getInt(1)));
		rs.close();
		ps.close();
		int size = ids.size();
		// Only the ids from the query are expanded; related already walks every level, and
		// contains keeps each id once.
		for (int i = 0; i < size; i++) {
			List sub = PKG_GL_CTRLQUERY.related(conn, ((Integer) ids.get(i)).intValue(), false);
			for (int j = 0; j < sub.size(); j++)
				if (!ids.contains(sub.get(j)))
					ids.add(sub.get(j));
		}
		String in = PKG_GL_CTRLQUERY.join(ids);
		List tables = PKG_GL_CTRLQUERY.ctrlTables(conn);
		for (int i = 0; i < tables.size(); i++) {
			// Every enabled control table is updated because descendants may belong to other
			// control types; join's leading 0 keeps the IN list valid when no ids were found.
			ps = conn.prepareStatement("UPDATE " + tables.get(i) + " SET status = 4 WHERE ctrlid IN (" + in + ")");
			ps.executeUpdate();
			ps.close();
		}
		// Only vouchers still at status 0 change; an entry counts when its own or its linked
		// control id is in the set.
		ps = conn.prepareStatement("UPDATE t_glvoucher SET status = 4 WHERE status = 0"
				+ " AND vchid IN (SELECT vchid FROM t_glrecord WHERE ctrlid IN (" + in + ") OR linkctrlid IN (" + in + "))");
		ps.executeUpdate();
		ps.close();
		} finally {
			if (rs != null)
				rs.close();
			if (ps != null)
				ps.close();
		}
	}
}
