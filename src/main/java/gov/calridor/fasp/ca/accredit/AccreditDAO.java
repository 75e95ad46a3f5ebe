/*
 * Reads and writes authorization records through Hibernate, and runs two native SQL queries that
 * map a list of users to authorizations. findManagerIdByUser starts from the authorizations held
 * by the given users and climbs the tree through supperid, collecting manager ids as strings.
 * findAccreditDTOByUserList joins both data-right tables and unions the results. The set of
 * userids holding an authorization is cached under one key, and each write method here clears that
 * key after writing, so the next findAccreditUserids call reloads it.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.user.UserDTO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class AccreditDAO extends CAHibernateDAOSupport implements IAccreditDAO {
	
	//授权的所有userid的集合，主要就是dataright表中userid集合
	private static final String CACHE_KEY_ACCREDIT_USERIDS = "CACHE_KEY_ACCREDIT_USERIDS";

	public AccreditDTO find(int id) {
		return (AccreditDTO) getHibernateTemplate().get(AccreditDTO.class,
				new Integer(id));
	}

	public List findAll() {
		return getHibernateTemplate().find("from AccreditDTO");
	}

	public int delete(String query) {
		int result = getHibernateTemplate().delete(query);

		clearCache();

		return result;
	}

	/**
	 * 取得给定用户所在授权的管理人id集合，以及上级授权、上级授权的上级授权的管理人id集合
	 * 
	 * @param userList 用户集合
	 * @return 管理人id（字符串）集合
	 * @throws AppException
	 */
	public List findManagerIdByUser(List userList) throws AppException {
		List managerIdList = new ArrayList();
		// A null or empty list skips the query and returns an empty list.
		if (userList != null && userList.size() > 0) {
			StringBuffer queryStr = new StringBuffer(
					"select distinct a.managerid from t_caaccredit a start with ");
			queryStr
					.append(
							"a.accreditid in (select distinct d.accreditid from t_cadataright d where d.userid in (")
					.append("");
			Iterator it = userList.iterator();
			while (it.hasNext()) {
				UserDTO user = (UserDTO) it.next();
				// User ids are concatenated straight into the IN list. For example, users 7 and 9
				// give "in (7,9,", and the trailing comma is removed below.
				queryStr.append(user.getUserid()).append(",");
			}
			if (',' == queryStr.charAt(queryStr.length() - 1)) {
				queryStr.deleteCharAt(queryStr.length() - 1);
			}
			// The starting rows are the users' own authorizations. "prior a.supperid" then moves
			// to each parent row, so managers of ancestor authorizations are returned too.
			queryStr.append(")) connect by a.accreditid = prior a.supperid");
			
			Session session = this.getSession();
			Connection con = null;
			ResultSet rs = null;
			Statement ps = null;
			try {
				con = session.connection();
				ps = con.createStatement();
				rs = ps.executeQuery(queryStr.toString());
				while (rs.next()) {
					int managerid = rs.getInt("managerid");
					managerIdList.add(String.valueOf(managerid));
				}

			} catch (Exception e) {
				// Any failure while querying becomes AppException 101002, and a failure while
				// closing becomes 101003. Only the result set and statement are closed here.
				throw new AppException("101002");
			} finally {
				try {
					 if (null != rs)rs.close();
					 if (null != ps)ps.close();
				} catch (Exception e) {
					e.printStackTrace();
					throw new AppException("101003");
				}
			}
		}
		return managerIdList;
	}
	
	/**
	 * 根据给定的用户集合来取得对应所有授权集合的AccreditDTO对象集合
	 * @param userList 用户集合
	 * @return AccreditDTO集合，没有时为空集合
	 * @throws AppException
	 */
	public List findAccreditDTOByUserList(List userList) throws AppException {
		List list=null;
		if (userList != null && userList.size() > 0) {
			StringBuffer range = new StringBuffer();
			Iterator it=userList.iterator();
			while(it.hasNext()){
				UserDTO user=(UserDTO)it.next();
				range.append(user.getUserid()).append(",");
			}
			// The users' ids are built once and reused in both halves of the union below.
			if (',' == range.charAt(range.length() - 1)) {
				range.deleteCharAt(range.length() - 1);
			}
			StringBuffer queryStr = new StringBuffer();
			queryStr.append("select distinct {t.*} from (");
			queryStr.append("select a.* from t_caaccredit a,t_cadatarightsub ds where a.accreditid = ds.accreditid and ds.userid in (");
			queryStr.append(range);
			queryStr.append(") union select a.* from t_caaccredit a,t_cadataright d where a.accreditid = d.accreditid and d.userid in (");
			queryStr.append(range);
			queryStr.append(")) {t} order by t.accreditid");
			// The {t} alias lets Hibernate map each row of the derived table onto AccreditDTO.
			Query query = this.getSession().createSQLQuery(queryStr.toString(),"t",AccreditDTO.class);
			try {
				list = query.list();
			} catch (HibernateException e) {
				// A Hibernate failure is only printed. The caller then gets an empty list rather
				// than an exception.
				e.printStackTrace();
			}
		}
		if (list==null)list = new ArrayList();
		return list;
	}

	/**
	 * 取得授权人的userid的集合
	 * @return userid集合
	 */
	public Set findAccreditUserids(){
		// This is an unsynchronized fast path. On a miss, the synchronized loader checks the cache
		// again, so concurrent callers that both miss load the set only once.
		Set result = (Set)this.getCache().get(CACHE_KEY_ACCREDIT_USERIDS);
		if(null != result) {
			return result;
		}

		result = loadAccreditUserids();

		return result;
	}
	
	private synchronized Set loadAccreditUserids(){
		Set result = (Set)this.getCache().get(CACHE_KEY_ACCREDIT_USERIDS);
		if(null != result) {
			return result;
		}
		
		// Rows with an accreditid of 0 or less are excluded. Each userid is parsed from its string
		// form into an Integer, so duplicates collapse in the set.
		String sql = "SELECT userid FROM t_cadataright WHERE accreditid > 0";
		List arr = super.executeQuery(sql, null);
		result = new HashSet();
		for(int i=0;i<arr.size();i++){
			Map row = (Map)arr.get(i);
			Integer userid = new Integer(row.get("userid").toString());
			result.add(userid);
		}
		this.getCache().put(CACHE_KEY_ACCREDIT_USERIDS, result);
		
		return result;
	}

	private void clearCache() {
		// Removing the key, rather than rebuilding it, defers the reload until the next read.
		this.getCache().remove(CACHE_KEY_ACCREDIT_USERIDS);
	}
	
	public void createAccredit(AccreditDTO accredit){
		super.create(accredit);
		
		clearCache();
	}
	
	public void updateAccredit(AccreditDTO accredit){
		super.update(accredit);
		
		clearCache();
	}
	public void deleteAccredit(AccreditDTO accredit){
		super.delete(accredit);
		
		clearCache();
	}
}
