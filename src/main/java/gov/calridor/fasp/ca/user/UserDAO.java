/*
 * Keeps user rows in a shared cache and runs the user, role-assignment and organ-type queries
 * behind IUserDAO. loadAllUser loads all users once and stores them twice: as a list for findAll
 * and as a map from Integer userid for find. Later calls reuse both until flushUserCache removes
 * them. Organ types follow the same pattern under their own key, and each organ-type write drops
 * that key so the next read reloads it. The create, update and delete methods here do not touch
 * the user cache entries, so callers that change users must call flushUserCache themselves.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 类描述:用户表DAO实现
 *
 */
public class UserDAO extends CAHibernateDAOSupport implements IUserDAO {

	private static final String CACHE_KEY_USER_MAP = "CACHE_KEY_USER_MAP";

	private static final String CACHE_KEY_USER_LIST = "CACHE_KEY_USER_LIST";
	
	private static final String CACHE_KEY_ORGAN_TYPE = "CACHE_KEY_ORGAN_TYPE";
		
	/**
	 * 新建用户:在清空缓冲区之后持久化该对象
	 */
	public void create(Object dto) {
		// Flushing before the clear writes changes pending from earlier work in the session
		// instead of dropping them. The final flush sends this write to the database before the
		// method returns; update and delete use the same order.
		super.flush();
		super.clear();
		super.create(dto);
		super.flush();
	}

	/**
	 * 更新用户:在清空缓冲区之后更新该对象
	 */
	public void update(Object dto) {
		super.flush();
		super.clear();
		super.update(dto);
		super.flush();
	}

	/**
	 * 删除用户:在清空缓冲区之后删除该对象
	 */
	public void delete(Object dto) {
		super.flush();
		super.clear();
		super.delete(dto);
		super.flush();
	}

	/**
	 * 根据UserId找到该对象,从缓冲区之中加载该对象
	 */
	public UserDTO find(int id) {
		// Only the map key is checked; on a miss the full load runs and the map is read again. An
		// id with no user returns null.
		Map map = (Map) getCache().get(CACHE_KEY_USER_MAP);
		if (null == map) {
			loadAllUser();
			map = (Map) getCache().get(CACHE_KEY_USER_MAP);
		}
		return (UserDTO) map.get(new Integer(id));
	}

	/**
	 * 根据条件进行查询,不采用缓冲策略,每次都直接到数据库中进行查找
	 */
	public List findUserByCondition(String condition) {
		// The condition is appended verbatim after "where", so it must be a complete HQL predicate
		// on UserDTO properties; for example "state = 1" gives "from UserDTO where state = 1". The
		// results neither use nor update the cache.
		return getHibernateTemplate().find(
				new StringBuffer().append("from UserDTO where ").append(
						condition).toString());
	}

	/**
	 * 找到所有的用户:在缓冲区中进行加载
	 */
	public List findAll() {
		List users = (List) getCache().get(CACHE_KEY_USER_LIST);
		if (null == users) {
			users = loadAllUser();
		}
		return users;
	}

	/**
	 * 将用户表中所有的用户信息加载到缓冲区之中,同时放置两份数据,一份为列表list,一份为Map,目的是方便按照Id进行查找
	 * 
	 * @return
	 */
	private synchronized List loadAllUser() {
		// The check is repeated inside the synchronized method so a thread that waited on the lock
		// reuses what the first thread loaded. Both keys are required, so a cache holding only one
		// of them triggers a full reload.
		List users = (List) getCache().get(CACHE_KEY_USER_LIST);
		if (null != users && null != getCache().get(CACHE_KEY_USER_MAP)) {
			return users;
		}
		users = getHibernateTemplate().find("from UserDTO");
		int size = users.size();
		HashMap map = new HashMap();
		for (int i = 0; i < size; i++) {
			UserDTO user = (UserDTO) users.get(i);
			// The map is keyed by Integer userid; if two rows shared an id, the later one would
			// replace the earlier in the map while the list kept both.
			map.put(new Integer(user.getUserid()), user);
		}
		getCache().put(CACHE_KEY_USER_LIST, users);
		getCache().put(CACHE_KEY_USER_MAP, map);
		// 缓存中的用户脱离会话；不清空整个会话，否则本事务中尚未写入的新增（如新建的用户类别）会丢失
		for (int i = 0; i < size; i++) {
			super.evict(users.get(i));
		}
		return users;
	}

	/**
	 * 执行Update操作
	 */
	public void execute(String sql, List params) {
		// The SQL and parameters go straight to the superclass executeUpdate and no cache entry is
		// removed, so SQL that changes users needs flushUserCache afterward.
		executeUpdate(sql, params);
	}

