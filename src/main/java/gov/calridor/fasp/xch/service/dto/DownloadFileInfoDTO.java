/*
 * Serializable transfer bean carrying two nullable Integer ids, uploadfileinfoid and
 * downloadappsystemid. DownloadFileInfo holds objects under uploadFileInfo and downloadAppSystem,
 * names that differ from these, so copyProperties sets neither.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 DownloadFileInfoDTO
 */
public class DownloadFileInfoDTO implements Serializable {

	private static final long serialVersionUID = 173735265697325140L;

	private Integer uploadfileinfoid;

	public Integer getUploadfileinfoid() {
		return uploadfileinfoid;
	}

	public void setUploadfileinfoid(Integer uploadfileinfoid) {
		this.uploadfileinfoid = uploadfileinfoid;
	}

	private Integer downloadappsystemid;

	public Integer getDownloadappsystemid() {
		return downloadappsystemid;
	}

	public void setDownloadappsystemid(Integer downloadappsystemid) {
		this.downloadappsystemid = downloadappsystemid;
	}
}
