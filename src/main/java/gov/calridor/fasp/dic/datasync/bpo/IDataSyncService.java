/*
 * Declares the dictionary cache-sync service: fetching sync records for given cache versions and
 * type, and listing all table versions.
 */
package gov.calridor.fasp.dic.datasync.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IDataSyncService {
    public List findCacheSyncRecord(List cacheVersions, int cacheType) throws AppException;

    public List findAllCacheTableVersion() throws AppException;
}
