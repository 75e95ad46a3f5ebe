/*
 * Stores an attachment, returning its int id, and loads an attachment by id.
 */
package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;

/**
 * FileBPO 的服务接口
 */
public interface FileService {

	public int createFile(byte[] content, String fileType,String fileName) throws AppException;

	public FileDTO getFile(int fileId) throws AppException;

}
