package gov.calridor.fasp.fm.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.bo.RptManagerBO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 账务报表设置 IRptManagerBPO 的实现类
 * 
 */
public class RptManagerBPO implements IRptManagerBPO {

	/**
	 * The no-argument constructor lets the object be created first and wired later through
	 * setRptManagerBO.
	 */
	public RptManagerBPO() {
	}

	/**
	 * Stays null until setRptManagerBO is called, and every business method below dereferences it.
	 * Calling any of them before the setter has run throws a NullPointerException instead of an
	 * AppException.
	 */
	RptManagerBO rptManagerBO = null;

	/**
	 * Must be called once after construction and before the first query or update. Later calls
	 * replace the business object for all subsequent calls.
	 */
	public void setRptManagerBO(RptManagerBO rptManagerBO) {
		this.rptManagerBO = rptManagerBO;
	}

	/**
	 * 查询所有的报表
	 * 
	 * @return 所有报表的列表, 每个类型为ReportDTO
	 */
	public List findAllReport() throws AppException {
		// The log entry is written before delegating, so it is recorded even when the business
		// object then throws an AppException.
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.findAllReport();
	}

	/**
	 * 查询该系统下的所有报表
	 */
	public List getAllReport() throws AppException {
		// Writes no log entry. The same holds for updateReportOnly, the lookups by account system
		// or user, the parameter and interface queries, and the import methods.
		return this.rptManagerBO.getAllReport();
	}

