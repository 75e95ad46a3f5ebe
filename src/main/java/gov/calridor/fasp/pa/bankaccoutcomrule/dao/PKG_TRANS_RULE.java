/*
 * Rebuilds the account decision table t_rubankacct from bank account rules over the caller's JDBC
 * connection, writing the inserted row count, or -1 on any SQLException, into slot 0 of the
 * argument array. record_trans takes one rule id from slot 1 and replaces only that rule's rows,
 * while ini_trans empties the table and runs trans for each rule id in ascending order. trans
 * reads the rule, its account's agent bank, the rule type's voucher types and the element-to-field
 * map, then inserts one row per voucher type and value combination of each scope sub-rule. No
 * commit or rollback happens here.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据库包 PKG_TRANS_RULE（银行账户规则转换）：在 Oracle 替身上以模式 PKG_TRANS_RULE 登记（db/fasp-003-pa.sql）。
 * 把银行账户规则（t_pabankaccountcalru 及其范围规则）展开为账户判定表 t_rubankacct：
 * 每个适用的凭证类型、范围子规则、要素取值组合一行，账户要素列（acctelement）为规则类型的要素，
 * 要素列按 t_sysdatafield 换成凭证字段名，未限定的要素列为空（BankAccCalRuDAO.findAccount 按“等于或为空”匹配）。
 */
public class PKG_TRANS_RULE {

	/**
	 * record_trans(银行账户规则ID)：重新生成一条规则的账户判定行（规则已删除时只删去旧行）。
	 * 返回生成的行数，出错返回 -1。
	 */
	public static void record_trans(Connection conn, Object[] args) throws SQLException {
		int acctcalruid = ((Number) args[1]).intValue();
		try {
			// Deleting first makes the call repeatable: running it twice for one rule leaves a
			// single set of rows, and a rule that no longer exists ends with no rows and a count
			// of 0.
			delete(conn, "DELETE FROM t_rubankacct WHERE acctcalruid=" + acctcalruid);
			args[0] = new Integer(trans(conn, acctcalruid));
		} catch (SQLException e) {
			args[0] = new Integer(-1);
		}
	}

	/**
	 * ini_trans：按全部银行账户规则重建账户判定表，返回生成的行数，出错返回 -1。
	 */
	public static void ini_trans(Connection conn, Object[] args) throws SQLException {
		try {
			delete(conn, "DELETE FROM t_rubankacct");
			List ids = new ArrayList();
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("SELECT acctcalruid FROM t_pabankaccountcalru ORDER BY acctcalruid");
			while (rs.next())
				ids.add(new Integer(rs.getInt(1)));
			rs.close();
			st.close();
			int count = 0;
			for (Iterator it = ids.iterator(); it.hasNext();)
				count += trans(conn, ((Integer) it.next()).intValue());
			args[0] = new Integer(count);
		} catch (SQLException e) {
			args[0] = new Integer(-1);
		}
	}

	private static void delete(Connection conn, String sql) throws SQLException {
		Statement st = conn.createStatement();
		st.executeUpdate(sql);
		st.close();
	}

