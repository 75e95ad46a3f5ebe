/*
 * Stores data-right rows and their sub entries through Hibernate, and keeps two read caches in the
 * shared cache: role ids per user and sub entries per role. Every write follows the same order:
 * flush pending session work, clear the session, write, flush again, then drop both cached maps so
 * the next read rebuilds them. A cached read first looks in a map that getDataRightMap or
 * getDataRightSubCache creates when it is missing. On a miss it falls to a synchronized loader
 * that checks the map again before it queries and stores the result. The other finders query
 * Hibernate directly and skip the caches.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.ProxyMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataRightDAO extends CAHibernateDAOSupport implements
        IDataRightDAO {

    private static final String CACHE_KEY_DATARIGHTSUB_BY_ROLEID = "CACHE_KEY_DATARIGHTSUB_BY_ROLEID";
    private static final String T_CADATARIGHT = "T_CADATARIGHT";
    private static final String DATA_RIGHT_MAP_BY_USER_ID = "Data_Right_Map_By_UserId";

    /**
     * Drops both whole maps, not single keys, because one write can change the role list of any
     * user or the sub entries of any role. The getters create fresh empty maps on next use.
     */
    private void flushCache() {
        getCache().remove(DATA_RIGHT_MAP_BY_USER_ID);
        getCache().remove(CACHE_KEY_DATARIGHTSUB_BY_ROLEID);
    }

    @Override
    public void create(DataRightDTO dto) {
        // Flushing and then clearing detaches the objects already loaded, so the dto below is not
        // mixed with another loaded instance of the same row. The last flush sends the write to
        // the database before the cached maps are dropped.
        super.flush();
        super.clear();
        super.create(dto);
        super.flush();
        flushCache();
    }

    @Override
    public void update(DataRightDTO dto) {
        // Same flush, clear, write, flush and cache-drop order as create(DataRightDTO).
        super.flush();
        super.clear();
        super.update(dto);
        super.flush();
        flushCache();
    }

    @Override
    public void delete(DataRightDTO dto) {
        // Same order as create; the row is removed before the caches are dropped.
        super.flush();
        super.clear();
        super.delete(dto);
        super.flush();
        flushCache();
    }

    @Override
    public void create(DataRightSubDTO dto) {
        // Sub entries follow the same order, and they also drop the role-keyed map that
        // findDataRightSubByRole reads.
        super.flush();
        super.clear();
        super.create(dto);
        super.flush();
        flushCache();
    }

    @Override
    public void update(DataRightSubDTO dto) {
        // Same order as create(DataRightSubDTO).
        super.flush();
        super.clear();
        super.update(dto);
        super.flush();
        flushCache();
    }

    @Override
    public void delete(DataRightSubDTO dto) {
        // Same order as create(DataRightSubDTO).
        super.flush();
        super.clear();
        super.delete(dto);
        super.flush();
        flushCache();
    }

    /**
     * 获取用户授权的角色
     * 
     * @param userid
     * @return
     */
    /**
     * 逐个新增集合中的子授权
     */
    public void createAll(List list) {
        super.flush();
        super.clear();
        // Saves all elements in one pass, with a single flush and a single cache drop for the
        // whole list.
        saveAll(list);
        super.flush();
        flushCache();
    }

    @Override
    public List findAssignedRoleIdByUser(int userid) {
        // The map keys are Integer objects, so the id is boxed before lookup.
        Integer objUserId = new Integer(userid);
        Map map = getDataRightMap();
        // Any stored list, even an empty one, counts as a hit. Only null goes to the loader, which
        // means the user has not been loaded since the last cache drop.
        List roleids = (List) map.get(objUserId);

        if (null == roleids) {
            // Only misses take the lock; hits stay unsynchronized.
            roleids = loadAssignedRoleIdByUser(objUserId);
        }
        return roleids;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private synchronized List loadAssignedRoleIdByUser(Integer objUserId) {
        // Checks again under the lock, so when two threads miss at once only the first runs the
        // query. The second returns the list the first stored.
        Map map = getDataRightMap();
        List roleids = (List) map.get(objUserId);
        if (null != roleids) {
            return roleids;
        }

        // Selects the role ids from the user's data-right rows whose role has state 1 and whose
        // accreditid is null.
        StringBuffer query = new StringBuffer();
        query.append("select role.roleid from RoleDTO role,DataRightDTO dr ");
        query.append(" where dr.userid = ?");
        query.append(" and dr.roleid = role.roleid ");
        query.append(" and role.state = 1");
        query.append(" and dr.accreditid is null");

        roleids = find(query.toString(), objUserId);
        // Stores even an empty result, so that user is not queried again until flushCache runs.
        map.put(objUserId, roleids);

        return roleids;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Map getDataRightMap() {
        ICache cache = CAHibernateDAOSupport.getCache();
        Map map = (Map) cache.get(DATA_RIGHT_MAP_BY_USER_ID);
        // The map is created on first use and again after each flushCache.
        if (map == null) {
            map = ProxyMap.instance();
            cache.put(DATA_RIGHT_MAP_BY_USER_ID, map);
        }
        return map;
    }

    /**
     * 获取指定ID的记录
     * 
     * @param id
     * @return
     */
    @Override
    public DataRightDTO find(int id) {
        // The Class is resolved by name once and kept in a static field. HibernateTemplate.get
        // returns null when no row has the id.
        return (DataRightDTO) this.getHibernateTemplate().get(
                dataRightDTOClass == null ? (dataRightDTOClass = classForName("gov.calridor.fasp.ca.data.DataRightDTO"))
                        : dataRightDTOClass, new Integer(id));
    }

    /**
     * 获取指定ID的范围授权条目记录
     * 
     * @param id
     * @return
     */
    @Override
    public DataRightSubDTO findSub(int id) {
        // Same lookup as find, but for the sub-entry class and its own static field.
        return (DataRightSubDTO) this.getHibernateTemplate().get(
                dataRightSubDTOClass == null ? (dataRightSubDTOClass = classForName("gov.calridor.fasp.ca.data.DataRightSubDTO"))
                        : dataRightSubDTOClass, new Integer(id));
    }

    /**
     * 获取所有的授权记录，使用中谨慎，当前的授权条目可能非常多
     * 
     * @return
     */
    @Override
    public List findAll() {
        // Loads every data-right row, with no filter or paging.
        return getHibernateTemplate().find("from DataRightDTO");
    }

    /**
     * 执行SQL语句
     * 
     * @param sql
     * @param params
     */
    @Override
    public void execute(String sql, List params) {
        // Passes the statement and parameters to the base class. Unlike create, update and delete,
        // it does not call flushCache.
        executeUpdate(sql, params);
    }

    @Override
    public List findDataRightDTOByUserList(List userList) {
        List list = null;
        // A null or empty list skips the query and returns a new empty list.
        if (userList != null && userList.size() > 0) {
            StringBuffer range = new StringBuffer();
            // Builds a comma-separated id list; for users 3 and 7 the buffer is "3,7," and then
            // becomes "3,7".
            for (Iterator it = userList.iterator(); it.hasNext();) {
                UserDTO user = (UserDTO) it.next();
                range.append(user.getUserid()).append(",");
            }
            // The list is non-empty here, so the buffer ends in a comma that must go before the
            // closing bracket.
            if (',' == range.charAt(range.length() - 1)) {
                range.deleteCharAt(range.length() - 1);
            }

            StringBuffer queryStr = new StringBuffer();
            queryStr.append("from DataRightDTO d where d.userid in (");
            queryStr.append(range);
            queryStr.append(") order by d.datarightid");
            // The results are ordered by datarightid.
            list = getHibernateTemplate().find(queryStr.toString());
        }

        // Makes sure callers never get null back.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    @Override
    public List findDataRightSubDTOByUserList(List userList) {
        List list = null;
        // Same empty-list rule and id-list building as findDataRightDTOByUserList.
        if (userList != null && userList.size() > 0) {
            StringBuffer range = new StringBuffer();
            for (Iterator it = userList.iterator(); it.hasNext();) {
                UserDTO user = (UserDTO) it.next();
                range.append(user.getUserid()).append(",");
            }
            if (',' == range.charAt(range.length() - 1)) {
                range.deleteCharAt(range.length() - 1);
            }

            StringBuffer queryStr = new StringBuffer();
            queryStr.append("from DataRightSubDTO ds where ds.userid in (");
            queryStr.append(range);
            queryStr.append(") order by ds.drsid");
            // The sub entries are ordered by drsid.
            list = getHibernateTemplate().find(queryStr.toString());
        }

        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    @Override
    public List findDataRightSubByRole(int roleid) {
        Map map = getDataRightSubCache();
        Integer objRoleid = new Integer(roleid);
        // Uses the same two-step lookup as findAssignedRoleIdByUser, keyed by role id.
        List arr = (List) map.get(objRoleid);
        if (null == arr) {
            arr = loadDataRightSubCache(objRoleid);
        }
        return arr;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private synchronized List loadDataRightSubCache(Integer objRoleid) {
        Map map = getDataRightSubCache();
        // Checks again under the lock, so concurrent misses for one role run a single query.
        List arr = (List) map.get(objRoleid);
        if (null != arr) {
            return arr;
        }
        String hql = "from DataRightSubDTO ds where ds.roleid = :p1";
        // Binds the role id to the named parameter p1.
        arr = findByNamedParam(hql, "p1", objRoleid);
        // Stores the list, even when empty, until the next write drops the map.
        map.put(objRoleid, arr);
        return arr;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Map getDataRightSubCache() {
        Map map = (Map) getCache().get(CACHE_KEY_DATARIGHTSUB_BY_ROLEID);
        if (null == map) {
            map = ProxyMap.instance();
            getCache().put(CACHE_KEY_DATARIGHTSUB_BY_ROLEID, map);
        }
        return map;
    }

    /**
     * Static, so all instances share it; find fills it on first call.
     */
    static Class dataRightDTOClass;

    static Class dataRightSubDTOClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping the original as
     * its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
