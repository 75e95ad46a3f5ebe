/*
 * Both entry points take their arguments in an Object array and differ only in where the
 * configuration code comes from. doSwitch reads the target version, computes the used and posted
 * amounts, moves them, rewrites the old record and records the result. It runs every statement on
 * the caller's connection and never commits or rolls back, so the caller's transaction decides
 * what a failure midway leaves behind.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库包 PKG_APP_SWITCH（年初控制数切换）：在 Oracle 替身上以模式 PKG_APP_SWITCH 登记（db/fasp-004.sql）。
 * 年初控制数上已发生的支出（原始额度减当前余额）转到核销它的控制记录上：支出分录改指向新控制记录，
 * 新控制记录的余额减去这部分，年初控制数的预算版本改为切换配置的新版本（已核销年初控制数），切换结果记在 t_glswitchresult
 */
public class PKG_APP_SWITCH {

	/** 自动切换所用的切换配置编码 */
	private static final String AUTO_SWITCH_CODE = "CONTROLBDGSWITCH";

	/**
	 * 自动切换：autoSwitch(年初控制数ID, 核销年初控制数ID)，按切换配置 CONTROLBDGSWITCH
	 */
	public static void autoSwitch(Connection conn, Object[] args) throws SQLException {
		// args[0] and args[1] must be Numbers; a missing or non-numeric argument throws before any
		// SQL runs.
		doSwitch(conn, ((Number) args[0]).intValue(), ((Number) args[1]).intValue(), AUTO_SWITCH_CODE);
	}

	/**
	 * 年初控制数切换：manualSwitch(年初控制数ID, 核销年初控制数ID, 切换编码)
	 */
	public static void manualSwitch(Connection conn, Object[] args) throws SQLException {
		doSwitch(conn, ((Number) args[0]).intValue(), ((Number) args[1]).intValue(), (String) args[2]);
	}

	private static void doSwitch(Connection conn, int oldCtrlid, int newCtrlid, String switchCfgCode) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT bdgversionnew FROM t_glswitchcfg WHERE code = ?");
		ps.setString(1, switchCfgCode);
		ResultSet rs = ps.executeQuery();
		if (!rs.next()) {
			rs.close();
			ps.close();
			throw new SQLException("ORA-20001: 切换配置不存在：" + switchCfgCode, "72000", 20001);
		}
		int bdgversionnew = rs.getInt(1);
		rs.close();
		ps.close();
		// Both amounts are the original minus a balance, with null read as 0. For example,
		// original 100, curbal 30 and endbal 40 give used 70 and posted 60.
		ps = conn.prepareStatement("SELECT nvl(originalbal, 0) - nvl(curbal, 0), nvl(originalbal, 0) - nvl(endbal, 0)"
				+ " FROM t_glbdgctrl WHERE ctrlid = ?");
		ps.setInt(1, oldCtrlid);
		rs = ps.executeQuery();
		if (!rs.next()) {
			rs.close();
			ps.close();
			throw new SQLException("ORA-20002: 年初控制数不存在：ctrlid=" + oldCtrlid, "72000", 20002);
		}
		Object used = rs.getBigDecimal(1);
		Object posted = rs.getBigDecimal(2);
		rs.close();
		ps.close();
		// Lowers the new record's balances by those amounts and throws if no row has newCtrlid; up
		// to this point only selects have run.
		if (PKG_GL_COM.update(conn, "UPDATE t_glbdgctrl SET curbal = nvl(curbal, 0) - ?, endbal = nvl(endbal, 0) - ? WHERE ctrlid = ?",
				new Object[] { used, posted, new Integer(newCtrlid) }) == 0)
			throw new SQLException("ORA-20003: 核销的控制记录不存在：ctrlid=" + newCtrlid, "72000", 20003);
		PKG_GL_COM.update(conn, "UPDATE t_glrecord SET ctrlid = ? WHERE ctrlid = ?", new Object[] { new Integer(newCtrlid), new Integer(oldCtrlid) });
		// After this the old record shows its full original amount again, under the new version.
		PKG_GL_COM.update(conn, "UPDATE t_glbdgctrl SET bdgversion = ?, curbal = originalbal, endbal = originalbal WHERE ctrlid = ?",
				new Object[] { new Integer(bdgversionnew), new Integer(oldCtrlid) });
		// Deleting first keeps a single result row per old record when it is switched again.
		PKG_GL_COM.update(conn, "DELETE FROM t_glswitchresult WHERE ctrlid = ?", new Object[] { new Integer(oldCtrlid) });
		PKG_GL_COM.update(conn, "INSERT INTO t_glswitchresult (id, ctrlid, switchctrlid) VALUES (seq_t_glswitchresult.nextval, ?, ?)",
				new Object[] { new Integer(oldCtrlid), new Integer(newCtrlid) });
	}
}
