/*
 * Bundles what ParseFile learns about one file to upload: its name, parent folder, full path, data
 * type code, a list of receiving system codes and an UploadFileInfoDTO for the service. The list
 * and the DTO are created with the object and have getters only, so callers fill them in place
 * rather than replacing them.
 */
package gov.calridor.fasp.xch.client.upload;

import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 一次上传的文件信息：文件名、路径、数据类型、接收系统和上传文件信息</p>
 */
public class Uploadinfo {

	/** 文件名（不含路径） */
	private String fileName;
	/** 文件路径 */
	private String filePath;
	/** 文件全名（上传时实际读取的文件） */
	private String fileFullName;
	/** 数据类型编码 */
	private String dataTypeCode;
	/** 接收系统编码 */
	private List toSystem = new ArrayList();
	/** 上传文件信息 */
	private UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileFullName() {
		return fileFullName;
	}

	public void setFileFullName(String fileFullName) {
		this.fileFullName = fileFullName;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	public List getToSystem() {
		return toSystem;
	}

	public UploadFileInfoDTO getUploadFileInfoDTO() {
		return uploadFileInfoDTO;
	}
}
