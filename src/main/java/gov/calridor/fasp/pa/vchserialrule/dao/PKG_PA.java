/*
 * Hands out serial numbers counted separately per rule and prefix, using a JDBC argument array:
 * the rule id comes from slot 0, the prefix from slot 1, and the new number goes to slot 2.
 */
package gov.calridor.fasp.pa.vchserialrule.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库包 PKG_PA（单号规则）：在 Oracle 替身上以模式 PKG_PA 登记（db/fasp-003-pa.sql）
 */
public class PKG_PA {

	/**
	 * 取流水号：getSerialSeq(单号规则ID, 计算流水的要素值, 输出 下一个流水号)。
	 * 同一规则下按要素值各自计数，记在 t_paserialnumber（serialprefix 为要素值，maxserialno 为已用的最大流水号）
	 */
	public static void getSerialSeq(Connection conn, Object[] args) throws SQLException {
		int serialRuleID = ((Number) args[0]).intValue();
		String prefix = (String) args[1];
		PreparedStatement ps = conn.prepareStatement(
				"SELECT maxserialno FROM t_paserialnumber WHERE serialruleid=? AND serialprefix=? FOR UPDATE");
		try {
		ps.setInt(1, serialRuleID);
		ps.setString(2, prefix);
		ResultSet rs = ps.executeQuery();
		boolean exists = rs.next();
		// A new prefix starts at 1; an existing row with maxserialno 41 yields 42.
		int next = exists ? rs.getInt(1) + 1 : 1;
		rs.close();
		ps.close();
		if (exists)
			ps = conn.prepareStatement("UPDATE t_paserialnumber SET maxserialno=? WHERE serialruleid=? AND serialprefix=?");
		else
			ps = conn.prepareStatement("INSERT INTO t_paserialnumber (maxserialno,serialruleid,serialprefix) VALUES(?,?,?)");
		// Both statements list the number, rule id and prefix in the same order, so one set of
		// bindings serves either.
		ps.setInt(1, next);
		ps.setInt(2, serialRuleID);
		ps.setString(3, prefix);
		ps.executeUpdate();
		args[2] = new Integer(next);
		} finally {
			ps.close();
		}
	}
}
