/*
 * Runs for each changed T_PAYVCH row. It acts only when SENDTIME moves between blank and filled,
 * and only for voucher types with code 5008. A move to filled queues the BILLID in T_EXBANKBILLID
 * with flag 0 unless an entry already exists. A move to blank deletes the entry while its flag is
 * still 0.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.h2.tools.TriggerAdapter;

/**
 * 数据库触发器 TRG_EXBANKBILLID（T_PAYVCH 新增、修改后逐行执行，登记见 db/fasp-013.sql）：
 * 公务卡还款凭证（凭证类型编码 5008）发送时（发送操作写入发送日期 sendtime），把单据号记入待回录表
 * T_EXBANKBILLID（flag 0），由 CardVchJob 经银行查询接口回录到 T_EXBANKCARDPAYVCH 供银行取；
 * 取消发送（sendtime 清空）时删去尚未回录的记录。
 */
public class TRG_EXBANKBILLID extends TriggerAdapter {

	public void fire(Connection conn, ResultSet oldRow, ResultSet newRow) throws SQLException {
		// A null row, or a SENDTIME that is null or only spaces, counts as not sent, so an
		// inserted row that already has a send time is treated as a send.
		boolean sent = newRow != null && !isEmpty(newRow.getString("SENDTIME"));
		boolean wasSent = oldRow != null && !isEmpty(oldRow.getString("SENDTIME"));
		if (sent == wasSent) {
			return;
		}
		ResultSet row = sent ? newRow : oldRow;
		Object billid = row.getObject("BILLID");
		// The type lookup runs after the transition check, so edits that leave SENDTIME alone cost
		// no query.
		if (!exists(conn, "select 1 from t_pavouchertype where vchtypeid = ? and vchcode = '5008'", row.getObject("VCHTYPEID"))) {
			return;
		}
		if (sent) {
			// Because of this check, resending a voucher whose earlier entry has moved past flag 0
			// adds no second row.
			if (!exists(conn, "select 1 from T_EXBANKBILLID where billid = ?", billid)) {
				update(conn, "insert into T_EXBANKBILLID (billid, flag) values (?, '0')", billid);
			}
		} else {
			update(conn, "delete from T_EXBANKBILLID where billid = ? and flag = '0'", billid);
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static boolean exists(Connection conn, String sql, Object param) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setObject(1, param);
			ResultSet rs = ps.executeQuery();
			return rs.next();
		} finally {
			ps.close();
		}
	}

	private static void update(Connection conn, String sql, Object param) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setObject(1, param);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
