package gov.calridor.app.attachment.bpo;

import gov.calridor.app.attachment.dto.AttachmentItemDTO;
import gov.calridor.fasp.AppException;

import java.io.IOException;
import java.util.List;

/**
 * 附件管理 附件实体内容操作业务处理接口
 */
public interface IAttachmentItemBPO {
	
	/**
	 * 业务层，上传文件
	 * 
	 * */
	public String uploadFile(byte[] fileContent, long hasUploadSize,
			long fileSize, String uuid, String fileName,
			AttachmentItemDTO attachmentItemDTO) throws AppException;

	/**
	 * 业务层，下载文件
	 * */
	public byte[] downloadFile(AttachmentItemDTO attachmentItemDTO,
			long hasDownloadSize) throws IOException;

	/**
	 * 业务层，查询文件大小
	 * */
	public long findFileSize(AttachmentItemDTO attachmentItemDTO);

	/**
	 * 业务层，修改附件实体内容
	 * */
	public int updateAttachmentItem(AttachmentItemDTO attachmentItemDTO);

	/**
	 * 业务层，删除附件资料
	 * */
	public void deleteAttachment(AttachmentItemDTO attachmentItemDTO);

	/**
	 * 业务层，查询附件实体内容
	 * */
	public List findAttachmentItemByDocId(int code);
	
}
