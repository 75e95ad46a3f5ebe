/*
 * Holds one table's sync version, adding a set of record versions to the fields inherited from
 * AbstractSyncTableVersionDTO.
 */
package gov.calridor.fasp.dic.datasync.dto;

import java.util.Set;

/**
 * 字典同步DTO
 */
public class SyncTableVersionDTO extends AbstractSyncTableVersionDTO {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5997924173654632728L;

    /**
     * A raw Set: the getter returns and the setter stores this same reference without copying, and
     * it stays null until set.
     */
    private Set syncRecordVersion;

    /**
     * @return the syncRecordVersion
     */
    public Set getSyncRecordVersion() {
        return syncRecordVersion;
    }

    /**
     * @param syncRecordVersion
     *            the syncRecordVersion to set
     */
    public void setSyncRecordVersion(Set syncRecordVersion) {
        this.syncRecordVersion = syncRecordVersion;
    }
}