	/**
	 * 通过用户获得已经分配的角色
	 */
	public List findAssignedRoleByUser(final int userid) {
		final StringBuffer sql = new StringBuffer();

		sql.append("SELECT /*+first_rows*/ ").append("role.ROLEID AS ROLEID, ")
				.append("role.NAME AS NAME, ").append("role.CODE AS CODE, ")
				.append("role.STATE AS STATE, ")
				.append("role.REMARK AS REMARK, ").append(
						"role.CREATEDATE AS CREATEDATE, ").append(
						"role.UPDATEDATE AS UPDATEDATE, ").append(
						"role.OVERDUEDATE AS OVERDUEDATE, ").append(
						"role.USERCLSID AS USERCLSID, ").append(
						"role.MANAGERID AS MANAGERID, ").append(
						"role.DATASOURCETYPEID AS DATASOURCETYPEID, ").append(
						"role.SUBROLEID AS SUBROLEID, ").append(
						"role.TYPE AS TYPE ").append(
						"FROM T_CAROLE role, T_CADATARIGHT dataright ").append(
						"WHERE (dataright.USERID = ?) ").append(
						"  AND (dataright.ROLEID = role.ROLEID) ").append(
						"  AND (role.STATE = 1) ").append(
						"  AND (dataright.ACCREDITID IS NULL)");
		HibernateCallback callBack = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The connection belongs to the Hibernate session and is not closed here; only the
				// result set and statement are closed in the finally blocks.
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sql.toString());
				ResultSet rs = null;
				try {
				ps.setInt(1, userid);

				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					RoleDTO role = new RoleDTO();
					role.setRoleid(rs.getInt("ROLEID"));
					role.setName(rs.getString("NAME"));
					role.setCode(rs.getString("CODE"));
					role.setState(rs.getByte("STATE"));
					role.setRemark(rs.getString("REMARK"));
					role.setCreatedate(rs.getDate("CREATEDATE"));
					role.setUpdatedate(rs.getDate("UPDATEDATE"));
					role.setOverduedate(rs.getDate("OVERDUEDATE"));
					// getInt returns 0 for a SQL NULL, so a missing USERCLSID, MANAGERID,
					// DATASOURCETYPEID or TYPE becomes Integer 0, never null.
					role.setUserclsid(new Integer(rs.getInt("USERCLSID")));
					role.setManagerid(new Integer(rs.getInt("MANAGERID")));
					role.setDatasourcetypeid(new Integer(rs
							.getInt("DATASOURCETYPEID")));
					role.setSubroleid(rs.getString("SUBROLEID"));
					role.setType(new Integer(rs.getInt("TYPE")));
					result.add(role);
				}
				return result;
				} finally {
					try {
						if (rs != null) {
							rs.close();
						}
					} finally {
						ps.close();
					}
				}
			}
		};
		return executeFind(callBack);
	}
	
	/**
	 * 从缓冲区中查找机构类型
	 * 
	 * @return List
	 */
	public List findOrganType(){
		// An empty list from the query is cached as well and is not queried again; only a null
		// entry leads to loadOrganTypes.
		List arr = (List) getCache().get(CACHE_KEY_ORGAN_TYPE);
		if(null != arr) {
			return arr;		
		} else {
			return loadOrganTypes();
		}
	}
	
	/**
	 * 加载机构类型
	 * 
	 * @return List
	 */
	private List loadOrganTypes(){
		List arr = (List) getCache().get(CACHE_KEY_ORGAN_TYPE);
		if(null != arr) {
			return arr;	
		}
		arr = super.executeQuery("SELECT * from t_caorgantype", null);
		getCache().put(CACHE_KEY_ORGAN_TYPE, arr);
		return arr;		
	}
	
	/**
	 * 更新机构类型
	 * 
	 * @param organType
	 */
	public void updateOrganType(Map organType){				
		String sql = "UPDATE t_caorgantype SET organtype=?,disableall=? WHERE elementcode=?";
		List param = new ArrayList();
		// Values are parsed through toString, so the map may hold strings or numbers, e.g. "3"
		// becomes Integer 3. A missing key throws NullPointerException and non-numeric text throws
		// NumberFormatException, both before any SQL runs.
		param.add(new Integer(organType.get("organtype").toString()));
		param.add(new Integer(organType.get("disableall").toString()));
		param.add(organType.get("elementcode"));
		super.executeUpdate(sql, param);
		flushOrganType();				
	}
	
	/**
	 * 新建机构类型
	 * 
	 * @param organType
	 */
	public void createOrganType(Map organType){
		String sql = "INSERT INTO t_caorgantype (elementcode,organtype,disableall) VALUES(?,?,?)";
		List param = new ArrayList();
		param.add(organType.get("elementcode"));
		param.add(new Integer(organType.get("organtype").toString()));
		param.add(new Integer(organType.get("disableall").toString()));
		super.executeUpdate(sql, param);	
		flushOrganType();	
	}
	
	/**
	 * 根据机构类型删除对象
	 * 
	 * @param organType
	 */
	public void deleteOrganType(Map organType){
		String sql = "DELETE FROM t_caorgantype WHERE elementcode = ?";
		List param = new ArrayList();
		param.add(organType.get("elementcode"));
		super.executeUpdate(sql, param);	
		flushOrganType();					
	}	
	
	/**
	 * 判断被修改或被删除的机构类型是否已经有用户使用
	 * 
	 * @param String
	 * @return boolean
	 */
	public boolean checkUsedOrganType(String elemendCode){
		StringBuffer hql = new StringBuffer();
		hql.append("select count(*) from UserDTO as u where u.organtype = ?");
		List list = this.getHibernateTemplate().find(hql.toString(), elemendCode, Hibernate.STRING);
		Integer num = (Integer)list.get(0);
		if(num != null && num.intValue() > 0){
			return true;
		}
		return false;				
	}
	
	/**
	 * 清空缓冲区中的机构类型对象
	 */
	private void flushOrganType(){
		getCache().remove(CACHE_KEY_ORGAN_TYPE);
	}
	
	/**
	 * 清空缓冲区中的用户列表和用户Map
	 */
	public void flushUserCache() {
		// Removing both user keys makes the next find or findAll reload every user; call it after
		// user changes made through this DAO or through execute.
		this.getCache().remove(
				CACHE_KEY_USER_LIST);
		this.getCache().remove(
				CACHE_KEY_USER_MAP);
	}	
}
