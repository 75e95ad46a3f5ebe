package gov.calridor.fasp.systemset.dao;

import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.List;

/**
 * 系统参数设置表DAO接口
 */
public interface ISystemSetDAO {

	/**
	 * 获取所有参数
	 * @return List 表参数列表
	 */
	public List findAll();

	/**
	 * 根据编码查询系统参数
	 * @param code String 参数编号
	 * @return SystemSetDTO 表参数DTO
	 */
	public SystemSetDTO findByCode(String code);

	/**
	 * 更新系统参数表
	 * @param systemSetList List 参数DTO
	 */
	public void updateSystemSet(List systemSetList);

	/**
	 * 机构数据权限是否已被用户使用
	 * @param elemendCode String 要素编码
	 */
	public boolean findOganDataRightHasUsed(String elemendCode);

}
