/*
 * Record-level CommonDTO holding a key column and key value, a system code, a current version and
 * a SyncTableVersionDTO reference, each set and read through plain accessors with no checks or
 * derived values.
 */
package gov.calridor.fasp.dic.datasync.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 字典同步记录版本
 */
public class SyncRecordVersionDTO extends CommonDTO {

	private static final long serialVersionUID = 299261666846126714L;

	private String keyvalue;
	private String keycolumn;
	/**
	 * The setter stores the reference it is given, so later changes to that object are seen
	 * through this field.
	 */
	private SyncTableVersionDTO syncTableVersion;
	private String systemcode;

	public String getKeyvalue() {
		return keyvalue;
	}

	public void setKeyvalue(String keyvalue) {
		this.keyvalue = keyvalue;
	}

	public String getKeycolumn() {
		return keycolumn;
	}

	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	public SyncTableVersionDTO getSyncTableVersion() {
		return syncTableVersion;
	}

	public void setSyncTableVersion(SyncTableVersionDTO syncTableVersion) {
		this.syncTableVersion = syncTableVersion;
	}

	public String getSystemcode() {
		return systemcode;
	}

	public void setSystemcode(String systemcode) {
		this.systemcode = systemcode;
	}

	/**
	 * Starts at 0 until setCurrentversion is called.
	 */
	private int currentversion;

	public int getCurrentversion() {
		return currentversion;
	}

	public void setCurrentversion(int currentversion) {
		this.currentversion = currentversion;
	}
}
