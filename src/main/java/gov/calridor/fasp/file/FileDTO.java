/*
 * Holds one attachment: an int id, the raw content bytes, a file type and a file name.
 */
package gov.calridor.fasp.file;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 附件
 */
public class FileDTO extends CommonDTO {

	/**
	 * Explicit, so recompiling alone does not change the stream identity of serialized
	 * attachments.
	 */
	private static final long serialVersionUID = 2260418236224420693L;

	/** 附件id */
	private int id;
	/** 附件内容 */
	private byte[] content;
	/** 附件类型 */
	private String filetype;
	/** 附件名 */
	private String filename;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Keeps the caller's array itself, so later edits to that array change this attachment's
	 * content.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
