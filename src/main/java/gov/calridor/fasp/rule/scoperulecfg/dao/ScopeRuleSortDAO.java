package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.Session;
import net.sf.hibernate.type.Type;

/**
 * Description: DAO for scope rule sorts and the scope rules grouped by them <BR>
 * 
 */

public class ScopeRuleSortDAO extends CommonHibernateDAOSupport implements
		IScopeRuleSortDAO {

	public ScopeRuleSortDAO() {
		super();
	}

	public RuSortDTO createScopeRuleSort(final RuSortDTO rusort) {
		save(rusort);
		return rusort;
	}

	public void deleteScopeRuleSort(RuSortDTO rusort) {
		delete(rusort);
	}

	/**
	 * flush writes the update before refresh reloads the row. Without it, refresh would replace
	 * the pending changes with the old database state.
	 */
	public RuSortDTO updateScopeRuleSort(RuSortDTO rusort) {
		update(rusort);
		flush();
		refresh(rusort);
		return rusort;
	}

	public RuSortDTO findOneScopeRuleSort(int rusortid) {

		return (RuSortDTO) get(RuSortDTO.class, new Integer(rusortid), null);
	}

	/**
	 * Never returns null; no sorts gives an empty list.
	 */
	public List findAllScopeRuleSort() {
		String queryHQL = "from RuSortDTO r order by r.rusortid";
		List list = find(queryHQL);

		if (list == null)
			list = new ArrayList();

		return list;
	}

	/**
	 * in order to show all the rule in the certain sort ,we get sort and
	 * scoperule from database separately
	 * 
	 * @return List whose first element is the sort list and whose second
	 *         element is the list of rules that have a sort
	 * 
	 */
	public List findAllScopeRuleBySort() {

		// Rules with no sort are left out.
		String queryHQL1 = "from ZRuScopeMainDTO t where t.rusortid is not null";
		String queryHQL2 = "from RuSortDTO t1";

		List sort = find(queryHQL2);
		List rule = find(queryHQL1);
		// Index 0 holds the sorts and index 1 the rules; callers depend on this order.
		List all = new ArrayList();
		all.add(sort);
		all.add(rule);

		return all;
	}

	public List findScopeRuleBySort(Integer rusortid) {
		String queryHQL = "from ZRuScopeMainDTO t where t.rusortid =?";
		Object columnValue[] = { rusortid };
		Type columnType[] = { Hibernate.INTEGER };
		return find(queryHQL, columnValue, columnType);
	}

	/**
	 * @return List of RuScopeMainDTO whose ruletypeid is the given one; only
	 *         the main rule rows are loaded
	 */
	public List findAllScopeRuleByRuleType(Integer ruletypeid)
			throws AppException {

		String sSqlRuMain = "SELECT * FROM T_RUSCOPEMAIN t WHERE t.ruletypeid = ?";

		String sSqlRuSub = "SELECT * FROM T_RUSCOPESUB t WHERE t.scoperuleid = ?";

		String sSqlRuItem = "SELECT * FROM T_RUSCOPEITEM t WHERE t.scopesubid = ?";

		List list = new ArrayList();
		// get Session
		Session session = getSession();
		// Only the result set and statement are closed; the connection stays with the Hibernate
		// session.
		Connection con = null;

		ResultSet rs = null;
		PreparedStatement ps = null;
		RuScopeMainDTO ruMain = null;
		try {
			// get JDBC connection
			con = session.connection();
			ps = con.prepareStatement(sSqlRuMain);
			ps.setInt(1, ruletypeid.intValue());
			rs = ps.executeQuery();
			while (rs.next()) {
				ruMain = new RuScopeMainDTO();
				ruMain.setRemark(rs.getString("remark"));
				// Taken from the argument, which equals the column because of the WHERE clause.
				ruMain.setRuletypeid(ruletypeid.intValue());
				// A NULL rusortid becomes Integer 0, since getInt returns 0 for SQL NULL.
				ruMain.setRusortid(new Integer(rs.getInt("rusortid")));
				ruMain.setScoperulename(rs.getString("scoperulename"));
				ruMain.setTablecode(rs.getString("tablecode"));
				ruMain.setScoperuleid(rs.getInt("Scoperuleid"));
				list.add(ruMain);
			}
		} catch (Exception e) {
			// Any failure while querying or reading rows is reported as code 101002.
			throw new AppException("101002");
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while closing is reported as code 101003.
				throw new AppException("101003");
			}
		}

		String queryHQL1 = "from RuScopeMainDTO t where t.ruletypeid = "
				+ ruletypeid.toString();

		return list;
	}

}