	/**
	 * 查询报表 根据系统代码
	 */
	public List findAllReportBySystemCode(String systemcode)
			throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.findAllReportBySystemCode(systemcode);
	}

	/**
	 * 查询所有的报表类型
	 * 
	 * @return 所有报表类型列表, 每个类型为ReportTypeDTO
	 */
	public List findAllReportType() throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		return rptManagerBO.findAllReportType();
	}

	/**
	 *查询报表类型 根据系统代码
	 */
	public List findReportTypeBySystemCode(String systemcode)
			throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		// This interface method maps onto the findAllReportType overload that takes the system
		// code. The argument-free findAllReportType is a different query.
		return rptManagerBO.findAllReportType(systemcode);
	}

	/**
	 * 查询报表
	 * 
	 * @param rptid
	 *            报表编号
	 * @return ReportDTO
	 */
	public ReportDTO getRpt(Integer rptid) throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.getRpt(rptid);
	}

	/**
	 * 查询报表类型
	 * 
	 * @param rptTypeid
	 *            报表类型编号
	 * @return ReportTypeDTO
	 */
	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		return rptManagerBO.getRptType(rptTypeid);
	}

	/**
	 * 新增报表保存。
	 * 
	 * @param parames
	 * @param reports
	 * @return 增加的 ReportDTO 对象
	 * @throws AppException
	 *             Exception发生时，生成AppException异常并抛出
	 */
	public List createReport(List reports, List parames)
			throws AppException {
		LogHelper.log("账务报表设置", "新增报表");
		// Reports and their parameters go to the business object in one call, so both lists belong
		// to the same save.
		return rptManagerBO.createReport(reports, parames);

	}

	/**
	 * 新增报表类型保存。
	 * 
	 * @param reporttypes
	 * @return 增加的 ReportTypeDTO 对象
	 * @throws AppException
	 *             Exception发生时，生成AppException异常并抛出
	 */
	public List createReportType(List reporttypes)
			throws AppException {
		LogHelper.log("账务报表设置", "新增报表类型");
		return rptManagerBO.createReportType(reporttypes);
	}

	/**
	 * 修改报表保存。
	 * 
	 * @param parames
	 * @param reports
	 * @return 修改的 ReportDTO 对象
	 * @throws AppException
	 *             Exception发生时，生成AppException异常并抛出
	 */
	public List updateReport(List reports, List parames)
			throws AppException {
		LogHelper.log("账务报表设置", "修改报表");
		// Like createReport, both lists are forwarded together. Passing them separately would
		// split one update into two calls.
		return rptManagerBO.updateReport(reports, parames);

	}

	/**
	 * 修改报表模型及参数
	 */
	public List updateReportModelAndParam(List reports)
			throws AppException {
		LogHelper.log("账务报表设置", "修改报表");
		return rptManagerBO.updateReportModelAndParam(reports);
	}

	/**
	 * 修改报表保存。
	 * 
	 * @param reports
	 * @return 修改的 ReportDTO 对象
	 * @throws AppException
	 *             Exception发生时，生成AppException异常并抛出
	 */
	public List updateReportOnly(List reports) throws AppException {
		return rptManagerBO.updateReportOnly(reports);

	}

	/**
	 * 修改报表类型保存。
	 * 
	 * @param reporttypes
	 * @return 修改的ReportTypeDTO 对象
	 * @throws AppException
	 *             Exception发生时，生成AppException异常并抛出
	 */
	public List updateReportType(List reporttypes)
			throws AppException {
		LogHelper.log("账务报表设置", "新增报表类型");
		return rptManagerBO.updateReportType(reporttypes);
	}

	/**
	 * deleteReport 删除报表列表
	 * 
	 * @param List
	 *            reports
	 * @return void
	 * @throws AppException
	 */
	public void deleteReport(List reports) throws AppException {
		LogHelper.log("账务报表设置", "删除报表");
		rptManagerBO.deleteReport(reports);
	}

	/**
	 * deleteReportType 删除报表类型
	 * 
	 * @param List
	 *            reporttypes
	 * @return void
	 * @throws AppException
	 */
	public void deleteReportType(List reporttypes)
			throws AppException {
		LogHelper.log("账务报表设置", "删除报表类型");
		rptManagerBO.deleteReportType(reporttypes);
	}

	/**
	 * 查询报表格式化设置
	 * 
	 * @return 所有报表的列表, 每个类型为ReportSpecFieldDTO
	 */
	public List findReportSpecField() throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.findReportSpecField();
	}

	/**
	 * 查询报表格式化设置
	 * 
	 * @param reportid
	 *            报表编号
	 * @return ReportSpecFieldDTO
	 */
	public ReportSpecFieldDTO getReportSpecField(Integer reportid)
			throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		// The interface name getReportSpecField maps onto getRepSpecField in the business object.
		return rptManagerBO.getRepSpecField(reportid);
	}

	/**
	 * 修改报表格式化设置
	 * 
	 * @param specs
	 */
	public void updateReportSpecField(List specs)
			throws AppException {
		LogHelper.log("账务报表设置", "修改报表");
		rptManagerBO.updateReportSpecField(specs);
	}

	/**
	 * 查询所有弹性域列表
	 */
	public List findAllFlexInfo() throws AppException {
		LogHelper.log("账务报表设置", "查询弹性域");
		return rptManagerBO.findAllFlexInfo();
	}

	/**
	 * 查询所有弹性域的值
	 */
	public List findValueInfoBySql(String sql) throws AppException {
		LogHelper.log("账务报表设置", "查询信息");
		// The SQL text is passed through unchanged. The caller supplies the complete statement,
		// and this layer neither builds nor inspects it.
		return rptManagerBO.findValueInfoBySql(sql);
	}

	/**
	 * 查询报表参数
	 */
	public List findReportParameterByReportID(Integer rptid)
			throws AppException {
		LogHelper.log("账务报表设置", "查询报表参数");
		return rptManagerBO.findReportParameterByReportID(rptid);
	}

	/**
	 * 查询报表的最大权限。
	 * 
	 * @return 所有报表对象 ReportDTO
	 * @throws AppException
	 *             Exception发生时，生成AppException异常并抛出
	 */
	public List findAllReportMaxPurview() throws AppException {
		LogHelper.log("账务报表设置", "查询报表的最大权限");
		return rptManagerBO.findAllReportMaxPurview();
	}

	/**
	 * 查询报表金额显示单位。
	 * 
	 * @return 所有报表的金额显示单位 ReportAmtUnitDTO
	 * @throws AppException
	 *             Exception发生时，生成AppException异常并抛出
	 */
	public List findAllReportAmtUnit() throws AppException {
		LogHelper.log("账务报表设置", "查询报表金额显示单位");
		return rptManagerBO.findAllReportAmtUnit();
	}

	/**
	 * 通过账务系统获得报表类型
	 */
	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return rptManagerBO.findReporTypeDTOByAcctSysTypeId(iAcctSysTypeId);
	}

	/**
	 * 通过用户获得报表类型
	 */
	public List findReporTypeDTOByUserId(Integer iUserId)
			throws AppException {
		return null;
	}

	/**
	 * 查询凭证对应的报表列表
	 * 
	 * @see gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO#findReportByVoucher(java.lang.String, java.lang.String)
	 */
	public List findReportByVoucher(String otherid, String systemcode)
			throws AppException {
		LogHelper.log("账务报表设置", "查询某个凭证对应的报表列表");
		// The voucher id comes first and the system code second, the same order the business
		// object takes.
		return rptManagerBO.findReportByVoucher(otherid, systemcode);
	}

	/**
	 * 保存报表参数界面定义
	 */
	public List createRptParamInterFace(List rptParamInterFaces,
			ReportDTO report) throws AppException {
		LogHelper.log("账务报表设置", "新增报表参数界面定义");
		// The report is passed alongside the interface definitions so the business object can
		// relate each saved definition to it.
		return rptManagerBO.createRptParamInterFace(rptParamInterFaces, report);
	}

	/**
	 * 通过账务系统代码查询凭证
	 */
	public List findAccountVCHByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return rptManagerBO.findAccountVCHByAcctSysTypeId(iAcctSysTypeId);
	}

	/**
	 * 通过用户查询报表类型
	 */
	public List findRptTypeByUserId(Integer iUserId) throws AppException {
		return rptManagerBO.findRptTypeByUserId(iUserId);
	}

	/**
	 * 查询所有报表参数
	 * 
	 * @see gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO#findAllReportParameter()
	 */
	public List findAllReportParameter() throws AppException {
		return rptManagerBO.findAllReportParameter();
	}

	/**
	 * 查询所有报表界面
	 */
	public List findAllReportParamInterFace() throws AppException {
		return rptManagerBO.findAllReportParamInterFace();
	}

	/**
	 * 通过ReportId查询报表界面
	 * 
	 * @param reportid
	 */
	public List findReportParamInterFaceByReportId(String reportid)
			throws AppException {
		return rptManagerBO.findReportParamInterFaceByReportId(reportid);
	}

	/**
	 * 报表管理交供InputReport接口直接写入报表到账务系统
	 * 
	 * @param reports
	 * @param parames
	 * @param ParamInfos
	 */
	public void createReportOnInputReports(List reports, List parames,
			List ParamInfos) throws AppException {
		// Nothing is returned, so callers get no saved objects back from this path.
		rptManagerBO.createReportOnInputReports(reports, parames, ParamInfos);

	}
	
	/**
	 * 导入报表
	 * @param reportmaps
	 * @throws AppException
	 */
	public List importReports(List reportmaps) throws AppException {
		return rptManagerBO.importReports(reportmaps);
	}

}
