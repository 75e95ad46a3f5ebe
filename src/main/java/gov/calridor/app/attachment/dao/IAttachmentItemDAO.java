package gov.calridor.app.attachment.dao;

import gov.calridor.app.attachment.dto.AttachmentItemDTO;

import java.util.List;

/**
 * 附件内容持久化接口
 */
public interface IAttachmentItemDAO {
	/**
	 * 持久化接口
	 * @param attachmentItemDTO 附件内容DTO 
	 * @return 附件内容记录ID
	 */
	public int addAttachmentItem(AttachmentItemDTO attachmentItemDTO);
	
	/**
	 * 持久化接口
	 * @param attachmentItemDTO 附件内容DTO 
	 * @return 修改的附件内容记录ID
	 */
	public int updateAttachmentItem(AttachmentItemDTO attachmentItemDTO);
	
	/**
	 * 删除附件内容
	 * @param attachmentItemDTO 附件内容DTO
	 */
	public void deleteAttachment(AttachmentItemDTO attachmentItemDTO);
	
	
	/**
	 * 查找附件内容，以附件分配的ID号为依据 
	 * @param docid 附件记录ID
	 * @return 附件内容列表
	 */
	public List findAttachmentItemByDocId(int docid);

	public AttachmentItemDTO findAttachmentItemId(int id);
}
