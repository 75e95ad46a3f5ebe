/*
 * Declares the data-access operations behind report management. They create, update, copy, find
 * and delete report definitions, report types, report parameters, parameter-interface rows, spec
 * fields and report controls, and they also run raw SQL queries and updates. Arguments and results
 * are the DTOs from the sibling dto package, and every List is raw, so callers must cast its
 * elements. Every method except refresh, flush, executeQuery, executeUpdate and deleteAll declares
 * AppException.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;

import java.util.Collection;
import java.util.List;

import net.sf.hibernate.LockMode;

public interface IRptManagerDAO {
	/**
	 * 删除报表和菜单
	 * @param systemCode
	 * @param menuCode
	 * @throws AppException
	 */
	void batchDeleteReport(String systemCode, String menuCode)
			throws AppException;

	ReportDTO createReport(ReportDTO report) throws AppException;

	/**
	 * The answer comes back as an Integer, not a boolean. The method takes the report's own id as
	 * well as the code and the type.
	 */
	Integer checkRecportCodeExistByType(Integer reportId, String reportCode,
			Integer reportType) throws AppException;

	ReportDTO updateReport(ReportDTO report) throws AppException;

	/**
	 * Same shape as checkRecportCodeExistByType, but the third argument is an Integer named ID
	 * instead of the report type.
	 */
	Integer checkRecportCodeExist(Integer reportId, String reportCode,
			Integer ID) throws AppException;

	/**
	 * 查询所有报表
	 * 
	 * @return
	 * @throws AppException
	 */
	List findAllReport() throws AppException;

	/**
	 * 查询报表金额单位
	 */
	List findAllReportAmtUnit() throws AppException;

	void createRptControl(List rc, String reportCode)
			throws AppException;

	/**
	 * Takes the report id as a String, while getRpt and findReportByReportId take it as an
	 * Integer.
	 */
	List findRptControlsByReportId(String reportId) throws AppException;

	/**
	 * 查询所有报表类型
	 * 
	 * @return
	 */
	List findAllReportType() throws AppException;

	List findAllReportParameter() throws AppException;

	List findAllReportParamInterFace() throws AppException;

	void batchCopyReport(String menuCode, String newMenuCode)
			throws AppException;

	void deleteLogicTable(ReportDTO aRpt) throws AppException;

	void createLogicTable(ReportDTO aRpt, String tableCode)
			throws AppException;

	/**
	 * Takes a Hibernate LockMode, so callers depend on that library's types. No checked exception
	 * is declared, so any failure must be unchecked.
	 */
	void refresh(Object rpt, LockMode lock);

	void flush();

	void deleteReport(ReportDTO report) throws AppException;

	void deleteRule(String curMenuCode, String curSystemCode, int ruleATCSts)
			throws AppException;

	/**
	 * 按系统编码和菜单编码查找报表
	 * 
	 * @param systemCode
	 * @param menuCode
	 * @return
	 */
	List findReportByAcctAndMenu(String systemCode, String menuCode)
			throws AppException;

	List findAllReportBySystemCode(String systemCode) throws AppException;

	List findReportByTypeAndCode(Integer reportType, String reportCode)
			throws AppException;

	List findReportByTypeId(Integer reportTypeId) throws AppException;

	List findReportByCode(Integer reportTypeId, String reportCode)
			throws AppException;

	List findReportByReportId(Integer reporId) throws AppException;

	/**
	 * Takes only a whole SQL string, with no separate argument list, unlike executeQuery.
	 */
	List findValueInfoBySql(String sql) throws AppException;

	ReportTypeDTO createReportType(ReportTypeDTO rptType) throws AppException;

	void deleteReportType(ReportTypeDTO rptType) throws AppException;

	/**
	 * Takes the id as an Object, so any key type compiles; the implementation decides which types
	 * it accepts.
	 */
	ReportTypeDTO findRptTypeById(Object id) throws AppException;

	List findReportByAcctSysType(Integer acctsystypeid) throws AppException;

	/**
	 * 根据账套系统，菜单ID，报表类型，生成报表参数
	 * 
	 * @param acctSysTypeId
	 * @param menuid
	 * @param reportTypeId
	 * @throws AppException
	 */
	void genParamsFromReport(int acctSysTypeId, int menuid, int reportTypeId)
			throws AppException;

	List updateReportType(List report) throws AppException;

	List findReporTypeDTOByAcctSysTypeId(Integer acctSysTypeId)
			throws AppException;

	/**
	 * The final modifiers on interface parameters do not bind implementations. No checked
	 * exception is declared here or on executeUpdate.
	 */
	List executeQuery(final String sql, final List param);

	void executeUpdate(final String sql, final List args);

	int findMenuid(String systemCode) throws AppException;

	ReportTypeDTO getRptType(Integer reportType) throws AppException;

	ReportSpecFieldDTO findReportSpecFieldByReportId(Integer reportId)
			throws AppException;

	List updateReportSpecField(List rptsField) throws AppException;

	List findReportByOtherId(String otherId, String remark)
			throws AppException;

	/**
	 * Overloads the List form: one spec field goes in and one comes out, where the other takes a
	 * list and returns a list.
	 */
	ReportSpecFieldDTO updateReportSpecField(
			ReportSpecFieldDTO reportSpecField) throws AppException;

	ReportDTO getRpt(Integer rptid) throws AppException;

	void updateReportParameter(
			String reportid,
			List rptparam) throws AppException;

	RptParamInterFaceDTO createRptParamInterFace(RptParamInterFaceDTO param)
			throws AppException;

	List findReportParameterByReportId(String reportid) throws AppException;

	List findReportParamInterFaceByReportId(String reportid)
			throws AppException;

	/**
	 * Overloads the single-DTO form; the second parameter is named the same as its type,
	 * ReportDTO.
	 */
	List createRptParamInterFace(List param, ReportDTO ReportDTO)
			throws AppException;

	String getReportTypeName(Integer reportType) throws AppException;

	RptParamInterFaceDTO findRptParamInterFaceById(String cId)
			throws AppException;

	void deleteRptParamInterFace(List param) throws AppException;

	/**
	 * Takes any Collection and, unlike the other delete methods, declares no AppException.
	 */
	void deleteAll(Collection id);
}
