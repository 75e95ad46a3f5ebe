/*
 * Serializable bean for one upload thread record: the owning UploadFileInfo, a start position, a
 * data length, an uploaded length, an int thread state, an Integer id and a guid string.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;

/**
 * 交换服务实体 UploadThreadInfo
 */
public class UploadThreadInfo implements Serializable {

	private static final long serialVersionUID = 118935866505724249L;

	/**
	 * Positions and lengths are long, so values above 2,147,483,647 fit;
	 * IExchangeService.uploadThreadData takes a long startPosition but only an int length per
	 * call.
	 */
	private long dataLength;
	private long startPosition;
	private int threadState;
	private UploadFileInfo uploadFileInfo;
	private long uploadLength;
	private Integer uploadThreadInfoId;

	public long getDataLength() {
		return dataLength;
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	public int getThreadState() {
		return threadState;
	}

	public void setThreadState(int threadState) {
		this.threadState = threadState;
	}

	public UploadFileInfo getUploadFileInfo() {
		return uploadFileInfo;
	}

	public void setUploadFileInfo(UploadFileInfo uploadFileInfo) {
		this.uploadFileInfo = uploadFileInfo;
	}

	public long getUploadLength() {
		return uploadLength;
	}

	public void setUploadLength(long uploadLength) {
		this.uploadLength = uploadLength;
	}

	public Integer getUploadThreadInfoId() {
		return uploadThreadInfoId;
	}

	public void setUploadThreadInfoId(Integer uploadThreadInfoId) {
		this.uploadThreadInfoId = uploadThreadInfoId;
	}

	/**
	 * This string is the key taken by findUploadThreadInfoByGuid and uploadThreadData in
	 * IExchangeService.
	 */
	private String guid;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
