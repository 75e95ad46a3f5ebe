/*
 * Bean for one attachment record with an int id and a code; they hold 0 and null until the setters
 * are called.
 */
package gov.calridor.app.attachment.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 附件信息(t_attachment),附件编码唯一
 */
public class AttachmentDTO extends CommonDTO {

	private static final long serialVersionUID = 6329807425133208815L;

	/** 附件ID */
	private int id;

	/** 附件编码 */
	private String code;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
