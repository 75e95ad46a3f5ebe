package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;

import java.util.List;

/**
 * 批量终审数据访问接口(PKG_GL_BATCH)
 */
public interface IBatchAuditDAO {

	/**
	 * 批量终审,返回生成或更新的控制记录
	 */
	public List batchAudit(List arrBatchDTO, CtrlTypeDTO ctrlType);

	/**
	 * 查找单据分录的目标科目
	 */
	public int findTargetAcctId(String objectids, int vchtypeid);
}