	/**
	 * Returns the rows inserted for one rule; it returns 0 when no rule row joins to a rule type,
	 * because the join is inner.
	 */
	private static int trans(Connection conn, int acctcalruid) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT r.bankaccountno, r.ruleid, r.bacalrutypeid, t.elementcode"
				+ " FROM t_pabankaccountcalru r, t_pabankacctcalrutype t WHERE r.bacalrutypeid=t.bacalrutypeid AND r.acctcalruid=?");
		ps.setInt(1, acctcalruid);
		ResultSet rs = ps.executeQuery();
		if (!rs.next()) {
			rs.close();
			ps.close();
			return 0;
		}
		int bankaccountno = rs.getInt(1);
		int ruleid = rs.getInt(2);
		int bacalrutypeid = rs.getInt(3);
		String acctelement = rs.getString(4);
		rs.close();
		ps.close();

		// 账户的代理银行
		Object bank = null;
		ps = conn.prepareStatement("SELECT agentbank FROM t_pubbankaccount WHERE itemid=?");
		ps.setInt(1, bankaccountno);
		rs = ps.executeQuery();
		if (rs.next())
			bank = rs.getObject(1);
		rs.close();
		ps.close();

		List vchtypeids = new ArrayList();
		// With no linked voucher type the insert loop below never runs, so the rule yields 0 rows,
		// though addColumn may still add columns.
		ps = conn.prepareStatement("SELECT DISTINCT vchtypeid FROM t_pavchtypebankacctcalrutype WHERE bacalrutypeid=?");
		ps.setInt(1, bacalrutypeid);
		rs = ps.executeQuery();
		while (rs.next())
			vchtypeids.add(rs.getObject(1));
		rs.close();
		ps.close();

		Map fieldNames = new HashMap();
		Statement st = conn.createStatement();
		rs = st.executeQuery("SELECT elementcode, fieldname FROM t_sysdatafield");
		while (rs.next())
			fieldNames.put(rs.getString(1), rs.getString(2));
		rs.close();
		st.close();

		// 每个范围子规则：要素列 -> 取值列表（取值表 t_rubasevalue，没有时取规则项的 basevalue）
		List subs = new ArrayList();
		ps = conn.prepareStatement("SELECT scopesubid FROM t_ruscopesub WHERE scoperuleid=? ORDER BY sequenceno, scopesubid");
		ps.setInt(1, ruleid);
		rs = ps.executeQuery();
		while (rs.next())
			subs.add(new Integer(rs.getInt(1)));
		rs.close();
		ps.close();

		int count = 0;
		for (Iterator it = subs.iterator(); it.hasNext();) {
			List columns = new ArrayList();
			List valueLists = new ArrayList();
			ps = conn.prepareStatement("SELECT scopeitemid, elementcode, basevalue FROM t_ruscopeitem WHERE scopesubid=? ORDER BY sequenceno, scopeitemid");
			ps.setInt(1, ((Integer) it.next()).intValue());
			rs = ps.executeQuery();
			List items = new ArrayList();
			while (rs.next())
				items.add(new Object[] { new Integer(rs.getInt(1)), rs.getString(2), rs.getString(3) });
			rs.close();
			ps.close();
			for (Iterator itItem = items.iterator(); itItem.hasNext();) {
				Object[] item = (Object[]) itItem.next();
				String element = (String) item[1];
				if (element == null)
					continue;
				// Only the text before the first comma is kept, so 'x,y' becomes 'x'; a leading
				// comma is left alone because the index must be above 0.
				if (element.indexOf(',') > 0)
					element = element.substring(0, element.indexOf(','));
				String column = fieldNames.containsKey(element) ? (String) fieldNames.get(element) : element;
				List values = new ArrayList();
				ps = conn.prepareStatement("SELECT basevalue FROM t_rubasevalue WHERE scopeitemid=? ORDER BY basevalueid");
				ps.setInt(1, ((Integer) item[0]).intValue());
				rs = ps.executeQuery();
				while (rs.next())
					values.add(rs.getObject(1));
				rs.close();
				ps.close();
				// The item's own basevalue is a fallback only when t_rubasevalue has no rows for
				// it; an empty string counts as no value.
				if (values.isEmpty() && item[2] != null && !"".equals(item[2]))
					values.add(item[2]);
				if (values.isEmpty())
					continue;
				// Called before the INSERT is prepared so the statement can name the column; for a
				// column that already exists it returns after the metadata check.
				addColumn(conn, column);
				columns.add(column);
				valueLists.add(values);
			}
			// A sub-rule whose items yield no columns inserts nothing instead of an unrestricted
			// row.
			if (columns.isEmpty())
				continue;
			// 各要素取值的组合，每个组合一行
			List combos = new ArrayList();
			// Cartesian product, grown one column at a time from a single empty combination: value
			// lists [1,2] and [7,8,9] give [1],[2] after the first pass and then
			// [1,7],[1,8],[1,9],[2,7],[2,8],[2,9].
			combos.add(new Object[0]);
			for (int i = 0; i < valueLists.size(); i++) {
				List next = new ArrayList();
				for (Iterator c = combos.iterator(); c.hasNext();) {
					Object[] combo = (Object[]) c.next();
					for (Iterator v = ((List) valueLists.get(i)).iterator(); v.hasNext();) {
						Object[] longer = new Object[combo.length + 1];
						System.arraycopy(combo, 0, longer, 0, combo.length);
						longer[combo.length] = v.next();
						next.add(longer);
					}
				}
				combos = next;
			}
			// The five fixed columns come first and element columns follow in item order, so
			// combination value i binds to parameter 6 + i.
			StringBuffer sql = new StringBuffer("INSERT INTO t_rubankacct (acctcalruid, vchtypeid, acctelement, bankaccountno, bank");
			StringBuffer marks = new StringBuffer(") VALUES (?,?,?,?,?");
			for (int i = 0; i < columns.size(); i++) {
				sql.append(",").append(columns.get(i));
				marks.append(",?");
			}
			ps = conn.prepareStatement(sql.append(marks).append(")").toString());
			try {
			// Rows per sub-rule are voucher types times combinations; 2 voucher types with the 6
			// combinations above insert 12 rows.
			for (Iterator v = vchtypeids.iterator(); v.hasNext();) {
				Object vchtypeid = v.next();
				for (Iterator c = combos.iterator(); c.hasNext();) {
					Object[] combo = (Object[]) c.next();
					ps.setInt(1, acctcalruid);
					ps.setObject(2, vchtypeid);
					ps.setString(3, acctelement);
					ps.setInt(4, bankaccountno);
					ps.setObject(5, bank);
					for (int i = 0; i < combo.length; i++)
						ps.setObject(6 + i, combo[i]);
					count += ps.executeUpdate();
				}
			}
			} finally {
			ps.close();
			}
		}
		return count;
	}

	/** 账户判定表按规则用到的要素列增列（列名只取字母、数字、下划线；已有的列不动） */
	private static void addColumn(Connection conn, String column) throws SQLException {
		// The name is pasted into both the ALTER TABLE text and the INSERT built by trans, so only
		// plain identifiers pass; a rejected name aborts trans and the entry point reports -1.
		if (!column.matches("[A-Za-z][A-Za-z0-9_]*"))
			throw new SQLException("要素列名不合法：" + column);
		ResultSet rs = conn.getMetaData().getColumns(null, null, "T_RUBANKACCT", column.toUpperCase());
		boolean exists = rs.next();
		rs.close();
		if (exists)
			return;
		Statement st = conn.createStatement();
		st.execute("ALTER TABLE t_rubankacct ADD COLUMN IF NOT EXISTS " + column + " NUMBER(10)");
		st.close();
	}
}
