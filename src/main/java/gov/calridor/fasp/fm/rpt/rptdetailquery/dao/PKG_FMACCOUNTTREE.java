/*
 * Builds and expands the detail-ledger query tree. createCOATreeBatch stores the first level for
 * an account set in t_fmaccounttree. CreateTreeByCon returns the children for one rule element
 * level as a cursor rather than storing them. Element values come from ledger entries filtered
 * with PKG_FMACCOUNT's shared where clause and parameter binding. Display code and name come from
 * the element's dictionary table when one is registered, and otherwise the raw value is used.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库包 PKG_FMACCOUNTTree（明细账查询树）：在 Oracle 替身上以模式 PKG_FMACCOUNTTREE 登记（db/fasp-004.sql）。
 * 树的第一级为账套核算规则（t_fmaccountrule）的科目，其下各级依次为规则的各核算要素（rulecodes，逗号分隔的总账列）的值
 */
public class PKG_FMACCOUNTTREE {

	/**
	 * 生成账套的科目树：createCOATreeBatch(账套ID)，t_fmaccounttree 中账套原有的行由各核算规则的科目一行替换
	 * （账套没有核算规则时取账套的末级科目）
	 */
	public static void createCOATreeBatch(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = ((Number) args[0]).intValue();
		// Existing rows are deleted first, so a rebuild replaces the account set's tree instead of
		// adding to it.
		PreparedStatement ps = conn.prepareStatement("DELETE FROM t_fmaccounttree WHERE acctsystypeid = ?");
		ps.setInt(1, acctsystypeid);
		ps.executeUpdate();
		ps.close();
		// A rule with no element codes is marked a leaf since there is nothing to expand. Every
		// row is level 1 under superitemid 0.
		ps = conn.prepareStatement("INSERT INTO t_fmaccounttree (itemid, superitemid, code, name, rulevalue, rulecode, rulenames, ruleid,"
				+ " acctsystypeid, levelno, isleaf, wholename) SELECT seq_t_fmaccounttree.NEXTVAL, 0, a.acctcode, a.acctname, a.acctid,"
				+ " r.rulecodes, r.rulenames, r.acctruleid, r.acctsystypeid, 1, CASE WHEN r.rulecodes IS NULL THEN 1 ELSE 0 END,"
				+ " nvl(a.wholename, a.acctname) FROM t_fmaccountrule r, t_fmaccount a WHERE r.acctid = a.acctid AND r.acctsystypeid = ?");
		ps.setInt(1, acctsystypeid);
		int rows = ps.executeUpdate();
		ps.close();
		// Leaf accounts are used only when no rule row was inserted.
		if (rows > 0)
			return;
		ps = conn.prepareStatement("INSERT INTO t_fmaccounttree (itemid, superitemid, code, name, rulevalue, acctsystypeid, levelno, isleaf,"
				+ " wholename) SELECT seq_t_fmaccounttree.NEXTVAL, 0, a.acctcode, a.acctname, a.acctid, a.acctsystypeid, 1, 1,"
				+ " nvl(a.wholename, a.acctname) FROM t_fmaccount a WHERE a.acctsystypeid = ? AND a.isleaf = 1");
		ps.setInt(1, acctsystypeid);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * 按条件展开树的一级：CreateTreeByCon(账套ID, 核算规则ID, 级次, 起始期间, 截止期间, 是否包含未记账, 条件, 输出 游标)。
	 * 级次 n 展开规则的第 n 个核算要素：规则科目的分录中（满足期间、记账状态和条件）该要素的各不同值一行，列同 t_fmaccounttree
	 */
	public static void CreateTreeByCon(Connection conn, Object[] args) throws SQLException {
		int acctsystypeid = PKG_FMACCOUNT.intValue(args[0]);
		// The rule id arrives as a string. It is converted for the lookup and bound back as a
		// string in each output row.
		String ruleid = (String) args[1];
		int level = PKG_FMACCOUNT.intValue(args[2]);
		PreparedStatement ps = conn.prepareStatement("SELECT acctid, rulecodes, rulenames FROM t_fmaccountrule WHERE acctruleid = ?");
		ps.setInt(1, PKG_FMACCOUNT.intValue(ruleid));
		ResultSet rs = ps.executeQuery();
		if (!rs.next()) {
			rs.close();
			ps.close();
			throw new SQLException("ORA-20001: 核算规则不存在：" + ruleid, "72000", 20001);
		}
		int acctid = rs.getInt(1);
		String[] codes = PKG_FMACCOUNT.split(rs.getString(2));
		String rulenames = rs.getString(3);
		rs.close();
		ps.close();
		// The level must lie between 1 and the element count, and the code must be word characters
		// because it becomes a column name. With codes "DEPT,PROJ", level 2 expands PROJ and
		// yields leaves.
		if (level < 1 || level > codes.length || !codes[level - 1].matches("\\w+"))
			throw new SQLException("ORA-20002: 核算规则没有第 " + level + " 级要素", "72000", 20002);
		String column = codes[level - 1].toUpperCase();
		ps = conn.prepareStatement("SELECT DISTINCT t." + column + " FROM t_glrecord t, t_glvoucher v"
				+ PKG_FMACCOUNT.recordWhere((String) args[6]) + " AND t.account = ? ORDER BY 1");
		// recordWhere supplies placeholders 1–4, so the account goes to 5.
		PKG_FMACCOUNT.setRecordParams(ps, 1, acctsystypeid, args[3], args[4], args[5]);
		ps.setInt(5, acctid);
		rs = ps.executeQuery();
		List values = new ArrayList();
		while (rs.next())
			values.add(new Long(rs.getLong(1)));
		rs.close();
		ps.close();
		String[] table = elementTable(conn, column);
		StringBuffer sql = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			long value = ((Long) values.get(i)).longValue();
			String code = "'" + value + "'";
			String name = code;
			if (table != null) {
				// max() keeps each lookup scalar when the key matches several rows. The nvl
				// wrappers below fall back to the value's own text when nothing is found.
				code = "(SELECT max(" + table[2] + ") FROM " + table[0] + " WHERE " + table[1] + " = " + value + ")";
				name = "(SELECT max(" + table[3] + ") FROM " + table[0] + " WHERE " + table[1] + " = " + value + ")";
			}
			// Each value becomes a one-row SELECT from dual, joined with UNION ALL. itemid is the
			// value itself, levelno is level+1, and isleaf is 1 only at the last element.
			sql.append(i > 0 ? " UNION ALL " : "").append("SELECT ").append(value).append(" AS itemid, 0 AS superitemid, ")
					.append("nvl(").append(code).append(", '").append(value).append("') AS code, nvl(").append(name).append(", '")
					.append(value).append("') AS name, '").append(value).append("' AS rulevalue, '").append(column)
					.append("' AS rulecode, ? AS rulenames, ? AS ruleid, ").append(acctsystypeid).append(" AS acctsystypeid, ")
					.append(level + 1).append(" AS levelno, ").append(level == codes.length ? 1 : 0).append(" AS isleaf, nvl(")
					.append(name).append(", '").append(value).append("') AS wholename FROM dual");
		}
		// With no values, a zero-row select keeps a cursor with columns and exactly the two
		// placeholders the loop below binds once.
		if (values.isEmpty())
			sql.append("SELECT * FROM t_fmaccounttree WHERE 1 = 0 AND rulenames = ? AND ruleid = ?");
		ps = conn.prepareStatement(sql.toString());
		// Each branch carries two placeholders, rulenames then ruleid. Three values therefore bind
		// indexes 1 to 6.
		for (int i = 0; i < Math.max(values.size(), 1); i++) {
			ps.setString(2 * i + 1, rulenames);
			ps.setString(2 * i + 2, ruleid);
		}
		args[7] = ps.executeQuery();
	}

	/** 总账列所取数据元的表：{表, 主键列, 编码列, 名称列}，没有为空 */
	private static String[] elementTable(Connection conn, String column) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT t.dbtable, t.keycolumn, t.codecolumn, t.namecolumn"
				+ " FROM t_glcolumn c, t_dicelement e, t_dictable t WHERE c.columncode = ? AND e.elementcode = c.sourceelement"
				+ " AND t.tablecode = e.tablecode");
		ps.setString(1, column);
		ResultSet rs = ps.executeQuery();
		String[] table = null;
		// Only the first row is used. Key, code and name columns must all be present, or null is
		// returned and raw values are shown.
		if (rs.next() && rs.getString(2) != null && rs.getString(3) != null && rs.getString(4) != null)
			table = new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) };
		rs.close();
		ps.close();
		return table;
	}
}
