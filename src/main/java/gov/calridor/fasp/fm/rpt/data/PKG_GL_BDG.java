package gov.calridor.fasp.fm.rpt.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据库包 PKG_GL_BDG（指标统计）：在 Oracle 替身上以模式 PKG_GL_BDG 登记（db/fasp-004.sql）
 */
public class PKG_GL_BDG {

	/**
	 * 原始指标统计：游标 := F_ORINGINALBUDGETSTAT(控制记录ID)。
	 * 该指标及由它分出的指标（t_glbdgrelation 中上级为它的）各一行：COL1 控制ID, COL2 预算单位, COL3 功能科目, COL4 项目,
	 * COL5 指标文号, COL6 原始额度, COL7 已记账支出（原始额度 - 账面余额）, COL8 账面余额, COL9 在途（账面余额 - 可用余额）,
	 * COL10 可用余额, COL11 预算版本, COL12 摘要
	 */
	public static void F_ORINGINALBUDGETSTAT(Connection conn, Object[] args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT to_char(c.ctrlid) COL1, to_char(c.bdgagency) COL2, to_char(c.expfunc) COL3,"
				+ " to_char(c.program) COL4, c.billcode COL5, nvl(c.originalbal, 0) COL6, nvl(c.originalbal, 0) - nvl(c.endbal, 0) COL7,"
				+ " nvl(c.endbal, 0) COL8, nvl(c.endbal, 0) - nvl(c.curbal, 0) COL9, nvl(c.curbal, 0) COL10, to_char(c.bdgversion) COL11,"
				+ " c.text1 COL12 FROM t_glbdgctrl c WHERE c.ctrlid = ? OR c.ctrlid IN (SELECT r.ctrlid FROM t_glbdgrelation r"
				+ " WHERE r.superid = ?) ORDER BY CASE WHEN c.ctrlid = ? THEN 0 ELSE 1 END, c.ctrlid");
		int ctrlid = ((Number) args[1]).intValue();
		ps.setInt(1, ctrlid);
		ps.setInt(2, ctrlid);
		ps.setInt(3, ctrlid);
		args[0] = ps.executeQuery();
	}
}
