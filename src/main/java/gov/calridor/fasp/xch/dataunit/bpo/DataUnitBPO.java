package gov.calridor.fasp.xch.dataunit.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.bo.DataUnitBO;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;

import java.util.List;

/**
 * 数据类型业务处理类
 * 
 */
public class DataUnitBPO implements IDataUnitService {

	/* 数据类型BO操作类*/
	private DataUnitBO dataUnitBO;

	/**
	 * 根据指定系统ID取得该系统对应的数据类型列表
	 * @param sysId 系统ID
	 * @return List 元素为DataUnitDTO
	 */
	public List findDataUnitBySysId(int sysId) throws AppException {
		// The interface method name is singular, while the BO method it calls is plural.
		return dataUnitBO.findDataUnitsBySysId(sysId);
	}

	/**
	 * 根据指定数据类型ID取得该数据类型实例
	 * @param dataUnitId 数据类型ID
	 * @return dataUnit
	 */
	public DataUnitDTO findDataUnitById(int dataUnitId) throws AppException {
		return dataUnitBO.findDataUnitById(dataUnitId);
	}

	/**
	 * 查询所有数据类型
	 * 
	 * @return List 元素类型：DataUnitDTO
	 */
	public List findAllDataUnit() throws AppException {
		return dataUnitBO.findAllDataUnit();
	}

	/**
	 * 新增数据类型
	 * @param dataUnitDTO 新增数据类型DTO
	 * @return 新增后的DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public DataUnitDTO createDataUnit(DataUnitDTO dataUnitDTO)
			throws AppException {
		return dataUnitBO.createDataUnit(dataUnitDTO);
	}

	/**
	 * 修改数据类型
	 * @param dataUnitDTO 修改数据类型DTO
	 * @return 修改后的DataUnitDTO
	 * @exception AppException 业务异常
	 */
	public DataUnitDTO updateDataUnit(DataUnitDTO dataUnitDTO)
			throws AppException {
		return dataUnitBO.updateDataUnit(dataUnitDTO);
	}

	/**
	 * 删除数据类型
	 * @param dataUnits 数据类型的列表
	 * @exception AppException 业务异常
	 */
	public void deleteDataUnit(List dataUnits) throws AppException {
		// The BO checks the units in list order and cancels them together once all have passed.
		// The first unit that fails stops the whole batch.
		dataUnitBO.deleteDataUnit(dataUnits);
	}

	/** 
	 * 设置dataUnitBO
	 * @param dataUnitBO DataUnitBO
	 */
	public void setDataUnitBO(DataUnitBO dataUnitBO) {
		// Must be set before any other method is called; every method delegates to it.
		this.dataUnitBO = dataUnitBO;
	}

	/**
	 * 删除数据类型
	 * @param dataunitdto 数据类型的DTO
	 * @exception AppException 业务异常
	 */
	public void deleteDataUnitByDTO(DataUnitDTO dataunitdto) throws AppException{
		// Fails with an error if the unit is used by a registered system, an active task or an
		// uncancelled child.
		dataUnitBO.deleteDataUnitByDTO(dataunitdto);
    }
	
	/**
	 * 恢复数据类型
	 * @param dataUnitDTO 数据类型的DTO
	 * @exception AppException 业务异常
	 */
	public DataUnitDTO unDeleteUnitByDTO(DataUnitDTO dataUnitDTO) throws AppException{
		return this.dataUnitBO.unDeleteUnitByDTO(dataUnitDTO);
    }
}
