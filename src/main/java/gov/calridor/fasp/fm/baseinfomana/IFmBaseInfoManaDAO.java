package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmBaseInfoManaDAO 实现
 */
public interface IFmBaseInfoManaDAO {

	/**
	 * 新增核算项目基础信息
	 *
	 * @param dto
	 * @throws AppException
	 */
	public void createFmBaseInfo(FmDoElementDTO dto) throws AppException;

	/**
	 * 更新核算项目基础信息
	 *
	 * @param dto
	 * @throws AppException
	 */
	public void updateFmBaseInfo(FmDoElementDTO dto) throws AppException;

	/**
	 * 删除核算项目基础信息
	 *
	 * @param dto
	 * @throws AppException
	 */
	public void deleteFmBaseInfo(FmDoElementDTO dto) throws AppException;

	/**
	 * 查询核算项目基础信息
	 *
	 * @param acctSysTypeId 核算账簿类型主键
	 * @return FmDoElementDTO.java
	 * @throws AppException
	 */
	public List findFmBaseinfos(int acctSysTypeId) throws AppException;
}
