/*
 * Reads, clears and bulk-inserts rows of T_DCPERMISSION keyed by a user id, using the JdbcTemplate
 * from BaseDAO.
 */
package gov.calridor.fasp.ifmis.datacommon.permission.dao;

import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class DCPermissionDAO extends BaseDAO {

	public List queryPermission(final String itemid) {
		// The user filter sits in the ON clause of the left join, so every task classification is
		// listed, and permission is null where the user has no row.
		final String sql = "select a.itemid, a.name, t.permission from T_DCTASKCLASSIFICATION a"
				+ " left join T_DCPERMISSION t on t.USERID=? and a.itemid=t.TASKCLASSIFYITEMID";

		return getJdbcTemplate().queryForList(sql, new Object[] { itemid });

	}

	public void delPermission(final String itemid) {
		final String sql = "delete from T_DCPERMISSION where USERID=?";
		getJdbcTemplate().update(sql, new Object[] { itemid });
	}

	public void savePermission(final List thelist, final String itemid) {
		final String sql = "insert into T_DCPERMISSION (USERID,TASKCLASSIFYITEMID,permission)values(?,?,?)";
		try {
			getJdbcTemplate().batchUpdate(sql,
					new BatchPreparedStatementSetter() {

						public int getBatchSize() {
							return thelist.size();
						}

						// Each list element must be a Map with an itemid entry and an integer
						// permission entry; a missing key or non-numeric text fails the whole
						// batch.
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							Map params = (Map) thelist.get(i);
							String r_itemid = params.get("itemid").toString();
							int permission = Integer.parseInt(params.get(
									"permission").toString());
							// The outer itemid parameter, a user id, fills USERID on every row,
							// while the per-row itemid names the task classification.
							ps.setString(1, itemid);
							ps.setString(2, r_itemid);
							ps.setInt(3, permission);
						}
					});
		} catch (final Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
