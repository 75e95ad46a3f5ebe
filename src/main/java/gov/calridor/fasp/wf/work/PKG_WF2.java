/*
 * Java implementation of the database procedure that lists a user's pending workflow operations.
 * findwaitoperate computes the user's roles once, then walks each requested voucher type's flow
 * definitions, steps and actions, emitting one row per operable or cancellable action. addRow
 * accumulates these rows as a union-all query with bound parameters, which is run to fill args[0].
 * hasPermission and passStatus read permission and condition rows, using the main action when one
 * is set, and query copies every lookup into Object[] rows.
 */
package gov.calridor.fasp.wf.work;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数据库包 PKG_WF2（工作流待办）：在 Oracle 替身上以模式 PKG_WF2 登记（db/fasp-003.sql）
 */
public class PKG_WF2 {

	/**
	 * 用户待办的操作：findwaitoperate(输出 游标, 用户ID, 授权人ID, 单据类型列表如 "-1,1,2")。
	 * 游标每行为 单据类型 vchtypeid、步骤 stepdescid（开始步骤为 0，状态记为 "00"）、状态 endstatus、
	 * 操作类型 funcid、是否取消 cancelflag：单据类型的有效流程中，步骤的状态为到达该步骤的动作的结束状态，
	 * 用户有权办理的、条件中的状态含该状态的出发动作为可办操作，到达该状态的可取消动作为取消操作。
	 * 流程 nullpermit 为 0 时人人可办；否则按动作（有主动作时按主动作）的权限行：本人或本人的角色，
	 * 有授权人时只认授权人授给本人的角色。
	 */
	public static void findwaitoperate(Connection conn, Object[] args) throws SQLException {
		// Ids are read through Number, so any numeric JDBC type works; a grantor id of 0 or below
		// means no grantor in every check below.
		int userid = ((Number) args[1]).intValue();
		int accuserid = ((Number) args[2]).intValue();
		String vchtypes = (String) args[3];
		Set roles = findRoles(conn, userid, accuserid);
		StringBuffer rows = new StringBuffer();
		List params = new ArrayList();
		// Each entry is trimmed and parsed, so "-1, 1,2" gives -1, 1 and 2; a blank entry throws
		// NumberFormatException.
		String[] types = vchtypes.split(",");
		for (int t = 0; t < types.length; t++) {
			int vchtypeid = Integer.parseInt(types[t].trim());
			// A definition is kept when its own state is 2, or when some instance of it still has
			// a state below 3.
			List wfdescs = query(conn, "select wfdescid, nullpermit from t_wfdesc wf where wf.vouchertype=? and (wf.state=2 "
					+ "or exists (select 1 from t_wf w where w.wfdescid=wf.wfdescid and w.state<3))", new Object[] { new Integer(vchtypeid) });
			for (int w = 0; w < wfdescs.size(); w++) {
				Object[] wfdesc = (Object[]) wfdescs.get(w);
				int wfdescid = ((Number) wfdesc[0]).intValue();
				boolean nullpermit = wfdesc[1] != null && ((Number) wfdesc[1]).intValue() != 0;
				List steps = query(conn, "select stepdescid, type from t_wfstepdesc where wfdescid=? order by stepdescid",
						new Object[] { new Integer(wfdescid) });
				List actions = query(conn, "select actiondescid, srcstepid, deststepid, endstatus, funcid, cancelflag, mainactiondescid "
						+ "from t_wfactiondesc where wfdescid=? order by actiondescid", new Object[] { new Integer(wfdescid) });
				for (int s = 0; s < steps.size(); s++) {
					Object[] step = (Object[]) steps.get(s);
					int stepdescid = ((Number) step[0]).intValue();
					int steptype = step[1] == null ? 0 : ((Number) step[1]).intValue();
					// 步骤的状态：到达该步骤的动作的结束状态
					List status = new ArrayList();
					for (int a = 0; a < actions.size(); a++) {
						Object[] action = (Object[]) actions.get(a);
						String endstatus = (String) action[3];
						// Collects the distinct non-empty end statuses of actions arriving at this
						// step; two arrivals with "02" and one with "03" give ["02", "03"].
						if (intOf(action[2]) == stepdescid && endstatus != null && endstatus.length() > 0 && !status.contains(endstatus))
							status.add(endstatus);
					}
					for (int a = 0; a < actions.size(); a++) {
						Object[] action = (Object[]) actions.get(a);
						// Skips actions that do not leave this step or have no funcid; when
						// nullpermit is set, the user must also pass hasPermission.
						if (intOf(action[1]) != stepdescid || action[4] == null
								|| !(!nullpermit || hasPermission(conn, action, userid, accuserid, roles)))
							continue;
						// 开始步骤的操作
						if (steptype == 3)
							addRow(rows, params, vchtypeid, 0, "00", action[4], 0);
						// Each arrival status accepted by the action's conditions yields a row;
						// arrivals ["02", "03"] with a condition param "02 04" give one row with
						// status "02".
						for (int i = 0; i < status.size(); i++) {
							if (passStatus(conn, action, (String) status.get(i)))
								addRow(rows, params, vchtypeid, stepdescid, (String) status.get(i), action[4], 0);
						}
					}
					// 取消即是到达的动作
					for (int a = 0; a < actions.size(); a++) {
						Object[] action = (Object[]) actions.get(a);
						// An arriving action with cancelflag 1 becomes a cancel row under its own
						// end status, with the same funcid and permission checks; a null end
						// status is never in the list, so such an action is skipped.
						if (intOf(action[2]) == stepdescid && intOf(action[5]) == 1 && action[4] != null && status.contains(action[3])
								&& (!nullpermit || hasPermission(conn, action, userid, accuserid, roles)))
							addRow(rows, params, vchtypeid, stepdescid, (String) action[3], action[4], 1);
					}
				}
			}
		}
		// With no rows, an always-empty select over dual supplies the same five columns, so the
		// caller still receives a cursor of the expected shape.
		String sql = "select * from (" + (rows.length() == 0
				? "select 0 vchtypeid, 0 stepdescid, cast(null as varchar2(100)) endstatus, 0 funcid, 0 cancelflag from dual where 1=0"
				: rows.toString()) + ")";
		// The statement is not closed here, because closing it would also close the result set
		// handed back in args[0].
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++)
			ps.setObject(i + 1, params.get(i));
		args[0] = ps.executeQuery();
	}

	private static void addRow(StringBuffer rows, List params, int vchtypeid, int stepdescid, String endstatus, Object funcid,
			int cancelflag) {
		// Union all keeps duplicates, such as a start-step row and a status row produced by the
		// same action.
		if (rows.length() > 0)
			rows.append(" union all ");
		rows.append("select cast(? as number(10)) vchtypeid, cast(? as number(10)) stepdescid, cast(? as varchar2(100)) endstatus, "
				+ "cast(? as number(10)) funcid, cast(? as number(1)) cancelflag from dual");
		// Five values are added per row, in the order of the placeholders just appended, so params
		// stays aligned with the SQL text.
		params.add(new Integer(vchtypeid));
		params.add(new Integer(stepdescid));
		params.add(endstatus);
		params.add(new Integer(intOf(funcid)));
		params.add(new Integer(cancelflag));
	}

	/** 本人的有效角色；有授权人时为授权人有效授权中给本人的角色 */
	private static Set findRoles(Connection conn, int userid, int accuserid) throws SQLException {
		List list;
		// With a grantor, only roles from that grantor's state-1 accredits to this user count;
		// without one, only directly held roles (no accredit) whose role state is 1.
		if (accuserid > 0)
			list = query(conn, "select d.roleid from t_caaccredit a, t_cadataright d where a.accreditid=d.accreditid and a.state=1 "
					+ "and a.managerid=? and d.userid=?", new Object[] { new Integer(accuserid), new Integer(userid) });
		else
			list = query(conn, "select r.roleid from t_carole r, t_cadataright d where d.roleid=r.roleid and r.state=1 "
					+ "and d.userid=? and d.accreditid is null", new Object[] { new Integer(userid) });
		Set roles = new HashSet();
		for (int i = 0; i < list.size(); i++)
			roles.add(new Integer(intOf(((Object[]) list.get(i))[0])));
		return roles;
	}

	/** 动作（有主动作时按主动作）的权限行中有本人（无授权人时）或其角色 */
	private static boolean hasPermission(Connection conn, Object[] action, int userid, int accuserid, Set roles) throws SQLException {
		// Permission rows of the main action apply when one is set, so a sub-action shares its
		// main action's grants.
		Object id = action[6] != null ? action[6] : action[0];
		List perms = query(conn, "select userid, roleid from t_wfpermissiondesc where actiondescid=?", new Object[] { id });
		for (int i = 0; i < perms.size(); i++) {
			Object[] perm = (Object[]) perms.get(i);
			// A direct user grant counts only when there is no grantor; a role grant needs a
			// positive role id among the computed roles.
			if (accuserid <= 0 && perm[0] != null && intOf(perm[0]) == userid)
				return true;
			if (perm[1] != null && intOf(perm[1]) > 0 && roles.contains(new Integer(intOf(perm[1]))))
				return true;
		}
		return false;
	}

	/** 动作（有主动作时按主动作）的各条件中列了状态的，都须含该状态 */
	private static boolean passStatus(Connection conn, Object[] action, String endstatus) throws SQLException {
		Object id = action[6] != null ? action[6] : action[0];
		List conds = query(conn, "select param from t_wfconditiondesc where actiondescid=?", new Object[] { id });
		for (int i = 0; i < conds.size(); i++) {
			String param = (String) ((Object[]) conds.get(i))[0];
			if (param == null || param.length() == 0)
				continue;
			boolean found = false;
			// The param is split on single whitespace characters and compared ignoring case, so
			// "01 02" accepts "02" but not "03". Empty params are skipped, so an action with no
			// listed statuses accepts any status.
			String[] status = param.split("\\s");
			for (int j = 0; j < status.length; j++) {
				if (status[j].equalsIgnoreCase(endstatus))
					found = true;
			}
			if (!found)
				return false;
		}
		return true;
	}

	private static int intOf(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	private static List query(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			List list = new ArrayList();
			// Every row is copied into an Object[] sized to the column count, so the data is fully
			// read before the statement closes in finally.
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++)
					row[i] = rs.getObject(i + 1);
				list.add(row);
			}
			rs.close();
			return list;
		} finally {
			ps.close();
		}
	}
}
