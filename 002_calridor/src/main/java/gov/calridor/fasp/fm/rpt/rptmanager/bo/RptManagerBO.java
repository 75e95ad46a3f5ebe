/*
 * Manages report definitions, report types, their parameters, model fields and parameter interface
 * records, delegating storage to an injected DAO and permission lookups to injected author and
 * data-right services. Read paths that return reports for the current user filter them by access:
 * reports the user created come back with write authority, and others come back only when the
 * user's largest granted authority exceeds none. Update paths accept a report when the creator
 * stored in the database is the current user or the user's authority is above read, and throw code
 * 62001 on the first report that fails. Deletion requires the stored creator and otherwise throws
 * 62002. The data and print model fields are stored as separate spec-field records, so saves and
 * loads split them off or merge them back around the DAO calls.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RptManagerBO {
	/**
	 * The collaborators are set through the setters below and used without null checks, so they
	 * must be injected before any other call.
	 */
	IRptManagerDAO rptManagerDAO = null;

	/**
	 * @description 系统账户基础参数视图接口引用
	 */
	IFlexInfoService flexInfoBPO = null;

	IRptAuthorBPO rptAuthor = null;

	IDataRightBPO dataRightBPO = null;

	public void setRptManagerDAO(IRptManagerDAO rptManagerDAO) {
		this.rptManagerDAO = rptManagerDAO;
	}

	public void setFlexInfoBPO(IFlexInfoService flexInfoBPO) {
		this.flexInfoBPO = flexInfoBPO;
	}

	public void setRptAuthor(IRptAuthorBPO rptAuthor) {
		this.rptAuthor = rptAuthor;
	}
	
	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	/**
	 * Returns null rather than an empty list when the DAO yields no reports; otherwise it returns
	 * the list filtered by the current user's access. getAllReport below skips the filter.
	 */
	public List findAllReport() throws AppException {
		List reports = rptManagerDAO.findAllReport();
		if (reports == null || reports.isEmpty())
			return null;
		return dataFilterByPurview(reports); // 权限处理
	}
	
	public List getAllReport() throws AppException {
		return rptManagerDAO.findAllReport();
	}	

	public List findAllReportBySystemCode(String systemcode)
			throws AppException {
		List reports = rptManagerDAO.findAllReportBySystemCode(systemcode);
		if (reports == null || reports.isEmpty())
			return null;
		return dataFilterByPurview(reports); // 权限处理
	}

	public List findReportByVoucher(String otherid, String systemcode)
			throws AppException {
		List reports = rptManagerDAO.findReportByOtherId(otherid, systemcode);
		if (reports == null || reports.isEmpty())
			return null;
		return dataFilterByPurview(reports); // 权限处理
	}


	/**
	 * The current user's own reports come first, in input order, each tagged AUTHORVAL_WRITE,
	 * followed by the others that getCurrUseConferRpt admits. For example, user 7 with reports
	 * created by 3, 7 and 7 gets the two reports by 7, then the one by 3 only if the user's
	 * authority on it is above none. The DTOs are modified in place.
	 */
	private List dataFilterByPurview(List reports) throws AppException {
		List list = new ArrayList();
		List arrCurrUserCreateRep = new ArrayList(); // 当前登入用户创建的报表方案定义
		List arrConferCurrUserRep = new ArrayList(); // 非当前登入用户创建的报表方案定义
		UserDTO user = SecureUtil.getCurrentUser();
		if (reports == null || reports.isEmpty())
			return null;
		Iterator ite = reports.iterator();
		while (ite.hasNext()) {
			ReportDTO rpt = (ReportDTO) ite.next();
			if (rpt.getCreater().intValue() == user.getUserid()) { // 如果当前登入用户为报表创建者，
																	// 否则
				rpt.setAuthorvalue(new Integer(RptAuthorDTO.AUTHORVAL_WRITE));
				arrCurrUserCreateRep.add(rpt); // 当前登入用户创建的报表方案定义
			} else
				arrConferCurrUserRep.add(rpt); // 非当前登入用户创建的报表方案定义
		}
		list.addAll(arrCurrUserCreateRep); // 在结果集中添加本用户创建的所有报表方案定义
		// The emptiness guard matters because getCurrUseConferRpt returns null for an empty list,
		// and addAll throws on null.
		if (arrConferCurrUserRep != null && !arrConferCurrUserRep.isEmpty()) {
			list.addAll(getCurrUseConferRpt(arrConferCurrUserRep));
			// 在结果集中添加非本用户创建的、但授权用户最大权限值大于"无权限"的报表方案定义
		}
		return list;
	}
	
	/**
	 * Asks the author service once per report for the current user's largest authority value.
	 * Reports above AUTHORVAL_NONE are kept with that value written into authorvalue; the rest are
	 * dropped.
	 */
	private List getCurrUseConferRpt(List conferRpts) throws AppException {
		List arrRetu = new ArrayList();
		List arrRpt = new ArrayList();
		if (conferRpts == null || conferRpts.isEmpty())
			return null;
		Iterator ite = conferRpts.iterator();
		ReportDTO rpt; // 非当前登入用户创建的报表方案定义
		int maxPurviewVal = 0;
		while (ite.hasNext()) {
			rpt = (ReportDTO) ite.next();
			// 得到当前用户的权限最大值
			maxPurviewVal = rptAuthor.getCurrUserPurviewVal(rpt.getReportid());
			if (maxPurviewVal > RptAuthorDTO.AUTHORVAL_NONE) { // 最大权限大于"无权限"
				rpt.setAuthorvalue(new Integer(maxPurviewVal));
				arrRpt.add(rpt); // 非当前登入用户创建的、但授权用户最大权限值大于"无权限"的报表方案定义
			}
		}
		arrRetu.addAll(arrRpt);
		return arrRetu;
	}

	/**
	 * 得到所有的报表方案的最大权限值
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportMaxPurview() throws AppException {
		// This returns the authority records themselves, one for each report where the author
		// service returns non-null. The list can therefore be shorter than the report list, and it
		// holds no report DTOs.
		List arrMaxRptAuthor = new ArrayList();
		List rpts = rptManagerDAO.findAllReport();
		if (rpts == null || rpts.isEmpty())
			return null;
		Iterator ite = rpts.iterator();
		ReportDTO rpt;
		Integer rptid;
		RptAuthorDTO author;
		while (ite.hasNext()) {
			rpt = (ReportDTO) ite.next();
			rptid = rpt.getReportid();
			author = rptAuthor.getCurrUserPurview(rptid);
			if (author != null)
				arrMaxRptAuthor.add(author);
		}
		return arrMaxRptAuthor;
	}
	
	public List findAllReportType() throws AppException {
		return rptManagerDAO.findAllReportType();
	}

	/**
	 * Keeps only types whose systemcode equals the argument and skips types with a null or empty
	 * code. It returns null when no types exist at all but an empty list when none match. A null
	 * argument matches nothing, because String.equals(null) is false.
	 */
	public List findAllReportType(String systemcode) throws AppException {
		List list = new ArrayList();
		List rpttypes = rptManagerDAO.findAllReportType();
		if (rpttypes == null || rpttypes.isEmpty()) {
			return null; // 若报表类别为空，返回null
		}
		Iterator it = rpttypes.iterator();
		while (it.hasNext()) {
			ReportTypeDTO type = (ReportTypeDTO) it.next();
			if (type.getSystemcode() == null
					|| type.getSystemcode().equals(""))
				continue;
			if (type.getSystemcode().equals(systemcode))
				list.add(type);
		}
		return list;
	}

	public List findReportSpecField() throws AppException {
		List arrSpecs;
		// Uses raw SQL on the report table rather than the mapped entity, reading only the id and
		// the two model columns into map rows keyed by column name.
		String sql = "select r.reportid,r.reportdatamodel,r.reportprintmodel from t_rptmanager r ";
		List specs = rptManagerDAO.executeQuery(sql, null);
		if (specs == null || specs.isEmpty())
			return null;
		arrSpecs = new ArrayList();
		ReportSpecFieldDTO spec;
		Iterator ite = specs.iterator();
		while (ite.hasNext()) {
			Map specMap = (Map) ite.next();
			String repid = (String) specMap.get("reportid");
			String repDm = (String) specMap.get("reportdatamodel");
			String repPm = (String) specMap.get("reportprintmodel");
			spec = new ReportSpecFieldDTO();
			// The id arrives as a string and is parsed, so "42" becomes 42. A null or empty string
			// leaves reportid null instead of failing in Integer.valueOf.
			spec.setReportid(repid == null || repid.length() == 0 ? null : Integer.valueOf(repid));
			spec.setRptdatamodel(repDm);
			spec.setRptprintmodel(repPm);
			arrSpecs.add(spec);
		}
		return arrSpecs;
	}

	public List findAllReportAmtUnit() throws AppException {
		return rptManagerDAO.findAllReportAmtUnit();
	}

	public List findAllFlexInfo() throws AppException {
		return flexInfoBPO.findAllFlexInfos();
	}

	public List findValueInfoBySql(String sql) throws AppException {
		return rptManagerDAO.findValueInfoBySql(sql);
	}

	/**
	 * 根据报表id获取该报表的报表参数
	 */
	public List findReportParameterByReportID(Integer rptid)
			throws AppException {
		return rptManagerDAO.findReportParameterByReportId(String
				.valueOf(rptid));
	}

	/**
	 * 获取报表方案相关信息
	 * 
	 */
	public ReportDTO getRpt(Integer rptid) throws AppException {
		// Assembles the full report from three sources: the base record, the model fields from its
		// separately stored spec-field record when one exists, and its parameters loaded by id and
		// placed in the parameter set.
		ReportDTO rpt = rptManagerDAO.getRpt(rptid);
		if (rpt == null) return null;
		ReportSpecFieldDTO spec = getRepSpecField(rptid);
		if (spec != null) {
			rpt.setRptdatamodel(spec.getRptdatamodel());
			rpt.setRptprintmodel(spec.getRptprintmodel());
		}
		rpt.paramesList2Set(findReportParameterByReportID(rptid));
		return rpt;
	}

	public ReportSpecFieldDTO getRepSpecField(Integer reportid) throws AppException {
		return rptManagerDAO.findReportSpecFieldByReportId(reportid);
	}
	
	/**
	 * 根据报表方案类型ID 获取某报表方案类型记录数据
	 * 
	 * @throws AppException
	 */
	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {
		return rptManagerDAO.getRptType(rptTypeid);
	}

	public List createReport(List reports, List parames) throws AppException {
		// 保存报表方案
		if (reports == null || reports.isEmpty())
			return null; // 若传入的报表方案为空，返回null
		List list = new ArrayList();
		// One HashSet is built from parames, and that same instance is set on every report in the
		// list, so all reports saved here share those parameter objects. Duplicates by equals are
		// collapsed.
		Set temps = new HashSet(); // 定义SET集合保存报表方案参数明细
		if (parames != null && !parames.isEmpty())
			temps.addAll(parames);
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO report = (ReportDTO) it.next();
			report.setParames(temps); // 将该报表对应参数明细存放转化后的SET集合中
			// Only a missing create date is filled in; a date supplied by the caller is kept.
			if (report.getCreatedate() == null)
				report.setCreatedate(this.getCurrentTime());
			rptManagerDAO.createReport(report);
			list.add(report);
		}
		return list;
	}

	public void updateReportSpecField(List specs) throws AppException {
		// Each incoming spec supplies only the two model fields. They are copied onto the stored
		// record for the same report id, so that record's other fields are kept, and all records
		// are written in one DAO call after the loop.
		if (specs != null && !specs.isEmpty()) { // 若传入的参数为空，不执行
			List list = new ArrayList(); // 待批量更新的报表方案模板字段
			Iterator ite = specs.iterator();
			while (ite.hasNext()) {
				// 保存当前报表方案记录
				ReportSpecFieldDTO newspec = (ReportSpecFieldDTO) ite.next();
				// 得到以前的报表方案记录
				ReportSpecFieldDTO oldspec = rptManagerDAO
						.findReportSpecFieldByReportId(newspec.getReportid());
				// 将当前报表方案记录更新以前的报表方案记录
				oldspec.setRptdatamodel(newspec.getRptdatamodel());
				oldspec.setRptprintmodel(newspec.getRptprintmodel());
				list.add(oldspec);
			}
			rptManagerDAO.updateReportSpecField(list);
		}
	}
	
	/**
	 * 建立报表方案类型
	 * 
	 * @param reporttypes
	 *            报表方案类型数组
	 * @throws AppException
	 */
	public List createReportType(List reporttypes) throws AppException {
		if (reporttypes == null || reporttypes.isEmpty())
			return null;
		Iterator it = reporttypes.iterator();
		while (it.hasNext()) {
			ReportTypeDTO rptType = (ReportTypeDTO) it.next();
			rptType.setCreatedate(this.getCurrentTime());
			rptManagerDAO.createReportType(rptType);
		}
		return reporttypes;
	}
	
	/**
	 * 更新报表方案及其参数
	 * 
	 * @param reports
	 *            更新报表方案记录
	 * @throws AppException
	 */
	public List updateReport(List reports, List parames) throws AppException {
		if (reports == null || reports.isEmpty())
			return null;
		List arrRpt = new ArrayList();
		// A report is accepted when its creator stored in the database equals the current user or
		// the user's authority is above AUTHORVAL_READ. The creator is read from storage, not
		// taken from the incoming DTO.
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		int isOk = 0;
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next(); // 得到传入的每条报表方案记录
			isOk = rptAuthor.getCurrUserPurviewVal(rep.getReportid());
			Integer creater = getStoredCreater(rep);
			if ((creater != null && creater.intValue() == userid)
					|| isOk > RptAuthorDTO.AUTHORVAL_READ) {
				// Overwrites the incoming creator with the stored one so the update cannot change
				// who created the report. With no stored record, the incoming value is left as it
				// is.
				if (creater != null)
					rep.setCreater(creater);
				rptManagerDAO.updateReport(rep);
				// The same parames list is written as the parameters of every report in the list.
				rptManagerDAO.updateReportParameter(String.valueOf(rep.getReportid()), parames);
				ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
				spec.setReportid(rep.getReportid());
				spec.setRptdatamodel(rep.getRptdatamodel());
				spec.setRptprintmodel(rep.getRptprintmodel());
				list.add(spec);

				// The model fields are moved into spec-field records collected in list and then
				// cleared on the returned DTO. Those records are written together only after every
				// report has passed the check.
				rep.setRptdatamodel(null);
				rep.setRptprintmodel(null);
				arrRpt.add(rep);
			} else {
				HashMap errMap = new HashMap();
				errMap.put("<reportspec>", rep.getReportspec());
				// Thrown on the first report that fails the check, after the reports before it
				// have already been passed to the DAO. The <reportspec> entry carries the failing
				// report's spec.
				throw new AppException("62001",
												  errMap,"");
			}
		}
		rptManagerDAO.updateReportSpecField(list);
		return arrRpt;
	}

	/**
	 * 更新报表模型和报表参数
	 * 
	 * @param reports
	 * @return
	 * @throws AppException
	 */
	public List updateReportModelAndParam(List reports) throws AppException {
		// Uses the same permission rule as updateReport, but does not update the report record
		// itself. Only its own parameter set, converted to a list, and its model fields are
		// written.
		if (reports == null || reports.isEmpty())   // 若传入的报表方案为空，返回null
			return null;
		List arrRpt = new ArrayList();
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		int isOk = 0;
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next(); // 得到传入的每条报表方案记录
			isOk = rptAuthor.getCurrUserPurviewVal(rep.getReportid());
			Integer creater = getStoredCreater(rep);
			if ((creater != null && creater.intValue() == userid)
					|| isOk > RptAuthorDTO.AUTHORVAL_READ) {  // 如果是该报表方案创建者，或有该报表方案的“读写”或“完全控制”权限，则允许执行
				rptManagerDAO.updateReportParameter(String.valueOf(rep.getReportid()), rep.paramesSet2List());
				ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
				spec.setReportid(rep.getReportid());
				spec.setRptdatamodel(rep.getRptdatamodel());
				spec.setRptprintmodel(rep.getRptprintmodel());
				list.add(spec);
				rep.setRptdatamodel(null);
				rep.setRptprintmodel(null);
				arrRpt.add(rep);
			} else {
				HashMap errMap = new HashMap();   // 否则，抛出无权限修改的异常
				errMap.put("<reportspec>", rep.getReportspec());
				throw new AppException("62001",
												  errMap,"");
			}
		}
		rptManagerDAO.updateReportSpecField(list);    // 批量更新报表方案模板字段信息
		return arrRpt;
	}

	/**
	 * Updates only the report records, with the stored creator restored. Parameters and spec
	 * fields are untouched, and the returned DTOs have their model fields set to null.
	 */
	public List updateReportOnly(List reports) throws AppException {
		if (reports == null || reports.isEmpty())
			return null;
		List arrRpt = new ArrayList();
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		int isOk = 0;
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next(); // 得到传入的每条报表方案记录
			isOk = rptAuthor.getCurrUserPurviewVal(rep.getReportid());
			Integer creater = getStoredCreater(rep);
			if ((creater != null && creater.intValue() == userid)
					|| isOk > RptAuthorDTO.AUTHORVAL_READ) {
				if (creater != null)
					rep.setCreater(creater);
				rptManagerDAO.updateReport(rep); // 更新报表方案记录
				rep.setRptdatamodel(null);
				rep.setRptprintmodel(null);
				arrRpt.add(rep);
			} else {
				HashMap errMap = new HashMap();
				errMap.put("<reportspec>", rep.getReportspec());
				throw new AppException("62001",
												  errMap,"");
			}
		}
		return arrRpt;
	}
	
	public List updateReportType(List reporttypes) throws AppException{
	    if( reporttypes == null || reporttypes.isEmpty() )
		return null;	    
	    rptManagerDAO.updateReportType(reporttypes);   
	    return reporttypes;	
	}
	
	/**
	 * 删除报表方案，只有报表方案创建者可以删除
	 * 
	 * @throws AppException
	 */
	public void deleteReport(List reports) throws AppException {
		if (reports != null && !reports.isEmpty()) { // 若传入的报表方案记录为空，不执行
			UserDTO user = SecureUtil.getCurrentUser();
			int userid = user.getUserid();
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				ReportDTO rep = (ReportDTO) it.next(); // 得到传入的每条报表方案记录
				// The stored record, not the caller's DTO, is both checked and deleted. A null id
				// or a missing record fails the creator test and throws 62002, after earlier
				// reports in the list have already been passed to deleteReport.
				ReportDTO rpt = rep.getReportid() == null ? null
						: rptManagerDAO.getRpt(rep.getReportid());
				if (rpt != null && rpt.getCreater() != null
						&& rpt.getCreater().intValue() == userid) { // 当前用户为报表方案创建者
					rptManagerDAO.deleteReport(rpt);
				} else {
					HashMap errMap = new HashMap();
					errMap.put("<reportspec>", rep.getReportspec());
					throw new AppException(
							"62002", errMap,"");
				}
			}
		}
	}

	// 删除报表方案类型
	public void deleteReportType(List reporttypes) throws AppException {
		if (reporttypes == null || reporttypes.isEmpty())
			return;
		Iterator it = reporttypes.iterator();
		while (it.hasNext()) {
			ReportTypeDTO rptType = (ReportTypeDTO) it.next(); // 得到传入的每条报表方案类型记录
			rptManagerDAO.deleteReportType(rptType);
		}
	}

	/**
	 * 获得系统当前时间
	 * 
	 * @return
	 */
	private java.sql.Date getCurrentTime() {
		// A java.sql.Date built from the current milliseconds, used as the create date of new
		// reports and report types.
		return new java.sql.Date(System.currentTimeMillis());
	}

	/**
	 * 获取数据库中已保存报表方案的创建者
	 */
	private Integer getStoredCreater(ReportDTO rep) throws AppException {
		// Returns null when the report has no id or no stored record; callers then rely only on
		// the authority test.
		if (rep.getReportid() == null)
			return null;
		ReportDTO stored = rptManagerDAO.getRpt(rep.getReportid());
		return stored == null ? null : stored.getCreater();
	}

	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return rptManagerDAO.findReporTypeDTOByAcctSysTypeId(iAcctSysTypeId);
	}

	/**
	 * 根据用户Id获取报表类型，当前始终返回null
	 */

	public List findReporTypeDTOByUserId(Integer iUserId) throws AppException {
		// Ignores the user id and always returns null.
		return null;
	}

	public List createRptParamInterFace(List rptParamInterFaces)
			throws AppException {
		if (rptParamInterFaces == null || rptParamInterFaces.isEmpty())
			return null;
		Iterator it = rptParamInterFaces.iterator();
		while (it.hasNext()) {
			RptParamInterFaceDTO rptParamInterFace = (RptParamInterFaceDTO) it
					.next();
			rptManagerDAO.createRptParamInterFace(rptParamInterFace);
		}
		return rptParamInterFaces;
	}
	
	public List createRptParamInterFace(List rptParamInterFaces, ReportDTO report) throws AppException{
		List reports = new ArrayList();
		reports.add(report);
		// Runs updateReportOnly first, so the permission check and the 62001 error apply before
		// any interface records are created for the report.
		updateReportOnly(reports);
		rptManagerDAO.createRptParamInterFace(rptParamInterFaces, report);
		return rptParamInterFaces;
	}

	public List findAccountVCHByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		List reports = rptManagerDAO.findReportByAcctSysType(iAcctSysTypeId);
		if (reports == null || reports.isEmpty())
			return null;
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next();
			// Keeps only reports created by the current user. The result is null when the DAO
			// returns nothing, but an empty list when none belong to the user, because getReports
			// returns an empty list.
			if (rep.getCreater().intValue() != userid)
				continue;
			list.add(rep);
		}
		return getReports(list);
	}

	/**
	 * 处理报表对象集合
	 * 
	 * @param reps
	 * @return
	 */
	private List getReports(List reps) {
		List arrRep = new ArrayList();
		if (reps == null || reps.isEmpty())
			return arrRep;
		Iterator it = reps.iterator();
		while (it.hasNext()) {
			ReportDTO rpt = (ReportDTO) it.next();
			// The model fields are blanked to empty strings here, whereas the update methods set
			// them to null.
			rpt.setRptdatamodel("");
			rpt.setRptprintmodel("");
			arrRep.add(rpt);
		}
		return arrRep;
	}
	
	/**
	 * 根据用户ID获取有数据权限的所有报表方案类型DTO信息列表
	 */

	public List findRptTypeByUserId(Integer iUserId) throws AppException {
		List RptType = new ArrayList();
		// Each data-right row is read for the type id under reporttypeid. A type the DAO cannot
		// find is still added as null, so the result holds one entry per row.
		List list = dataRightBPO.obtainUserElementIdDataRight(iUserId,
				0, "RPTTYPE");
		HashMap row = null;
		Iterator ite = list.iterator();
		while (ite.hasNext()) {
			row = (HashMap) ite.next();
			ReportTypeDTO repType = findRptTypeById(row.get("reporttypeid"));
			RptType.add(repType);
		}
		return RptType;
	}

	public ReportTypeDTO findRptTypeById(Object iRptTypeId) throws AppException {
		return rptManagerDAO.findRptTypeById(iRptTypeId);
	}
	
	/**
	 * 获取所有报表参数的定义
	 * 
	 * @return
	 */
	public List findAllReportParameter() throws AppException {
		return rptManagerDAO.findAllReportParameter();
	}
	
	public List findAllReportParamInterFace() throws AppException {
		return rptManagerDAO.findAllReportParamInterFace();
	}
	
	public List findReportParamInterFaceByReportId(String reportid) throws AppException {
		return rptManagerDAO.findReportParamInterFaceByReportId(reportid);
	}

	public void createReportOnInputReports(List reports, List parames,
			List ParamInfos) throws AppException {
		// Saves copies of the incoming reports as new reports created by the current user, and
		// re-links their parameters and parameter interface records to the ids the copies receive.
		List list = new ArrayList();
		List parameList = new ArrayList();  //用来存放报表某一个报表的参数
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			//每次清空数组
			parameList.clear();	
			ReportDTO report = (ReportDTO) it.next();
			Integer rptid = report.getReportid();
			//获取该报表的参数
			if(parames != null && parames.size()>0){
				Iterator t = parames.iterator();
				while(t.hasNext()){
					RptParameterDTO rptparameter = (RptParameterDTO)t.next();
					if(rptparameter.getRptid() != null){
						//如果该参数属于该报表
						if( rptparameter.getRptid().intValue()==rptid.intValue() ){
							// Matched parameters lose their rptid and parameterid before being
							// attached, so a parameter that has matched cannot match a later
							// report. For example, parameters with rptid 5, 5 and 8 give report 5
							// two parameters and leave the third for report 8.
							rptparameter.setRptid(null);
							rptparameter.setParameterid(null);
							parameList.add(rptparameter);
						}
					}
				}
			}	
			Set temps = new HashSet(); // 定义SET集合保存报表方案参数明细
			temps.addAll(parameList); // 将该报表对应参数明细存放转化后的SET集合中
			report.setParames(temps);
			if (report.getCreatedate() == null){
				report.setCreatedate(this.getCurrentTime());
			}
			ReportDTO rpt = new ReportDTO();
			// The report is copied into a new DTO, and the parameter set and creator are set on
			// that copy. The DTO returned by createReport supplies the new id.
			DTOUtil.copyObject(report, rpt);
			rpt.setParames(temps);
			UserDTO user = SecureUtil.getCurrentUser();
			rpt.setCreater(new Integer(user.getUserid()));
			//保存报表方案
			ReportDTO dto = rptManagerDAO.createReport(rpt);
			list.add( dto );
			//保存报表参数转出定义信息
			if( ParamInfos !=null && ParamInfos.size()>0 ){
				Iterator info = ParamInfos.iterator();
				while( info.hasNext() ){
					RptParamInterFaceDTO temp = (RptParamInterFaceDTO)info.next();
					// Interface records are matched by the incoming report id and rewritten to the
					// copy's new id before being created.
					if( rptid.intValue() == temp.getReportid().intValue() ){
						temp.setReportid( dto.getReportid() );
						rptManagerDAO.createRptParamInterFace(temp);
					}
				}
			}
		}
		// Runs the permission-checked model and parameter update on the created copies. They meet
		// the creator test because each was saved with the current user as creator.
		updateReportModelAndParam( list );
	}
	/**
	 * Saves each report as created by the current user, then creates its parameter interface
	 * records with reportid taken from the saved report, so createReport must have set the id on
	 * the DTO. Finally it writes the model fields and parameters through
	 * updateReportModelAndParam.
	 */
	public List importReports(List reports) throws AppException {
		// 保存报表方案
		if (reports == null || reports.isEmpty())
			return null; // 若传入的报表方案为空，返回null
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO report = (ReportDTO) it.next();
			if (report.getCreatedate() == null)
				report.setCreatedate(this.getCurrentTime());
			UserDTO user = SecureUtil.getCurrentUser();
			report.setCreater(new Integer(user.getUserid()));
			rptManagerDAO.createReport(report); 
			list.add( report );
			List plist = new ArrayList();
			// getParaminterfaces is iterated without a null check, so every imported report needs
			// a set, even an empty one.
			Set paraminterfaces = report.getParaminterfaces();
			Iterator ite = paraminterfaces.iterator();
			while(ite.hasNext()){
				RptParamInterFaceDTO paraminterface=(RptParamInterFaceDTO)ite.next();
				paraminterface.setReportid(report.getReportid());
				plist.add(paraminterface);
			}
			rptManagerDAO.createRptParamInterFace(plist, report);
		}
		updateReportModelAndParam( list );
		return list;
	}

}
