/*
 * Persists AttachmentDTO records through CommonHibernateDAOSupport. addAttachment enforces a
 * unique code with a native query, saves the record, then reads its id back by code.
 * findAttachments turns SQLDTO filters into an HQL where clause with SQLUtil.Collction2SQL.
 * hasUsedCount counts rows in t_attachmentusedinfo, which AttachmentBO checks before it deletes
 * anything.
 */
package gov.calridor.app.attachment.dao;

import gov.calridor.app.attachment.dto.AttachmentDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附件dao，附件持久化操作类
 */
public class AttachmentDAO extends CommonHibernateDAOSupport implements
		IAttachmentDAO {

	/**
	 * 保存附件信息，编码已存在时返回0
	 */
	public int addAttachment(AttachmentDTO attachment) {
		List paramsList = new ArrayList();
		String code = attachment.getCode();
		paramsList.add(code);
		List list = super
				.executeQuery(
						"select t.id from t_attachment t where t.code=:code",
						paramsList);
		// A return value of 0 tells the caller the code already exists and nothing was saved.
		if (list != null && list.size() > 0) {
			return 0;
		} else {
			this.save(attachment);
			list = super
					.executeQuery(
							"select t.id from t_attachment t where t.code=:code",
							paramsList);
			// The row is read back as a HashMap whose "id" value is cast to String and parsed.
			return Integer.parseInt((String) ((HashMap) list.get(0)).get("id"));
		}
	}

	/**
	 * 更新附件信息
	 */
	public int updataAttachment(AttachmentDTO newAttachment) {
		this.update(newAttachment);
		return newAttachment.getId();
	}

	/**
	 * 根据给出的查询条件，获取附件列表，无查询条件时返回全部附件
	 */
	public List findAttachments(List filters) {
		// With null or empty filters, every attachment is returned.
		if(filters != null && filters.size() > 0){
			String query = new StringBuffer( "from AttachmentDTO where ").append(SQLUtil.Collction2SQL(filters)).toString();
			List list = super.find(query);
			if (list != null && list.size() > 0) {
				return list;
			} else {
				// An empty list is returned instead of null when no record matches.
				return new ArrayList();
			}
		}else{
			return super.loadAll(AttachmentDTO.class);
		}
		
	}

	/**
	 * 根据给出的id，获取附件
	 */
	public AttachmentDTO findAttachmentById(int attachmentId) {
		Object object = super.load(AttachmentDTO.class, new Integer(attachmentId));
		if (object != null) {
			return (AttachmentDTO) object;
		} else {
			return null;
		}
	}

	/**
	 * 检查附件ID被实体的使用情况，如返回值为0，可正常删除
	 */
	public int hasUsedCount(int attachmentId) {
		List paramsList = new ArrayList();
		paramsList.add(new Integer(attachmentId));
		List list = super
				.executeQuery(
						"select * from t_attachmentusedinfo t where t.attachmentId=:attachmentId",
						paramsList);
		// Returns the number of usage rows; 0 means the attachment can be deleted.
		return list.size();
	}

	/**
	 * 批量删除附件
	 */
	public int deleteAttachment(List attachments) {
		this.deleteAll(attachments);
		// Returns the size of the list passed in.
		return attachments.size();
	}

}
