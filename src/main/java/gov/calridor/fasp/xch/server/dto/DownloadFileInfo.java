/*
 * Ties one UploadFileInfo to one AppSystem (held as downloadAppSystem) and carries an int state
 * code, an int count, start and end times, a remark and an enabled flag. Every accessor only
 * assigns or returns its field, with no validation.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 交换服务实体 DownloadFileInfo
 */
public class DownloadFileInfo implements Serializable {

	private static final long serialVersionUID = 16349337315260634L;

	private AppSystem downloadAppSystem;
	private Integer downloadFileInfoId;
	private int downloadState;
	/**
	 * Setting this does not add the record to UploadFileInfo.downloadFileInfos; both sides of the
	 * link are kept by hand.
	 */
	private UploadFileInfo uploadFileInfo;
	private boolean enabled;
	/**
	 * The int fields start at 0 and the Date fields at null until a setter runs.
	 */
	private int downloadCount;
	private Date endTime;
	private String remark;
	private Date startTime;

	public AppSystem getDownloadAppSystem() {
		return downloadAppSystem;
	}

	public void setDownloadAppSystem(AppSystem downloadAppSystem) {
		this.downloadAppSystem = downloadAppSystem;
	}

	public Integer getDownloadFileInfoId() {
		return downloadFileInfoId;
	}

	public void setDownloadFileInfoId(Integer downloadFileInfoId) {
		this.downloadFileInfoId = downloadFileInfoId;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public UploadFileInfo getUploadFileInfo() {
		return uploadFileInfo;
	}

	public void setUploadFileInfo(UploadFileInfo uploadFileInfo) {
		this.uploadFileInfo = uploadFileInfo;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
