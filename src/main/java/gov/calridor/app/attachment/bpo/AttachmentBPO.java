package gov.calridor.app.attachment.bpo;

import gov.calridor.app.attachment.bo.AttachmentBO;
import gov.calridor.app.attachment.dto.AttachmentDTO;

import java.util.List;

/**
 * 附件管理模块附件信息处理逻辑实现类
 */
public class AttachmentBPO implements IAttachmentBPO{
	/**
	 * 附件信息业务逻辑处理BO
	 */
	private AttachmentBO attachmentBO;
	
	/**
	 * 设置附件信息业务逻辑处理BO
	 */
	public void setAttachmentBO(AttachmentBO attachmentBO) {
		this.attachmentBO = attachmentBO;
	}
	
	/**
	 * 保存附件信息
	 * @param attachment 附件信息DTO
	 * @return int 附件信息ID
	 */
	public int addAttachment(AttachmentDTO attachment){
		return this.attachmentBO.addAttachment(attachment);
	}
	
	/**
	 * 更新附件信息
	 * @param newAttachment 更新后的附件信息DTO
	 * @param isReUpload 是否重新上传
	 * @return int 附件信息ID
	 */
	public int updataAttachment(AttachmentDTO newAttachment,boolean isReUpload){
		return this.attachmentBO.updataAttachment(newAttachment,isReUpload);
	}
	
	/**
	 * 根据给出的查询条件，获取附件列表
	 * @param filters 查询条件
	 * @return List 附件信息DTO列表
	 */
	public List findAttachments(List filters){
		return this.attachmentBO.findAttachments(filters);
	}
	
	/**
	 * 获取指定ID的附件
	 * @param attachmentId 附件ID
	 * @return AttachmentDTO 获取的附件信息DTO，获取失败返回null
	 */
	public AttachmentDTO findAttachmentById(int attachmentId){
		return this.attachmentBO.findAttachmentById(attachmentId);
	}
	
	/**
	 * 获取指定编码的附件
	 * @param attachmentCode 附件编码
	 * @return AttachmentDTO 获取的附件信息DTO，获取失败返回null
	 */
	public AttachmentDTO findAttachmentByCode(String attachmentCode){
		return this.attachmentBO.findAttachmentByCode(attachmentCode);
	}
	
	/**
	 * 批量删除附件
	 * @param attachments 附件信息DTO列表
	 * @return int 删除成功的附件数量，返回0表示无可删除记录
	 */
	public int deleteAttachment(List attachments){
		return this.attachmentBO.deleteAttachment(attachments);
	}

}
