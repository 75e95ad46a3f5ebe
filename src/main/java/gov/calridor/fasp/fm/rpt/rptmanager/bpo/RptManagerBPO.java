/*
 * Forwards report management calls to three injected collaborators: RptManagerBO for most
 * operations, rptCOAAccountDAO for account and compages lookups, and paramsDefaultDAO for report
 * information and per-user default values. Many methods first write a LogHelper entry with a fixed
 * category and action text and then delegate. Others delegate without logging. All three setters
 * must run before the matching methods are used, because each method dereferences its field
 * directly.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.accountrange.IRptCOAAccountDAO;
import gov.calridor.fasp.fm.rpt.rptdefaultvalue.IRptParamsDefaultDAO;
import gov.calridor.fasp.fm.rpt.rptmanager.bo.RptManagerBO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RptManagerBPO implements IRptManagerBPO {
	/**
	 * Explicitly null until setRptManagerBO runs, so any delegating call made before injection
	 * throws NullPointerException.
	 */
	RptManagerBO rptManagerBO = null;
	/**
	 * Used only by the account and compages lookups and by updateRptCOAAccount; set through
	 * setRptCOAAccountDAO.
	 */
	IRptCOAAccountDAO rptCOAAccountDAO;
	/**
	 * Read by findRptInformation, findRptParamsDefault and updateParamsDefault; set through
	 * setParamsDefaultDAO.
	 */
	IRptParamsDefaultDAO paramsDefaultDAO;
	
	/**
	 * Both id arguments arrive as single strings and are passed through untouched; any splitting
	 * of them happens in the business object.
	 */
	public void batchCopyReport(String reportids, String acctsystypeids)
			throws AppException {
		rptManagerBO.batchCopyReport(reportids, acctsystypeids);

	}

	public void batchDeleteReport(String reportids, String acctsystypeids)
			throws AppException {
		this.rptManagerBO.batchDeleteReport(reportids, acctsystypeids);

	}

	/**
	 * Passes account system type, report code and report id in the same order and returns whatever
	 * Integer the business object computes. checkRecportCodeExistByType does the same but keys on
	 * report type.
	 */
	public Integer checkRecportCodeExist(Integer acctSysTypeId,
			String reportCode, Integer reportId) throws AppException {
		return this.rptManagerBO.checkRecportCodeExist(acctSysTypeId,
				reportCode, reportId);
	}

	public Integer checkRecportCodeExistByType(Integer reportTypeId,
			String reportCode, Integer reportId) throws AppException {
		return this.rptManagerBO.checkRecportCodeExistByType(reportTypeId,
				reportCode, reportId);
	}

	/**
	 * The log call runs before delegation, so the entry is written even if the creation that
	 * follows throws.
	 */
	public List createReport(List reports, List parames) throws AppException {
		LogHelper.log("账务报表设置", "新增报表");
		return this.rptManagerBO.createReport(reports, parames);
	}

	/**
	 * All four lists go through in their given order, with no log entry.
	 */
	public void createReportOnInputReports(List reports, List parames,
			List paramInfos, List reportelement) throws AppException {
		this.rptManagerBO.createReportOnInputReports(reports, parames,paramInfos,
				reportelement);

	}

	public List createReportType(List reporttypes) throws AppException {
		LogHelper.log("账务报表设置", "新增报表类型");
		return this.rptManagerBO.createReportType(reporttypes);
	}

	/**
	 * The report DTO travels alongside the interface definitions; nothing else is done here beyond
	 * logging.
	 */
	public List createRptParamInterFace(List rptParamInterFaces,ReportDTO report) throws AppException {
		LogHelper.log("账务报表设置", "新增报表参数界面定义");
		return this.rptManagerBO.createRptParamInterFace(rptParamInterFaces,report);
	}

	/**
	 * The report id is a String here, unlike the Integer and int ids taken by most other methods.
	 */
	public void createRptControl(List rptControl,String rptid)throws AppException
	{
		this.rptManagerBO.createRptControl(rptControl,rptid);
	}
	
	
	public void deleteReport(List reports) throws AppException {
		LogHelper.log("账务报表设置", "删除报表");
		this.rptManagerBO.deleteReport(reports);

	}

	public void deleteReportType(List reporttypes) throws AppException {
		LogHelper.log("账务报表设置", "删除报表类型");
		this.rptManagerBO.deleteReportType(reporttypes);
	}

	public List findAccountVCHByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return this.rptManagerBO.findAccountVCHByAcctSysTypeId(iAcctSysTypeId);
	}

	public List findAllFlexInfo() throws AppException {
		LogHelper.log("账务报表设置", "查询弹性域");
		return this.rptManagerBO.findAllFlexInfo();
	}

	public List findAllReport() throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		return this.rptManagerBO.findAllReport();
	}

	public List findAllReportAmtUnit() throws AppException {
		LogHelper.log("账务报表设置", "查询报表金额显示单位");
		return this.rptManagerBO.findAllReportAmtUnit();
	}

	/**
	 * Uses the same log action as findAllReport; only the system code argument tells the two
	 * lookups apart.
	 */
	public List findAllReportByFuncRight(String systemcode) throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		return this.rptManagerBO.findAllReportByFuncRight(systemcode);
	}

	public List findAllReportBySystemCode(String systemcode) throws AppException {
		LogHelper.log("账务报表设置","查询报表");
		return this.rptManagerBO.findAllReportBySystemCode(systemcode);
	}
	
	public List findAllReportMaxPurview() throws AppException {
		LogHelper.log("账务报表设置","查询报表的最大权限");
		return this.rptManagerBO.findAllReportMaxPurview();
	}
	

	public List findAllReportParameter() throws AppException {
		return this.rptManagerBO.findAllReportParameter();
	}

	public List findAllReportParamInterFace() throws AppException {
		return this.rptManagerBO.findAllReportParamInterFace();
	}
	
	public List findAllReportType() throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		return this.rptManagerBO.findAllReportType();
	}
	public List findBigReportByCode(Integer acctSysTypeId, String reportCode)
			throws AppException {
		return this.rptManagerBO.findBigReportByCode(acctSysTypeId,reportCode);
	}
	public int findMenuId(String menucode) throws AppException {
		return this.rptManagerBO.findMenuId(menucode);
	}

	public List findReportByAcctAndMenu(String acctsyscode, String menucode)
			throws AppException {
		return this.rptManagerBO.findReportByAcctAndMenu(acctsyscode, menucode);
	}

	public List findReportByAcctsystype(Integer acctsystype) throws AppException {
		return this.rptManagerBO.findReportByAcctsystype(acctsystype);
	}

	public List findReportByCode(Integer acctSysTypeId, String reportCode)
			throws AppException {
		return this.rptManagerBO.findReportByCode(acctSysTypeId, reportCode);
	}
	
	public List findReportByTypeAndCode(Integer reportTypeId, String reportCode)
	throws AppException {
		return this.rptManagerBO.findReportByTypeAndCode(reportTypeId, reportCode);
	}

	/**
	 * Logs before delegating. findReportByVoucherWithoutRight below forwards the same two
	 * arguments to a separate business-object method and writes no log.
	 */
	public List findReportByVoucher(String otherid, String systemcode)
			throws AppException {
		LogHelper.log("账务报表设置","查询某个凭证对应的报表列表");
		return this.rptManagerBO.findReportByVoucher(otherid,systemcode);
	}
	
	public List findReportByVoucherWithoutRight(String otherid, String systemcode)
	throws AppException {
	return this.rptManagerBO.findReportByVoucherWithoutRight(otherid,systemcode);
}

	public List findReportParameterByReportID(Integer rptid)
			throws AppException {
		LogHelper.log("账务报表设置","查询报表参数");
		return this.rptManagerBO.findReportParameterByReportID(rptid);
	}
	/**
	 * The report id is a String here and in findRptControlsByReportId, and neither call writes a
	 * log entry.
	 */
	public List findReportParamInterFaceByReportId(String reportid)
	throws AppException {
		return this.rptManagerBO.findReportParamInterFaceByReportId(reportid);
	}
	
	public List findRptControlsByReportId(String reportid)
	throws AppException {
		return this.rptManagerBO.findRptControlsByReportId(reportid);
	}
	public List findReportSpecField() throws AppException {
		LogHelper.log("账务报表设置","查询报表");
		return this.rptManagerBO.findReportSpecField();
	}

	/**
	 * Delegates to the system-code overload of findAllReportType, not to a business-object method
	 * with this method's name.
	 */
	public List findReportTypeBySystemCode(String systemcode) throws AppException{
		LogHelper.log("账务报表设置","查询报表类型");
		return this.rptManagerBO.findAllReportType(systemcode);
	}

	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return this.rptManagerBO.findReporTypeDTOByAcctSysTypeId(iAcctSysTypeId);
	}
	public List findReporTypeDTOByUserId(Integer iUserId)
		throws AppException {
		return null;
}

	/**
	 * Bypasses the business object and queries the account DAO directly. The compages lookups that
	 * follow do the same, and those without a throws clause declare no AppException.
	 */
	public List findRptCoaAccount(int rptId) throws AppException {
		return this.rptCOAAccountDAO.findRptCoaAccount(rptId);
	}

	public List findRptCoaAccountByAcctSystemID(int acctsystemid,
			String filterstring) throws AppException {
		return this.rptCOAAccountDAO.findRptCoaAccountByAcctSystemID(acctsystemid, filterstring);
	}
	public List findRptCompagesByAcctSystemID(int acctsystemid){
		return this.rptCOAAccountDAO.findRptCompagesByAcctSystemID(acctsystemid);
	}
	public List findRptCompagesByParams(int flexid,int reportid,String filterstring){
		return this.rptCOAAccountDAO.findRptCompagesByParams(flexid, reportid, filterstring);
	}
	public List findRptCompagesByParams2(int flexid,int reportid,String filterstring) throws AppException{
		return this.rptCOAAccountDAO.findRptCompagesByParams2(flexid, reportid, filterstring);
	}
	public List findRptCompagesByParams3(int acctsystemid,String filterstring) throws AppException
	{
		return this.rptCOAAccountDAO.findRptCompagesByParams3(acctsystemid, filterstring);
	}
	/**
	 * This method and findRptParamsDefault read through the defaults DAO and declare no
	 * AppException.
	 */
	public List findRptInformation(String systemcode) {
		return this.paramsDefaultDAO.findRptInformation(systemcode);

	}

	public List findRptParamsDefault(int reportid, int userid) {
		return this.paramsDefaultDAO.findRptParamsDefault(reportid, userid);
	}


	/**
	 * Logs before forwarding the user id; findRptTypeByUserId below forwards the same kind of id
	 * to a different business-object method without logging.
	 */
	public List findRptTypeByFuncRight(Integer iUserId) throws AppException {
		LogHelper.log("账务报表设置","查询报表类型");
		return this.rptManagerBO.findRptTypeByFuncRight(iUserId);
	}
	
	public List findRptTypeByUserId(Integer iUserId) throws AppException {
		return this.rptManagerBO.findRptTypeByUserId(iUserId);
	}


	/**
	 * Menu id, user, table alias and table code go through in order, and the String the business
	 * object builds is returned as is.
	 */
	public String findUserDataRightByMenu2(int menuid, int accuser,
			String tablealias, String tablecode) throws AppException {
		return this.rptManagerBO.findUserDataRightByMenu2(menuid, accuser, tablealias, tablecode);
	}

	/**
	 * The sql text is handed to the business object unchanged; what it runs and how is decided
	 * there.
	 */
	public List findValueInfoBySql(String sql) throws AppException {
		LogHelper.log("账务报表设置","查询信息");
		return this.rptManagerBO.findValueInfoBySql(sql);
	}

	/**
	 * flag, sourceid and targetid are forwarded in the same order with no log entry.
	 */
	public void genParamsFromReport(int flag, int sourceid, int targetid)
			throws AppException {
		this.rptManagerBO.genParamsFromReport(flag, sourceid, targetid);
		
	}

	public List getAllReport() throws AppException {
		return this.rptManagerBO.getAllReport();
	}

	public ReportDTO getBigReportDTO(Integer rptid) throws AppException {
		return this.rptManagerBO.getBigReportDTO(rptid);
	}

	/**
	 * Delegates to getRepSpecField, whose name differs from this method's.
	 */
	public ReportSpecFieldDTO getReportSpecField(Integer reportid)
			throws AppException {
		LogHelper.log("账务报表设置","查询报表");
		return this.rptManagerBO.getRepSpecField(reportid);
	}

	public ReportDTO getRpt(Integer rptid) throws AppException {
		LogHelper.log("账务报表设置","查询报表");
		return this.rptManagerBO.getRpt(rptid);
	}

	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {
		LogHelper.log("账务报表设置","查询报表类型");
		return this.rptManagerBO.getRptType(rptTypeid);
	}



	public List importReports(List reportmaps) throws AppException {
		return this.rptManagerBO.importReports(reportmaps);
	}
	public void setParamsDefaultDAO(IRptParamsDefaultDAO rptParamsDefaultDAO) {
		this.paramsDefaultDAO = rptParamsDefaultDAO;
	}
	public void setRptCOAAccountDAO(IRptCOAAccountDAO rptCOAAccountDAO) {
		this.rptCOAAccountDAO = rptCOAAccountDAO;
	}
	public void setRptManagerBO(RptManagerBO rptManagerBO) {
		this.rptManagerBO = rptManagerBO;
	}
	/**
	 * Writes through the defaults DAO with no logging, no result and no AppException in the
	 * signature.
	 */
	public void updateParamsDefault(int rptId, int userid, List paramsDefaults) {
		 this.paramsDefaultDAO.updateParamsDefault( rptId, userid,  paramsDefaults) ;

	}
	/**
	 * Takes the report list and the parameter list together, mirroring the argument order of
	 * createReport.
	 */
	public List updateReport(List reports, List parames) throws AppException {
		LogHelper.log("账务报表设置","修改报表");
		return this.rptManagerBO.updateReport( reports, parames);
	}
	
	public List updateReportModelAndParam(List reports)
	throws AppException {
		LogHelper.log("账务报表设置","修改报表");
		return this.rptManagerBO.updateReportModelAndParam( reports);
	}
	
	/**
	 * Unlike updateReport and updateReportModelAndParam, this writes no log entry before
	 * delegating.
	 */
	public List updateReportOnly(List reports)
	throws AppException {
		return this.rptManagerBO.updateReportOnly( reports);
	}


	public void updateReportSpecField(List specs) throws AppException {
		LogHelper.log("账务报表设置","修改报表");
		this.rptManagerBO.updateReportSpecField(specs);
	}

	/**
	 * Logs the same action text as createReportType, then forwards the list to the update method.
	 */
	public List updateReportType(List reporttypes) throws AppException {
		LogHelper.log("账务报表设置","新增报表类型");
		return this.rptManagerBO.updateReportType(reporttypes);
	}

	/**
	 * Updates account ranges through the account DAO rather than the business object and returns
	 * the list that the DAO gives back.
	 */
	public List updateRptCOAAccount(int rptId, List rptCOAAccountDTO)
			throws AppException {
		return this.rptCOAAccountDAO.updateRptCOAAccount(rptId, rptCOAAccountDTO);
	}
	
}
