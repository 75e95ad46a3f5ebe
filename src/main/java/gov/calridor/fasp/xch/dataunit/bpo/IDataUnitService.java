package gov.calridor.fasp.xch.dataunit.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;

import java.util.List;

/**
 * 数据类型业务处理接口
 * 
 */
public interface IDataUnitService {
	
	/**
	 * 根据指定系统ID取得该系统对应的数据类型列表
	 * @param sysId 系统ID
	 * @return List 元素为DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public abstract List findDataUnitBySysId(int sysId)throws AppException;

	/**
	 * 根据指定数据类型ID取得该数据类型实例
	 * @param dataUnitId 数据类型ID
	 * @return dataUnit
	 * @exception AppException 业务异常
	 */
	public abstract DataUnitDTO findDataUnitById(int dataUnitId)throws AppException;
	
	/**
	 * 查询所有数据类型
	 * @return List 元素类型：DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public abstract List findAllDataUnit()throws AppException;
	
	/**
	 * 新增数据类型
	 * @param dataUnitDTO 新增数据类型DTO
	 * @return 新增后的DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public abstract DataUnitDTO createDataUnit(DataUnitDTO dataUnitDTO)throws AppException;

	/**
	 * 修改数据类型
	 * @param dataUnitDTO 修改数据类型DTO
	 * @return 修改后的DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public abstract DataUnitDTO updateDataUnit(DataUnitDTO dataUnitDTO)throws AppException;

	/**
	 * 删除数据类型
	 * @param dataUnits 数据类型的列表
	 * @exception AppException 业务异常
	 */
	public abstract void deleteDataUnit(List dataUnits)throws AppException;

	/**
	 * 删除数据类型
	 * @param dataunitdto 数据类型的DTO
	 * @exception AppException 业务异常
	 */
	public abstract void deleteDataUnitByDTO(DataUnitDTO dataunitdto)throws AppException;
	
	/**
	 * 恢复数据类型
	 * @param dataUnitDTO 数据类型的DTO
	 * @exception AppException 业务异常
	 */
	public abstract DataUnitDTO unDeleteUnitByDTO(DataUnitDTO dataUnitDTO) throws AppException;
	
}
