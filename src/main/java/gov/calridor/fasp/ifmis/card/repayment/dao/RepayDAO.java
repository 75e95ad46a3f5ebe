/*
 * Stores card consumption records from a Map into T_CARDCONSUME, skipping any record whose posno
 * already has a row. Columns come from a fixed name list, so the SQL text never depends on the
 * Map's keys.
 */
package gov.calridor.fasp.ifmis.card.repayment.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 公务卡还款：保存从银行取得的公务卡消费记录（T_CARDCONSUME）。
 */
public class RepayDAO extends JdbcDaoSupport {

	/** 消费记录的字段，与银行接口返回的记录键同名 */
	private static final String[] CONSUME_COLUMNS = { "busitime", "busidate", "grantno", "posno", "account",
			"cardholdername", "busimoney_fen", "busimoney_yuan", "busiaddress", "businame", "bankcode_open",
			"bankname_open", "pay_sum_account", "pay_sum_name", "receive_fullname", "receive_account",
			"receive_bank", "bank_open_area", "noteno" };

	/**
	 * 保存一条消费记录，同一 posno 已存在时不重复保存
	 * @param consume 消费记录
	 */
	public void createConsume(Map consume) {
		Object posno = consume.get("posno");
		// Duplicate check on posno: a positive count returns without inserting. A null posno
		// matches no row under SQL "= ?", so such a record is always inserted.
		if (getJdbcTemplate().queryForInt("select count(*) from T_CARDCONSUME where posno = ?",
				new Object[] { posno }) > 0)
			return;
		StringBuffer columns = new StringBuffer();
		StringBuffer marks = new StringBuffer();
		List values = new ArrayList();
		// The columns, placeholders and values are built in one loop, so their order stays
		// aligned. Keys missing from the Map insert NULL.
		for (int i = 0; i < CONSUME_COLUMNS.length; i++) {
			if (i > 0) {
				columns.append(",");
				marks.append(",");
			}
			columns.append(CONSUME_COLUMNS[i]);
			marks.append("?");
			Object value = consume.get(CONSUME_COLUMNS[i]);
			// Each value is stored as its toString() text. For example, an Integer 1200 is bound
			// as "1200".
			values.add(value == null ? null : value.toString());
		}
		getJdbcTemplate().update("insert into T_CARDCONSUME (" + columns + ") values (" + marks + ")",
				values.toArray());
	}
}
