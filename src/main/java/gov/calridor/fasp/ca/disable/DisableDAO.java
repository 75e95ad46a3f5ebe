/*
 * Reads and replaces two tables: t_cadisaorgan holds disabled organ item IDs per organ type code,
 * and t_cadisafunc holds disabled function IDs. Reads use the inherited executeQuery with bound
 * parameters. Each update runs in a HibernateCallback on the session's JDBC connection, deleting
 * the old rows before batch-inserting the new ones.
 */
package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 机构禁用的dao层实现
 * 
 * 
 */
public class DisableDAO extends CommonHibernateDAOSupport implements
		IDisableDAO {

	/**
	 * @see gov.calridor.fasp.ca.disable.IDisableDAO.findDisaOrgans
	 */
	public List findDisaOrgans(String elementcode) throws AppException {
		String sql = "SELECT elementcode, itemid FROM t_cadisaorgan where elementcode = ?";
		List params = new ArrayList();
		params.add(elementcode);
		return super.executeQuery(sql, params);
	}

	/**
	 * @see gov.calridor.fasp.ca.disable.IDisableDAO.findDisableFunc
	 */
	public Set findDisableFunc() throws AppException {
		Set result = new HashSet(); 
		String sql = "SELECT disafuncid FROM t_cadisafunc";
		List arr = super.executeQuery(sql, null);
		for (int i = 0; i < arr.size(); ++i) {
			Map map = (Map) arr.get(i);
			Object funcid = map.get("disafuncid");
			// Values pass through toString into Integer, so callers test membership with Integer
			// menu ids; a non-numeric value throws NumberFormatException.
			result.add(new Integer(funcid.toString())); 
		}
		return result;
	}
	
	/**
	 * @see gov.calridor.fasp.ca.disable.IDisableDAO.updateDisaOrgans
	 */
	public void updateDisaOrgans(final List organs) throws AppException {
		// The organ type code comes only from the first row and is used for the delete and every
		// insert. An empty list would throw here, so DisableBO rejects empty input first.
		Map row0 = (Map) organs.get(0);
		final String elementcode = (String) row0.get("elementcode");
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				Connection conn = session.connection();
				String sqlDel = "DELETE FROM t_cadisaorgan where elementcode = ?";
				String sqlInsert = "INSERT INTO t_cadisaorgan (elementcode, itemid) VALUES (?, ?)";
				
				PreparedStatement psDel = null;
				PreparedStatement psInsert = null;
				try {
					psDel = conn.prepareStatement(sqlDel);
					psDel.setString(1, elementcode);
					// The delete runs first, so the stored rows for this code become exactly the
					// given itemids.
					psDel.executeUpdate();
					
					psInsert = conn.prepareStatement(sqlInsert);
					int size = organs.size();
					for (int i = 0; i < size; ++i) {
						Map row = (Map) organs.get(i);
						psInsert.setString(1, elementcode);
						// itemid goes through toString and parseInt, so a numeric Integer, Long or
						// String works; a null itemid throws NullPointerException.
						int itemid = Integer.parseInt(row.get("itemid").toString());
						psInsert.setInt(2, itemid);
						psInsert.addBatch();
					}
					psInsert.executeBatch();
				} finally {
					if (null != psDel) {
						psDel.close();
					}
					if (null != psInsert) {
						psInsert.close();
					}
				}
				return null;
			}
		});
	}

	/**
	 * @see gov.calridor.fasp.ca.disable.IDisableDAO.updateDisableFunc
	 */
	public void updateDisableFunc(final List funcList) throws AppException {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				Connection conn = session.connection();
				// With no WHERE clause the whole table is cleared, so an empty funcList leaves no
				// rows.
				String sqlDel = "DELETE FROM t_cadisafunc";
				String sqlInsert = "INSERT INTO t_cadisafunc (disafuncid) VALUES (?)";
				PreparedStatement psDel = null;
				PreparedStatement psInsert = null;
				try {
					psDel = conn.prepareStatement(sqlDel);
					psDel.executeUpdate();
					
					psInsert = conn.prepareStatement(sqlInsert);
					int size = funcList.size();
					for (int i = 0; i < size; ++i) {
						Map row = (Map) funcList.get(i);
						int disafuncid = Integer.parseInt(row.get("disafuncid").toString());
						psInsert.setInt(1, disafuncid);
						psInsert.addBatch();
					}
					psInsert.executeBatch();
				} finally {
					if (null != psDel) {
						psDel.close();
					}
					if (null != psInsert) {
						psInsert.close();
					}
				}
				return null;
			}
		});
	}
}
