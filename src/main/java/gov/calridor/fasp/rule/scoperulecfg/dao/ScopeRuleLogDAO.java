/*
 * Records and reads back an audit history of scope rules as a four-level tree: a main rule record,
 * its sub rules, their items, and each item's base values, with each level in its own log table.
 * createScopeRuleLog inserts the main row and then walks the DTO sets depth first, running one
 * insert per node in a separate Hibernate callback on the session's JDBC connection.
 * findScopeRuleLog(int) rebuilds the same tree by querying each level with the parent's id plus
 * the shared logid, and stores the children as HashSets. findPrevLogId gives the highest logsubid
 * logged for a rule, or 0.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubLogDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class ScopeRuleLogDAO extends CommonHibernateDAOSupport implements
		IScopeRuleLogDAO {

	/**
	 * Derived table that joins the business log header to the main log rows on logid, so the
	 * paginated search sees user, time, ip and operation columns next to every main log column.
	 */
	private static final String SQL_SCOPERULELOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,m.* from t_pubbusinesslog l,t_ruscopemainlog m where l.logid=m.logid)";

	private static final String INSERT_SCOPEMAINLOG = "insert into t_ruscopemainlog "
			+ "(logsubid, logid, prevlogid, scoperuleid, scoperulename, remark, action, ruletypeid, rusortid, tablecode, salience, setelement) "
			+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	private static final String INSERT_SCOPESUBLOG = "insert into t_ruscopesublog "
			+ "(logsubid, logid, prevlogid, scopesubid, scopesubname, sequenceno, remark, scoperuleid) "
			+ "values (?, ?, ?, ?, ?, ?, ?, ?) ";
	private static final String INSERT_SCOPEITEMLOG = "insert into t_ruscopeitemlog "
			+ "(logsubid, logid, prevlogid, scopeitemid, elementcode, isinclude, sequenceno, matchtypeid, basevalue, scopesubid, condition, filter) "
			+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	private static final String INSERT_BASEVALUELOG = "insert into t_rubasevaluelog "
			+ "(logsubid, logid, prevlogid, basevalue, basevalueid, scopeitemid) "
			+ "values (?, ?, ?, ?, ?, ?) ";

	private static final String SQL_SELECT_SCOPERULELOG_BY_LOGSUBID = "select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,m.* "
			+ "from t_ruscopemainlog m,t_pubbusinesslog l where l.logid=m.logid and m.logsubid=?";

	/**
	 * max() returns one row even when nothing matches, with a null logsubid in that case, which
	 * findPrevLogId turns into 0.
	 */
	private static final String SQL_SELECT_SCOPERULELOG_PREVLOGID = "select max(logsubid) logsubid from t_ruscopemainlog where scoperuleid=? ";

	/**
	 * Children are matched on the parent id and the logid together, so only rows written under the
	 * same log entry as the main record are returned, not every historical snapshot of that sub
	 * rule.
	 */
	private static final String SQL_SELECT_SCOPESUBLOG = "select * from t_ruscopesublog s where s.scoperuleid=? and s.logid=?";
	private static final String SQL_SELECT_SCOPEITEMLOG = "select * from t_ruscopeitemlog  where scopesubid=? and logid=?";
	private static final String SQL_SELECT_BASEVALUELOG = "select * from t_rubasevaluelog  where scopeitemid=? and logid=?";

	public void createScopeRuleLog(final RuScopeMainLogDTO scopeMainLog) {

		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn
						.prepareStatement(INSERT_SCOPEMAINLOG);
				try {

				ps.setInt(1, scopeMainLog.getLogsubid());
				ps.setInt(2, scopeMainLog.getLogid());
				ps.setInt(3, scopeMainLog.getPrevlogid());
				ps.setInt(4, scopeMainLog.getScoperuleid());
				ps.setString(5, scopeMainLog.getScoperulename());
				ps.setString(6, scopeMainLog.getRemark());
				ps.setString(7, scopeMainLog.getAction());
				ps.setInt(8, scopeMainLog.getRuletypeid());
				// A null rusortid or salience is stored as 0 rather than SQL NULL, so a value read
				// back cannot tell an unset field from a real zero.
				ps
						.setInt(9,
								scopeMainLog.getRusortid() == null ? 0
										: scopeMainLog.getRusortid()
												.intValue());
				ps.setString(10, scopeMainLog.getTablecode());
				ps
						.setInt(11,
								scopeMainLog.getSalience() == null ? 0
										: scopeMainLog.getSalience()
												.intValue());
				ps.setString(12, scopeMainLog.getSetelement());

				ps.executeUpdate();
				} finally {
				// The finally block closes the statement even when executeUpdate throws; the
				// connection is left open because the session owns it.
				ps.close();
				}
				return null;
			}
		});

		// Children are written only after the main insert returns, so if that insert throws, no
		// sub, item or base value rows are attempted.
		createScopeSubLog(scopeMainLog);
	}

	private void createScopeSubLog(RuScopeMainLogDTO scopeMainLog) {
		// An empty set writes no sub rows; a null set throws a NullPointerException here before
		// anything more is inserted.
		Iterator iterSub = scopeMainLog.getScopesubruleset().iterator();
		while (iterSub.hasNext()) {
			final RuScopeSubLogDTO scopeSubLog = (RuScopeSubLogDTO) iterSub
					.next();

			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Connection conn = session.connection();
					PreparedStatement ps = conn
							.prepareStatement(INSERT_SCOPESUBLOG);
					try {

					ps.setInt(1, scopeSubLog.getLogsubid());
					ps.setInt(2, scopeSubLog.getLogid());
					ps.setInt(3, scopeSubLog.getPrevlogid());
					ps.setInt(4, scopeSubLog.getScopesubid());
					ps.setString(5, scopeSubLog.getScopesubname());
					ps.setInt(6, scopeSubLog.getSequenceno());
					ps.setString(7, scopeSubLog.getRemark());
					ps.setInt(8, scopeSubLog.getScoperuleid());

					ps.executeUpdate();
					} finally {
					ps.close();
					}
					return null;
				}
			});

			// Depth first: each sub row's items and their base values are inserted right after
			// that sub row and before the next sub row.
			createScopeItemLog(scopeSubLog);
		}

	}

	private void createScopeItemLog(RuScopeSubLogDTO scopeSubLog) {
		Iterator iterItem = scopeSubLog.getScopeitemset().iterator();
		while (iterItem.hasNext()) {
			final RuScopeItemLogDTO scopeItemLog = (RuScopeItemLogDTO) iterItem
					.next();

			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {

					Connection conn = session.connection();
					PreparedStatement ps = conn
							.prepareStatement(INSERT_SCOPEITEMLOG);
					try {

					ps.setInt(1, scopeItemLog.getLogsubid());
					ps.setInt(2, scopeItemLog.getLogid());
					ps.setInt(3, scopeItemLog.getPrevlogid());
					ps.setInt(4, scopeItemLog.getScopeitemid());
					ps.setString(5, scopeItemLog.getElementcode());
					// isinclude goes in as an int column, so the DTO's flag must already be
					// numeric.
					ps.setInt(6, scopeItemLog.getIsinclude());
					ps.setInt(7, scopeItemLog.getSequenceno());
					ps.setInt(8, scopeItemLog.getMatchtypeid());
					ps.setString(9, scopeItemLog.getBasevalue());
					ps.setInt(10, scopeItemLog.getScopesubid());
					ps.setString(11, scopeItemLog.getCondition());
					ps.setString(12, scopeItemLog.getFilter());
					ps.executeUpdate();
					} finally {
					ps.close();
					}
					return null;
				}
			});

			// Base values for this item are written before the loop moves to the next item.
			createBaseValueLog(scopeItemLog);
		}

	}

	private void createBaseValueLog(RuScopeItemLogDTO scopeItemLog) {
		Iterator iterValue = scopeItemLog.getBasevalueset().iterator();

		while (iterValue.hasNext()) {
			final RuBaseValueLogDTO baseValueLog = (RuBaseValueLogDTO) iterValue
					.next();

			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {

					Connection conn = session.connection();
					PreparedStatement ps = conn
							.prepareStatement(INSERT_BASEVALUELOG);
					try {

					ps.setInt(1, baseValueLog.getLogsubid());
					ps.setInt(2, baseValueLog.getLogid());
					ps.setInt(3, baseValueLog.getPrevlogid());
					// basevalue is bound as an int here, while the item level binds its basevalue
					// column as a string.
					ps.setInt(4, baseValueLog.getBasevalue());
					ps.setInt(5, baseValueLog.getBasevalueid());
					ps.setInt(6, baseValueLog.getScopeitemid());

					ps.executeUpdate();
					} finally {
					ps.close();
					}
					return null;
				}
			});

		}
	}

	/**
	 * Pages over the joined view using the given filter and page, with logsubid as the key column
	 * and rows mapped to RuScopeMainLogDTO.
	 */
	public PaginationDTO findScopeRuleLog(String filter, PaginationDTO page) {
		return findPageBySqlWDto(null, filter, page, SQL_SCOPERULELOGVIEW,
				"logsubid", new RuScopeMainLogDTO());
	}

	public RuScopeMainLogDTO findScopeRuleLog(int logsubid) {
		List params = new ArrayList();
		// The id is passed as a string, for example 42 becomes "42", like the other lookups in
		// this class; findPrevLogId passes an Integer instead.
		params.add(logsubid + "");
		List scopeMainLogList = executeQuery(
				SQL_SELECT_SCOPERULELOG_BY_LOGSUBID, params,
				new RuScopeMainLogDTO());

		// Only the first row is used; the method returns null when the logsubid matches nothing.
		if (scopeMainLogList != null && scopeMainLogList.size() > 0) {
			RuScopeMainLogDTO scopeMainLog = (RuScopeMainLogDTO) scopeMainLogList
					.get(0);
			// The sub log list, with its items and base values already loaded, is copied into a
			// HashSet that replaces whatever set the DTO held.
			scopeMainLog.setScopesubruleset(new HashSet(
					findScopeSubLog(scopeMainLog)));
			return scopeMainLog;
		} else
			return null;
	}

	private List findScopeSubLog(RuScopeMainLogDTO ruScopeMainLog) {
		List params = new ArrayList();
		params.add(ruScopeMainLog.getScoperuleid() + "");
		params.add(ruScopeMainLog.getLogid() + "");
		List result = executeQuery(SQL_SELECT_SCOPESUBLOG, params,
				new RuScopeSubLogDTO());

		// Each sub row triggers its own item query and each item its own base value query, so a
		// rule with 3 subs of 4 items each runs 1 + 1 + 3 + 12 = 17 queries in total.
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
			RuScopeSubLogDTO scopeSubLog = (RuScopeSubLogDTO) iter.next();
			scopeSubLog.setScopeitemset(new HashSet(
					findScopeItemLog(scopeSubLog)));
		}
		return result;
	}

	private List findScopeItemLog(RuScopeSubLogDTO scopeSubLog) {
		List params = new ArrayList();
		params.add(scopeSubLog.getScopesubid() + "");
		params.add(scopeSubLog.getLogid() + "");
		List result = executeQuery(SQL_SELECT_SCOPEITEMLOG, params,
				new RuScopeItemLogDTO());

		Iterator iter = result.iterator();
		while (iter.hasNext()) {
			RuScopeItemLogDTO scopeItemLog = (RuScopeItemLogDTO) iter.next();
			scopeItemLog.setBasevalueset(new HashSet(
					findBaseValueLog(scopeItemLog)));
		}
		return result;
	}

	private List findBaseValueLog(RuScopeItemLogDTO scopeItemLog) {
		List params = new ArrayList();
		params.add(scopeItemLog.getScopeitemid() + "");
		params.add(scopeItemLog.getLogid() + "");
		return executeQuery(SQL_SELECT_BASEVALUELOG, params,
				new RuBaseValueLogDTO());
	}

	/**
	 * The result is 0 both when the query returns no row and when the rule has no log rows.
	 */
	public int findPrevLogId(int scoperuleid) {
		List params = new ArrayList();
		params.add(new Integer(scoperuleid));
		List list = executeQuery(SQL_SELECT_SCOPERULELOG_PREVLOGID, params);
		if (list != null && list.size() != 0) {
			HashMap hm = (HashMap) list.get(0);
			// The value is read as a String and parsed, so "57" gives 57; a null value, which
			// max() yields for a rule with no rows, returns 0.
			String prev = (String) hm.get("logsubid");
			if (prev == null)
				return 0;
			else
				return Integer.parseInt(prev);
		} else
			return 0;
	}
}
