package gov.calridor.fasp.wf.desc;

import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * Both lookups, by primary key and by bill type, have variants that take an extra CommonDTO
 * argument.
 */
public interface IWfDescDAO extends IDAOSupport {
	/**
	 * 根据流程描述主键查询流程描述记录
	 * 
	 * @param wfDescId 流程描述主键
	 * 
	 * @return WfDescDTO 流程描述
	 */
	public WfDescDTO find(int wfDescId);

	/**
	 * 根据流程描述主键查询流程描述记录
	 * 
	 * @param voucherType 交易凭证类型
	 * 
	 * @return WfDescDTO 流程描述
	 */
	public WfDescDTO find(int voucherType, CommonDTO commdto);

	/**
	 * 根据billtyp查询流程描述记录
	 * 
	 * @param billType 凭证类型
	 * 
	 * @return List 记录集合
	 */
	public List findValidDesc(int billType, CommonDTO dto);
}
