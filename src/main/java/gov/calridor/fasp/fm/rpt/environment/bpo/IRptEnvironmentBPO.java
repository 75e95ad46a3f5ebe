package gov.calridor.fasp.fm.rpt.environment.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;

import java.util.List;

/**
 * Interface for the entity: RptEnvironmentBPO
 */
public interface IRptEnvironmentBPO {

	/**
	 * @函数功能说明:创建辅助核算
	 */
	public void createCoaData(Integer iFlexId, Integer iBound) throws AppException;


	/**
	 * @函数功能说明:创建数据源
	 */
	public void createDataSources(List sourceList) throws AppException;

	/**
	 * @函数功能说明:删除数据源
	 */
	public void deleteDataSources(List sourceList) throws AppException;


	/**
	 * @函数功能说明: 返回所有的数据源
	 */
	public List findAllDataSource() throws AppException;


	/**
	 * @函数功能说明: 返回所有可用的驱动
	 */
	public List findAllDBDrivers() throws AppException;

	/**
	 * @函数功能说明:根据主键获取数据源
	 */
	public RptDataSourceDTO findDataSourceById(Integer dataSourceId) throws AppException;

	/**
	 * @函数功能说明:根据数据源类型获取数据源驱动
	 */
	public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceId) throws AppException;
	/**
	 * 功能概要：获取报表数据模型和参数EXCEL模型
	 * 参数：rptid 报表对象主键
	 * 返回：Object[] 数组中0个元素是Report对象。1个元素是ReportSpecFieldDTO对象。
	 * @throws AppException
	 */
	public Object[] generatReportDate(Integer rptId) throws AppException;

	/**
	 * @函数功能说明: 返回所有可用的数据源
	 */
	public List getDataSouceForDelp() throws AppException;

	/**
	 * 函数功能说明:返回当前报表的数据
	 *
	 * 参数与返回值说明:
	 * rptid 报表主键值
	 * 返回即被初始化过了的ReportSpecFieldDTO
	 * @throws AppException
	 */
	public ReportSpecFieldDTO rptEnvironment(Integer rptid,List params) throws AppException;

	/**
	 * @函数功能说明:修改数据源
	 */
	public void updateDataSources(List sourceList) throws AppException;

}
