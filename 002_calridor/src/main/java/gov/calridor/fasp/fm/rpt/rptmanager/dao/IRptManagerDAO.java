package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;

import java.util.Collection;
import java.util.List;

import net.sf.hibernate.LockMode;

/**
 * 账务报表设置 IRptManagerDAO 组件接口
 * 
 */
public interface IRptManagerDAO {

	/**
	 * 得到报表的List<ReportDTO>
	 * 
	 * @throws AppException
	 */
	public List findAllReport() throws AppException;

	/**
	 * 查询系统代码下的所有报表
	 * 
	 */
	public List findAllReportBySystemCode(String systemCode)
			throws AppException;

	/**
	 * 得到报表类型的List<ReportTypeDTO>
	 * 
	 * @throws AppException
	 */
	public List findAllReportType() throws AppException;


	/**
	 * 得到报表金额单位的List<ReportAmtUnitDTO>
	 * 
	 * @throws AppException
	 */
	public List findAllReportAmtUnit() throws AppException;

	/**
	 * 通过HQL获得数据
	 * 
	 * @param queryString
	 */
	public List find(final String queryString);

	/**
	 * 通过SQL获得持久对象的List
	 * 
	 * @throws AppException
	 */
	public List findValueInfoBySql(String sql) throws AppException;

	/**
	 * 通过HQL实现的各种查询
	 * 
	 * @param actionString
	 * @param params
	 */
	public List executeQuery(final String actionString, final List params);

	/**
	 * 刷新同步
	 * 
	 * 
	 */
	public void flush();

	/**
	 * 刷新同步（内存与数据库）
	 * 
	 * 
	 */
	void refresh(Object obj, LockMode lockMode);

	/**
	 * 通过ID查询报表
	 * 
	 * @param rptid
	 * @throws AppException
	 */
	public ReportDTO getRpt(Integer rptid) throws AppException;

	/**
	 * 通过ID查询报表类型
	 * 
	 * @param rptTypeid
	 * @throws AppException
	 */
	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException;

	/**
	 * 保存报表
	 * 
	 * @param report
	 * @throws AppException
	 */
	public ReportDTO createReport(ReportDTO report) throws AppException;

	/**
	 * 保存报表类型
	 * 
	 * @param reportType
	 * @throws AppException
	 */
	public ReportTypeDTO createReportType(ReportTypeDTO reportType)
			throws AppException;

	/**
	 * 修改报表
	 * 
	 * @param report
	 * @throws AppException
	 */
	public ReportDTO updateReport(ReportDTO report) throws AppException;

	/**
	 * 修改报表类型
	 * 
	 * @param reportTypes
	 * @throws AppException
	 */
	public List updateReportType(List reportTypes) throws AppException;

	/**
	 * 删除报表
	 * 
	 * @return void
	 */
	public void deleteReport(ReportDTO report) throws AppException;

	/**
	 * 删除集合
	 * 
	 * @return void
	 */
	public void deleteAll(Collection c);

	/**
	 * 删除报表类型
	 * 
	 * @param reportType
	 * @return void
	 */
	public void deleteReportType(ReportTypeDTO reportType)
			throws AppException;

	/**
	 * 执行更新
	 * 
	 * @param queryString
	 * @param values
	 */
	public void executeUpdate(String queryString, List values);

	/**
	 * 通过账务系统类型查找报表类型
	 */

	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException;

	/**
	 * 通过凭证来查询所有已勾选的报表
	 * 
	 * @see gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO#findReportByOtherId(java.lang.String, java.lang.String)
	 */
	public List findReportByOtherId(String otherId, String systemcode)
			throws AppException;

	/**
	 * 保存报表参数界面定义
	 * 
	 * 
	 */
	public RptParamInterFaceDTO createRptParamInterFace(
			RptParamInterFaceDTO rptParamInterFace) throws AppException;

	/**
	 * 批量保存报表参数界面定义
	 * 
	 */
	public List createRptParamInterFace(List rptParamInterFaces,
			ReportDTO report) throws AppException;

	/**
	 * 删除报表参数界面定义
	 * 
	 * 
	 */
	public void deleteRptParamInterFace(List rptParamInterFaces)
			throws AppException;

	/**
	 * 通过ID来获得RptParamInterFaceDTO
	 * 
	 * @param id
	 * @throws AppException
	 */
	public RptParamInterFaceDTO findRptParamInterFaceById(String id)
			throws AppException;

	/**
	 * 通过账务系统类型查询报表
	 */

	public List findReportByAcctSysType(Integer iAcctSysTypeId)
			throws AppException;

	/**
	 * 通过ID获得报表类型
	 * 
	 * @param id
	 * @throws AppException
	 */
	public ReportTypeDTO findRptTypeById(Object id) throws AppException;

	/**
	 * 获得所有的报表参数
	 * 
	 * @throws AppException
	 */
	public List findAllReportParameter() throws AppException;

	/**
	 * 通过reportId获得所有报表参数
	 * 
	 * @param reportId
	 * @throws AppException
	 */
	public List findReportParameterByReportId(String reportId)
			throws AppException;

	/**
	 * 获得所有的报表参数界面
	 * 
	 * @throws AppException
	 */
	public List findAllReportParamInterFace() throws AppException;

	/**
	 * 获得报表参数界面通过报表
	 * 
	 * @param reportId
	 * @throws AppException
	 */
	public List findReportParamInterFaceByReportId(String reportId)
			throws AppException;

	/**
	 * 通过报表ID查询
	 * 
	 * @param reportId
	 * @throws AppException
	 */
	public ReportSpecFieldDTO findReportSpecFieldByReportId(Integer reportId)
			throws AppException;
	
	/**
	 * 批量保存ReportSpecField
	 * 
	 * @param specs
	 * @throws AppException
	 */
	public List updateReportSpecField(List specs)throws AppException;

	/**
	 * 保存ReportSpecField
	 * 
	 * @param specs
	 * @throws AppException
	 */
	public ReportSpecFieldDTO updateReportSpecField(ReportSpecFieldDTO specs)
			throws AppException;
	
	/**
	 * 更新报表参数
	 * @param reportId
	 * @param deleteDtoList
	 * @throws AppException
	 */
	public void updateReportParameter(String reportId, List deleteDtoList) throws AppException;
}
