/*
 * Computes income-based spending control figures for one control type and hands back a one-row
 * cursor in args[5]. It reads the type's account category and control mode, turns the category
 * into extra filter columns, then sums received income and voucher payments under the same filters
 * in one query. The caller reads and closes that result set.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库包 PKG_IFMIS_INCOMECTRL（以收定支）：在 Oracle 替身上以模式 PKG_IFMIS_INCOMECTRL 登记（db/fasp-011.sql）
 */
public class PKG_IFMIS_INCOMECTRL {

	/**
	 * 收入凭证预算控制信息：GETINCOMEINFO(监控方案, 以收定支控制类型, 预算单位, 功能科目, 项目, 输出 游标)。
	 * 控制类型（数据元 EXPBYINCCTRLTYPE，表 T_PAYEXPBYINCCTRLTYPE）的收入账户类型决定按哪些要素归集：
	 * 01 单位、02 单位+功能科目、03 主账户与 05 统管户不分、04 项目、06 功能科目；
	 * 收入数为同一控制类型、同一归集要素的已收入数（T_INCOMERECEIVE），支出数为支付凭证（T_PAYVCH）的金额，
	 * 游标一行：incomeamt、payamt、curbal（收入减支出）、controltype（0 严格 1 提示 2 不控）、inaccttypecode
	 */
	public static void getIncomeInfo(Connection conn, Object[] args) throws SQLException {
		// args[1] must be a Number; it is both the lookup itemid and the element27 value that both
		// sums filter on.
		int ctrltype = ((Number) args[1]).intValue();
		String inaccttypecode = null;
		String controltype = null;
		PreparedStatement ps = conn.prepareStatement(
				"SELECT inaccttypecode, controltype FROM T_PAYEXPBYINCCTRLTYPE WHERE itemid = ?");
		ps.setInt(1, ctrltype);
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			inaccttypecode = rs.getString(1);
			controltype = rs.getString(2);
		}
		rs.close();
		ps.close();

		// Categories other than 01, 02, 04 and 06, such as 03 and 05, add no filter, so the sums
		// cover the whole control type.
		String dims = "";
		Object[] dimValues = new Object[0];
		if ("01".equals(inaccttypecode)) {
			dims = " AND bdgagency = ?";
			dimValues = new Object[] { args[2] };
		} else if ("02".equals(inaccttypecode)) {
			dims = " AND bdgagency = ? AND expfunc = ?";
			dimValues = new Object[] { args[2], args[3] };
		} else if ("04".equals(inaccttypecode)) {
			dims = " AND program = ?";
			dimValues = new Object[] { args[4] };
		} else if ("06".equals(inaccttypecode)) {
			dims = " AND expfunc = ?";
			dimValues = new Object[] { args[3] };
		}
		StringBuffer sql = new StringBuffer();
		// NVL turns an empty side into 0, so income 500 with no payments gives curbal 500.
		sql.append("SELECT i.incomeamt, p.payamt, i.incomeamt - p.payamt curbal, ? controltype, ? inaccttypecode FROM ");
		sql.append("(SELECT NVL(SUM(amt), 0) incomeamt FROM T_INCOMERECEIVE WHERE element27 = ?").append(dims).append(") i, ");
		sql.append("(SELECT NVL(SUM(amt), 0) payamt FROM T_PAYVCH WHERE element27 = ?").append(dims).append(") p");
		// 没有这一控制类型时不返回行
		if (inaccttypecode == null) {
			sql.append(" WHERE 1 = 0");
		}
		ps = conn.prepareStatement(sql.toString());
		// Binding follows the placeholders: mode, category, then type and filter values for the
		// income subquery, then again for payments; for 02 that is eight parameters.
		int n = 1;
		ps.setString(n++, controltype);
		ps.setString(n++, inaccttypecode);
		ps.setInt(n++, ctrltype);
		for (int i = 0; i < dimValues.length; i++) {
			ps.setObject(n++, dimValues[i]);
		}
		ps.setInt(n++, ctrltype);
		for (int i = 0; i < dimValues.length; i++) {
			ps.setObject(n++, dimValues[i]);
		}
		args[5] = ps.executeQuery();
	}
}
