/*
 * Declares data-access operations for per-table sync versions: batch updating, looking up by table
 * code, and creating.
 */
package gov.calridor.fasp.dic.datasync.dao;

import gov.calridor.fasp.dic.datasync.dto.SyncTableVersionDTO;

import java.util.List;

public interface IDataSyncDAO {

    public void updateSyncVersion(List dataList);

    public SyncTableVersionDTO findTableSyncVersionByCode(String tableCode);

    /**
     * Takes and returns a SyncTableVersionDTO; whether the returned object is the argument is left
     * to the implementation.
     */
    public SyncTableVersionDTO createTableSyncVersion(SyncTableVersionDTO syncTableVersionDTO);

}
