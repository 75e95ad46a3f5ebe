/*
 * Holds the control values for one upload thread: thread id, the TransInfoDTO it works on,
 * startstation, datalength, transferedlength and a state code, each behind a plain getter and
 * setter.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.framework.dto.CommonDTO;

public class UploadThreadctrlDTO extends CommonDTO {

	private String threadid;

	/**
	 * Stored by reference, so thread records set with the same TransInfoDTO share one object.
	 */
	private TransInfoDTO transinfodto;

	private int startstation;

	private int datalength;

	private int transferedlength;

	/**
	 * An int code with no values defined in this class; a new object starts at 0.
	 */
	private int state;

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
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

	public TransInfoDTO getTransinfodto() {
		return transinfodto;
	}

	public void setTransinfodto(TransInfoDTO transinfodto) {
		this.transinfodto = transinfodto;
	}
}
