/*
 * Thin attachment layer that passes work to FileDAO, which must be set through setFileDAO first.
 */
package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;

/**
 * <p>Description: 附件的业务处理</p>
 */
public class FileBO {

	private FileDAO fileDAO;

	public void setFileDAO(FileDAO fileDAO) {
		this.fileDAO = fileDAO;
	}

	/**
	 * 保存附件，返回附件id
	 */
	public int createFile(byte[] content, String fileType, String fileName) throws AppException {
		// The new DTO's id stays at its int default 0; the id returned comes from the DAO.
		FileDTO file = new FileDTO();
		file.setContent(content);
		file.setFiletype(fileType);
		file.setFilename(fileName);
		return fileDAO.createFile(file);
	}

	public FileDTO getFile(int fileId) throws AppException {
		return fileDAO.getFile(fileId);
	}
}
