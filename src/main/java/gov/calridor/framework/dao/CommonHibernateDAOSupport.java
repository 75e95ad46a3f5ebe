/*
 * Base for DAOs that combines three services over one Hibernate session: a cache shared by all
 * DAOs and keyed per data source, thin pass-throughs to Spring's HibernateTemplate, and native SQL
 * run on the session's JDBC connection. Every native SQL path flushes the session first, binds
 * values through putParams, maps rows through getHashMapByReS or getObjByReS, and closes its
 * statement in a finally block. Row-to-bean mapping looks up setters by lower-cased column name,
 * cached per class, then picks one whose parameter type fits and converts the value. Static maps
 * hold the per-data-source caches and every ICacheListener DAO constructed.
 */
package gov.calridor.framework.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.framework.cache.DSCache;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.MemcachedClient;
import gov.calridor.framework.cache.OSCache;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.FlushMode;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.Session;
import net.sf.hibernate.type.Type;

import org.springframework.orm.hibernate.HibernateCallback;
import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * 所有DAO的基类：
 * <ul>
 * <li>缓存：getCache() 返回按数据源加前缀的缓存（DSCache），底层为 OSCache，
 * Globals.UseMemcached 时为 memcached；ICacheListener 通过 notifyCacheRefresh 得到通知；</li>
 * <li>HibernateTemplate 的常用操作（find、get、save、update、delete ...）；</li>
 * <li>基于会话 JDBC 连接的原生SQL查询、更新和分页（findPageBySql）。</li>
 * </ul>
 * 原生SQL的取值一律通过参数绑定传入。
 */
public abstract class CommonHibernateDAOSupport extends HibernateDaoSupport {

	/** 通知类型：1 新增、2 修改、3 删除、4 刷新（数据有变化，监听者刷新自己的缓存） */
	private static final int CACHE_ACTION_REFRESH = 4;

	/**
	 * 缓存服务器（底层缓存，键值已带数据源前缀），所有DAO共用，第一次 getCache() 时创建。
	 * CacheManagerDAO 用 DSCache.keySet 中的键值直接读取它。
	 */
	protected static ICache cache;

	/** 数据源名称 -> DSCache */
	private static final Map dsCaches = new HashMap();

	/** DAO类 -> 缓存监听者（实现 ICacheListener 的DAO实例） */
	private static final Map cacheListeners = new HashMap();

	/** DTO类 -> (小写属性名 -> setter列表) */
	private static final Map setterCache = Collections.synchronizedMap(new HashMap());

	/** 分页语句中的行号列 */
	private static final String ROWNUM_COLUMN = "rn_";

	/**
	 * Runs before the subclass constructor body, so the object is registered before its own fields
	 * are set. The key is the class, so a second instance of the same listener DAO replaces the
	 * first.
	 */
	public CommonHibernateDAOSupport() {
		// 实现了 ICacheListener 的DAO登记为缓存监听者
		if (this instanceof ICacheListener) {
			synchronized (cacheListeners) {
				cacheListeners.put(getClass(), this);
			}
		}
	}

	// ------------------------------------------------------------------ 缓存

	/**
	 * 当前数据源的缓存：键值加上 "数据源名称/" 前缀（共享缓存名除外）。
	 * 静态方法：调用方也以 CommonHibernateDAOSupport.getCache() 使用。
	 */
	public static ICache getCache() {
		// Read on every call, so the same DAO returns a different DSCache depending on which data
		// source is current.
		String ds = MultiDataSource.getCurrentDSName();
		if (ds == null)
			ds = "default";
		// Lookup and creation share one lock, so two threads asking for a new data source at the
		// same time end up with the same DSCache.
		synchronized (dsCaches) {
			DSCache dsCache = (DSCache) dsCaches.get(ds);
			if (dsCache == null) {
				dsCache = new DSCache();
				// Every DSCache wraps the one server cache, so data sources share a single store
				// and differ only by key prefix.
				dsCache.setCache(getServerCache());
				dsCache.setDs(ds);
				dsCaches.put(ds, dsCache);
			}
			return dsCache;
		}
	}

	/**
	 * 底层缓存：Globals.UseMemcached 时为 memcached 客户端，否则为本机 OSCache（/oscache.properties）。
	 */
	protected static synchronized ICache getServerCache() {
		// Created once; the method is static synchronized, so concurrent first calls still create
		// a single instance. Globals.UseMemcached is read only on that first call, and changing it
		// later has no effect.
		if (cache == null) {
			if (Globals.UseMemcached) {
				cache = MemcachedClient.getInstance();
			} else {
				// Throws AppRuntimeException when /oscache.properties is not on the classpath;
				// cache stays null, so the next call checks again.
				if (CommonHibernateDAOSupport.class.getResource("/oscache.properties") == null)
					throw new AppRuntimeException("缓存配置文件oscache.properties没找到");
				cache = new OSCache();
			}
		}
		return cache;
	}

