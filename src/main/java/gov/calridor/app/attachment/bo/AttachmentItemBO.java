/*
 * Stores uploaded attachment content as files in AttachmentItemDAO.SERVER_SAVED_PATH and keeps a
 * matching item record through the injected IAttachmentItemDAO. An upload arrives in chunks that
 * go to Util.uploadFile. Once Util reports that the stored size has reached fileSize, the record
 * is inserted when its id is 0; otherwise the record is updated and the previous file is deleted.
 * Download and size lookups build the same path from the saved name. The uuid returned for the
 * first chunk must be sent back with every later chunk so they all reach the same file.
 */
package gov.calridor.app.attachment.bo;

import gov.calridor.app.attachment.dao.AttachmentItemDAO;
import gov.calridor.app.attachment.dao.IAttachmentItemDAO;
import gov.calridor.app.attachment.dto.AttachmentItemDTO;
import gov.calridor.app.attachment.util.Util;
import gov.calridor.fasp.AppException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 附件内容业务处理类
 */
public class AttachmentItemBO {

	/**
	 * 附件内容DAO接口
	 */
	private IAttachmentItemDAO attachmentItemDAO;
	
	/**
	 * 附件内容上传，如第一次上传，uuid必为空
	 * @param datas 文件内容
	 * @param hasUploadSize 已经上传的文件大小
	 * @param fileSize 文件总大小
	 * @param uuid 标识文件名的唯一ID
	 * @param fileName 上传的文件名
	 * @param attachmentItemDTO 附件内容DTO
	 * @return 标识文件名的唯一ID
	 */
	public String uploadFile(byte[] datas, long hasUploadSize,long fileSize,String uuid, String fileName,
			AttachmentItemDTO attachmentItemDTO) throws AppException {
		Util util = new Util();
		// Strips any directory part from the client-supplied values, so the saved file can only
		// land directly inside the save directory.
		uuid = baseName(uuid);
		fileName = baseName(fileName);
		// A null or empty uuid marks the first chunk, so a new uuid is generated here.
		if (uuid == null || uuid.equals("")) {
			uuid = Util.getUuid();
		}
		// The saved name is uuid + "_" + file name; for example, uuid "u1" and file "report.doc"
		// give "u1_report.doc".
		String savedName=new StringBuffer(uuid).append("_").append(fileName).toString();
		String oldSaveName=attachmentItemDTO.getSavedname();
		String filePath = savedFilePath(savedName);
		long uploadSize = util.uploadFile(datas, filePath, hasUploadSize,fileSize);
		// Earlier chunks only write to disk; the database record changes only on the chunk that
		// completes the file.
		if (uploadSize >= fileSize) {
			attachmentItemDTO.setSavedname(savedName);
			attachmentItemDTO.setSavedpath(AttachmentItemDAO.SERVER_SAVED_PATH);
			//附件内容记录ID为0时则保存
			if (attachmentItemDTO.getId() == 0) {	
				addAttachmentItem(attachmentItemDTO);
				
			} else { //更新数据库后，删除服务器上原有的文件
				// Checks the old name before it becomes part of the path that is deleted below.
				checkSavedName(oldSaveName);
				updateAttachmentItem(attachmentItemDTO);	
				// Runs after the update, so the old file is removed only once the record already
				// points to the new name.
				util.deleteFile(new StringBuffer(attachmentItemDTO.getSavedpath()).append(File.separator).append(oldSaveName).toString());
			}
		}
		return uuid;
	}
	
	/**
	 * 附件内容下载
	 * @param attachmentItemDTO 附件内容DTO
	 * @param hasDownloadSize 已下载的文件大小
	 * @return 下载的文件内容
	 * @throws IOException 文件读写异常
	 */
	public byte[] downloadFile(AttachmentItemDTO attachmentItemDTO,
			long hasDownloadSize) throws IOException {
		Util util = new Util();
		return util.downloadFile(savedFilePath(attachmentItemDTO
				.getSavedname()), hasDownloadSize);
	}
	
	/**
	 * 查询文件已存储在服务器上的大小，用于校验客户端文件大小是否已经完全上传
	 * @param attachmentItemDTO 附件内容DTO
	 * @return 文件已存储在服务器上的大小
	 */
	public long findFileSize(AttachmentItemDTO attachmentItemDTO) {
		Util util = new Util();
		return util.findFileSize(savedFilePath(attachmentItemDTO
				.getSavedname()));
	}	

	/**
	 * 取文件名中最后一个路径分隔符之后的部分
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		// lastIndexOf gives -1 when there is no separator, so index + 1 = 0 keeps the whole name;
		// for "x/y.txt", index 1 yields "y.txt".
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1);
	}

	/**
	 * 校验存储文件名不含路径
	 */
	private static void checkSavedName(String savedName) {
		// A name containing '/' or '\\', or one that is exactly "..", is rejected; null passes.
		if (savedName != null && (savedName.indexOf('/') >= 0
				|| savedName.indexOf('\\') >= 0 || savedName.equals(".."))) {
			throw new IllegalArgumentException("Invalid file name: " + savedName);
		}
	}

	/**
	 * 拼接服务器端附件保存路径
	 */
	private static String savedFilePath(String savedName) {
		checkSavedName(savedName);
		// Every save path, download path and size-lookup path goes through this check before it is
		// joined to the save directory.
		return new File(AttachmentItemDAO.SERVER_SAVED_PATH, savedName).getPath();
	}
	
	/**
	 * 新增附件内容记录
	 * @param attachmentItemDTO 附件内容DTO
	 * @return 新增的附件内容记录ID
	 */
	private int addAttachmentItem(AttachmentItemDTO attachmentItemDTO) {
		return this.attachmentItemDAO.addAttachmentItem(attachmentItemDTO);
	}	

	/**
	 * 修改附件内容记录
	 * @param attachmentItemDTO 附件内容DTO
	 * @return 修改的附件内容记录ID
	 */
	public int updateAttachmentItem(AttachmentItemDTO attachmentItemDTO) {
		 
		return this.attachmentItemDAO.updateAttachmentItem(attachmentItemDTO);
	}	
	
	
	/**
	 * 删除附件内容
	 * @param attachmentItemDTO 附件内容DTO
	 */
	public void deleteAttachment(AttachmentItemDTO attachmentItemDTO){
		//查找出delete的实例
		attachmentItemDTO = this.attachmentItemDAO.findAttachmentItemId(attachmentItemDTO.getId());
		Util util = new Util();				    
		// String.valueOf turns a null saved path into the text "null" instead of throwing.
		String fileUrl =  new StringBuffer(String.valueOf(attachmentItemDTO.getSavedpath())).append(File.separator).append(attachmentItemDTO.getSavedname()).toString();
		util.deleteFile(fileUrl);								
		// The file is deleted before the record.
		this.attachmentItemDAO.deleteAttachment(attachmentItemDTO);			
	}	
	
	/**
	 * 查找附件内容，以附件分配的ID号为依据 
	 * @param code 附件记录ID
	 * @return 附件内容列表
	 */
	public List findAttachmentItemByDocId(int code){
		return this.attachmentItemDAO.findAttachmentItemByDocId(code);
	}
	
	/**
	 * 设置附件内容DAO接口
	 * 
	 */
	public void setAttachmentItemDAO(
			IAttachmentItemDAO attachmentItemDAO) {
		this.attachmentItemDAO = attachmentItemDAO;
	}

}
