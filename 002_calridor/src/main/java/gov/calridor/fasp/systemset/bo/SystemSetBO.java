package gov.calridor.fasp.systemset.bo;

import gov.calridor.fasp.systemset.dao.ISystemSetDAO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.List;

/**
 * 系统参数设置表Bo类
 */
public class SystemSetBO {
	private ISystemSetDAO systemSetDAO;//SystemSetDAO

	/**
	 * 设置SystemSetDAO的DAO类
	 * @param systemSetDAO SystemSetDAO
	 */
	public void setSystemSetDAO(ISystemSetDAO systemSetDAO) {
		this.systemSetDAO = systemSetDAO;
	}

	/**
	 * 获取所有参数
	 * @return List 表参数列表
	 */
	public List findAllSystemSet() {
		return systemSetDAO.findAll();
	}

	/**
	 * 通过编号获取参数
	 * @param code 参数编号
	 * @return 参数DTO
	 */
	public SystemSetDTO findSystemSetByCode(String code) {
		// Lookup ignores case because the DAO lowercases both the stored codes and this argument.
		return systemSetDAO.findByCode(code);
	}

	/**
	 * 更新系统参数表
	 * @param systemSetList List参数DTO
	 */
	public void updateSystemSet(List systemSetList) {
		// The DAO saves the list and then reloads its parameter cache, so later reads see the new
		// values.
		systemSetDAO.updateSystemSet(systemSetList);
	}
}
