/*
 * Passes each upload, download, size, update, delete and lookup call unchanged to the
 * AttachmentItemBO set through setAttachmentItemBO, which must be called before any other method
 * is used.
 */
package gov.calridor.app.attachment.bpo;

import gov.calridor.app.attachment.bo.AttachmentItemBO;
import gov.calridor.app.attachment.dto.AttachmentItemDTO;
import gov.calridor.fasp.AppException;

import java.io.IOException;
import java.util.List;

/**
 * 附件管理 附件实体内容操作业务处理
 */
public class AttachmentItemBPO implements IAttachmentItemBPO {

	/**
	 * Injected through the setter; it stays null until that setter runs.
	 */
	private AttachmentItemBO attachmentItemBO;

	/**
	 * 业务层，上传文件
	 * 
	 * */
	public String uploadFile(byte[] datas, long hasUploadSize,long fileSize, String uuid, String fileName,
			AttachmentItemDTO attachmentItemDTO) throws AppException {
		// The uuid returned here must be passed back on each later chunk of the same file.
		return this.attachmentItemBO.uploadFile(datas, hasUploadSize,fileSize, uuid,
				fileName, attachmentItemDTO);
	}

	/**
	 * 业务层，下载文件
	 * */
	public byte[] downloadFile(AttachmentItemDTO attachmentItemDTO,
			long hasDownloadSize) throws IOException {
		// hasDownloadSize is the offset the client already holds, so a download can resume from
		// that point.
		return this.attachmentItemBO.downloadFile(attachmentItemDTO,
				hasDownloadSize);
	}

	/**
	 * 业务层，查询文件大小
	 * */
	public long findFileSize(AttachmentItemDTO attachmentItemDTO) {
		return this.attachmentItemBO.findFileSize(attachmentItemDTO);
	}

	/**
	 * 业务层，修改附件实体内容
	 * */
	public int updateAttachmentItem(AttachmentItemDTO attachmentItemDTO) {
		return this.attachmentItemBO.updateAttachmentItem(attachmentItemDTO);
	}

	/**
	 * 业务层，删除附件资料
	 * */
	public void deleteAttachment(AttachmentItemDTO attachmentItemDTO) {
		this.attachmentItemBO.deleteAttachment(attachmentItemDTO);
	}

	/**
	 * 业务层，查询附件实体内容
	 * */
	public List findAttachmentItemByDocId(int code) {
		return this.attachmentItemBO.findAttachmentItemByDocId(code);
	}

	public void setAttachmentItemBO(AttachmentItemBO attachmentItemBO) {
		this.attachmentItemBO = attachmentItemBO;
	}
}
