/*
 * Reads and writes table sync-version rows through Hibernate, and keeps one list of cacheable
 * tables in the shared cache under a single key. updateSyncVersion copies each DTO's latest
 * version onto the matching SyncTableVersionDTO rows and saves them. createTableSyncVersion saves
 * one row. Both then drop the cached list, so the next findAllCacheTables call rebuilds it with an
 * SQL join against t_dictable.
 */
package gov.calridor.fasp.dic.datasync.dao;

import gov.calridor.fasp.dic.datasync.dto.DataSyncDTO;
import gov.calridor.fasp.dic.datasync.dto.SyncTableVersionDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p> Title: DIC (数据字典)</p>
 * <p> Description: DIC数据同步数据访问层</p>
 */
public class DataSyncDAO extends CommonHibernateDAOSupport implements
		IDataSyncDAO {
	/**
	 * Key used by findAllCacheTables, loadCacheTables and clearCache, so all three act on the same
	 * cached entry.
	 */
	private final static String  CACHE_KEY_CACHE_TABLES = "CACHE_KEY_CACHE_TABLES";
	public void updateSyncVersion(List dataSyncs) {
		// Null or empty input does nothing at all, and the cached list is left in place.
		if (dataSyncs != null && dataSyncs.size() != 0) {
			List tableCodes = new ArrayList();
			Iterator ir = dataSyncs.iterator();
			while (ir.hasNext()) {
				tableCodes.add(((DataSyncDTO) ir.next()).getTablecode());
			}
			// 表代码作为参数列表绑定，不直接拼接到HQL中
			List syncTables = super.getHibernateTemplate().findByNamedParam(
					"from SyncTableVersionDTO a where a.tablecode in (:tablecodes)", "tablecodes",
					tableCodes);
			Iterator ir1 = syncTables.iterator();
			while (ir1.hasNext()) {
				SyncTableVersionDTO syncTable = (SyncTableVersionDTO) ir1.next();
				String tableCode = syncTable.getTablecode();
				Iterator ir11 = dataSyncs.iterator();
				while (ir11.hasNext()) {
					DataSyncDTO dataSync = (DataSyncDTO) ir11.next();
					// Codes are compared ignoring case. If two DTOs carry the same table code, the
					// first one in the list supplies the version.
					if (tableCode.equalsIgnoreCase(dataSync.getTablecode())) {
						syncTable
								.setLastsyncversioin(dataSync.getLatestversion());
						break;
					}
				}
			}
			// Rows are updated and flushed one at a time, so if a later update throws, the earlier
			// rows are already written and the cache has not yet been cleared.
			Iterator ir2 = syncTables.iterator();
			while (ir2.hasNext()) {
				super.getHibernateTemplate().update(ir2.next());
				super.getHibernateTemplate().flush();
			}
			// Runs only after every row has been written, so the next findAllCacheTables call
			// reloads from the database.
			clearCache();
		}
	}

	public SyncTableVersionDTO findTableSyncVersionByCode(String tableCode) {
		// Both sides are upper-cased, so "abc" finds a row stored as "ABC". A null tableCode
		// throws NullPointerException here. Only the first matching row is returned, and null is
		// returned when none matches.
		List singleTableVersion = super.getHibernateTemplate().findByNamedParam(
				"from SyncTableVersionDTO where upper(tablecode) = :tablecode", "tablecode",
				tableCode.toUpperCase());
		SyncTableVersionDTO result = null;
		if (singleTableVersion != null && singleTableVersion.size() > 0)
			result = (SyncTableVersionDTO) singleTableVersion.get(0);
		return result;
	}

	public SyncTableVersionDTO createTableSyncVersion(
			SyncTableVersionDTO syncTableVersionDTO) {
		// Because saveOrUpdate is used, an existing row with the same identity is updated rather
		// than duplicated.
		super.getHibernateTemplate().saveOrUpdate(syncTableVersionDTO);
		clearCache();
		return syncTableVersionDTO;
	}
	
	private void clearCache(){
		getCache().remove(CACHE_KEY_CACHE_TABLES);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.dic.datasync.dao.IDataSyncDAO#findAllCacheTables()
	 */
	public List findAllCacheTables() {
		// Lock-free fast path. On a miss, loadCacheTables checks again while holding the instance
		// lock, so only one thread of this DAO runs the query.
		List result = (List)getCache().get(CACHE_KEY_CACHE_TABLES);
		if(null!=result){
			return result;
		}
		result = loadCacheTables();
		return result;	
	}

	private synchronized List loadCacheTables() {
		ICache cache2 = getCache();
		// Second check: another thread may have filled the cache while this one waited for the
		// lock.
		List result = (List) cache2.get(CACHE_KEY_CACHE_TABLES);
		if(null!=result){
			return result;
		}
		StringBuffer sql = new StringBuffer(200);
		sql.append("select a.syncid, a.tablecode, a.latestversion, ");
		sql.append(" t.guidcolumn as keycolumn");
		sql.append(" from t_dicsynctableversion a, t_dictable t ");
		sql.append(" where a.tablecode = t.tablecode");
		// Only tables with cachetag = 1 and synctype 2 or 3 are included. keycolumn is taken from
		// the table's guidcolumn.
		sql.append(" and t.cachetag = 1 and a.synctype in (2,3)");
		// The selected aliases (syncid, tablecode, latestversion, keycolumn) are exactly the
		// columns that DataSyncDTO.getListByRs reads.
		result = super.executeQuery(sql.toString(), new ArrayList(), new DataSyncDTO());
		cache2.put(CACHE_KEY_CACHE_TABLES, result);
		return result;
	}
}
