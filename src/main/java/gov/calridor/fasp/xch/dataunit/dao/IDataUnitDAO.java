package gov.calridor.fasp.xch.dataunit.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.dataunit.dto.DataUnitDTO;

import java.util.List;

/**
 * <p>Title:IDataUnitDAO</p>
 * <p>Description: IDataUnitDAO接口</p>
 */

public interface IDataUnitDAO {
	/**数据服务器上存放方法的备份路径，在数据服务器上存放方法的路径下*/
	public final static String BACKUP_PATH = "backup";

	/**
	 * 查找所有数据单元dataUnit
	 * @return List 数据单元列表
	 * @throws AppException
	 */
	public List findAllDataUnit() throws AppException;

	/**
	 * 新增数据单元dataUnit。
	 * @param dataUnit 数据单元
	 * @return DataUnitDTO 新增的数据单元
	 * @throws AppException
	 */
	public DataUnitDTO createDataUnit(DataUnitDTO dataUnit) throws AppException;

	/**
	 * 修改数据单元dataUnit
	 * @param dataUnit 数据单元
	 * @return DataUnitDTO 修改的数据单元
	 * @throws AppException
	 */
	public DataUnitDTO updateDataUnit(DataUnitDTO dataUnit) throws AppException;

	/**
	 * 删除数据单元dataUnit
	 * @param dataUnits 数据单元
	 * @throws AppException
	 */
	public void deleteDataUnit(List dataUnits) throws AppException;

	/**
	 * 查找指定注册系统的数据类型
	 * @param systemId 注册系统ID
	 * @return List 数据单元列表
	 * @throws AppException
	 */
	public List findDataUnitsBySysId(int systemId) throws AppException;

	/**
	 * 按数据类型编号查找数据类型
	 * @param dataUnitCode 数据类型编号
	 * @return DataUnitDTO 数据单元
	 * @throws AppException
	 */
	public DataUnitDTO findDataUnitByCode(String dataUnitCode)
			throws AppException;

	/**
	 * 根据传入的DataUnitDTO对象进行数据单元的删除
	 * @param dataunitdto DataUnitDTO对象
	 */
	public void deleteDataUnitByDTO(DataUnitDTO dataunitdto);

	/**
	 * 根据数据单元ID查找数据单元
	 * @param dataUnitId 数据单元的ID
	 * @return DataUnitDTO
	 * @throws AppException
	 */
	public DataUnitDTO findDataUnitById(int dataUnitId)
			throws AppException;

	/**
	 * 执行sql语句获得数目
	 * @param sqlstr sql
	 * @return int 数据单元的数目
	 * @throws AppException
	 */
	public int countTaskBySql(String sqlstr) throws AppException;
    /**
     * 根据传入的dataunitdto恢复状态
     * @param dataUnitDTO
     * @return DataUnitDTO   
     * @throws AppException
     */
    public  DataUnitDTO unDeleteUnitByDTO(DataUnitDTO dataUnitDTO) throws AppException;
}
