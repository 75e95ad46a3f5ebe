package gov.calridor.app.attachment.bpo;

import gov.calridor.app.attachment.dto.AttachmentDTO;

import java.util.List;

/**
 * 附件管理模块附件信息处理逻辑接口
 */
public interface IAttachmentBPO {
	/**
	 * 保存附件信息
	 * @param attachment 附件信息DTO
	 * @return int 附件信息ID
	 */
	public int addAttachment(AttachmentDTO attachment);
	
	/**
	 * 更新附件信息
	 * @param newAttachment 更新后的附件信息DTO
	 * @param isReUpload 是否重新上传
	 * @return int 附件信息ID
	 */
	public int updataAttachment(AttachmentDTO newAttachment,boolean isReUpload);
	
	/**
	 * 根据给出的查询条件，获取附件列表
	 * @param filters 查询条件
	 * @return List 附件信息DTO列表
	 */
	public List findAttachments(List filters);
	
	/**
	 * 获取指定ID的附件
	 * @param attachmentId 附件ID
	 * @return AttachmentDTO 获取的附件信息DTO，获取失败返回null
	 */
	public AttachmentDTO findAttachmentById(int attachmentId);
	
	/**
	 * 获取指定编码的附件
	 * @param attachmentCode 附件编码
	 * @return AttachmentDTO 获取的附件信息DTO，获取失败返回null
	 */
	public AttachmentDTO findAttachmentByCode(String attachmentCode);
	
	/**
	 * 批量删除附件
	 * @param attachments 附件信息DTO列表
	 * @return int 删除成功的附件数量，返回0表示无可删除记录
	 */
	public int deleteAttachment(List attachments);

}
