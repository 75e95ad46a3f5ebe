/*
 * Flattens ids and file facts into one serializable bean: data type, upload and download app
 * system ids, the download record id, and the upload's size, MD5 string, original file name and
 * compress flag. Names are lower case, so under ExchUtils.copyProperties a DownloadFileInfo fills
 * only downloadfileinfoid, an UploadFileInfo fills filesize, md5value, originalfilename and
 * needcompress, and a DataType fills datatypeid.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

/**
 * 交换服务的传输对象 DownloadAndUploadFileInfoDTO
 */
public class DownloadAndUploadFileInfoDTO implements Serializable {

	private static final long serialVersionUID = 2752062376609312509L;

	private Integer datatypeid;
	private Integer downloadappaystemid;
	/**
	 * None of DataType, DownloadFileInfo or UploadFileInfo has a property spelled
	 * uploadappsystemid, so this id needs its own setter call.
	 */
	private Integer uploadappsystemid;

	public Integer getDatatypeid() {
		return datatypeid;
	}

	public void setDatatypeid(Integer datatypeid) {
		this.datatypeid = datatypeid;
	}

	public Integer getDownloadappaystemid() {
		return downloadappaystemid;
	}

	public void setDownloadappaystemid(Integer downloadappaystemid) {
		this.downloadappaystemid = downloadappaystemid;
	}

	public Integer getUploadappsystemid() {
		return uploadappsystemid;
	}

	public void setUploadappsystemid(Integer uploadappsystemid) {
		this.uploadappsystemid = uploadappsystemid;
	}

	private Integer downloadfileinfoid;
	private long filesize;
	private String md5value;
	private String originalfilename;
	private boolean needcompress;

	public Integer getDownloadfileinfoid() {
		return downloadfileinfoid;
	}

	public void setDownloadfileinfoid(Integer downloadfileinfoid) {
		this.downloadfileinfoid = downloadfileinfoid;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getMd5value() {
		return md5value;
	}

	public void setMd5value(String md5value) {
		this.md5value = md5value;
	}

	public String getOriginalfilename() {
		return originalfilename;
	}

	public void setOriginalfilename(String originalfilename) {
		this.originalfilename = originalfilename;
	}

	public boolean isNeedcompress() {
		return needcompress;
	}

	public void setNeedcompress(boolean needcompress) {
		this.needcompress = needcompress;
	}
}
