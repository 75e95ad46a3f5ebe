/*
 * Reads and writes role rows through Hibernate and keeps all roles in one cached map keyed by role
 * id. Create, update and delete each flush and clear the session around the write. They then drop
 * the cached map, so the next find rebuilds it from the database through loadData. The list
 * lookups build query text from the ids of the passed class or user objects, and they return an
 * empty list instead of null when given no input. findManagerIdByUser merges manager ids from two
 * right tables into one list of strings with no repeats.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;

public class RoleDAO extends CAHibernateDAOSupport implements IRoleDAO
{
	/**
	 * Cache key for the whole Integer-to-RoleDTO map; flushCache removes it, so every create,
	 * update or delete forces a full reload.
	 */
	private static final String ROLE_MAP = "ROLE_MAP";
	
	public void create(Object dto) {
		// Flushing and then clearing writes pending changes and detaches loaded objects, so the
		// incoming dto is not held in the session alongside another loaded instance of the same
		// row.
		super.flush();
		super.clear();
		super.create(dto);	 
		// The second flush writes the change before the cache is dropped, so a reload that follows
		// right away reads the new state.
		super.flush();
		// 角色有增删改，角色缓存重新加载
		flushCache();
	}

	public void update(Object dto) {
		super.flush();
		super.clear();
		super.update(dto);	
		super.flush();
		flushCache();
	}

	public void delete(Object dto) {
		super.flush();
		super.clear();
		super.delete(dto);
		super.flush();
		flushCache();
	}

	/**
	 * Reads from the cached map, and loadData rebuilds the whole map when it is absent. An unknown
	 * id returns null. Callers get the shared cached instance, not a fresh copy.
	 */
	public RoleDTO find(int id) {
		Integer objRoleId = new Integer(id);
		Map roleMap = (Map)getCache().get(ROLE_MAP);
		if (null == roleMap) roleMap = loadData();
		return (RoleDTO)roleMap.get(objRoleId);
	}
	
	/**
	 * Synchronized on this DAO, and it checks the cache again first, so concurrent first lookups
	 * load the table once; a thread that waited returns the map the first thread stored.
	 */
	private synchronized Map loadData() {
		Map roleMap = (Map)getCache().get(ROLE_MAP);
		if (null != roleMap) return roleMap;
		
		roleMap = new HashMap();
		List roles = find("from RoleDTO");
		RoleDTO role = null;
        int size = roles.size();
        for (int i = 0; i < size; i++) {
            role = (RoleDTO)roles.get(i);
            roleMap.put(new Integer(role.getRoleid()), role);
        }
        getCache().put(ROLE_MAP, roleMap);
        return roleMap;
	}
	
	public List findAll() {
		return getHibernateTemplate().find("from RoleDTO");
	}
	
	/**
	 * Builds e.g. "from RoleDTO r where r.userclsid in (3,7) order by r.roleid" from each
	 * UserClsDTO's id. A null or empty list skips the query and yields an empty list.
	 */
	public List findAllByCls(List clsList){
		
		List list = null;
		
		if(clsList != null && clsList.size()>0) {
			StringBuffer query = new StringBuffer("from RoleDTO r where r.userclsid in (");
			
			for(Iterator it = clsList.iterator(); it.hasNext();) {
				UserClsDTO cls = (UserClsDTO) it.next();
				query.append(cls.getUserclsid()).append(",");
			}
			
			// Removes the trailing comma left by the loop, so "3,7," becomes "3,7" before the
			// closing parenthesis.
			if(',' == query.charAt(query.length()-1)) query.deleteCharAt(query.length()-1);
			
			query.append(") order by r.roleid");
			list = getHibernateTemplate().find(query.toString());
		}
		
		if(list == null) list = new ArrayList();
		return list;
	}
	
	/**
	 * Returns the manager ids, as strings, of roles that the given users hold through either
	 * DataRightDTO or DataRightSubDTO. Both queries fill one HashSet, so an id found by both
	 * appears once, and the returned order does not follow the managerid order the queries ask
	 * for.
	 */
	public List findManagerIdByUser(List userList) {
	    
	    Set set = new HashSet();
	    
	    if (userList != null && userList.size() > 0) {
	        StringBuffer range = new StringBuffer();
	        
	        for(Iterator it = userList.iterator(); it.hasNext();) {
	            UserDTO user = (UserDTO)it.next();
	            range.append(user.getUserid()).append(",");
	        }
	        
	        if (',' == range.charAt(range.length()-1)) range.deleteCharAt(range.length()-1);
	        
	        StringBuffer queryCab = new 
	        	StringBuffer("select new java.lang.Integer(r.managerid) from RoleDTO r where r.roleid in (select distinct d.roleid from DataRightDTO d where d.userid in (");
	        queryCab.append(range);
	        queryCab.append(")) order by r.managerid");
	        /**
	         * 根据用户获取授权管理员，包含CAB部分
	         */
	        List list = getHibernateTemplate().find(queryCab.toString());
	        if (list != null) {
	        	for(Iterator it=list.iterator(); it.hasNext(); )
	        		set.add(((Integer)it.next()).toString());
	        }
	        
	        /**
	         * 根据用户获取授权管理员，包含CAB子表部分
	         */
	        StringBuffer queryCabsub = new 
	        	StringBuffer("select new java.lang.Integer(r.managerid) from RoleDTO r where r.roleid in (select distinct d.roleid from DataRightSubDTO d where d.userid in (");
	        queryCabsub.append(range);
	        queryCabsub.append(")) order by r.managerid");
	        
	        list = getHibernateTemplate().find(queryCabsub.toString());
	        if (list != null) {
	        	for(Iterator it=list.iterator(); it.hasNext(); )
	        		set.add(((Integer)it.next()).toString());
	        }
	    }
	    
	    return new ArrayList(set);
	}
	
	/**
	 * Runs one native SQL union over t_cadataright and t_cadatarightsub for the user ids and maps
	 * each row to RoleDTO. Union and distinct keep a role reached through both tables to one
	 * entry. A HibernateException is rethrown as a RuntimeException, and a null or empty user list
	 * gives an empty list.
	 */
	public List findAllByUser(List userList) {
	    
	    List list = null;
	    
	    if (userList != null && userList.size() > 0) {
	        StringBuffer range = new StringBuffer();
	        
	        for(Iterator it = userList.iterator(); it.hasNext();) {
	            UserDTO user = (UserDTO)it.next();
	            range.append(user.getUserid()).append(",");
	        }
	        
	        if (',' == range.charAt(range.length()-1)) range.deleteCharAt(range.length()-1);
	        
	        //用于查询角色的SQL
	        StringBuffer queryStr = new StringBuffer();
	        // The {a.*} and {a} placeholders are expanded by createSQLQuery for alias "a", which
	        // is bound to RoleDTO below.
	        queryStr.append("select distinct {a.*} from (");
	        queryStr.append("select r.* from t_carole r,t_cadataright d where r.roleid = d.roleid and d.userid in ("); 
	        queryStr.append(range);
	        queryStr.append(")");
	        queryStr.append(" union select r.* from t_carole r,t_cadatarightsub ds where r.roleid = ds.roleid and ds.userid in ("); 
	        queryStr.append(range);
	       
	        queryStr.append(")) {a} order by a.roleid");
	        
	        Query query = this.getSession().createSQLQuery(queryStr.toString(),"a",RoleDTO.class);
	        
	        try {
                list = query.list();
            } catch (HibernateException e) {
                throw new RuntimeException(e);
            }
	    }
	    if(list == null) list = new ArrayList();
	    return list;
	}
	/**
	 * The code is passed as a named parameter. When several roles share a code, the first row
	 * returned wins, and null means no match.
	 */
	public RoleDTO findByCode(String code) {
		List list = getHibernateTemplate().findByNamedParam("from RoleDTO as role where role.code = :code", "code", code);
		if (list != null && list.size() > 0){
			return (RoleDTO)list.get(0);
		}
		return null;
	}
	
	/**
	 * Public, so callers outside this class can force the next find to reload every role from the
	 * database.
	 */
	public void flushCache() {
		getCache().remove(ROLE_MAP);
	}
}
