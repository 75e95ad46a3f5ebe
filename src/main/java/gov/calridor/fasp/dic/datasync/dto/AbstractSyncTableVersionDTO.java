/*
 * Abstract CommonDTO holding a table code, two int versions and a short sync type, each read and
 * written through a plain getter and setter with no checks.
 */
package gov.calridor.fasp.dic.datasync.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 字典同步表版本
 */
public abstract class AbstractSyncTableVersionDTO extends CommonDTO {

	private static final long serialVersionUID = 726951454322117731L;

	private int latestversion;
	private String tablecode;
	/**
	 * The bean property is spelled lastsyncversioin by its accessors, so any mapping by property
	 * name must use that spelling.
	 */
	private int lastsyncversioin;
	private short synctype;

	public int getLatestversion() {
		return latestversion;
	}

	public void setLatestversion(int latestversion) {
		this.latestversion = latestversion;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public int getLastsyncversioin() {
		return lastsyncversioin;
	}

	public void setLastsyncversioin(int lastsyncversioin) {
		this.lastsyncversioin = lastsyncversioin;
	}

	public short getSynctype() {
		return synctype;
	}

	public void setSynctype(short synctype) {
		this.synctype = synctype;
	}
}
