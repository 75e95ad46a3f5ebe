/*
 * Declares the business operations for maintaining financial reports, report types, report
 * parameters, parameter screens, format settings, report controls and COA account links, with
 * lookups by report, system code, user, voucher, menu or account system type. Callers work through
 * an implementation and pass raw, untyped Lists, so the element types are set by that
 * implementation and not by these signatures. Most methods declare AppException as their failure
 * path. The interface itself holds no state and requires no order of calls.
 */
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
			List parames, List ParamInfos, List reportelement) throws AppException;

	/**
	 * 导入报表
	 * 
	 * @throws AppException
	 */
	public abstract List importReports(List reportmaps)
			throws AppException;

	// 以下为 004 的实现所增加的方法
	public void batchCopyReport(String reportids, String acctsystypeids) throws AppException;

	/**
	 * As in batchCopyReport, report ids and account system type ids arrive as single Strings
	 * rather than lists, so how they are split and matched is left to the implementation.
	 */
	public void batchDeleteReport(String reportids, String acctsystypeids) throws AppException;

	/**
	 * Scoped by account system type, while the next method scopes the same check by report type.
	 * Both take the report's own id as an Integer, which may be null, and leave the meaning of the
	 * returned Integer to the implementation.
	 */
	public Integer checkRecportCodeExist(Integer acctSysTypeId, String reportCode, Integer reportId) throws AppException;

	public Integer checkRecportCodeExistByType(Integer reportTypeId, String reportCode, Integer reportId) throws AppException;

	/**
	 * The report id is a String here, while getBigReportDTO takes an Integer and findRptCoaAccount
	 * an int. Callers passing one id between these methods must convert it to match each
	 * signature.
	 */
	public void createRptControl(List rptControl,String rptid) throws AppException;

	public List findAllReportByFuncRight(String systemcode) throws AppException;

	public List findBigReportByCode(Integer acctSysTypeId, String reportCode) throws AppException;

	/**
	 * Returns a primitive int, so a null result cannot signal an unknown menu code. That case is
	 * left to the returned value's meaning in the implementation or to AppException.
	 */
	public int findMenuId(String menucode) throws AppException;

	public List findReportByAcctAndMenu(String acctsyscode, String menucode) throws AppException;

	public List findReportByAcctsystype(Integer acctsystype) throws AppException;

	public List findReportByCode(Integer acctSysTypeId, String reportCode) throws AppException;

	public List findReportByTypeAndCode(Integer reportTypeId, String reportCode) throws AppException;

	public List findReportByVoucherWithoutRight(String otherid, String systemcode) throws AppException;

	public List findRptControlsByReportId(String reportid) throws AppException;

	public List findRptCoaAccount(int rptId) throws AppException;

	public List findRptCoaAccountByAcctSystemID(int acctsystemid, String filterstring) throws AppException;

	/**
	 * This method and findRptCompagesByParams declare no AppException, unlike
	 * findRptCompagesByParams2 and findRptCompagesByParams3. Callers are therefore not made to
	 * handle a declared failure here.
	 */
	public List findRptCompagesByAcctSystemID(int acctsystemid);

	public List findRptCompagesByParams(int flexid,int reportid,String filterstring);

	public List findRptCompagesByParams2(int flexid,int reportid,String filterstring) throws AppException;

	public List findRptCompagesByParams3(int acctsystemid,String filterstring) throws AppException;

	/**
	 * Like findRptParamsDefault and updateParamsDefault, this method declares no AppException, so
	 * a caller's error handling for these differs from the rest of the interface.
	 */
	public List findRptInformation(String systemcode);

	/**
	 * Both ids are primitive ints and cannot be null. A caller holding Integer ids from other
	 * methods must unbox them, and a null value there fails before the call is made.
	 */
	public List findRptParamsDefault(int reportid, int userid);

	public List findRptTypeByFuncRight(Integer iUserId) throws AppException;

	/**
	 * Mixes primitive menu and user ids with String table alias and table code. The form of the
	 * returned String is fixed by the implementation, not by this signature.
	 */
	public String findUserDataRightByMenu2(int menuid, int accuser, String tablealias, String tablecode) throws AppException;

	/**
	 * flag, sourceid and targetid are all primitive ints. Which flag values are accepted, and how
	 * source and target are read for each, is set by the implementation.
	 */
	public void genParamsFromReport(int flag, int sourceid, int targetid) throws AppException;

	public ReportDTO getBigReportDTO(Integer rptid) throws AppException;

	/**
	 * Returns nothing and declares no AppException, so the caller gets neither the saved defaults
	 * back nor a declared failure to handle.
	 */
	public void updateParamsDefault(int rptId, int userid, List paramsDefaults);

	/**
	 * Unlike updateParamsDefault, this update returns a List and declares AppException. Callers
	 * can use the returned List after saving and must handle the declared failure.
	 */
	public List updateRptCOAAccount(int rptId, List rptCOAAccountDTO) throws AppException;
}
