/*
 * Serializable transfer bean for an upload: data type and upload app system ids, exchange id, file
 * name and original file name, sizes and MD5 strings, compress and encrypt flags, and a filetime
 * date. All names are lower case, so ExchUtils.copyProperties, comparing names ignoring case,
 * pairs exchangeid, filesize, originalmd5value, needcompress, filename, md5value, needencrypt,
 * originalfilename and originalfilesize with UploadFileInfo.
 */
package gov.calridor.fasp.xch.service.dto;

import java.util.Date;
import java.io.Serializable;

/**
 * 交换服务的传输对象 UploadFileInfoDTO
 */
public class UploadFileInfoDTO implements Serializable {

	private static final long serialVersionUID = 1189201682065832762L;

	/**
	 * UploadFileInfo keeps a DataType object and an AppSystem object rather than these ids, so
	 * copying leaves datatypeid and uploadappsystemid untouched.
	 */
	private Integer datatypeid;
	private Integer uploadappsystemid;

	public Integer getDatatypeid() {
		return datatypeid;
	}

	public void setDatatypeid(Integer datatypeid) {
		this.datatypeid = datatypeid;
	}

	public Integer getUploadappsystemid() {
		return uploadappsystemid;
	}

	public void setUploadappsystemid(Integer uploadappsystemid) {
		this.uploadappsystemid = uploadappsystemid;
	}

	private String exchangeid;
	private long filesize;
	private String originalmd5value;
	private boolean needcompress;
	private String filename;
	/**
	 * UploadFileInfo has startTime and endTime but no filetime, so copyProperties never copies
	 * this date in either direction.
	 */
	private Date filetime;
	private String md5value;
	private boolean needencrypt;
	private String originalfilename;
	private long originalfilesize;

	public String getExchangeid() {
		return exchangeid;
	}

	public void setExchangeid(String exchangeid) {
		this.exchangeid = exchangeid;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getOriginalmd5value() {
		return originalmd5value;
	}

	public void setOriginalmd5value(String originalmd5value) {
		this.originalmd5value = originalmd5value;
	}

	public boolean isNeedcompress() {
		return needcompress;
	}

	public void setNeedcompress(boolean needcompress) {
		this.needcompress = needcompress;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Date getFiletime() {
		return filetime;
	}

	public void setFiletime(Date filetime) {
		this.filetime = filetime;
	}

	public String getMd5value() {
		return md5value;
	}

	public void setMd5value(String md5value) {
		this.md5value = md5value;
	}

	public boolean isNeedencrypt() {
		return needencrypt;
	}

	public void setNeedencrypt(boolean needencrypt) {
		this.needencrypt = needencrypt;
	}

	public String getOriginalfilename() {
		return originalfilename;
	}

	public void setOriginalfilename(String originalfilename) {
		this.originalfilename = originalfilename;
	}

	public long getOriginalfilesize() {
		return originalfilesize;
	}

	public void setOriginalfilesize(long originalfilesize) {
		this.originalfilesize = originalfilesize;
	}
}
