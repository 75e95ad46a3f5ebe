package gov.calridor.app.attachment.bo;

import gov.calridor.app.attachment.dao.IAttachmentDAO;
import gov.calridor.app.attachment.dto.AttachmentDTO;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 附件管理模块附件信息业务逻辑实现类
 */
public class AttachmentBO {
	/**
	 * 附件信息DAO接口
	 */
	IAttachmentDAO attachmentDAO;
	
	/**
	 * 设置附件信息DAO接口
	 * 
	 */
	public void setAttachmentDAO(IAttachmentDAO attachmentDAO) {
		this.attachmentDAO = attachmentDAO;
	}
	
	/**
	 * 保存附件信息
	 * @param attachment 附件信息DTO
	 * @return int 附件信息ID
	 */
	public int addAttachment(AttachmentDTO attachment){
		return this.attachmentDAO.addAttachment(attachment);
	}
	
	/**
	 * 更新附件信息
	 * @param newAttachment 更新后的附件信息DTO
	 * @return int 附件信息ID
	 */
	public int updataAttachment(AttachmentDTO newAttachment,boolean isReUpload){		
		return this.attachmentDAO.updataAttachment(newAttachment);
	}
	
	/**
	 * 根据给出的查询条件，获取附件列表
	 * @param filters 查询条件
	 * @return List 附件信息DTO列表
	 */
	public List findAttachments(List filters){
		return this.attachmentDAO.findAttachments(filters);
	}
	
	/**
	 * 获取指定ID的附件
	 * @param attachmentId 附件ID
	 * @return AttachmentDTO 获取的附件信息DTO，获取失败返回null
	 */
	public AttachmentDTO findAttachmentById(int attachmentId){
		return this.attachmentDAO.findAttachmentById(attachmentId);
	}
	
	/**
	 * 获取指定编码的附件
	 * @param attachmentCode 附件编码
	 * @return AttachmentDTO 获取的附件信息DTO，获取失败返回null
	 */
	public AttachmentDTO findAttachmentByCode(String attachmentCode){
		SQLDTO sqlDTO=new SQLDTO();
		sqlDTO.setDatatype("S");
		sqlDTO.setItem("code");
		sqlDTO.setOperator("=");
		sqlDTO.setMinvalue(attachmentCode);
		List filters=new ArrayList();
		filters.add(sqlDTO);
		List list=this.findAttachments(filters);
		if(list!=null&&list.size()>0){
			return (AttachmentDTO)list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 批量删除附件
	 * @param attachments 附件信息DTO列表
	 * @return int 删除的附件数量，返回0表示无可删除记录
	 */
	public int deleteAttachment(List attachments){
		if(attachments!=null&&attachments.size()>0){
			attachments=isDeletable(attachments);
			if(attachments.size()>0){
			 return this.attachmentDAO.deleteAttachment(attachments);
			}
		}
		return 0;
	}
	
	/**
	 * 检查附件是否可以被删除，目前进行判断的步骤为查询是否存在被关联的情况
	 * 如果该附件尚有被关联的情况，则将该附件从传入列表中移除
	 * @param attachments 附件列表
	 * @return List 传入，或传入并移除了不能被删除的附件信息后的附件列表
	 */
	public List isDeletable(List attachments){
		Iterator it=attachments.iterator();
		while(it.hasNext()){
			AttachmentDTO attDTO=(AttachmentDTO)it.next();
			if(this.attachmentDAO.hasUsedCount(attDTO.getId())>0){
				it.remove();
			}
		}		
		return attachments;
	}
	
}
