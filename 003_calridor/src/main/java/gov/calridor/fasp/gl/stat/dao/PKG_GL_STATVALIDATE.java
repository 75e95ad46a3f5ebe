package gov.calridor.fasp.gl.stat.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库包 PKG_GL_STATVALIDATE（动态额度统计）：在 Oracle 替身上以模式 PKG_GL_STATVALIDATE 登记
 */
public class PKG_GL_STATVALIDATE {

	/**
	 * 重算统计表中金额基数：p_reCalByFilter(科目ID, 控制表的过滤条件)。
	 * 科目的控制表中满足条件的控制记录，各自在 t_glstatdata 中的统计行（没有则按控制记录建）的差异基数 amt15 取其当前余额
	 */
	public static void p_reCalByFilter(Connection conn, Object[] args) throws SQLException {
		int acctid = ((Number) args[0]).intValue();
		String filter = (String) args[1];
		PreparedStatement ps = conn.prepareStatement("SELECT a.ctrltypeid, t.ctrltable FROM t_glctrlaccount a, t_glctrltype t"
				+ " WHERE a.ctrltypeid = t.ctrltypeid AND a.acctid = ?");
		ps.setInt(1, acctid);
		ResultSet rs = ps.executeQuery();
		if (!rs.next()) {
			rs.close();
			ps.close();
			return;
		}
		int ctrltypeid = rs.getInt(1);
		String ctrltable = rs.getString(2);
		rs.close();
		ps.close();
		String where = " WHERE c.account = " + acctid + (filter == null || filter.trim().length() == 0 ? "" : " AND (" + filter + ")");
		ps = conn.prepareStatement("INSERT INTO t_glstatdata (acctsystype, account, ctrlid, ctrltypeid, amt15)"
				+ " SELECT c.acctsystype, c.account, c.ctrlid, " + ctrltypeid + ", nvl(c.curbal, 0) FROM " + ctrltable + " c" + where
				+ " AND NOT EXISTS (SELECT 1 FROM t_glstatdata s WHERE s.ctrlid = c.ctrlid)");
		ps.executeUpdate();
		ps.close();
		ps = conn.prepareStatement("UPDATE t_glstatdata s SET amt15 = (SELECT nvl(c.curbal, 0) FROM " + ctrltable
				+ " c WHERE c.ctrlid = s.ctrlid) WHERE s.ctrlid IN (SELECT c.ctrlid FROM " + ctrltable + " c" + where + ")");
		ps.executeUpdate();
		ps.close();
	}
}
