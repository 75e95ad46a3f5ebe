/*
 * Bean for one stored file of an attachment: its own id, the owning attachment's id in docid, and
 * the saved file name and directory. It has plain getters and setters, and only the shared int
 * value links docid to an attachment.
 */
package gov.calridor.app.attachment.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 附件内容(t_attachmentitem):所属附件(docid)与服务器上保存的文件
 */
public class AttachmentItemDTO extends CommonDTO {

	private static final long serialVersionUID = -3190264335542167092L;

	/** 附件内容ID */
	private int id;

	/** 所属附件ID */
	private int docid;

	/** 保存的文件名 */
	private String savedname;

	/** 保存的目录 */
	private String savedpath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDocid() {
		return docid;
	}

	public void setDocid(int docid) {
		this.docid = docid;
	}

	public String getSavedname() {
		return savedname;
	}

	public void setSavedname(String savedname) {
		this.savedname = savedname;
	}

	public String getSavedpath() {
		return savedpath;
	}

	public void setSavedpath(String savedpath) {
		this.savedpath = savedpath;
	}
}
