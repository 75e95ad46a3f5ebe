package gov.calridor.fasp.systemset.bpo;

import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import gov.calridor.fasp.AppException;

import java.util.Date;
import java.util.List;

/**
 * 系统参数设置BPO接口
 */
public interface ISystemSetService {
	/**
	 * 获取所有参数
	 * @return List 表参数列表
	 */
	public List findAllSystemSet();

	/**
	 * 通过编号获取参数
	 * @param code 参数编号
	 * @return 参数DTO
	 */
	public SystemSetDTO findSystemSetByCode(String code);

	/**
	 * 更新系统参数表
	 * @param systemSetList List参数DTO
	 */
	public void updateSystemSet(List systemSetList);
	public String findNextYear() throws AppException;

	public String findLastYear() throws AppException;

	public Date getAcctdate();

	public void updateOganDataRight(List systemSetList) throws AppException;

	public void changeZipLevel(int level) throws AppException;

}
