package gov.calridor.fasp.fm.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;

import java.util.List;

/**
 * 账务报表设置 业务组件接口
 * 
 */
public interface IRptManagerBPO {

	/**
	 * 查询所有报表
	 */
	public abstract List findAllReport() throws AppException;

	/**
	 * 查询报表
	 */
	public List getAllReport() throws AppException;

	/**
	 * 查询报表根据系统代码
	 */
	public List findAllReportBySystemCode(String systemcode)
			throws AppException;

	/**
	 * 查询报表的最大权限
	 * 
	 * @throws AppException
	 */
	public abstract List findAllReportMaxPurview() throws AppException;

	/**
	 * 查询报表类型
	 */
	public List findAllReportType() throws AppException;

	/**
	 * 查询报表类型根据系统代码
	 */
	public List findReportTypeBySystemCode(String systemcode)
			throws AppException;

	/**
	 * 查询报表单位
	 */
	public List findAllReportAmtUnit() throws AppException;

	/**
	 * 查询所有弹性域列表
	 */
	public List findAllFlexInfo() throws AppException;

	/**
	 * 查询所有弹性域的值
	 */
	public List findValueInfoBySql(String sql) throws AppException;

	/**
	 * 查询报表参数
	 */
	public List findReportParameterByReportID(Integer rptid)
			throws AppException;

	/**
	 * 查询报表
	 */
	public abstract ReportDTO getRpt(Integer rptid) throws AppException;

	/**
	 * 查询报表格式化设置
	 */
	public abstract List findReportSpecField() throws AppException;

	/**
	 * 查询报表格式化设置
	 */
	public abstract ReportSpecFieldDTO getReportSpecField(Integer reportid)
			throws AppException;

	/**
	 * 查询报表类型
	 */
	public abstract ReportTypeDTO getRptType(Integer rptTypeid)
			throws AppException;

	/**
	 * 新增报表
	 */
	public abstract List createReport(List reports, List parames)
			throws AppException;

	/**
	 * 新增报表类型
	 */
	public abstract List createReportType(List reporttypes)
			throws AppException;

	/**
	 * 修改报表
	 */
	public abstract List updateReport(List reports, List parames)
			throws AppException;

	/**
	 * 修改报表模型及参数
	 */
	public abstract List updateReportModelAndParam(List reports)
			throws AppException;

	/**
	 * 只修改报表
	 * 
	 * @throws AppException
	 */
	public abstract List updateReportOnly(List reports) throws AppException;

	/**
	 * 修改报表类型
	 */
	public abstract List updateReportType(List reporttypes)
			throws AppException;

	/**
	 * 删除报表
	 */
	public abstract void deleteReport(List reports) throws AppException;

	/**
	 * 删除报表类型
	 */
	public abstract void deleteReportType(List reporttypes)
			throws AppException;

	/**
	 * 修改报表格式化设置
	 */
	public abstract void updateReportSpecField(List specs)
			throws AppException;

	/**
	 * 通过账务系统代码获得报表类型
	 */
	public abstract List findReporTypeDTOByAcctSysTypeId(
			Integer iAcctSysTypeId) throws AppException;

	/**
	 * 通过用户获得报表类型
	 */
	public abstract List findReporTypeDTOByUserId(Integer iUserId)
			throws AppException;

	/**
	 * 查询凭证对应的报表列表
	 */
	public abstract List findReportByVoucher(String otherid,
			String systemcode) throws AppException;

	/**
	 * 保存报表参数界面
	 */
	public abstract List createRptParamInterFace(
			List rptParamInterFaces, ReportDTO report) throws AppException;

	/**
	 * 通过账务系统代码查询凭证
	 */
	public abstract List findAccountVCHByAcctSysTypeId(
			Integer iAcctSysTypeId) throws AppException;

	/**
	 * 通过用户查询报表类型
	 */
	public abstract List findRptTypeByUserId(Integer iUserId)
			throws AppException;

	/**
	 * 查询报表参数
	 */
	public abstract List findAllReportParameter() throws AppException;

	/**
	 * 查询所有报表界面
	 * 
	 * @throws AppException
	 */
	public abstract List findAllReportParamInterFace()
			throws AppException;

	/**
	 * 通过报表ID查询报表对应的界面
	 * 
	 * @throws AppException
	 */
	public abstract List findReportParamInterFaceByReportId(String reportid)
			throws AppException;

	/**
	 * Inputreport对应的新增方法
	 * 
	 * @param reports
	 * @param parames
	 * @param ParamInfos
	 * @throws AppException
	 */
	public abstract void createReportOnInputReports(List reports,
			List parames, List ParamInfos) throws AppException;

	/**
	 * 导入报表
	 * 
	 * @throws AppException
	 */
	public abstract List importReports(List reportmaps)
			throws AppException;

}