	/**
	 * 初始化缓存，需要启动时加载缓存的DAO重载此方法（CacheManagerBO 对每个数据源调用）。
	 */
	public void initCache() throws AppException {
	}

	/**
	 * 通知所有缓存监听者：clazz 对应的数据有变化。
	 * 先以 4（刷新）通知所有监听者，使其刷新自己的缓存，再以实际操作类型（1 新增、2 修改、3 删除）通知，
	 * 使依赖该数据的缓存重新加载。
	 */
	public void notifyCacheRefresh(Class clazz, int actionType) {
		// Listeners are copied under the lock and called outside it, so an updateCache that
		// constructs a listener DAO does not change the map while it is being iterated.
		List listeners;
		synchronized (cacheListeners) {
			listeners = new ArrayList(cacheListeners.values());
		}
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ICacheListener) it.next()).updateCache(clazz, CACHE_ACTION_REFRESH);
		}
		// Example: actionType 2 gives two passes, every listener receiving 4 and then 2;
		// actionType 4 stops after the first pass so listeners are not told twice.
		if (actionType == CACHE_ACTION_REFRESH)
			return;
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ICacheListener) it.next()).updateCache(clazz, actionType);
		}
	}

	/**
	 * 清空服务器缓存（所有数据源）。
	 */
	public void clearServerCache() {
		// Clearing the shared store covers every data source at once, since all DSCache wrappers
		// sit on it; the key index and access log are cleared too so they list no keys that are
		// gone.
		getServerCache().clear();
		DSCache.keySet.clear();
		if (DSCache.accessLog != null)
			DSCache.accessLog.clear();
	}

	// ------------------------------------------------------------------ HibernateTemplate 操作

	public Object execute(HibernateCallback action) {
		// The methods below delegate to HibernateTemplate, which binds the session and translates
		// HibernateException into Spring's DataAccessException types.
		return getHibernateTemplate().execute(action);
	}

	public Object execute(HibernateCallback action, boolean exposeNativeSession) {
		return getHibernateTemplate().execute(action, exposeNativeSession);
	}

	public List executeFind(HibernateCallback action) {
		return getHibernateTemplate().executeFind(action);
	}

	public List find(String queryString) {
		return getHibernateTemplate().find(queryString);
	}

	public List find(String queryString, Object value) {
		return getHibernateTemplate().find(queryString, value);
	}

	public List find(String queryString, Object[] values) {
		return getHibernateTemplate().find(queryString, values);
	}

	public List find(String queryString, Object[] values, Type[] types) {
		return getHibernateTemplate().find(queryString, values, types);
	}

	/**
	 * 执行HQL查询
	 */
	public List findByHqlQuery(String hql) {
		// Identical to find(String).
		return getHibernateTemplate().find(hql);
	}

	public List findByNamedParam(String queryString, String paramName, Object value) {
		return getHibernateTemplate().findByNamedParam(queryString, paramName, value);
	}

	public List findByNamedParam(String queryString, String[] paramNames, Object[] values) {
		return getHibernateTemplate().findByNamedParam(queryString, paramNames, values);
	}

	public Object get(Class entityClass, Serializable id) {
		return getHibernateTemplate().get(entityClass, id);
	}

	public Object get(Class entityClass, Serializable id, LockMode lockMode) {
		return getHibernateTemplate().get(entityClass, id, lockMode);
	}

	public Object load(Class entityClass, Serializable id) {
		return getHibernateTemplate().load(entityClass, id);
	}

	/**
	 * 把 id 对应的记录读入给定的对象
	 */
	public void load(Object entity, Serializable id) {
		getHibernateTemplate().load(entity, id);
	}

	public List loadAll(Class entityClass) {
		return getHibernateTemplate().loadAll(entityClass);
	}

	public void refresh(Object entity) {
		getHibernateTemplate().refresh(entity);
	}

	public void refresh(Object entity, LockMode lockMode) {
		getHibernateTemplate().refresh(entity, lockMode);
	}

	public void lock(Object entity, LockMode lockMode) {
		getHibernateTemplate().lock(entity, lockMode);
	}

	public void evict(Object entity) {
		getHibernateTemplate().evict(entity);
	}

	public Serializable save(Object entity) {
		return getHibernateTemplate().save(entity);
	}

	/**
	 * 新增（持久化）对象
	 */
	public void create(Object entity) {
		// Same as save, but the generated identifier is discarded.
		getHibernateTemplate().save(entity);
	}

	public void update(Object entity) {
		getHibernateTemplate().update(entity);
	}

	public void saveOrUpdate(Object entity) {
		getHibernateTemplate().saveOrUpdate(entity);
	}

	public Object saveOrUpdateCopy(Object entity) {
		return getHibernateTemplate().saveOrUpdateCopy(entity);
	}

	public void saveOrUpdateAll(Collection entities) {
		getHibernateTemplate().saveOrUpdateAll(entities);
	}

	/**
	 * 逐个新增集合中的对象
	 */
	public void saveAll(final Collection entities) {
		// Null or empty returns without opening a session. All saves run in one callback and so
		// one session; an exception stops the loop and the remaining entities are not saved.
		if (entities == null || entities.isEmpty())
			return;
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				for (Iterator it = entities.iterator(); it.hasNext();) {
					session.save(it.next());
				}
				return null;
			}
		});
	}

	/**
	 * 逐个更新集合中的对象
	 */
	public void updateAll(final Collection entities) {
		// Same pattern as saveAll, using session.update, which Hibernate expects to receive
		// objects that already carry an identifier.
		if (entities == null || entities.isEmpty())
			return;
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException {
				for (Iterator it = entities.iterator(); it.hasNext();) {
					session.update(it.next());
				}
				return null;
			}
		});
	}

	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	/**
	 * 删除HQL查询到的所有对象，返回删除的个数
	 */
	public int delete(String queryString) {
		return getHibernateTemplate().delete(queryString);
	}

	public int delete(String queryString, Object value, Type type) {
		return getHibernateTemplate().delete(queryString, value, type);
	}

	public void deleteAll(Collection entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	public void flush() {
		getHibernateTemplate().flush();
	}

	public void clear() {
		getHibernateTemplate().clear();
	}

	// ------------------------------------------------------------------ 原生SQL

	/**
	 * 执行查询，返回 HashMap 列表：键为小写列名，值为字符串。
	 */
	public List executeQuery(final String sql, final List params) {
		// Runs inside HibernateTemplate.execute, so the statement uses the session's connection
		// and transaction; the finally block closes the result set and statement even when binding
		// or reading fails, leaving the connection to the session.
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				PreparedStatement ps = prepare(session, sql);
				ResultSet rs = null;
				try {
					putParams(ps, params);
					rs = ps.executeQuery();
					List result = new ArrayList();
					while (rs.next()) {
						// Every column arrives as a string, so numbers and dates come formatted by
						// the driver.
						result.add(getHashMapByReS(rs));
					}
					return result;
				} finally {
					close(rs, ps);
				}
			}
		});
	}

	/**
	 * 执行查询，返回DTO列表。dto 为样本对象：有 getListByRs(ResultSet) 的DTO由它读取结果集，
	 * 否则逐行按列名调用同名 setter 填充新实例；dto 也可以是 Class。
	 */
	public List executeQuery(String sql, List params, Object dto) {
		return doExecuteQuery(sql, params, dto);
	}

	/**
	 * 同上，params 可为 Object[] 或 List（或 null）。
	 */
	public List executeQuery(String sql, Object params, Object dto) {
		// A List passes through, an Object[] or other Collection is copied in order, any other
		// single object becomes a one-element list, and null means no parameters.
		return doExecuteQuery(sql, toParamList(params), dto);
	}

	private List doExecuteQuery(final String sql, final List params, final Object dto) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				PreparedStatement ps = prepare(session, sql);
				ResultSet rs = null;
				try {
					putParams(ps, params);
					rs = ps.executeQuery();
					// A Class means one new instance per row; any other object, including null,
					// goes to readRowsByDto, which turns null into HashMap rows.
					if (dto instanceof Class)
						return readRows(rs, (Class) dto);
					return readRowsByDto(rs, dto);
				} finally {
					close(rs, ps);
				}
			}
		});
	}

	/**
	 * 执行查询，返回 HashMap 列表：键为小写列名，值保持数据库类型（BigDecimal、Timestamp ...）。
	 */
	public List executeQuery2(final String sql, final List params) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				PreparedStatement ps = prepare(session, sql);
				ResultSet rs = null;
				try {
					putParams(ps, params);
					rs = ps.executeQuery();
					// Metadata is read once outside the row loop, since the column count and
					// labels are the same for every row.
					ResultSetMetaData meta = rs.getMetaData();
					int count = meta.getColumnCount();
					List result = new ArrayList();
					while (rs.next()) {
						HashMap row = new HashMap();
						for (int i = 1; i <= count; i++) {
							String name = columnName(meta, i);
							// When two columns share a lower-cased label, for example both
							// labelled ID in a join, the first column's value is kept.
							if (!row.containsKey(name))
								row.put(name, rs.getObject(i));
						}
						result.add(row);
					}
					return result;
				} finally {
					close(rs, ps);
				}
			}
		});
	}

	/**
	 * 执行查询，每行生成一个 clazz 的实例（由 getObjByReS 填充）。
	 */
	public List executeQueryForObjList(final String sql, final List params, final Class clazz) {
		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				PreparedStatement ps = prepare(session, sql);
				ResultSet rs = null;
				try {
					putParams(ps, params);
					rs = ps.executeQuery();
					// Same as the Class branch of doExecuteQuery; a null clazz gives string-valued
					// HashMap rows.
					return readRows(rs, clazz);
				} finally {
					close(rs, ps);
				}
			}
		});
	}

	/**
	 * 执行更新（insert/update/delete/DDL）
	 */
	public void executeUpdate(final String sql, final List params) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Pending session changes are flushed first, and the statement runs in the
				// session's transaction; objects already loaded in the session keep the values
				// they had before the statement.
				PreparedStatement ps = prepare(session, sql);
				try {
					putParams(ps, params);
					return new Integer(ps.executeUpdate());
				} finally {
					close(null, ps);
				}
			}
		});
	}

	/**
	 * 预编译原生SQL：先把会话中未写入的修改写入数据库（同 HQL 查询前的自动写入），使SQL读到最新的数据
	 */
	private static PreparedStatement prepare(Session session, String sql) throws HibernateException, SQLException {
		flushSession(session);
		// The connection belongs to the session; callers close only the statement and result set.
		return session.connection().prepareStatement(sql);
	}

	private static void flushSession(Session session) throws HibernateException {
		// Under FlushMode.NEVER the session is flushed manually, so no flush is forced on it here.
		if (session.getFlushMode() != FlushMode.NEVER)
			session.flush();
	}

	// ------------------------------------------------------------------ 分页

	/**
	 * 分页查询：select * from table where 条件 order by order，每行生成一个 dtoClass 的实例
	 * （由 getObjByReS 填充；dtoClass 为 null 时为 HashMap）。
	 * 
	 * @param sqlColl 条件：SQLDTO 集合（转成SQL条件），或绑定参数（对应 where 中的 ?）
	 * @param where 条件，可为空
	 * @param page 分页信息；结果、总行数、总页数和分页语句（querySQL）填回其中
	 * @param table 表名、带别名的表名或 "(子查询)"（不带别名时以 t 为别名）；为空时 where 为完整的查询语句
	 * @param order 排序，可为空，可带或不带 "order by"
	 * @param dtoClass 结果类型
	 */
	public PaginationDTO findPageBySql(Collection sqlColl, String where, PaginationDTO page, String table,
			String order, Class dtoClass) {
		return findPageBySql(sqlColl, where, page, table, order, false, dtoClass);
	}

	/**
	 * 同上，distinct 为 true 时查询 select distinct。
	 */
	public PaginationDTO findPageBySql(Collection sqlColl, String where, PaginationDTO page, String table,
			String order, boolean distinct, Class dtoClass) {
		return doFindPage(sqlColl, where, page, table, order, distinct, dtoClass);
	}

	/**
	 * 分页查询，结果由样本DTO dto 读取（getListByRs 或按列名填充，同 executeQuery(sql, params, dto)）。
	 */
	public PaginationDTO findPageBySqlWDto(Collection sqlColl, String where, PaginationDTO page, String table,
			String order, Object dto) {
		return doFindPage(sqlColl, where, page, table, order, false, dto);
	}

	private PaginationDTO doFindPage(Collection sqlColl, String where, PaginationDTO page, String table,
			String order, boolean distinct, final Object reader) {
		// A null page becomes a new PaginationDTO with allflag 1, so the whole result is read as
		// one page.
		if (page == null) {
			page = new PaginationDTO();
			page.setAllflag(1);
		}
		final PaginationDTO pagin = page;
		final List params = new ArrayList();
		// Built outside the session callback; buildQuery fills params as a side effect, and both
		// the count and the data query bind that list in the same order.
		final String baseSql = buildQuery(sqlColl, where, table, order, distinct, params);

		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				flushSession(session);
				Connection conn = session.connection();
				// All rows are returned when allflag is 1 or rows per page is zero or negative,
				// which also keeps the page-count division below from dividing by zero.
				boolean all = pagin.getAllflag() == 1 || pagin.getRows() <= 0;

				// 总行数
				int totalrows = 0;
				// Counting over the built query as a derived table gives the total under exactly
				// the same filters and bound values.
				PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM (" + baseSql + ") pc_");
				ResultSet rs = null;
				try {
					putParams(ps, params);
					rs = ps.executeQuery();
					if (rs.next())
						totalrows = rs.getInt(1);
				} finally {
					close(rs, ps);
				}
				pagin.setTotalrows(totalrows);

				String wrapped = "SELECT * FROM (" + baseSql + ") p_";
				String sql;
				// A copy, because the paged branch appends two bounds and params itself must stay
				// as the count query used it.
				List pageParams = new ArrayList(params);
				if (all) {
					// One page: totalpages is 1 when any row exists and 0 when none; the trailing
					// WHERE 1=1 lets callers append " AND ..." to querySQL.
					pagin.setTotalpages(totalrows > 0 ? 1 : 0);
					pagin.setCurrpage(1);
					sql = wrapped + " WHERE 1=1";
					pagin.setQuerySQL(sql);
				} else {
					int rows = pagin.getRows();
					// Ceiling division. Example: 45 rows at 20 per page gives (45+19)/20 = 3
					// pages; 0 rows gives 0 pages, so currpage is clamped down to 0 and then back
					// up to 1.
					int totalpages = (totalrows + rows - 1) / rows;
					int currpage = pagin.getCurrpage();
					if (currpage > totalpages)
						currpage = totalpages;
					if (currpage < 1)
						currpage = 1;
					pagin.setTotalpages(totalpages);
					pagin.setCurrpage(currpage);
					// Example: page 3 at 20 rows gives start 40 and end 60, so ROWNUM values 41 to
					// 60 are kept, here the last 5 of 45 rows.
					int start = (currpage - 1) * rows;
					int end = start + rows;
					// ROWNUM is assigned as rows pass the inner filter, so the upper bound is
					// applied inside and the lower bound outside on the rn_ alias; ROWNUM > start
					// tested directly would match no row when start is above 0. Each returned row
					// carries the extra rn_ column.
					String paged = "SELECT * FROM (SELECT ROWNUM " + ROWNUM_COLUMN + ", p_.* FROM (" + baseSql
							+ ") p_ WHERE ROWNUM <= ?) WHERE " + ROWNUM_COLUMN + " > ?";
					sql = paged;
					// Order matters: end binds to the first added ? (ROWNUM <= ?) and start to the
					// second, both after every value in params.
					pageParams.add(new Integer(end));
					pageParams.add(new Integer(start));
					// 供调用方自行执行或拼接的分页语句（页码边界为整数常量，可在后面接 " AND ..."）
					pagin.setQuerySQL("SELECT * FROM (SELECT ROWNUM " + ROWNUM_COLUMN + ", p_.* FROM (" + baseSql
							+ ") p_ WHERE ROWNUM <= " + end + ") WHERE " + ROWNUM_COLUMN + " > " + start);
				}

				ps = conn.prepareStatement(sql);
				rs = null;
				try {
					putParams(ps, pageParams);
					rs = ps.executeQuery();
					List result;
					// A Class or null goes to readRows, null giving HashMap rows; any other object
					// is a sample DTO.
					if (reader == null || reader instanceof Class)
						result = readRows(rs, (Class) reader);
					else
						result = readRowsByDto(rs, reader);
					pagin.setResult(result == null ? new ArrayList() : result);
				} finally {
					close(rs, ps);
				}
				return null;
			}
		});
		// The page passed in, or the one created for null, is returned holding totals, page
		// numbers, querySQL and result.
		return pagin;
	}

	/**
	 * 组合分页用的查询语句；SQLDTO 条件转成SQL，其他元素作为绑定参数加入 params。
	 */
	private String buildQuery(Collection sqlColl, String where, String table, String order, boolean distinct,
			List params) {
		// Example: where "where t.a = ?" with one SQLDTO for which SQLUtil.Collction2SQL returns
		// "b = 1" gives cond "(t.a = ?) AND (b = 1)". Items that are not SQLDTO become bind values
		// in iteration order, so they must match the ? placeholders in where.
		StringBuffer cond = new StringBuffer();
		String filter = trimWhere(where);
		if (filter.length() > 0)
			cond.append(filter);

		if (sqlColl != null && !sqlColl.isEmpty()) {
			List sqlDtos = new ArrayList();
			for (Iterator it = sqlColl.iterator(); it.hasNext();) {
				Object item = it.next();
				if (item instanceof SQLDTO)
					sqlDtos.add(item);
				else
					params.add(item);
			}
			String dtoFilter = SQLUtil.Collction2SQL(sqlDtos).trim();
			if (dtoFilter.length() > 0) {
				// Both parts are parenthesised so an OR inside either one cannot bind across the
				// AND.
				if (cond.length() > 0)
					cond.insert(0, "(").append(") AND (").append(dtoFilter).append(")");
				else
					cond.append(dtoFilter);
			}
		}

		StringBuffer sql = new StringBuffer();
		// Without a table, where must itself be a complete SELECT; order is still appended after
		// it.
		if (table == null || table.trim().length() == 0) {
			// 没有表名：条件即完整的查询语句
			sql.append(cond);
		} else {
			sql.append("SELECT ");
			if (distinct)
				sql.append("DISTINCT ");
			sql.append("* FROM ").append(table.trim());
			// 只有表名或子查询时加别名 t（调用方的条件以 t.列名 引用）
			if (table.trim().matches("(?s)[\\w.$#]+|\\(.*\\)"))
				sql.append(" t");
			if (cond.length() > 0)
				sql.append(" WHERE ").append(cond);
		}
		if (order != null && order.trim().length() > 0) {
			String o = order.trim();
			// Case-insensitive check. Example: "taskid desc" becomes " ORDER BY taskid desc",
			// while "Order by taskid" is appended as given.
			if (o.toLowerCase().startsWith("order "))
				sql.append(" ").append(o);
			else
				sql.append(" ORDER BY ").append(o);
		}
		return sql.toString();
	}

	/** 去掉条件前面多余的 where/and */
	private static String trimWhere(String where) {
		if (where == null)
			return "";
		String s = where.trim();
		String lower = s.toLowerCase();
		// Only a keyword followed by a space or parenthesis is stripped, and only once, so a
		// column such as whereid stays intact; "AND (a=1)" becomes "(a=1)".
		if (lower.startsWith("where ") || lower.startsWith("where("))
			s = s.substring(5).trim();
		else if (lower.startsWith("and ") || lower.startsWith("and("))
			s = s.substring(3).trim();
		return s;
	}

	// ------------------------------------------------------------------ 结果集与参数

	/**
	 * 按顺序设置 PreparedStatement 的参数（从1开始）；java.util.Date 转成 Timestamp，null 设为 NULL。
	 */
	public void putParams(PreparedStatement ps, List params) throws SQLException {
		if (params == null || params.isEmpty())
			return;
		for (int i = 0; i < params.size(); i++) {
			Object value = params.get(i);
			if (value == null) {
				// Every null is bound as Types.VARCHAR, since the list carries no type for it.
				ps.setNull(i + 1, Types.VARCHAR);
			} else if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
					&& !(value instanceof Timestamp) && !(value instanceof java.sql.Time)) {
				// A plain java.util.Date keeps its time of day by going through Timestamp; the
				// three JDBC date types go to setObject unchanged.
				ps.setTimestamp(i + 1, new Timestamp(((java.util.Date) value).getTime()));
			} else {
				ps.setObject(i + 1, value);
			}
		}
	}

	/**
	 * 当前行转成 HashMap：键为小写列名，值为字符串（rs.getString）。同名列取第一列。
	 */
	public HashMap getHashMapByReS(ResultSet rs) {
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			HashMap row = new HashMap();
			for (int i = 1; i <= count; i++) {
				String name = columnName(meta, i);
				if (!row.containsKey(name))
					row.put(name, rs.getString(i));
			}
			return row;
		} catch (SQLException e) {
			// SQLException is rethrown as the unchecked AppRuntimeException, so callers need no
			// throws clause.
			throw new AppRuntimeException("读取结果集失败:" + e.getMessage(), e);
		}
	}

	/**
	 * 用当前行填充 oBean：列名与 setter 名相同（不分大小写，也可去掉列名中的下划线），按 setter 的参数类型转换。
	 * 需要特殊映射的DAO重载此方法（findPageBySql 按类查询时逐行调用它）。
	 */
	public Object getObjByReS(ResultSet rs, Object oBean) {
		// A null bean returns null without reading the row.
		if (oBean == null)
			return null;
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			Map setters = getSetters(oBean.getClass());
			Map done = new HashMap();
			for (int i = 1; i <= count; i++) {
				String name = columnName(meta, i);
				// Skips a repeated label, so the first column with that name wins, as in
				// getHashMapByReS.
				if (done.containsKey(name))
					continue;
				done.put(name, name);
				List methods = (List) setters.get(name);
				// Underscore fallback. Example: column task_id finds no key task_id unless a
				// setTask_id exists, then tries key taskid and so reaches setTaskid.
				if (methods == null && name.indexOf('_') >= 0)
					methods = (List) setters.get(name.replaceAll("_", ""));
				if (methods == null)
					continue;
				setValue(oBean, methods, rs.getObject(i));
			}
			return oBean;
		} catch (SQLException e) {
			throw new AppRuntimeException("读取结果集失败:" + e.getMessage(), e);
		}
	}

	/**
	 * 生成 clazz 的实例（需要无参构造函数）
	 */
	public Object createInstance(Class clazz) {
		try {
			// Needs an accessible no-arg constructor; an abstract class or interface raises
			// InstantiationException, which is wrapped here.
			return clazz.newInstance();
		} catch (InstantiationException e) {
			throw new AppRuntimeException("无法生成对象:" + clazz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new AppRuntimeException("无法生成对象:" + clazz.getName(), e);
		}
	}

	/** 每行生成一个 clazz 实例；clazz 为 null 时每行为 HashMap */
	private List readRows(ResultSet rs, Class clazz) throws SQLException {
		List result = new ArrayList();
		while (rs.next()) {
			// A null clazz gives string-valued HashMaps; otherwise each row fills a new instance
			// through getObjByReS, which subclasses may override.
			if (clazz == null)
				result.add(getHashMapByReS(rs));
			else
				result.add(getObjByReS(rs, createInstance(clazz)));
		}
		return result;
	}

	/**
	 * 由样本DTO读取结果集：优先用DTO自己的 getListByRs(ResultSet)，它返回 null 时按列名填充新实例。
	 */
	private List readRowsByDto(ResultSet rs, Object dto) throws SQLException {
		// A null sample gives HashMap rows of strings.
		if (dto == null)
			return readRows(rs, null);
		Method listReader = null;
		try {
			// getMethod finds only public methods, inherited ones included; the return type must
			// also be List or a subtype.
			listReader = dto.getClass().getMethod("getListByRs", new Class[] { ResultSet.class });
		} catch (NoSuchMethodException e) {
			listReader = null;
		}
		if (listReader != null && List.class.isAssignableFrom(listReader.getReturnType())) {
			try {
				// getListByRs receives the open result set; on a null return, readRows continues
				// from wherever the cursor was left, so rows it already moved past are not read
				// again.
				List list = (List) listReader.invoke(dto, new Object[] { rs });
				if (list != null)
					return list;
			} catch (IllegalAccessException e) {
				throw new AppRuntimeException("读取结果集失败:" + dto.getClass().getName(), e);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so an SQLException reaches the callback's throws
				// clause and runtime exceptions keep their type; other checked exceptions are
				// wrapped.
				Throwable t = e.getTargetException();
				if (t instanceof SQLException)
					throw (SQLException) t;
				if (t instanceof RuntimeException)
					throw (RuntimeException) t;
				throw new AppRuntimeException("读取结果集失败:" + dto.getClass().getName(), t);
			}
		}
		return readRows(rs, dto.getClass());
	}

	/** 列名（小写），优先取别名 */
	private static String columnName(ResultSetMetaData meta, int i) throws SQLException {
		// The label carries any AS alias, with the base name used when no label is given.
		// Lower-casing makes matching case-insensitive: ID, Id and id all give key id.
		String name = meta.getColumnLabel(i);
		if (name == null || name.length() == 0)
			name = meta.getColumnName(i);
		return name.toLowerCase();
	}

	/** 类的 setter：小写属性名 -> Method 列表 */
	private static Map getSetters(Class clazz) {
		// Built outside any lock, so two threads may build a class's map at once; the later put
		// replaces the earlier with the same content.
		Map setters = (Map) setterCache.get(clazz);
		if (setters != null)
			return setters;
		setters = new HashMap();
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			// getMethods includes inherited public setters; the length test excludes a bare
			// set(x), and static methods are left out.
			if (m.getName().length() > 3 && m.getName().startsWith("set") && m.getParameterTypes().length == 1
					&& !Modifier.isStatic(m.getModifiers())) {
				// Overloads and names differing only in case share a key: setTableName and
				// setTablename both go under tablename.
				String prop = m.getName().substring(3).toLowerCase();
				List list = (List) setters.get(prop);
				if (list == null) {
					list = new ArrayList();
					setters.put(prop, list);
				}
				list.add(m);
			}
		}
		setterCache.put(clazz, setters);
		return setters;
	}

	/** 用能接受该值的 setter 赋值：类型完全匹配的优先 */
	private void setValue(Object bean, List methods, Object value) throws SQLException {
		// A Clob is read fully into a String first, so Clob columns fill String setters.
		if (value instanceof Clob)
			value = readClob((Clob) value);
		Method target = null;
		// First pass takes a setter whose parameter already accepts the value, so a BigDecimal
		// column prefers setAmount(BigDecimal) over setAmount(String).
		if (value != null) {
			for (int i = 0; i < methods.size() && target == null; i++) {
				Method m = (Method) methods.get(i);
				if (m.getParameterTypes()[0].isInstance(value))
					target = m;
			}
		}
		// Second pass, only when the first found none: null goes only to a setter of a value type
		// per isValueType, a non-null value needs canConvert. Example: BigDecimal 5 with only
		// setCount(int) is chosen here.
		for (int i = 0; target == null && i < methods.size(); i++) {
			Method m = (Method) methods.get(i);
			Class type = m.getParameterTypes()[0];
			if (value == null ? isValueType(type) : canConvert(value, type))
				target = m;
		}
		if (target == null)
			return;
		Object arg;
		try {
			// A non-numeric string such as "abc" for an int setter raises NumberFormatException;
			// the column is then skipped with a debug log instead of failing the row.
			arg = convert(value, target.getParameterTypes()[0]);
		} catch (NumberFormatException e) {
			logger.debug("列值无法转换:" + target.getName() + "=" + value);
			return;
		}
		try {
			// 名字只差大小写的几个同类型 setter（如 setTablename、setTableName）都赋值
			for (int i = 0; i < methods.size(); i++) {
				Method m = (Method) methods.get(i);
				// Only setters with exactly the chosen parameter type get arg, so
				// setAmount(String) is not handed a BigDecimal picked for setAmount(BigDecimal).
				if (m.getParameterTypes()[0] == target.getParameterTypes()[0])
					m.invoke(bean, new Object[] { arg });
			}
		} catch (IllegalAccessException e) {
			throw new AppRuntimeException("赋值失败:" + bean.getClass().getName() + "." + target.getName(), e);
		} catch (InvocationTargetException e) {
			throw new AppRuntimeException("赋值失败:" + bean.getClass().getName() + "." + target.getName(),
					e.getTargetException());
		}
	}

	/** NULL 只赋给取值类型的 setter（字符串、数字、日期等），不交给取对象的 setter（如 setCtrlID(GLVoucherDTO)） */
	private static boolean isValueType(Class type) {
		// Primitive types are excluded, so NULL never reaches a setter such as setCount(int), and
		// that field keeps its default.
		return type == String.class || type == Object.class || Number.class.isAssignableFrom(type)
				|| java.util.Date.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
	}

	private static boolean canConvert(Object value, Class type) {
		// String and Object accept any value. A String is accepted for numeric types even when not
		// numeric; convert then throws and setValue skips the column.
		if (type.isInstance(value) || type == String.class || type == Object.class)
			return true;
		if (isNumberType(type) || type == boolean.class || type == Boolean.class)
			return value instanceof Number || value instanceof String || value instanceof Boolean;
		if (java.util.Date.class.isAssignableFrom(type))
			return value instanceof java.util.Date;
		// An empty string is refused because convert takes charAt(0).
		if (type == char.class || type == Character.class)
			return value instanceof String && ((String) value).length() > 0;
		return false;
	}

	private static boolean isNumberType(Class type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == double.class || type == Double.class || type == float.class || type == Float.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == BigDecimal.class;
	}

	/** 把数据库取出的值转成 setter 的参数类型 */
	private static Object convert(Object value, Class type) {
		if (value == null || type.isInstance(value))
			return value;
		if (type == String.class)
			return value.toString();
		// true becomes "1" and false "0" before parsing, so true into an int setter gives 1.
		if (value instanceof Boolean && isNumberType(type))
			value = ((Boolean) value).booleanValue() ? "1" : "0";
		if (isNumberType(type)) {
			// Every numeric target goes through a BigDecimal, parsed from the trimmed string when
			// needed; intValue and its siblings drop the fraction, so 3.9 into an int gives 3, and
			// keep only the low-order bits on overflow.
			BigDecimal num = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString()
					.trim());
			if (type == BigDecimal.class)
				return num;
			if (type == int.class || type == Integer.class)
				return new Integer(num.intValue());
			if (type == long.class || type == Long.class)
				return new Long(num.longValue());
			if (type == double.class || type == Double.class)
				return new Double(num.doubleValue());
			if (type == float.class || type == Float.class)
				return new Float(num.floatValue());
			if (type == short.class || type == Short.class)
				return new Short(num.shortValue());
			// byte is the only numeric type left after the checks above.
			return new Byte(num.byteValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			// A number is true when its intValue is nonzero, so 0.5 becomes false.
			if (value instanceof Number)
				return Boolean.valueOf(((Number) value).intValue() != 0);
			String s = value.toString().trim();
			// Only 1, true or y count as true, trimmed and in any case; anything else, such as "N"
			// or "yes", is false.
			return Boolean.valueOf("1".equals(s) || "true".equalsIgnoreCase(s) || "y".equalsIgnoreCase(s));
		}
		if (java.util.Date.class.isAssignableFrom(type)) {
			// Reached only when the value is a Date of another class than the target, for example
			// a Timestamp for setDay(java.sql.Date); the millisecond time is kept.
			long time = ((java.util.Date) value).getTime();
			if (type == java.sql.Date.class)
				return new java.sql.Date(time);
			if (type == java.sql.Time.class)
				return new java.sql.Time(time);
			return new Timestamp(time);
		}
		if (type == char.class || type == Character.class)
			return new Character(value.toString().charAt(0));
		return value;
	}

	private static String readClob(Clob clob) throws SQLException {
		try {
			Reader reader = clob.getCharacterStream();
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[4096];
			int n;
			// Reads 4096 characters at a time until the reader reports end of stream.
			while ((n = reader.read(buf)) > 0)
				sb.append(buf, 0, n);
			reader.close();
			return sb.toString();
		} catch (java.io.IOException e) {
			throw new AppRuntimeException("读取CLOB失败", e);
		}
	}

	/** Object[] 或 List 转成参数列表 */
	private static List toParamList(Object params) {
		if (params == null)
			return null;
		if (params instanceof List)
			return (List) params;
		if (params instanceof Object[]) {
			Object[] arr = (Object[]) params;
			List list = new ArrayList(arr.length);
			for (int i = 0; i < arr.length; i++)
				list.add(arr[i]);
			return list;
		}
		// Other Collections, such as a Set, are copied in their iteration order; any other single
		// object becomes a one-parameter list.
		if (params instanceof Collection)
			return new ArrayList((Collection) params);
		List list = new ArrayList(1);
		list.add(params);
		return list;
	}

	protected static void close(ResultSet rs, PreparedStatement ps) {
		// The result set is closed before its statement, and close failures are swallowed so they
		// cannot hide an exception already leaving the try block.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				// 忽略
			}
		}
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				// 忽略
			}
		}
	}
}
