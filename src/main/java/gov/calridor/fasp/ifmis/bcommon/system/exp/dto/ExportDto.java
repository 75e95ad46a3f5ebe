/*
 * Serializable bean that pairs an export file name with its content, held as a String. Both fields
 * start null and change only through their setters.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.dto;

import java.io.Serializable;

/**
 * 导出文件：文件名与文件内容
 */
public class ExportDto implements Serializable {

	private static final long serialVersionUID = 7702415536129441052L;

	/** 文件名 */
	private String filename;

	/** 文件内容 */
	private String fileContent;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
}
