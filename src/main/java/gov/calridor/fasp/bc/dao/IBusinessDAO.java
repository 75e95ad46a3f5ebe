package gov.calridor.fasp.bc.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.dto.ParamDTO;

import java.util.List;

/**
 * 预算项目模块数据访问接口。
 */
public interface IBusinessDAO{
	/** 
	 * 根据HQL查询条件查询TestTable表中的记录
	 * @param sql 查询条件，用法示例：1=1 and 1=2
	 * @return TestDataDTO类型的List
	 */
	public List findBdgList(String sql) throws AppException;

	/** 
	 * 根据单据号查询TestTable表中的记录
	 * @param oldCount 单据号
	 */
	public List findOldTestData(int oldCount);
	
	/**
     * 按单据号范围载入业务表数据（TestTable表）
     * @param paramDto 生成条件参数，取其中的起止单据号
     * @return TestDataDTO类型的List
     */
	public List loadTestData(ParamDTO paramDto) throws AppException;
	
	/** 
	 * 保存凭证表中记录
	 * @param bdgList TestDataDTO类型的List
	 */
	public List saveOrUpdateBdgList(List bdgList) throws AppException;
	
	/** 
	 * 批量自动更新凭证表中记录
	 * @param voucher TestDataDTO类型的List
	 */
	public List updateTestDataAuto(List voucher) throws AppException;
	
    public List findTableData(String tableName) throws AppException;
}
