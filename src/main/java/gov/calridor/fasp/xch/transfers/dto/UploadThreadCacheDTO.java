/*
 * Holds the values of one upload thread cache entry: thread id, startstation, datalength,
 * transferedlength and a count. These are plain fields with getters and setters and no link to a
 * TransInfoDTO.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.framework.dto.CommonDTO;

public class UploadThreadCacheDTO extends CommonDTO {

	private String threadid;

	private int startstation;

	private int datalength;

	/**
	 * An int like datalength, and nothing here keeps it at or below datalength.
	 */
	private int transferedlength;

	private int count;

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getDatalength() {
		return datalength;
	}

	public void setDatalength(int datalength) {
		this.datalength = datalength;
	}

	public int getStartstation() {
		return startstation;
	}

	public void setStartstation(int startstation) {
		this.startstation = startstation;
	}

	public String getThreadid() {
		return threadid;
	}

	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}

	public int getTransferedlength() {
		return transferedlength;
	}

	public void setTransferedlength(int transferedlength) {
		this.transferedlength = transferedlength;
	}
}
