/*
 * Performs batch final audit as a JDBC routine driven by the temp table t_tmpgl_batchaudit.
 * batchAudit reads its rows in orderid order, and auditObject handles each row's ledger records.
 * auditVoucher posts each voucher and queues a message, while createCtrlRecord and commonColumns
 * build new control rows from a record. A Set of voucher ids, shared across all rows, makes each
 * voucher get audited only once per call. Results are written back to the temp table and returned
 * as an open ResultSet in args[0].
 */
package gov.calridor.fasp.gl.service.batchaudit;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库包 PKG_GL_BATCH（总账批量终审）：在 Oracle 替身上以模式 PKG_GL_BATCH 登记（db/fasp-003-gl.sql）
 */
public class PKG_GL_BATCH {

	/**
	 * 批量终审：batchAudit(输出 游标, 用户ID)。
	 * 逐行处理 T_TMPGL_BATCHAUDIT（按 orderid）：单据串 objectids、凭证类型 vchtypeid 对应的录入状态(0)的总账凭证
	 * 置为已审核记账(3)（一张总账凭证记有几行单据的分录时，本批前几行已把它置为 3，后几行的分录照样登记）；
	 * 其控制科目上的分录，未记入控制记录的(ctrlid<=0)新建控制记录（当前、期末、原始余额为实际金额，要素同分录，
	 * 合并规则 glcomruleid），已记入的登记余额（贷方只登记期末余额）；每张凭证发一条日结异步消息
	 * (gl.BalanceBPO doExtraProcess)。游标按 orderid 返回每行的控制记录 ctrlid、ctrltypeid。
	 */
	public static void batchAudit(Connection conn, Object[] args) throws SQLException {
		// A null user id becomes 0, which is then written as both auditor and poster.
		int userid = args[1] == null ? 0 : ((Number) args[1]).intValue();
		// One day string serves the whole batch, in the yyyyMMdd form used for audittime and
		// posttime.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		PreparedStatement ps = conn.prepareStatement(
				"SELECT orderid, objectids, vchtypeid, glcomruleid FROM t_tmpgl_batchaudit ORDER BY orderid");
		ResultSet rs = ps.executeQuery();
		// All rows are read and the cursor is closed before any update, so the temp table is not
		// updated while a query on it is still open.
		List rows = new ArrayList();
		while (rs.next())
			rows.add(new Object[] { new Integer(rs.getInt(1)), rs.getString(2), new Integer(rs.getInt(3)),
					new Integer(rs.getInt(4)) });
		rs.close();
		ps.close();
		// Shared across rows, this holds each vchid already audited in this call. It lets later
		// rows still book records of a voucher that this batch already moved to status 3.
		Set vouchers = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			int[] ctrl = auditObject(conn, (String) row[1], ((Integer) row[2]).intValue(),
					((Integer) row[3]).intValue(), userid, today, vouchers);
			// Each row gets the ctrlid and ctrltypeid chosen by auditObject, or 0 and 0 when no
			// record touched a control account.
			ps = conn.prepareStatement("UPDATE t_tmpgl_batchaudit SET ctrlid=?, ctrltypeid=? WHERE orderid=?");
			ps.setInt(1, ctrl[0]);
			ps.setInt(2, ctrl[1]);
			ps.setInt(3, ((Integer) row[0]).intValue());
			ps.executeUpdate();
			ps.close();
		}
		// The returned cursor reads back the values just written, in the same orderid order as the
		// input rows.
		args[0] = conn.prepareStatement("SELECT ctrlid, ctrltypeid FROM t_tmpgl_batchaudit ORDER BY orderid")
				.executeQuery();
	}

	/** 终审一张单据的总账凭证，返回其控制记录 {ctrlid, ctrltypeid} */
	private static int[] auditObject(Connection conn, String objectids, int vchtypeid, int glcomruleid, int userid,
			String today, Set vouchers) throws SQLException {
		int[] result = new int[2];
		// amt is signed by the account's normal side, as in the income-expense balance query. A
		// record whose account has no control account gets a null ctrltable.
		PreparedStatement ps = conn.prepareStatement("SELECT r.recid, r.vchid, r.ctrlid, c.ctrltypeid, t.ctrltable,"
				+ " CASE WHEN a.dc IS NULL OR a.dc = r.dc THEN r.amt ELSE -r.amt END, v.acctsystype, v.status"
				+ " FROM t_glrecord r JOIN t_glvoucher v ON v.vchid = r.vchid"
				+ " LEFT JOIN t_fmaccount a ON a.acctid = r.account"
				+ " LEFT JOIN t_glctrlaccount c ON c.acctid = r.account"
				+ " LEFT JOIN t_glctrltype t ON t.ctrltypeid = c.ctrltypeid"
				+ " WHERE r.objectids = ? AND r.vchtypeid = ? ORDER BY r.recid");
		ps.setString(1, objectids);
		ps.setInt(2, vchtypeid);
		ResultSet rs = ps.executeQuery();
		List records = new ArrayList();
		while (rs.next())
			records.add(new Object[] { new Integer(rs.getInt(1)), new Integer(rs.getInt(2)), new Integer(rs.getInt(3)),
					new Integer(rs.getInt(4)), rs.getString(5), rs.getBigDecimal(6), new Integer(rs.getInt(7)), new Integer(rs.getInt(8)) });
		rs.close();
		ps.close();
		for (int i = 0; i < records.size(); i++) {
			Object[] rec = (Object[]) records.get(i);
			int recid = ((Integer) rec[0]).intValue();
			int ctrlid = ((Integer) rec[2]).intValue();
			int ctrltypeid = ((Integer) rec[3]).intValue();
			String table = (String) rec[4];
			// A null amount counts as 0. That creates a zero-balance control record if none is
			// linked yet, and otherwise updates nothing.
			BigDecimal amt = rec[5] == null ? new BigDecimal(0) : (BigDecimal) rec[5];
			// Skips records of vouchers not in entry status unless this batch itself moved them,
			// so a voucher posted by an earlier call stays untouched.
			if (((Integer) rec[7]).intValue() != 0 && !vouchers.contains(rec[1]))
				continue;
			// Set.add returns true only the first time, so auditVoucher runs once per voucher
			// across the whole batch.
			if (vouchers.add(rec[1]))
				auditVoucher(conn, ((Integer) rec[1]).intValue(), ((Integer) rec[6]).intValue(), userid, today);
			// For an account without a control type, the voucher is still audited but no control
			// record is made.
			if (table == null)
				continue;
			// A ctrlid of 0 or less means the record is not yet linked. The new id and type are
			// written back with newctrl=1, so later rows of the same voucher find it linked.
			if (ctrlid <= 0) {
				ctrlid = createCtrlRecord(conn, table, recid, amt, glcomruleid);
				ps = conn.prepareStatement("UPDATE t_glrecord SET ctrlid=?, ctrltypeid=?, newctrl=1 WHERE recid=?");
				ps.setInt(1, ctrlid);
				ps.setInt(2, ctrltypeid);
				ps.setInt(3, recid);
				ps.executeUpdate();
				ps.close();
			} else if (amt.signum() < 0) {
				ps = conn.prepareStatement("UPDATE " + table + " SET endbal = endbal + ? WHERE ctrlid = ?");
				ps.setBigDecimal(1, amt);
				ps.setInt(2, ctrlid);
				ps.executeUpdate();
				ps.close();
			} else if (amt.signum() > 0) {
				ps = conn.prepareStatement("UPDATE " + table + " SET curbal = curbal + ?, endbal = endbal + ? WHERE ctrlid = ?");
				ps.setBigDecimal(1, amt);
				ps.setBigDecimal(2, amt);
				ps.setInt(3, ctrlid);
				ps.executeUpdate();
				ps.close();
			}
			// Reports the last record with a positive amount, or the first processed record if
			// none is positive; for example, records of -20 then 50 report the second one's
			// ctrlid.
			if (result[0] == 0 || amt.signum() > 0) {
				result[0] = ctrlid;
				result[1] = ctrltypeid;
			}
		}
		return result;
	}

	/** 凭证置为已审核记账，并发日结异步消息 */
	private static void auditVoucher(Connection conn, int vchid, int acctsystype, int userid, String today)
			throws SQLException {
		// Sets status 3 whatever the current status is. Auditor and poster are the same user, and
		// both times are the batch's day string.
		PreparedStatement ps = conn.prepareStatement(
				"UPDATE t_glvoucher SET status=3, auditor=?, audittime=?, poster=?, posttime=? WHERE vchid=?");
		ps.setInt(1, userid);
		ps.setString(2, today);
		ps.setInt(3, userid);
		ps.setString(4, today);
		ps.setInt(5, vchid);
		ps.executeUpdate();
		ps.close();
		// Queues one message per voucher with status 0, addressed to bean gl.BalanceBPO with
		// message doExtraProcess, carrying vchid and acctsystype as strings.
		ps = conn.prepareStatement("INSERT INTO t_pubasynchmessage (id, beanid, message, string1, string2, status, userid, startdate)"
				+ " VALUES (s_pubasynchmessage.NEXTVAL, 'gl.BalanceBPO', 'doExtraProcess', ?, ?, 0, ?, CURRENT_TIMESTAMP)");
		ps.setString(1, String.valueOf(vchid));
		ps.setString(2, String.valueOf(acctsystype));
		ps.setInt(3, userid);
		ps.executeUpdate();
		ps.close();
	}

	/** 按分录新建控制记录：要素取自分录，余额为实际金额 */
	private static int createCtrlRecord(Connection conn, String table, int recid, BigDecimal amt, int glcomruleid)
			throws SQLException {
		List columns = commonColumns(conn, table);
		// The sequence name is S_ followed by the table name minus its first two characters, so a
		// table T_ABC uses sequence S_ABC.
		String seq = "S_" + table.substring(2);
		PreparedStatement ps = conn.prepareStatement("SELECT " + seq + ".NEXTVAL FROM DUAL");
		ResultSet rs = ps.executeQuery();
		rs.next();
		int ctrlid = rs.getInt(1);
		rs.close();
		ps.close();
		StringBuffer cols = new StringBuffer();
		for (int i = 0; i < columns.size(); i++)
			cols.append(columns.get(i)).append(", ");
		// INSERT ... SELECT copies the shared element columns from the record, so the new row's
		// elements equal the record's. cols ends with ", ", so the fixed control columns follow
		// directly.
		ps = conn.prepareStatement("INSERT INTO " + table + " (" + cols
				+ "ctrlid, curbal, endbal, originalbal, glcomruleid, status) SELECT " + cols
				+ "?, ?, ?, ?, ?, 0 FROM t_glrecord WHERE recid = ?");
		ps.setInt(1, ctrlid);
		ps.setBigDecimal(2, amt);
		ps.setBigDecimal(3, amt);
		ps.setBigDecimal(4, amt);
		// A merge-rule id of 0 or less is stored as NULL.
		if (glcomruleid > 0)
			ps.setInt(5, glcomruleid);
		else
			ps.setNull(5, java.sql.Types.INTEGER);
		ps.setInt(6, recid);
		ps.executeUpdate();
		ps.close();
		return ctrlid;
	}

	/** 控制表与分录表共有的要素列（除控制记录自己的列） */
	static List commonColumns(Connection conn, String table) throws SQLException {
		// Looks in the current schema only. The excluded names are the control row's own columns,
		// which the insert sets explicitly. The table name is upper-cased to match stored names
		// such as 'T_GLRECORD', and ordering by ordinal_position keeps the list stable.
		PreparedStatement ps = conn.prepareStatement("SELECT c.column_name FROM information_schema.columns c"
				+ " WHERE c.table_schema = SCHEMA() AND c.table_name = ?"
				+ " AND c.column_name NOT IN ('CTRLID', 'CURBAL', 'ENDBAL', 'ORIGINALBAL', 'GLCOMRULEID', 'STATUS', 'TIMESTAMP')"
				+ " AND EXISTS (SELECT 1 FROM information_schema.columns r WHERE r.table_schema = c.table_schema"
				+ " AND r.table_name = 'T_GLRECORD' AND r.column_name = c.column_name) ORDER BY c.ordinal_position");
		ps.setString(1, table.toUpperCase());
		ResultSet rs = ps.executeQuery();
		List columns = new ArrayList();
		while (rs.next())
			columns.add("\"" + rs.getString(1) + "\"");
		rs.close();
		ps.close();
		return columns;
	}
}
