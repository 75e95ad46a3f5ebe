/*
 * Keeps function-right rows in the database through the Hibernate base class and holds a cached
 * map from each role id to the function ids it is granted. Every create, update and delete first
 * flushes and clears the session, then writes and flushes again, and then drops the cached map.
 * The next findByRoleId call finds no map and rebuilds it from the whole table through loadCache.
 * findAllByRole skips the cache and asks the database directly for the rows of several roles.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FuncRightDAO extends CAHibernateDAOSupport implements IFuncRightDAO {

	// 角色权限缓存
	private static final String CACHE_FUNC_RIGHT_BY_ROLEID = "CACHE_FUNC_RIGHT_BY_ROLEID";

	/**
	 * 创建一个dto
	 * 
	 * @param dto
	 */
	public void create(Object dto) {
		// Flushing first writes pending changes so that clear() does not discard them. Clearing
		// then empties the session, so the passed dto is the only instance of its row there.
		super.flush();
		super.clear();
		super.create(dto);
		super.flush();
		// Dropping the cached map after the final flush means the next findByRoleId call reloads
		// rows that already include this change.
		flushCache();
	}

	/**
	 * 更新一个dto
	 * 
	 * @param dto
	 */
	public void update(Object dto) {
		super.flush();
		super.clear();
		super.update(dto);
		super.flush();
		flushCache();
	}

	/**
	 * 删除一个dto
	 * 
	 * @param dto
	 */
	public void delete(Object dto) {
		super.flush();
		super.clear();
		super.delete(dto);
		super.flush();
		flushCache();
	}

	/**
	 * 根据ID查找一个dto
	 * 
	 * @param id
	 * @return dto
	 */
	public FuncRightDTO find(int id) {
		return (FuncRightDTO) getHibernateTemplate().get(
				FuncRightDTO.class, new Integer(id));
	}

	/**
	 * 获得所有dto
	 * 
	 * @return 所有dto的集合
	 */
	public List findAll() {
		return getHibernateTemplate().find("from FuncRightDTO");
	}

	/**
	 * 执行sql
	 * 
	 * @param sql
	 */
	public void executeUpdate(String sql, List params) {
		super.executeUpdate(sql, params);
	}

	/**
	 * 获得角色列表具有的权限
	 * 
	 * @return 权限集合
	 */
	public List findAllByRole(List roleList) {
		List list = null;
		if (roleList != null && roleList.size() > 0) {
			StringBuffer range = new StringBuffer();
			Iterator it = roleList.iterator();
			while (it.hasNext()) {
				RoleDTO role = (RoleDTO) it.next();
				range.append(role.getRoleid()).append(",");
			}
			// The loop adds a comma after every id, so the trailing one is removed. For example,
			// roles 3 and 7 give "3,7," and then "3,7", which builds the query from FuncRightDTO f
			// where f.roleid in (3,7) order by f.funcrightid.
			if (',' == range.charAt(range.length() - 1)) {
				range.deleteCharAt(range.length() - 1);
			}
			StringBuffer query = new StringBuffer(
					"from FuncRightDTO f where f.roleid in (");
			query.append(range);
			query.append(") order by f.funcrightid");
			list = getHibernateTemplate().find(query.toString());
		}
		// A null or empty role list skips the query, so callers get an empty list rather than
		// null.
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * 根据角色id查找权限信息
	 * 
	 * @return 权限集合
	 */
	public List findByRoleId(int roleid) {
		// 从缓存中获得所有的权限
		Map map = (Map) getCache().get(CACHE_FUNC_RIGHT_BY_ROLEID);
		// This unlocked read is the fast path. On a miss, loadCache checks the cache again under
		// the lock before building the map.
		if (null == map) {
			map = loadCache();
		}
		// 根据角色id获得权限值
		List result = (List) map.get(new Integer(roleid));
		if (null == result) {
			result = new ArrayList(1);
		}
		return result;
	}

	/**
	 * The method is synchronized and rechecks the cache, so threads that miss at the same time
	 * build the map only once. Rows with a null funcid are skipped. For example, rows (role 3,
	 * func 10), (role 3, func 12) and (role 5, no func) give {3=[10, 12]}, and role 5 gets no
	 * entry.
	 */
	private synchronized Map loadCache() {
		Map map = (Map) getCache().get(CACHE_FUNC_RIGHT_BY_ROLEID);
		if (null != map) {
			return map;
		}

		String hql = "from FuncRightDTO";

		List arr = find(hql);

		map = new HashMap();

		int size = arr.size();
		for (int i = 0; i < size; i++) {
			FuncRightDTO dto = (FuncRightDTO) arr.get(i);
			if (null != dto.getFuncid()) {
				Integer roleid = dto.getRoleid();
				List roleFunc = (List) map.get(roleid);
				if (null == roleFunc) {
					roleFunc = new ArrayList();
					map.put(roleid, roleFunc);
				}
				roleFunc.add(dto.getFuncid());
			}
		}
		// 加入缓存
		getCache().put(CACHE_FUNC_RIGHT_BY_ROLEID, map);
		return map;
	}

	/**
	 * It shares loadCache's lock, so a removal waits until a rebuild that is under way has stored
	 * its map.
	 */
	public synchronized void flushCache() {
		getCache().remove(CACHE_FUNC_RIGHT_BY_ROLEID);
	}
}
