/*
 * Runs the findPayBillBatch routine over plain JDBC: it assembles a SELECT over t_glrecordbdg
 * whose extra columns come from the receipt dictionary, then returns the open ResultSet through
 * the argument array.
 */
package gov.calridor.fasp.fm.receiptimport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 PKG_FM_ReceiptImport（回单导入）：在 Oracle 替身上以模式 PKG_FM_RECEIPTIMPORT 登记（db/fasp-009.sql）。
 */
public class PKG_FM_RECEIPTIMPORT {

	/**
	 * 支付单批次：findPayBillBatch(回单编码, 银行单据类型的过滤条件, 支付令号串 'a','b', 输出 游标)。
	 * 与单笔的 ReceiptImportDAO.findPayBillDatas 一样取总账预算分录 t_glrecordbdg（objectids 为支付令号）：
	 * 支付令号、金额及回单数据项对应的总账字段，按过滤条件和支付令号筛选，按支付令号排序
	 */
	public static void findPayBillBatch(Connection conn, Object[] args) throws SQLException {
		StringBuffer sql = new StringBuffer("SELECT objectids, amt");
		// Adds every distinct GL field name registered for the data table code in args[0];
		// objectids and amt are excluded in any letter case because they are already selected.
		PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT d.glfieldname FROM t_fmrceiptimporttable t, t_fmreceiptimportdic d"
				+ " WHERE t.datatablecode = ? AND UPPER(d.tablecode) = UPPER(t.tablecode) AND d.glfieldname IS NOT NULL"
				+ " AND LOWER(d.glfieldname) NOT IN ('objectids', 'amt')");
		ps.setString(1, (String) args[0]);
		ResultSet rs = ps.executeQuery();
		while (rs.next())
			sql.append(", ").append(rs.getString(1));
		rs.close();
		ps.close();
		sql.append(" FROM t_glrecordbdg WHERE 1=1");
		String filter = (String) args[1];
		if (filter != null && filter.trim().length() > 0)
			sql.append(" AND (").append(filter).append(")");
		List paynos = new ArrayList();
		String billIds = (String) args[2];
		if (billIds != null && billIds.trim().length() > 0) {
			String[] ids = billIds.split(",");
			sql.append(" AND objectids IN (");
			for (int i = 0; i < ids.length; i++) {
				// For example, an args[2] of 'P1', 'P2' splits into 'P1' and 'P2', loses the
				// spaces and one outer quote each, and binds P1 and P2 to IN (?, ?). A blank
				// args[2] adds no IN clause. args[1] is appended as raw SQL.
				paynos.add(ids[i].trim().replaceAll("^'|'$", ""));
				sql.append(i == 0 ? "?" : ", ?");
			}
			sql.append(")");
		}
		sql.append(" ORDER BY objectids");
		ps = conn.prepareStatement(sql.toString());
		for (int i = 0; i < paynos.size(); i++)
			ps.setString(i + 1, (String) paynos.get(i));
		// The statement stays open, because closing it would also close the ResultSet placed in
		// args[3].
		args[3] = ps.executeQuery();
	}
}
