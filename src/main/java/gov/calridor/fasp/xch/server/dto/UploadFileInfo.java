/*
 * Describes one uploaded file as a serializable bean: its DataType and the AppSystem held as
 * uploadAppSystem, two identifiers (the Integer uploadFileInfoId and the String exchangeId), three
 * file names, sizes and MD5 strings in plain and original forms, compress and encrypt flags, an
 * int state, a back-info text and start and end times. Two raw sets, downloadFileInfos and
 * uploadThreadInfos, sit beside the uploadFileInfo back-references in DownloadFileInfo and
 * UploadThreadInfo. Accessors only assign and return.
 */
package gov.calridor.fasp.xch.server.dto;

import java.util.Set;
import java.util.Date;
import java.io.Serializable;

/**
 * 交换服务实体 UploadFileInfo
 */
public class UploadFileInfo implements Serializable {

	private static final long serialVersionUID = 1266522868402815918L;

	private DataType dataType;
	/**
	 * Raw Set, so additions are not type-checked; DownloadFileInfo.setUploadFileInfo does not add
	 * to it, so both sides of the link are updated separately.
	 */
	private Set downloadFileInfos;
	private String exchangeId;
	private String fileName;
	/**
	 * fileSize and originalFileSize, like md5Value and originalMd5Value, are independent fields;
	 * no setter derives one from the other, so each must be filled on its own.
	 */
	private long fileSize;
	private String md5Value;
	private String originalFileName;
	private Date startTime;
	/**
	 * With ExchUtils.copyProperties from an UploadFileInfoDTO, storeFileName, startTime, endTime,
	 * backinfo and uploadState are left as they were because the DTO has no property of the same
	 * letters; fileName does receive the DTO's filename, since names are compared ignoring case.
	 */
	private String storeFileName;
	private AppSystem uploadAppSystem;
	/**
	 * Integer so an unassigned id can be null, whereas uploadState and the long sizes default to
	 * 0.
	 */
	private Integer uploadFileInfoId;
	private int uploadState;
	private Set uploadThreadInfos;
	private boolean enabled;
	private boolean needCompress;
	private String backinfo;
	private Date endTime;
	private boolean needEncrypt;
	private long originalFileSize;

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public Set getDownloadFileInfos() {
		return downloadFileInfos;
	}

	public void setDownloadFileInfos(Set downloadFileInfos) {
		this.downloadFileInfos = downloadFileInfos;
	}

	public String getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getStoreFileName() {
		return storeFileName;
	}

	public void setStoreFileName(String storeFileName) {
		this.storeFileName = storeFileName;
	}

	public AppSystem getUploadAppSystem() {
		return uploadAppSystem;
	}

	public void setUploadAppSystem(AppSystem uploadAppSystem) {
		this.uploadAppSystem = uploadAppSystem;
	}

	public Integer getUploadFileInfoId() {
		return uploadFileInfoId;
	}

	public void setUploadFileInfoId(Integer uploadFileInfoId) {
		this.uploadFileInfoId = uploadFileInfoId;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public Set getUploadThreadInfos() {
		return uploadThreadInfos;
	}

	public void setUploadThreadInfos(Set uploadThreadInfos) {
		this.uploadThreadInfos = uploadThreadInfos;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isNeedCompress() {
		return needCompress;
	}

	public void setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
	}

	public String getBackinfo() {
		return backinfo;
	}

	public void setBackinfo(String backinfo) {
		this.backinfo = backinfo;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public boolean isNeedEncrypt() {
		return needEncrypt;
	}

	public void setNeedEncrypt(boolean needEncrypt) {
		this.needEncrypt = needEncrypt;
	}

	public long getOriginalFileSize() {
		return originalFileSize;
	}

	public void setOriginalFileSize(long originalFileSize) {
		this.originalFileSize = originalFileSize;
	}

	private String originalMd5Value;

	public String getOriginalMd5Value() {
		return originalMd5Value;
	}

	public void setOriginalMd5Value(String originalMd5Value) {
		this.originalMd5Value = originalMd5Value;
	}
}
