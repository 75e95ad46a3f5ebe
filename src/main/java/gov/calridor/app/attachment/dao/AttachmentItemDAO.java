/*
 * Hibernate persistence for AttachmentItemDTO records, with single-row save, update and delete
 * plus HQL lookups by document id or item id. SERVER_SAVED_PATH is the "attachment" folder under
 * the running user's home directory, and AttachmentItemBO uses it as its storage directory.
 */
package gov.calridor.app.attachment.dao;

import gov.calridor.app.attachment.dto.AttachmentItemDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.io.File;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * 附件内容接口实现，业务逻辑持久化类
 */
public class AttachmentItemDAO extends CommonHibernateDAOSupport implements
		IAttachmentItemDAO {

	/**
	 * 服务器端附件保存路径(运行用户主目录下的 attachment)
	 */
	public static final String SERVER_SAVED_PATH = new File(System.getProperty("user.home"), "attachment").getPath();

	/**
	 * 持久化实现
	 * @param attachmentItemDTO 附件内容DTO
	 * @return 附件内容记录ID
	 */
	public int addAttachmentItem(AttachmentItemDTO attachmentItemDTO) {
		this.save(attachmentItemDTO);
		// The id is read after save, so it reflects whatever value the save assigned.
		return attachmentItemDTO.getId();
	}

	/**
	 * 持久化实现
	 * @param attachmentItemDTO 附件内容DTO
	 * @return 修改的附件内容记录ID
	 */
	public int updateAttachmentItem(AttachmentItemDTO attachmentItemDTO)throws DataAccessException {
		this.update(attachmentItemDTO);
		return attachmentItemDTO.getId();
	}
	
	/**
	 * 删除附件内容
	 * @param attachmentItemDTO 附件内容DTO
	 */
	public void deleteAttachment(AttachmentItemDTO attachmentItemDTO){
			this.delete(attachmentItemDTO);
	}

	/**
	 * 持久化实现
	 * @param docid 附件记录ID
	 * @return 附件内容列表
	 */
	public List findAttachmentItemByDocId(int docid) {
		// The int docid is appended straight into the HQL text.
		String hql = new StringBuffer("from AttachmentItemDTO item where item.docid = ")
				.append(docid).toString();
		return this.findByHqlQuery(hql);
	}
	/**
	 * 持久化实现
	 * @param id 附件内容ID
	 * @return 附件内容
	 */
	public AttachmentItemDTO findAttachmentItemId(int id) {
		String hql = new StringBuffer("from AttachmentItemDTO item where item.id = ")
				.append(id).toString();
		List list = this.findByHqlQuery(hql);
		// Returns null when no item has this id; AttachmentItemBO.deleteAttachment reads fields
		// from the result.
		AttachmentItemDTO attachmentItemDTO=(list == null || list.isEmpty()) ? null : (AttachmentItemDTO) list.get(0);
		return attachmentItemDTO;
	}
}
