/*
 * Forwards file creation and lookup to the FileBO set through setFileBO, which must be called
 * first.
 */
package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;

/**
 * 附件处理
 */
public class FileBPO implements FileService {

  private FileBO fileBO;

  public int createFile(byte[] content,  String fileType,String fileName)
      throws AppException {
     // Returns the id the BO assigns to the new file.
     return fileBO.createFile(content, fileType, fileName);
  }

  public FileDTO getFile(int fileId) throws AppException{
     return fileBO.getFile(fileId);
  }

  /**
   * @param fileBO The fileBO to set.
   */
  public void setFileBO(FileBO fileBO) {
    this.fileBO = fileBO;
  }

}
