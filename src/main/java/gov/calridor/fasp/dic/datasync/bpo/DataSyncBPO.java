/*
 * Service facade for cache-version queries: each query method passes its arguments straight to the
 * injected DataSyncBO and returns that object's list unchanged. setDataSyncBO must run before any
 * query, because the field starts null and is used without a check.
 */
package gov.calridor.fasp.dic.datasync.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.List;

/**
 * <p> Title: DIC (数据字典)</p>
 * <p> Description: DIC数据同步</p>
 */

public class DataSyncBPO extends CommonBPO implements IDataSyncService {
	
	private DataSyncBO  dataSyncBO;

	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}

	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}

	/**
	 * The flag value is passed through untouched; what each value selects is decided inside
	 * DataSyncBO.
	 */
	public List findCacheSyncRecord(List cacheVersions, int flag) throws AppException{
		return dataSyncBO.findCacheSyncRecord(cacheVersions,flag);
	}
	
	public List findAllCacheTableVersion() throws AppException {
		return dataSyncBO.findAllCacheTableVersion();
	}

	public List findAllCacheTableVersionByTable(String sTableCode)
			throws AppException {
		return dataSyncBO.findAllCacheTableVersionByTable(sTableCode);
	}

	public List findAllCacheElementCodes() throws AppException {
		return dataSyncBO.findAllCacheElementCodes();
	}
	
}
