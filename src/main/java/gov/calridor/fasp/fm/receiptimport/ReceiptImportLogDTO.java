/*
 * Holds one import log record: who imported which file, when, whether it succeeded and the
 * resulting message.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.Date;

public class ReceiptImportLogDTO extends CommonDTO {

	private static final long serialVersionUID = -9174853662629726421L;

	/**
	 * Success flag values; the import code writes the same 1 and 0 into issucceed through a cast
	 * instead of these constants.
	 */
	public static final short SUCCEED = 1;
	public static final short UNSUCCEED = 0;

	private Integer id;
	private String filename;
	private Date importtime;
	private Integer creator;
	private short issucceed;
	/**
	 * Failure text of at most 4000 characters when written by the import code, or a fixed success
	 * text.
	 */
	private String message;
	
	public Integer getCreator() {
		return creator;
	}
	public void setCreator(Integer creator) {
		this.creator = creator;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Date getImporttime() {
		return importtime;
	}
	public void setImporttime(Date importtime) {
		this.importtime = importtime;
	}
	public short getIssucceed() {
		return issucceed;
	}
	public void setIssucceed(short issucceed) {
		this.issucceed = issucceed;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}


}
