/*
 * Data access for workflow definitions, adding lookup by id and per-voucher-type selection to the
 * generic IDAOSupport operations.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

public interface IWfDescDAO extends IDAOSupport{

	public abstract WfDescDTO find(int id);

	/**
	 * 查找凭证类型的所有有效（运行中）的工作流定义
	 */
	public List findValidDesc(int voucherType, CommonDTO commdto);

}
