package gov.calridor.fasp.ifmis.common.bo;

/**
 * 单据审核信息（工作流历史步骤及各步的修改项），同通用单据的 AuditInfoBO
 */
public class AuditInfoBO extends gov.calridor.app.bo.AuditInfoBO {
}
