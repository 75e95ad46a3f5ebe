/*
 * Holds five values with plain getters and setters and no logic: a long data length and start
 * position, an int upload length, a string guid and an Integer upload-file-info id.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 UploadThreadInfoDTO
 */
public class UploadThreadInfoDTO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across rebuilds while fields change
	 * compatibly; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1573245204857919903L;

	private long datalength;
	private String guid;
	private long startposition;
	/**
	 * Integer rather than int, so it stays null until set, while the other numeric fields default
	 * to 0.
	 */
	private Integer uploadfileinfoid;
	private int uploadlength;

	public long getDatalength() {
		return datalength;
	}

	public void setDatalength(long datalength) {
		this.datalength = datalength;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public long getStartposition() {
		return startposition;
	}

	public void setStartposition(long startposition) {
		this.startposition = startposition;
	}

	public Integer getUploadfileinfoid() {
		return uploadfileinfoid;
	}

	public void setUploadfileinfoid(Integer uploadfileinfoid) {
		this.uploadfileinfoid = uploadfileinfoid;
	}

	public int getUploadlength() {
		return uploadlength;
	}

	public void setUploadlength(int uploadlength) {
		this.uploadlength = uploadlength;
	}
}
