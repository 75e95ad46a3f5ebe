/*
 * Persistence contract for attachment records; AttachmentBO calls it.
 */
package gov.calridor.app.attachment.dao;

import gov.calridor.app.attachment.dto.AttachmentDTO;

import java.util.List;

public interface IAttachmentDAO {

	public int addAttachment(AttachmentDTO attachment);

	public int updataAttachment(AttachmentDTO newAttachment);

	public List findAttachments(List filters);

	public AttachmentDTO findAttachmentById(int attachmentId);

	/**
	 * Returns the number of usage rows; 0 allows deletion.
	 */
	public int hasUsedCount(int attachmentId);

	public int deleteAttachment(List attachments);

}
