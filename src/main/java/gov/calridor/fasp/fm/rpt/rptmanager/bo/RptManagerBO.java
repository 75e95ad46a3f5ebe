/*
 * Manages report definitions and report types, and keeps each in step with a menu entry that
 * carries function rights. Create, import, update and delete paths store data through
 * rptManagerDAO. Private *Author helpers create, rename, move or remove menus through menuBPO, but
 * only when the type's account system type has rights control switched on. Report types form a
 * parent chain; before a report gets a menu, addReportTypeAuthor walks that chain from the top and
 * creates any missing type menus so the report menu has a parent. Query methods filter by creator,
 * shared purview or the current user's valid functions, and two of them let user type 2 bypass the
 * filter.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.func.IFuncRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.rpt.accountrange.IRptCOAAccountDAO;
import gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.fasp.fm.rpt.rptdefaultvalue.IRptParamsDefaultDAO;
import gov.calridor.fasp.fm.rpt.rptdisplayset.RptElementBO;
import gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.CacheManagerDAO;
import gov.calridor.framework.util.DTOUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ReportDTO业务对象类
 */
public class RptManagerBO {
	/**
	 * Resolves an account system type id to its DTO, whose isctrlright flag decides whether
	 * reports and types of that account system get menus at all.
	 */
	private FmAccountSystemTypeBO theFmAccountSysTypeBO;
	
	/**
	 * Central persistence for reports, report types, parameters and spec fields; it also runs the
	 * raw SQL used by findReportMenuid, findReportSpecField and updateReportRight.
	 */
	IRptManagerDAO rptManagerDAO = null;

	IFlexInfoService flexInfoBPO = null;

	IRptAuthorBPO rptAuthor = null;

	IDataRightBPO dataRightBPO = null;

	IRptCOAAccountDAO rptCOAAccountDAO = null;

	IRptParamsDefaultDAO rptParamsDefaultDAO = null;

	IMenuBPO menuBPO = null;

	IFuncRightBPO funcRightBPO = null;

	/**
	 * Used only when a report is deleted, to remove its element settings before the report row
	 * goes.
	 */
	RptElementBO rptElementBO = null;

	/**
	 * Used by setReportTableCode to check that a report's table code names a known table.
	 */
	IDictionaryService dicService = null;

	CacheManagerDAO cache = null;
	
	ISystemSetService sysSetService = null;
	
	/**
	 * Collaborators are wired in through these setters; a field stays null until its setter is
	 * called, and the methods that use it assume it has been set.
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
	
	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	public void setRptElementBO(RptElementBO rptElementBO) {
		this.rptElementBO = rptElementBO;
	}

	public void setRptParamsDefaultDAO(IRptParamsDefaultDAO rptParamsDefaultDAO) {
		this.rptParamsDefaultDAO = rptParamsDefaultDAO;
	}

	public void setRptCOAAccountDAO(IRptCOAAccountDAO rptCOAAccountDAO) {
		this.rptCOAAccountDAO = rptCOAAccountDAO;
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public void setRptAuthor(IRptAuthorBPO rptAuthor) {
		this.rptAuthor = rptAuthor;
	}

	public void setFuncRightBPO(IFuncRightBPO funcRightBPO) {
		this.funcRightBPO = funcRightBPO;
	}

	public void setCache(CacheManagerDAO cache) {
		this.cache = cache;
	}

	public void setRptManagerDAO(IRptManagerDAO rptManagerDAO) {
		this.rptManagerDAO = rptManagerDAO;
	}
	
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setFlexInfoBPO(IFlexInfoService flexInfoBPO) {
		this.flexInfoBPO = flexInfoBPO;
	}

	public void setTheFmAccountSysTypeBO(FmAccountSystemTypeBO theFmAccountSysTypeBO) {
		this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
	}

	/**
	 * 报表加权限
	 * 
	 * @param report
	 *            报表
	 * @return 报表
	 * @throws AppException
	 */
	private ReportDTO addReportAuthor(ReportDTO report) throws AppException {
		// Reads the menu id stored for this report id; a live menu means the report already has
		// rights, so it is returned untouched.
		int menuid = this.findReportMenuid(report.getReportid());
		if (menuid != 0) {
			MenuDTO menudto = menuBPO.findMenubyMenuid(menuid);
			if (menudto != null) {
				return report;
			}
		}
		// A null ischild counts as 0, that is, not a child report.
		int Ischild = 0;
		if (report.getIschild() != null) {
			Ischild = report.getIschild();
		}
		Integer acctsystype = findAcctSystypeByRpttype(report
				.getReporttypeid());
		// Child reports and reports whose account system type does not control rights never get a
		// menu of their own.
		if (Ischild == 1 || !this.getIsCtrlRight(acctsystype)) {
			return report;
		}

		// The type's menu chain must exist before the report menu can hang under it, so missing
		// type menus are created first and their menu id becomes the parent.
		ReportTypeDTO reporttype = this.getRptType(report
				.getReporttypeid());
		reporttype = this.addReportTypeAuthor(reporttype);
		int parentmenudid = reporttype.getMenuid();
		// The report menu uses the report code as menu code and the report spec as menu name;
		// updateReportRight keeps these two in step later.
		String menuCode = report.getReportcode();
		String menuName = report.getReportspec();
		MenuDTO menu = new MenuDTO();
		menu = this.addReportToMenu(menuCode, menuName,
				parentmenudid, 0,true);
		if (menu != null) {
			// Only the DTO is changed here; the caller is expected to persist the report
			// afterwards so that the menu id is stored with it.
			report.setMenuid(new Integer(menu.getMenuid()));
		}
		return report;
	}

	/**
	 * 报表或者报表类型加权限 menuCode, menuName 菜单Code和Name parentid 上级菜单id menuorder 菜单序号
	 * 
	 * @throws AppException
	 */
	private MenuDTO addReportToMenu(String menuCode, String menuName, int parentid,
			int menuorder,boolean isreport) throws AppException {

		// Every menu built here gets the same fixed deploy, right and app-system tags; isreport
		// only decides whether the parent is flagged as a non-leaf.
		byte beploytag = 1;
		byte righttag = 1;
		byte appsystem = 12;
		MenuDTO menuParent = menuBPO.findMenubyMenuid(parentid);
		MenuDTO menu = new MenuDTO();
		menu.setParentid(parentid);
		menu.setCode(menuCode);
		menu.setName(menuName);
		menu.setDeploytag(beploytag);
		menu.setAppsystem(appsystem);
		menu.setRighttag(righttag);

		// The level is parent level + 1 only when the parent exists and has a level of at least 1;
		// otherwise the menu is placed at level 0. For example, a parent at level 2 gives level 3,
		// while a parent at level 0 or with no level gives level 0.
		if (menuParent != null && menuParent.getLevelno() != null
				&& menuParent.getLevelno().intValue() >= 1) {
			menu.setLevelno(new Integer(menuParent.getLevelno().intValue() + 1));
			// A type menu turns its parent into a branch node; a report menu leaves the parent's
			// leaf flag as it is.
			if(!isreport) menuParent.setIsleaf(new Integer(0));
		} else {
			menu.setLevelno(new Integer(0));
		}
		// Every new menu starts as a leaf, and becomes a branch only when a child type menu is
		// added under it later.
		menu.setIsleaf(new Integer(1));
		menu.setStatus(new Integer(2));
		menu.setElementcode("MENU");
		menuBPO.create(menu);
		// The parent is written back whenever it was found, even when only a report was added and
		// its flags did not change.
		if (menuParent != null)
			menuBPO.update(menuParent);
		return menu;
	}

	/**
	 * Adds the type and its direct parent, keyed by the string form of their ids, so that repeated
	 * calls never duplicate an entry. Only one level of parent is added, not the whole chain.
	 */
	private void addReportType(Map hmRptType, ReportTypeDTO rpttype) {
		int rptTypeid = rpttype.getReporttypeid();
		String sRptTypeid = String.valueOf(rptTypeid);
		if (!hmRptType.containsKey(sRptTypeid)) {
			hmRptType.put(sRptTypeid, rpttype);
		}
		ReportTypeDTO superRptType = rpttype.getParenttype();
		if (superRptType == null)
			return;
		int superRptTypeid = superRptType.getReporttypeid();
		String sSuperRptTypeid = String.valueOf(superRptTypeid);
		if (!hmRptType.containsKey(sSuperRptTypeid)) {
			hmRptType.put(sSuperRptTypeid, superRptType);
		}
	}

	/**
	 * 报表或者报表类型加权限
	 * 
	 * @throws AppException
	 */
	private ReportTypeDTO addReportTypeAuthor(ReportTypeDTO reporttype)
			throws AppException {
		// Account systems without rights control skip menu creation and get the type back
		// unchanged.
		if (!this.getIsCtrlRight(reporttype.getAcctsystypeid()))
			return reporttype;
		// The chain is ordered top-most type first, so each parent's menu exists before its
		// child's menu is created under it.
		List supers = findSuperReportType(reporttype);
		ReportTypeDTO rpt = new ReportTypeDTO();
		Iterator it = supers.iterator();
		while (it.hasNext()) {
			rpt = (ReportTypeDTO) it.next();
			// Types whose stored menu still exists are skipped; a menu id that points to a deleted
			// menu causes a new menu to be created.
			if(rpt.getMenuid() != null && menuBPO.findMenubyMenuid(rpt.getMenuid()) != null) {
				continue;
			}
			addSingeReportTypeAuthor(rpt);
		}
		// The last element of the chain is the object that was passed in, so the caller gets back
		// the same instance, now carrying its menu id.
		return rpt;
	}

	private ReportTypeDTO addSingeReportTypeAuthor(ReportTypeDTO reporttype)
			throws AppException {
		// Creates one menu for a type: under the configured system main menu for a root type, or
		// under the parent type's menu otherwise.
		int parentmenuid = 0;
		MenuDTO menu = new MenuDTO();
		ReportTypeDTO superType = new ReportTypeDTO();
		String menuCode = "";
		// A type that has not been stored yet has no id, so its menu code starts empty;
		// createReportType sets the code to the id after the type is saved.
		if (reporttype.getReporttypeid() != null) {
			menuCode = reporttype.getReporttypeid().toString();
		}
		String menuName = reporttype.getReporttypename();
		if (reporttype.getParenttype() == null) {
			parentmenuid = getMainMenuid(reporttype);
		} else {
			// The parent is re-read from the DAO because its menu id may have been set earlier in
			// the same addReportTypeAuthor pass.
			superType = rptManagerDAO.findRptTypeById(reporttype.getParenttype()
					.getReporttypeid());
			parentmenuid = superType.getMenuid();
		}
		menu = addReportToMenu(menuCode, menuName, parentmenuid, 0,false);
		reporttype.setMenuid(new Integer(menu.getMenuid()));
		
		return reporttype;
	}
	
	/**
	 * 批量复制报表
	 * 
	 * @param reportids
	 *            报表id集
	 * @param acctsystypeids
	 *            账务体系id集
	 * @throws AppException
	 */
	public void batchCopyReport(String reportids, String acctsystypeids)
			throws AppException {
		rptManagerDAO.batchCopyReport(reportids, acctsystypeids);
	}

	/**
	 * 批量删除报表
	 * 
	 * @param reportids
	 *            报表id集
	 * @param acctsystypeids
	 *            账务体系id集
	 * @throws AppException
	 */
	public void batchDeleteReport(String reportids, String acctsystypeids)
			throws AppException {
		rptManagerDAO.batchDeleteReport(reportids, acctsystypeids);
	}

	/**
	 * 判断报表代码是否存在
	 * 
	 * @param acctSystypeId
	 *            ,账务体系Id
	 * @param reportCode
	 *            ,报表代码
	 * @return Integer 某个账务体系下报表个数
	 * @throws AppException
	 */
	public Integer checkRecportCodeExist(Integer acctSystypeId,
			String reportCode, Integer reportId) throws AppException {
		// Returns the number of other reports under the account system type with the same code;
		// reportId lets an update exclude the report itself.
		return rptManagerDAO.checkRecportCodeExist(acctSystypeId, reportCode,
				reportId);
	}

	/**
	 * 判断报表代码是否存在
	 * 
	 * @param reportTypeId
	 *            ,报表类型Id
	 * @param reportCode
	 *            ,报表代码
	 * @return Integer 同报表类型下报表个数
	 * @throws AppException
	 */
	public Integer checkRecportCodeExistByType(Integer reportTypeId,
			String reportCode, Integer reportId) throws AppException {
		// Same count as above, but scoped to a single report type; createReport and updateReport
		// reject the report when the count is above 0.
		return rptManagerDAO.checkRecportCodeExistByType(reportTypeId,
				reportCode, reportId);
	}

	/**
	 * 报表删除权限
	 * 
	 * @param report
	 *            报表
	 * @throws AppException
	 */
	private ReportDTO clearReportAuthor(ReportDTO report) throws AppException {
		// Reports of account systems without rights control never have menus, so there is nothing
		// to remove.
		Integer acctsystype = findAcctSystypeByRpttype(report
				.getReporttypeid());
		if (!this.getIsCtrlRight(acctsystype))
			return report;
		MenuDTO menu = null;
		// The menu id is read from the stored report row rather than from the DTO; a lookup that
		// finds no row yields 0.
		int menuid = this.findReportMenuid(report.getReportid());
		menu = menuBPO.findMenubyMenuid(menuid);
		if (menu != null) {
			menuBPO.delete(menu);
			report.setMenuid(null);
		}
		return report;
	}

	/**
	 * 创建报表
	 * 
	 * @param reports
	 *            待创建的报表DTO的List
	 * @param parames
	 *            待创建的报表定义的参数DTO的List
	 * @return List 报表DTO的List
	 * @throws AppException
	 */
	public List createReport(List reports, List parames) throws AppException {
		// Returns null for null or empty input rather than an empty list.
		if (reports == null || reports.isEmpty())
			return null;
		List list = new ArrayList();
		// Every report in the batch gets the same set of parameters, built once from parames.
		Set temps = new HashSet();
		if (parames != null && !parames.isEmpty()) {
			temps.addAll(parames);
		}
		ReportDTO report = null;
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			report = (ReportDTO) it.next();
			// A duplicate code under the same type stops the whole batch with error 62007, and the
			// code is passed in for the message. Reports already handled earlier in the batch stay
			// created.
			if (checkRecportCodeExistByType(report.getReporttypeid(),
					report.getReportcode(), report.getReportid()).intValue() > 0) {
				HashMap errMap = new HashMap();
				errMap.put("<reportCode>", report.getReportcode());
				throw new AppException("62007", errMap,
						"I");
			}
			report.setParames(temps);
			if(report.getCreatedate() == null){
				report.setCreatedate(getCurrentTime());
			}
			// The menu must be created before the DAO insert so that the stored row already
			// carries the menu id.
			report = addReportAuthor(report); //自动加权限：子报表或不控制权限的账务体系不加权限
			rptManagerDAO.createReport(report);
			// Copies the report's table code onto its menu once the report exists.
			updateMenuTableCode(report);
			list.add(report);
		}
		return list;
	}

	/**
	 * Imports a batch of report definitions whose parameters and parameter interfaces are linked
	 * to the reports by the report ids in the imported data. Each report is inserted as a new row;
	 * the new id then replaces the imported id on its parameter interfaces. With replacement on,
	 * an existing report with the same code under the account system is deleted first, and its
	 * menu is reused.
	 */
	public void createReportOnInputReports(List reports, List parames,
			List paramInfos, List reportelement) throws AppException {
		List list = new ArrayList();
		List parameList = new ArrayList();
		if (null != reports && !reports.isEmpty()) {
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				// parameList is reused across reports, so it is cleared here; the set built from
				// it below is a fresh copy for each report.
				parameList.clear();
				ReportDTO report = (ReportDTO) it.next();
				if (report.getReportcode() == null
						|| report.getReportcode().equals("")) {
					// Every imported report needs a code; an empty or missing code aborts with
					// error 62009.
					throw new AppException("62009");
				}
				// A table code that is not in the dictionary is blanked, so no menu is tied to an
				// unknown table.
				setReportTableCode(report);
				ReportDTO nRpt = report.getClone();
				// Keeps the report id from the imported data; parameters and parameter interfaces
				// are matched against it, so it must be non-null whenever either list is given.
				Integer rptid = nRpt.getReportid();
				boolean keepMenu = false;
				if (report.getIsreplace() == ReportDTO.IS_REPLACE) { // 如果是覆盖
					ReportTypeDTO reportType = findRptTypeById(report
							.getReporttypeid());
					// Replacement looks up by account system type and code, not by report type, so
					// a same-code report under any type of that account system is replaced.
					List reportToReplace = findReportByCode(
							reportType.getAcctsystypeid(), report.getReportcode());
					if (reportToReplace != null && reportToReplace.size() > 0) {
						ReportDTO rep = (ReportDTO) reportToReplace.get(0);
						// Marking the first match as a replacement makes deleteReport leave its
						// menu in place, so the new report can take that menu over.
						rep.setIsreplace(ReportDTO.IS_REPLACE);
						this.deleteReport(reportToReplace);
						report.setMenuid(rep.getMenuid());
						// A menu id of 0 or null means there is nothing to inherit, and the new
						// report gets a fresh menu below.
						keepMenu = rep.getMenuid() != null && rep.getMenuid().intValue() != 0;
						report = updateReportRight(rep.getReportid(), report);
					}
				}
				if (parames != null && parames.size() > 0) {
					Iterator t = parames.iterator();
					while (t.hasNext()) {
						RptParameterDTO rptparameter = (RptParameterDTO) t.next();
						// Only parameters that belong to this imported report are kept. Their
						// rptid and parameterid are cleared so they are stored as new rows
						// attached to the new report.
						if (rptparameter.getRptid() != null
								&& rptparameter.getRptid().intValue() == rptid
										.intValue()) {
							rptparameter.setRptid(null);
							rptparameter.setParameterid(null);
							parameList.add(rptparameter);
						}
					}
				}
				Set temps = new HashSet();
				temps.addAll(parameList);
				report.setParames(temps);
				if (report.getCreatedate() == null) {
					report.setCreatedate(this.getCurrentTime());
				}
				ReportDTO rpt = new ReportDTO();
				// A copy is inserted instead of the incoming DTO; the creator is always the
				// current user, whatever the imported data says.
				DTOUtil.copyObject(report, rpt);
				rpt.setParames(temps);
				UserDTO user = SecureUtil.getCurrentUser();
				rpt.setCreater(new Integer(user.getUserid()));
				// Reports that took over an old menu keep it, so only the others get a menu here.
				if (!keepMenu) {
					rpt = this.addReportAuthor(rpt);
				}
				// The DTO returned by the DAO carries the new report id, which the parameter
				// interfaces below are re-pointed to.
				ReportDTO dto = rptManagerDAO.createReport(rpt);
				updateMenuTableCode(rpt);
				list.add(dto);

				if (paramInfos != null && paramInfos.size() > 0) {
					ArrayList paramInters = new ArrayList();
					Iterator info = paramInfos.iterator();
					while (info.hasNext()) {
						RptParamInterFaceDTO temp = (RptParamInterFaceDTO) info
								.next();
						// Parameter interfaces are matched on the imported report id and then
						// rewritten to the stored id before they are inserted. Example: imported
						// report 7 stored as 120 means every interface with reportid 7 is saved
						// with 120.
						if (rptid.intValue() == temp.getReportid().intValue()) {
							temp.setReportid(dto.getReportid());
							this.rptManagerDAO.createRptParamInterFace(temp);
							paramInters.add(temp);
						}
					}
				}
			}
		}
		// Writes parameters and data or print models for all created reports in one pass after the
		// loop.
		updateReportModelAndParam(list);
	}

	/**
	 * 创建报表类型
	 * 
	 * @param reporttypes
	 *            待创建的报表类型DTO的List
	 * @return List 待创建的报表类型DTO的List
	 * @throws AppException
	 */
	public List createReportType(List reporttypes) throws AppException {
		if (reporttypes == null || reporttypes.isEmpty())
			return null;
		Iterator it = reporttypes.iterator();
		while (it.hasNext()) {
			ReportTypeDTO rptType = (ReportTypeDTO) it.next();
			// The create date is always overwritten here, unlike reports, which keep a date they
			// already carry.
			rptType.setCreatedate(this.getCurrentTime());
			rptType = this.addReportTypeAuthor(rptType);
			rptManagerDAO.createReportType(rptType);
			// After the insert the type has its id, so the menu code that was empty or outdated
			// when the menu was created is replaced by that id.
			if (rptType.getMenuid() != null) {
				MenuDTO menu = menuBPO.findMenubyMenuid(rptType.getMenuid());
				if (menu != null) {
					menu.setCode(rptType.getReporttypeid().toString());
					menuBPO.update(menu);
				}
			}
		}
		return reporttypes;
	}

	/**
	 * 增加报表参数定义
	 * 
	 * @param rptParamInterFaces
	 *            ,List 待创建的报表参数定义DTO的List
	 * @return List 结果List
	 * @throws AppException
	 */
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

	/**
	 * Saves the report first, so its menu name, code and parent follow any changes, then replaces
	 * its parameter interfaces through the DAO.
	 */
	public List createRptParamInterFace(List rptParamInterFaces,
			ReportDTO report) throws AppException {
		List reports = new ArrayList();
		reports.add(report);
		updateReportOnly(reports);
		rptManagerDAO.createRptParamInterFace(rptParamInterFaces,
				report);
		return rptParamInterFaces;
	}

	/**
	 * 创建报表报表控制范围
	 * 
	 * @param rptControl
	 *            ,List 待创建的报表控制范围DTO的List
	 * @param rptid
	 *            ,报表Id
	 * @throws AppException
	 */
	public void createRptControl(List rptControl, String rptid)
			throws AppException {
		rptManagerDAO.createRptControl(rptControl, rptid);
	}

	/**
	 * 根据当前用户权限进行过滤
	 * 
	 * @param reports
	 *            没有过滤当前用户报表权限的报表
	 * @return 根据当前用户权限进行过滤后的报表
	 */
	private List dataFilterByPurview(List reports) throws AppException {
		// Reports created by the current user get write authority and come first; reports by
		// others are kept only if the current user has some purview over them.
		List list = new ArrayList();
		List arrCurrUserCreateRep = new ArrayList();
		List arrConferCurrUserRep = new ArrayList();
		UserDTO user = SecureUtil.getCurrentUser();
		// Returns null, not an empty list, when nothing is passed in.
		if (reports == null || reports.isEmpty())
			return null;
		Iterator ite = reports.iterator();
		while (ite.hasNext()) {
			ReportDTO rpt = (ReportDTO) ite.next();
			// Every report's creator must be set, since it is compared with the user id directly.
			if (rpt.getCreater().intValue() == user.getUserid()) {
				rpt
						.setAuthorvalue(new Integer(
								RptAuthorDTO.AUTHORVAL_WRITE));
				arrCurrUserCreateRep.add(rpt);
			} else {
				arrConferCurrUserRep.add(rpt);
			}
		}
		list.addAll(arrCurrUserCreateRep);
		if (arrConferCurrUserRep != null && !arrConferCurrUserRep.isEmpty())
			list.addAll(getCurrUseConferRpt(arrConferCurrUserRep));
		return list;
	}

	/**
	 * 删除报表
	 * 
	 * @param reports
	 *            ,List 待删除的报表DTO的List
	 * @throws AppException
	 */
	public void deleteReport(List reports) throws AppException {
		// For each report the stored row is reloaded by id, and its dependent element, account and
		// default-value records are deleted before the report row itself.
		if (reports == null || reports.isEmpty())
			return;
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next();
			ReportDTO rpt = rptManagerDAO.getRpt(rep.getReportid());
			int rptid = rpt.getReportid();
			// 删除报表定义要素
			rptElementBO.deleteRptElementByRptid(rptid);
			// 删除报表定义科目
			rptCOAAccountDAO.deleteRptCOAAccount(rptid);
			// 删除取数定义
			rptParamsDefaultDAO.deleteRptInfomation(rptid);
			rptManagerDAO.deleteReport(rpt);
			// A report marked as a replacement keeps its menu, so the incoming report can reuse
			// it; any other deleted report has its menu removed.
			if (rep.getIsreplace() != ReportDTO.IS_REPLACE) {
				this.clearReportAuthor(rep);
			}
		}

	}

	/**
	 * 删除报表类型
	 * 
	 * @param reporttypes
	 *            待删除的报表类型的List
	 * @throws AppException
	 */
	public void deleteReportType(List reporttypes) throws AppException {
		// Removes each type's menu, when it has one and it still exists, and then the type itself;
		// reports under the type are not touched here.
		if (reporttypes == null || reporttypes.isEmpty())
			return;
		Iterator it = reporttypes.iterator();
		while (it.hasNext()) {
			ReportTypeDTO rptType = (ReportTypeDTO) it.next();
			MenuDTO menu = null;
			if (rptType.getMenuid() != null && rptType.getMenuid().intValue() != 0)
				menu = menuBPO.findMenubyMenuid(rptType.getMenuid());
			if (menu != null) {
				menuBPO.delete(menu);
			}
			rptManagerDAO.deleteReportType(rptType);
		}
	}

	/**
	 * 过滤报表类型
	 * @param hsAcctsystypeid
	 * @return
	 * @throws NumberFormatException
	 * @throws AppException
	 */
	private Set filterReportType(Set hsAcctsystypeid)
			throws NumberFormatException, AppException {
		// Collects the ids of all report types under the given account system types, as strings,
		// so callers can test membership with String.valueOf of a report's type id.
		Set hsReportType = new HashSet();
		if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctsystypeid))
			return hsReportType;

		Iterator it = hsAcctsystypeid.iterator();
		while (it.hasNext()) {
			Integer acctsystypeid = (Integer) it.next();
			List rptTypes = findReporTypeDTOByAcctSysTypeId(acctsystypeid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(rptTypes))
				continue;

			Iterator ite = rptTypes.iterator();
			while (ite.hasNext()) {
				ReportTypeDTO rptType = (ReportTypeDTO) ite.next();
				hsReportType.add(String.valueOf(rptType.getReporttypeid()));
			}
		}
		return hsReportType;
	}

	/**
	 * 过滤报表根据功能权限,选取有权限的报表
	 * 
	 * @param reports
	 *            过滤之前的报表List
	 * @param userid
	 *            用户Id
	 * @return List
	 * @throws AppException
	 */
	public List filterRerportByFuncRight(List reports, int userid)
			throws AppException {
		// funcs holds the user's valid function ids, which are compared with report menu ids.
		// Reports under a controlled account system pass only if their menu id is in that list;
		// all other reports pass.
		List list = new ArrayList();
		List funcs = funcRightBPO.findVaildFuncByUser(userid);
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next();
			Integer acctsystype = findAcctSystypeByRpttype(rep
					.getReporttypeid());
			if (this.getIsCtrlRight(acctsystype)) {
				if (funcs.contains(rep.getMenuid())) {
					list.add(rep);
				}
			} else {
				list.add(rep);
			}
		}
		return list;
	}

	/**
	 * 查询账务体系所有报表
	 * 
	 * @param iAcctSysTypeId
	 *            账务体系ID
	 * @return 账务体系所有报表
	 * @throws AppException
	 */
	public List findAccountVCHByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		// Returns null when the account system has no reports; otherwise a copy is returned with
		// data and print models blanked by getReports.
		List reports = rptManagerDAO.findReportByAcctSysType(iAcctSysTypeId);
		if (reports == null || reports.isEmpty())
			return null;
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next();
			list.add(rep);
		}
		return getReports(list);
	}

	private Integer findAcctSystypeByRpttype(Integer reporttypeid)
			throws AppException {
		// Returns 0 when the report type cannot be found.
		Integer acctsystype = new Integer(0);
		ReportTypeDTO rpttype = this.getRptType(reporttypeid);
		if (rpttype != null) {
			acctsystype = rpttype.getAcctsystypeid();
		}
		return acctsystype;
	}

	/**
	 * 查询所有套账信息
	 * 
	 * @return 套账
	 * @throws AppException
	 */
	public List findAllFlexInfo() throws AppException {
		return flexInfoBPO.findAllFlexInfos();
	}

	/**
	 * 查询所有报表
	 * 
	 * @return 报表
	 */
	public List findAllReport() throws AppException {
		List reports = rptManagerDAO.findAllReport();
		if (reports == null || reports.isEmpty())
			return null;
		return dataFilterByPurview(reports);
	}

	/**
	 * 查询所有报表金额单位
	 * 
	 * @return 金额单位
	 */
	public List findAllReportAmtUnit() throws AppException {
		return rptManagerDAO.findAllReportAmtUnit();
	}

	/**
	 * 查询所有报表
	 * 
	 * @return 报表
	 */
	public List findAllReportByFuncRight(String systemcode) throws AppException {
		List reports = rptManagerDAO.findAllReportBySystemCode(systemcode);
		if (reports == null || reports.isEmpty())
			return null;
		// User type 2 gets every report of the system without the function-right filter.
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		if (user.getType() == 2)
			return reports;
		return filterRerportByFuncRight(reports, userid);
	}

	/**
	 * 查询系统下所有报表
	 * 
	 * @return 报表
	 */
	public List findAllReportBySystemCode(String systemcode) throws AppException {
		List reports = rptManagerDAO.findAllReportBySystemCode(systemcode);
		if (reports == null || reports.isEmpty())
			return null;
		return reports;
	}

	/**
	 * 查询当前用户最大权限
	 * 
	 * @return 权限List
	 * @throws AppException
	 */
	public List findAllReportMaxPurview() throws AppException {
		// Builds one purview entry per report for which the author service reports a purview;
		// reports without one are left out.
		List arrMaxRptAuthor = new ArrayList();
		List rpts = rptManagerDAO.findAllReport();
		if (rpts == null || rpts.isEmpty())
			return null;
		Iterator ite = rpts.iterator();
		while (ite.hasNext()) {
			ReportDTO rpt = (ReportDTO) ite.next();
			Integer rptid = rpt.getReportid();
			RptAuthorDTO author = rptAuthor.getCurrUserPurview(rptid);
			if (author != null)
				arrMaxRptAuthor.add(author);
		}
		return arrMaxRptAuthor;
	}

	/**
	 * 查询所有报表参数 参数：
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportParameter() throws AppException {
		return rptManagerDAO.findAllReportParameter();
	}

	/**
	 * 查询所有报表动态参数定义
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportParamInterFace() throws AppException {
		return rptManagerDAO.findAllReportParamInterFace();
	}

	/**
	 * 查询所有报表类型
	 * 
	 * @return 报表类型list
	 */
	public List findAllReportType() throws AppException {
		return rptManagerDAO.findAllReportType();
	}

	/**
	 * 查询所有报表类型
	 * 
	 * @return 报表类型list
	 */
	public List findAllReportType(String systemcode) throws AppException {
		// Keeps only types whose system code equals the given code; a null or empty system code on
		// a type always excludes it.
		List list = new ArrayList();
		List rpttypes = rptManagerDAO.findAllReportType();
		if (rpttypes == null || rpttypes.isEmpty())
			return null;
		Iterator it = rpttypes.iterator();
		while (it.hasNext()) {
			ReportTypeDTO type = (ReportTypeDTO) it.next();
			if (type.getSystemcode() != null && !type.getSystemcode().equals("")
					&& type.getSystemcode().equals(systemcode))
				list.add(type);
		}
		return list;
	}

	/**
	 * 产生大型报表，装入参数，模型等
	 * 
	 * @param acctSysTypeId
	 *            账务体系Id
	 * @param reportCode
	 *            报表代码
	 * @return 报表清单list
	 * @throws AppException
	 */
	public List findBigReportByCode(Integer acctSysTypeId, String reportCode)
			throws AppException {
		// Unlike findReportByCode, each report returned here is filled with its data and print
		// models, its parameters and its parameter interfaces, which costs extra queries per
		// report.
		List list = rptManagerDAO.findReportByCode(acctSysTypeId, reportCode);
		if(list != null && list.size() >0){
			for(int i=0; i< list.size(); i++){
				ReportDTO rpt = (ReportDTO)list.get(i);
				Integer rptid = rpt.getReportid();
				ReportSpecFieldDTO spec = getRepSpecField(rptid);
				if(null != spec){
					rpt.setRptdatamodel(spec.getRptdatamodel());
					rpt.setRptprintmodel(spec.getRptprintmodel());
				}
				rpt.paramesList2Set(findReportParameterByReportID(rptid));
				rpt.setParaminterfacelist(findReportParamInterFaceByReportId(String.valueOf(rptid)));
			}
		}
		return list;
	}
	
	/**
	 * Reads the main menu code from a system setting; a missing setting gives an empty code.
	 */
	private String findMainMenucode(String paramcode){
		SystemSetDTO sysdto = sysSetService.findSystemSetByCode(paramcode);
		if(sysdto != null){
			return sysdto.getParamdata();
		}
		return "";
	}
	
	public int findMenuId(String menucode) 
	throws AppException
    {
		// A null or empty menu code maps to menu id 0 without a query.
		if(menucode==null||menucode.equals("")){
			return 0;
		}
		return rptManagerDAO.findMenuid(menucode);
    }
	
	/**
	 * Returns true as soon as any parameter interface has the given data source; each interface's
	 * data source must be non-null.
	 */
	public boolean findParamDatasoure(List newParams,String paramds) {
		boolean found = false;
		Iterator itnew = newParams.iterator();
		while (itnew.hasNext()) {
			RptParamInterFaceDTO newParam = (RptParamInterFaceDTO) itnew
					.next();
			if (newParam.getDatasoure().equals(paramds)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * 查询账务体系，报表类型下的REPORT
	 * 
	 * @param acctsyscode
	 *            财务体系ID
	 * @param menucode
	 *            树状节点ID
	 * @return 报表清单list
	 * @throws AppException
	 */
	public List findReportByAcctAndMenu(String acctsyscode,
			String menucode) throws AppException{
		return rptManagerDAO.findReportByAcctAndMenu(acctsyscode, menucode);
	}

	/**
	 * 查询当前账务体系下报表信息
	 * 
	 * @param acctsystype
	 *            账务体系Id
	 * @return 报表清单list
	 * @throws AppException
	 */
	public List findReportByAcctsystype(Integer acctsystype)
			throws AppException {
		// A null or non-positive account system type gives an empty list. Example: if account
		// system type 5 has types 11 and 12, the set is {"11","12"}, and of all reports only those
		// with type 11 or 12 are kept.
		List filterReports = new ArrayList();
		if (acctsystype == null || acctsystype.intValue() <= 0)
			return filterReports;
		Set hsAcctsystypeid = new HashSet();
		hsAcctsystypeid.add(acctsystype);
		Set hsRptType = filterReportType(hsAcctsystypeid);

		List reports = rptManagerDAO.findAllReport();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rpt = (ReportDTO) it.next();
			Integer rptTypeid = rpt.getReporttypeid();
			if (hsRptType.contains(String.valueOf(rptTypeid.intValue())))
				filterReports.add(rpt);
		}
		return filterReports;
	}

	/**
	 * 查询账务体系下的REPORT
	 * 
	 * @param acctSysTypeId
	 *            财务体系ID
	 * @param reportCode
	 *            报表代码
	 * @return 报表清单list
	 * @throws AppException
	 */
	public List findReportByCode(Integer acctSysTypeId, String reportCode)
			throws AppException {
		return rptManagerDAO.findReportByCode(acctSysTypeId, reportCode);
	}

	/**
	 * 查询报表类型下的REPORT
	 * 
	 * @param reportTypeId
	 *            报表类型ID
	 * @param reportCode
	 *            报表代码
	 * @return 报表清单list
	 * @throws AppException
	 */
	public List findReportByTypeAndCode(Integer reportTypeId, String reportCode)
			throws AppException {
		return rptManagerDAO.findReportByTypeAndCode(reportTypeId, reportCode);
	}

	/**
	 * 根据条件查询报表及报表模板
	 * 
	 * @param otherid
	 *            列表添加条件
	 * @param systemcode
	 *            系统编号
	 * @return 报表清单list
	 */
	public List findReportByVoucher(String otherid, String systemcode)
			throws AppException {
		List reports = rptManagerDAO.findReportByOtherId(otherid, systemcode);
		if (reports == null || reports.isEmpty())
			return null;
		return dataFilterByPurview(reports);
	}

	/**
	 * 根据条件查询报表及报表模板
	 * 
	 * @param otherid
	 *            列表添加条件
	 * @param systemcode
	 *            系统编号
	 * @return 报表清单list
	 */
	public List findReportByVoucherWithoutRight(String otherid, String systemcode)
			throws AppException {
		return rptManagerDAO.findReportByOtherId(otherid, systemcode);
	}

	/**
	 * Reads the menu id from the stored report row; nvl turns a null column into 0, and a missing
	 * row also gives 0.
	 */
	public int findReportMenuid(Integer reportid) {
		List reps = new ArrayList();
		int menuid = 0;
		String sql = new StringBuffer()
				.append(
						"select nvl(menuid,0) as menuid from t_rptmanager where reportid=")
				.append(String.valueOf(reportid)).toString();
		reps = rptManagerDAO.executeQuery(sql, null);
		if (reps != null && !reps.isEmpty()) {
			Map repMap = (Map) reps.get(0);
			// Result rows from executeQuery hold their values as strings, so the menu id is parsed
			// here.
			menuid = Integer.parseInt((String) repMap.get("menuid"));
		}
		return menuid;
	}

	/**
	 * 查询报表参数 参数：
	 * 
	 * @param rptid
	 *            ,报表id
	 * @return List 参数清单
	 * @throws AppException
	 */
	public List findReportParameterByReportID(Integer rptid)
			throws AppException {
		return rptManagerDAO.findReportParameterByReportId(String.valueOf(rptid));
	}
	

	/**
	 * 查询报表关动态参数定义 函数说明
	 * 
	 * @param reportid
	 *            ,报表id
	 * @return List 返回动态参数定义信息
	 * @throws AppException
	 */
	public List findReportParamInterFaceByReportId(String reportid)
			throws AppException {
		return rptManagerDAO.findReportParamInterFaceByReportId(reportid);
	}

	public List findRptControlsByReportId(String reportid) throws AppException {
		return rptManagerDAO.findRptControlsByReportId(reportid);
	}

	public List findReportSpecField() throws AppException {
		// Loads data and print models for every report in one query; values come back as strings,
		// and the report id is converted to Integer.
		String sql = "select r.reportid,r.reportdatamodel,r.reportprintmodel from t_rptmanager r ";
		List specs = rptManagerDAO.executeQuery(sql, null);
		if(specs == null || specs.isEmpty())
			return null;
		List arrSpecs = new ArrayList();
		Iterator ite = specs.iterator();
		while(ite.hasNext()){
			Map specMap = (Map)ite.next();
			String repid = (String)specMap.get("reportid");
			String repDm = (String)specMap.get("reportdatamodel");
			String repPm = (String)specMap.get("reportprintmodel");
			ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
			spec.setReportid(repid == null ? null : Integer.valueOf(repid));
			spec.setRptdatamodel(repDm);
			spec.setRptprintmodel(repPm);
			arrSpecs.add(spec);
		}
		return arrSpecs;
	}

	/**
	 * 根据账务体系Id 查询当前账务体系所有报表类型
	 * 
	 * @param iAcctSysTypeId
	 *            账务体系Id
	 * @return 报表类型List
	 * @throws AppException
	 */
	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return rptManagerDAO.findReporTypeDTOByAcctSysTypeId(iAcctSysTypeId);
	}

	/**
	 * 根据用户Id 查询报表类型，始终返回null
	 * 
	 * @param iUserId
	 *            用户Id
	 * @return null
	 * @throws AppException
	 */
	public List findReporTypeDTOByUserId(Integer iUserId) throws AppException {
		return null;
	}

	public List findRptTypeByFuncRight(Integer iUserId) throws AppException {
		// User type 2 sees every type. For other users, types are kept per account system, and the
		// function list is taken for iUserId while the bypass check uses the current user.
		List Rpttypes = rptManagerDAO.findAllReportType();
		UserDTO user = SecureUtil.getCurrentUser();
		if (user.getType() == 2)
			return Rpttypes;

		Map hmRptType = new HashMap();
		List funcs = funcRightBPO.findVaildFuncByUser(iUserId);
		Iterator types = Rpttypes.iterator();
		while (types.hasNext()) {
			ReportTypeDTO rpttype = (ReportTypeDTO) types.next();
			Integer acctsystypeid = rpttype.getAcctsystypeid();
			// Types with no account system, or with one that cannot be found, are never returned
			// to ordinary users.
			if(acctsystypeid == null || acctsystypeid.intValue()==0) continue;
			FmAccountSystemTypeDTO fmAcctSysType = theFmAccountSysTypeBO
					.find(acctsystypeid);
			if (fmAcctSysType == null)
				continue;
			// A type of an uncontrolled account system is always included together with its direct
			// parent.
			if (fmAcctSysType.getIsctrlright() == FmAccountSystemTypeDTO.RPT_ISCTRLRIGHT_NO) {
				addReportType(hmRptType, rpttype);
			}
			// A controlled type is included once any of its reports has a menu id in the user's
			// function list; the first hit is enough.
			if (fmAcctSysType.getIsctrlright() == FmAccountSystemTypeDTO.RPT_ISCTRLRIGHT_YES && funcs != null) {
				List reps = rptManagerDAO.findReportByTypeId(rpttype.getReporttypeid());
				Iterator it = reps.iterator();
				while (it.hasNext()) {
					ReportDTO rep = (ReportDTO) it.next();
					if (funcs.contains(rep.getMenuid())) {
						this.addReportType(hmRptType, rpttype);
						break;
					}
				}
			}
		}
		// The result comes from a HashMap, so its order is not tied to the order returned by the
		// DAO.
		return new ArrayList(hmRptType.values());
	}

	/**
	 * 根据Id 查询报表类型模板实体
	 * 
	 * @param iRptTypeId
	 *            报表类型Id
	 * @return 报表类型DTO
	 * @throws AppException
	 */
	public ReportTypeDTO findRptTypeById(Object iRptTypeId)
			throws AppException {
		return rptManagerDAO.findRptTypeById(iRptTypeId);
	}

	/**
	 * 查询所有报表类型
	 * 
	 * @param iUserId
	 *            用户Id
	 * @return 报表类型List
	 * @throws AppException
	 */
	public List findRptTypeByUserId(Integer iUserId) throws AppException {
		return rptManagerDAO.findAllReportType();
	}

	/**
	 * Walks up the parent links by reloading each parent from the DAO, then reverses the list.
	 * Example: for type C with parent B and grandparent A the walk gives [C,B,A] and the result is
	 * [A,B,C], with the original C object last.
	 */
	private List findSuperReportType(ReportTypeDTO rptType) throws AppException {
		List supers = new ArrayList();
		List list = new ArrayList();
		supers.add(rptType);
		while (rptType.getParenttype() != null) {
			rptType = rptManagerDAO.findRptTypeById(rptType.getParenttype()
					.getReporttypeid());
			supers.add(rptType);
		}
		// 倒序：从最上级类型到当前类型
		for (int i = 1; i < supers.size() + 1; i++) {
			list.add(supers.get(supers.size() - i));
		}
		return list;
	}

	/**
	 * 查询当前用户为特定数据表添加数据权的过滤条件
	 * 
	 * @param menuid
	 *            树状节点Id
	 * @param accuser
	 *            用户账户Id
	 * @param tablealias
	 *            表ALIAS
	 * @param tablecode
	 *            表CODE
	 * @return 过滤条件
	 * @throws AppException
	 */
	public String findUserDataRightByMenu2(int menuid, int accuser,
			String tablealias, String tablecode) throws AppException {
		return dataRightBPO.findUserDataRightByMenu2(menuid, accuser,
				tablealias, tablecode);
	}

	/**
	 * 根据条件查询报表实体列表
	 * 
	 * @param sql
	 *            SQL字符串
	 * @return 报表信息清单
	 * @throws AppException
	 */
	public List findValueInfoBySql(String sql) throws AppException {
		return rptManagerDAO.findValueInfoBySql(sql);
	}

	/**
	 * 生成报表动态参数的定义
	 * 
	 * @param flag
	 * @param sourceid
	 * @param targetid
	 * @throws AppException
	 */
	public void genParamsFromReport(int flag, int sourceid, int targetid)
			throws AppException {
		rptManagerDAO.genParamsFromReport(flag, sourceid, targetid);
	}

	public List getAllReport() throws AppException {
		return rptManagerDAO.findAllReport();
	}

	public ReportDTO getBigReportDTO(Integer rptid) throws AppException {
		ReportDTO rpt = rptManagerDAO.getRpt(rptid);
		if(rpt == null)
			return null;
		ReportSpecFieldDTO spec = getRepSpecField(rptid);
		if(null != spec){
			rpt.setRptdatamodel(spec.getRptdatamodel());
			rpt.setRptprintmodel(spec.getRptprintmodel());
		}
		rpt.paramesList2Set(findReportParameterByReportID(rptid));
		rpt.setParaminterfacelist(findReportParamInterFaceByReportId(String
				.valueOf(rptid)));
		return rpt;
	}

	/**
	 * Returns 0 when a report becomes a child (old 0, new 1), 1 when it stops being one (old 1,
	 * new 0), and -1 when nothing changed; updateReportRight removes a menu on 0 and adds one on
	 * 1.
	 */
	private int getChildChange(int newIschild, int oldIschild) {
		if (newIschild == 1 && oldIschild == 0)
			return 0;
		if (newIschild == 0 && oldIschild == 1)
			return 1;
		return -1;
	}

	/**
	 * 获取当前日期
	 * 
	 * @return 日期
	 */
	private Date getCurrentTime() {
		// Current date as java.sql.Date, used as the create date of reports and types.
		return new java.sql.Date(System.currentTimeMillis());
	}

	/**
	 * 得到当前用户有权限的被共享报表
	 * 
	 * @param conferRpts
	 *            被共享报表List
	 * @return 当前用户权限的被共享报表List
	 * @throws AppException
	 */
	private List getCurrUseConferRpt(List conferRpts) throws AppException {
		List arrRetu = new ArrayList();
		List arrRpt = new ArrayList();
		// Returns null for empty input; otherwise keeps only reports with a purview above
		// AUTHORVAL_NONE and records that value on each report.
		if (conferRpts == null || conferRpts.isEmpty())
			return null;
		Iterator ite = conferRpts.iterator();
		while (ite.hasNext()) {
			ReportDTO rpt = (ReportDTO) ite.next();
			int maxPurviewVal = rptAuthor.getCurrUserPurviewVal(rpt
					.getReportid());
			if (maxPurviewVal > RptAuthorDTO.AUTHORVAL_NONE) {
				rpt.setAuthorvalue(new Integer(maxPurviewVal));
				arrRpt.add(rpt);
			}
		}
		arrRetu.addAll(arrRpt);
		return arrRetu;
	}

	/**
	 * 判断账务系统是否控制权限
	 * 
	 * @param acctSystypeid
	 * @return
	 */
	public boolean getIsCtrlRight(Integer acctSystypeid) throws AppException {
		// A null account system type counts as not controlled; otherwise the answer comes from the
		// type's isctrlright flag.
		if (acctSystypeid == null)
			return false;
		FmAccountSystemTypeDTO fmAccountSystemType = theFmAccountSysTypeBO.find(acctSystypeid);
		if (fmAccountSystemType.getIsctrlright() == FmAccountSystemTypeDTO.RPT_ISCTRLRIGHT_YES) {
			return true;
		}
		return false;

	}

	/**
	 * Finds the menu that root report types hang under, via the system setting that matches the
	 * type's system code. A code other than the two known ones leaves the menu code empty, and the
	 * system code must be non-null.
	 */
	private int getMainMenuid(ReportTypeDTO rpttype) throws AppException {
		int menuid = 0;
		String syscode = rpttype.getSystemcode();
		String menucode = "";
		if (syscode.equals(ReportTypeDTO.SYSCODE_ACCT)) {
			menucode = this.findMainMenucode("RPTMENUCODE_ACCT");
		}
		if (syscode.equals(ReportTypeDTO.SYSCODE_BDG)) {
			menucode = this.findMainMenucode("RPTMENUCODE_BDG");
		}
		menuid = this.rptManagerDAO.findMenuid(menucode);
		
		return menuid;
	}

	/**
	 * Returns the table code of the given menu, or an empty string when the menu does not exist.
	 */
	private String getMenuTableCode(int menuid) throws AppException {
		String tablecode = "";
		MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
		if (menu != null) {
			tablecode = menu.getTablecode();
		}
		return tablecode;
	}

	/**
	 * Joins the data sources of element parameters with commas. Example: sources A (type 3), B
	 * (type 1) and C (type 3) give "A,C".
	 */
	private String getParamsForLogicTable(List params) {
		String paramStr = "";
		if (params != null) {
			Iterator it = params.iterator();
			while (it.hasNext()) {
				RptParamInterFaceDTO param = (RptParamInterFaceDTO) it.next();
				if (!paramIsElement(param)) {
					continue;
				} else {
					if (paramStr.equals("")) {
						paramStr = param.getDatasoure();
					} else {
						paramStr = new StringBuffer().append(paramStr).append(
								",").append(param.getDatasoure()).toString();
					}
				}
			}
		}
		return paramStr;
	}

	/**
	 * Blanks data and print models on each report to keep list results small; the same DTOs are
	 * returned, not copies.
	 */
	private List getReports(List reps) {
		List arrRep = new ArrayList();
		if (reps == null || reps.isEmpty())
			return arrRep;
		Iterator it = reps.iterator();
		while (it.hasNext()) {
			ReportDTO rpt = (ReportDTO) it.next();
			rpt.setRptdatamodel("");
			rpt.setRptprintmodel("");
			arrRep.add(rpt);
		}
		return arrRep;
	}

	public ReportSpecFieldDTO getRepSpecField(Integer reportid)
			throws AppException {
		return rptManagerDAO.findReportSpecFieldByReportId(reportid);
	}

	/**
	 * 查询报表 参数：
	 * 
	 * @param rptid
	 *            报表Id
	 * @return 报表DTO实体
	 * @throws AppException
	 */
	public ReportDTO getRpt(Integer rptid) throws AppException {
		// Same as getBigReportDTO but without parameter interfaces.
		ReportDTO rpt = rptManagerDAO.getRpt(rptid);
		if(rpt == null)
			return null;
		ReportSpecFieldDTO spec = getRepSpecField(rptid);
		if(null != spec){
			rpt.setRptdatamodel(spec.getRptdatamodel());
			rpt.setRptprintmodel(spec.getRptprintmodel());
		}
		rpt.paramesList2Set(findReportParameterByReportID(rptid));
		return rpt;
	}

	/**
	 * 根据Id 查询报表类型模板实体
	 * 
	 * @param rptTypeid
	 *            报表类型Id
	 * @return 报表类型DTO
	 * @throws AppException
	 */
	public ReportTypeDTO getRptType(Integer rptTypeid)
			throws AppException {
		return rptManagerDAO.getRptType(rptTypeid);
	}

	/**
	 * 导入报表
	 * 
	 * @param reports
	 *            待导入的报表
	 * @return 报表list
	 * @throws AppException
	 */
	public List importReports(List reports) throws AppException {
		// Stores each imported report as new, replacing any same-code report under the account
		// system, and then rewrites its parameter interfaces to the new report id.
		if (reports == null || reports.isEmpty())
			return null;
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while(it.hasNext()){
			ReportDTO report = (ReportDTO) it.next();
			if(report.getCreatedate() == null){
				report.setCreatedate(getCurrentTime());
			}
			UserDTO user = SecureUtil.getCurrentUser();
			report.setCreater(new Integer(user.getUserid()));
			// The report's type must exist, since its account system type scopes the same-code
			// lookup.
			ReportTypeDTO rpttype = rptManagerDAO.findRptTypeById(report.getReporttypeid());
			List rptList = new ArrayList();
			if(report.getReportcode() != null && !report.getReportcode().equals(""))
				rptList = rptManagerDAO.findReportByCode(rpttype.getAcctsystypeid(),report.getReportcode());
			if(rptList != null && rptList.size() > 0){
				ReportDTO rep = (ReportDTO)rptList.get(0);
				if(rep != null){
					// Marking the match as a replacement keeps its menu during the delete so that
					// the new report can inherit it; a stored table code is carried over as well.
					rep.setIsreplace(ReportDTO.IS_REPLACE);
					this.deleteReport(rptList);
					if(rep.getTablecode() != null && !rep.getTablecode().equals(""))
					report.setTablecode(rep.getTablecode());
					// Reuses the old menu when there was one; otherwise the new report gets its
					// own menu where rights control requires it.
					if(rep.getMenuid() != null && rep.getMenuid().intValue() != 0)
						report.setMenuid(rep.getMenuid());
					else
						report = this.addReportAuthor(report);
					// Gives updateReportRight the old report id so that it can compare old and new
					// code, name and type and adjust the menu.
					this.updateReportRight(rep.getReportid(), report);
				}
			}
			else{
				report = this.addReportAuthor(report);
				}
			rptManagerDAO.createReport(report);
			updateMenuTableCode(report);
			List plist = new ArrayList();
			
			// Every imported report must carry a parameter interface set, even an empty one; each
			// interface is pointed at the stored report before being saved.
			Set paraminterfaces = report.getParaminterfaces();
			Iterator ite = paraminterfaces.iterator();
			while(ite.hasNext()){
				RptParamInterFaceDTO paraminterface = (RptParamInterFaceDTO)ite.next();
				paraminterface.setReportid(report.getReportid());
				plist.add(paraminterface);
			}
			rptManagerDAO.createRptParamInterFace(plist, report);
			list.add(report);
		}
		updateReportModelAndParam(list);
		return list;
	}

	/**
	 * 导入报表，用户选择覆盖已有同名报表选项
	 * 
	 * @param oldReport
	 *            原有同名报表
	 * @param newReport
	 *            要导入的新数据源为SQL的报表
	 * @throws AppException
	 */
	public void overrideDataright(ReportDTO oldReport, ReportDTO newReport)
			throws AppException {
		// Removes data-right rules on the table tied to the old report's menu for the new report's
		// element parameters; nothing happens without a menu or a table code.
		if (oldReport == null || newReport == null)
			return;
		if (oldReport.getMenuid() == null || oldReport.getMenuid().intValue() == 0)
			return;
		String tablecode = getMenuTableCode(oldReport.getMenuid());
		if (tablecode == null || tablecode.equals(""))
			return;
		List newParams = new ArrayList();
		newParams.addAll(newReport.getParaminterfaces());
		String parmstr = getParamsForLogicTable(newParams);
		rptManagerDAO.deleteRule(tablecode, parmstr, 0);
	}

	public boolean paramIsElement(RptParamInterFaceDTO param) {
		if (param.getDatasouretype() == null)
			return false;
		int sourcetype = param.getDatasouretype().intValue();
		// An interface counts as an element parameter only when its source type is 3 and its data
		// source is non-empty.
		if (sourcetype == 3 && param.getDatasoure() != null
				&& !param.getDatasoure().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Leaves an empty table code alone and blanks a code that the dictionary does not know.
	 */
	private void setReportTableCode(ReportDTO report) throws AppException {
		if (report.getTablecode() == null || report.getTablecode().equals(""))
			return;
		TableDTO table = dicService.findTableByCode(report.getTablecode());
		if (table == null) {
			report.setTablecode("");
		}
	}

	private void updateMenuTableCode(ReportDTO report) throws AppException {
		// A report without a menu id, or whose menu no longer exists, is left alone.
		if (report.getMenuid() != null) {
			MenuDTO menu = menuBPO.findMenubyMenuid(report.getMenuid());
			if (menu != null) {
				menu.setTablecode(report.getTablecode());
				menuBPO.update(menu);
			}
		}
	}

	/**
	 * 修改报表
	 * 
	 * @param reports
	 *            待修改的报表List
	 * @param parames
	 *            ，与报表关联的报表参数定义List
	 * @return List 修改成功的List
	 * @throws AppException
	 */
	public List updateReport(List reports, List parames) throws AppException {
		// For each report the code is checked for duplicates under its type, the menu is synced,
		// the row and its parameters are updated, and its models are collected. All models are
		// then written in one batch after the loop.
		if (reports == null || reports.isEmpty())
			return null;
		List arrRpt = new ArrayList();
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next();
			if (checkRecportCodeExistByType(rep.getReporttypeid(),
					rep.getReportcode(), rep.getReportid()).intValue() > 0) {
				HashMap errMap = new HashMap();
				errMap.put("<reportCode>", rep.getReportcode());
				throw new AppException("62007", errMap,
						"I");
			}
			// Menu sync runs before the row update because it compares the incoming values with
			// the stored row.
			rep = updateReportRight(rep.getReportid(), rep);
			
			rptManagerDAO.updateReport(rep);
			updateMenuTableCode(rep);
			// The same parames list replaces the parameters of every report in the batch.
			rptManagerDAO.updateReportParameter(String.valueOf(rep.getReportid()),
					parames);
			ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
			spec.setReportid(rep.getReportid());
			spec.setRptdatamodel(rep.getRptdatamodel());
			spec.setRptprintmodel(rep.getRptprintmodel());
			list.add(spec);
			// Models are cleared on the returned DTOs after being queued, so callers do not get
			// the large model fields back.
			rep.setRptdatamodel(null);
			rep.setRptprintmodel(null);
			arrRpt.add(rep);
		}
		rptManagerDAO.updateReportSpecField(list);
		return arrRpt;
	}

	/**
	 * 修改报表参数及模型
	 * 
	 * @param reports
	 *            待修改的报表List
	 * @return List 修改成功的List
	 * @throws AppException
	 */
	public List updateReportModelAndParam(List reports) throws AppException {
		if (reports == null || reports.isEmpty())
			return null;
		List arrRpt = new ArrayList();
		List list = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next();
			// Unlike updateReport, each report's parameters come from its own parameter set, and
			// no code check or menu sync is done.
			rptManagerDAO.updateReportParameter(String.valueOf(rep.getReportid()),
					rep.paramesSet2List());
			ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
			spec.setReportid(rep.getReportid());
			spec.setRptdatamodel(rep.getRptdatamodel());
			spec.setRptprintmodel(rep.getRptprintmodel());
			list.add(spec);
			rep.setRptdatamodel(null);
			rep.setRptprintmodel(null);
			arrRpt.add(rep);
		}
		this.rptManagerDAO.updateReportSpecField(list);
		return arrRpt;
	}

	/**
	 * 修改报表
	 * 
	 * @param reports
	 *            待修改的报表List
	 * @return List 修改成功的List
	 * @throws AppException
	 */
	public List updateReportOnly(List reports) throws AppException {
		if (reports == null || reports.isEmpty())
			return null;
		List arrRpt = new ArrayList();
		Iterator it = reports.iterator();
		while (it.hasNext()) {
			ReportDTO rep = (ReportDTO) it.next();
			// Updates the report row and syncs its menu only; parameters and models are left
			// unchanged.
			rep = updateReportRight(rep.getReportid(), rep);

			rptManagerDAO.updateReport(rep);
			updateMenuTableCode(rep);
			rep.setRptdatamodel(null);
			rep.setRptprintmodel(null);
			arrRpt.add(rep);
		}
		return arrRpt;
	}

	/**
	 * 修改报表加权限
	 * 
	 * @param oldReportId
	 *            原报表Id
	 * @param report
	 *            新报表
	 * @return 新报表
	 * @throws AppException
	 */
	private ReportDTO updateReportRight(Integer oldReportId, ReportDTO report)
			throws AppException {
		// 判断是否加权限
		Integer acctsystype = findAcctSystypeByRpttype(report
				.getReporttypeid());
		// Without rights control, or without an old id to compare against, the menu is left
		// untouched.
		if (!this.getIsCtrlRight(acctsystype) || oldReportId == null)
			return report;
		List reps = new ArrayList();
		String sql = new StringBuffer()
				.append(
						"select nvl(ischild,0) as ischild, reportcode, nvl(reportspec,'') as reportspec, reporttypeid ")
				.append("  from t_rptmanager ").append("  where reportid=")
				.append(String.valueOf(oldReportId)).toString();
		// Loads the stored ischild, code, name and type of the old row; nvl turns missing ischild
		// and spec into 0 and an empty value.
		reps = rptManagerDAO.executeQuery(sql, null);
		if (reps == null || reps.isEmpty())
			return report;
		Map repMap = (Map) reps.get(0);
		// The incoming report's ischild must be set here, since it is unboxed directly.
		int newIschild = report.getIschild();
		int oldIschild = Integer.parseInt((String) repMap.get("ischild"));
		// Leaving child status creates a menu for the report; becoming a child removes it.
		if (this.getChildChange(newIschild, oldIschild) == 1) {
			report = this.addReportAuthor(report);
		}
		if (this.getChildChange(newIschild, oldIschild) == 0) {
			report = this.clearReportAuthor(report);
		}
		boolean nameIsChange = false;
		boolean typeIsChange = false;
		boolean codeIsChange = false;
		Integer parentid = new Integer(0);

		Integer oldTypeid = Integer.valueOf((String) repMap.get("reporttypeid"));
		Integer newTypeid = report.getReporttypeid();
		// On a type change the new type is made sure to have a menu, which then becomes the report
		// menu's new parent.
		if (!oldTypeid.equals(newTypeid)) {
			typeIsChange = true;
			ReportTypeDTO rpttype = rptManagerDAO.getRptType(newTypeid);
			if (rpttype.getMenuid() == null || rpttype.getMenuid().intValue() == 0) {
				rpttype = this.addReportTypeAuthor(rpttype);
			}
			parentid = rpttype.getMenuid();
		}

		String oldReportCode = ((String) repMap.get("reportcode"));
		// A missing old code counts as empty, so a report that gains a code also counts as a code
		// change.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(oldReportCode))
			oldReportCode = "";
		String newReportCode = report.getReportcode();
		if (!oldReportCode.equals(newReportCode))
			codeIsChange = true;

		String oldReportName = ((String) repMap.get("reportspec"));
		if (oldReportName == null)
			oldReportName = "";
		String newReportName = report.getReportspec();
		if (!oldReportName.equals(newReportName)) {
			nameIsChange = true;
		}
		// The menu is written only once, and only if at least one of type, name or code differs.
		// Example: a name change alone updates just the menu name.
		if (typeIsChange || nameIsChange || codeIsChange) {
			MenuDTO menu = null;
			if (report.getMenuid() != null && report.getMenuid().intValue() != 0) {
				menu = menuBPO.findMenubyMenuid(report.getMenuid());
			}
			if (menu != null) {
				if (nameIsChange)
					menu.setName(newReportName);
				if (typeIsChange)
					menu.setParentid(parentid);
				if (codeIsChange)
					menu.setCode(newReportCode);
				menuBPO.update(menu);
			}
		}
		return report;
	}

	public void updateReportSpecField(List specs) throws AppException {
		if (specs == null || specs.isEmpty())
			return;

		List list = new ArrayList();
		Iterator ite = specs.iterator();
		while (ite.hasNext()) {
			// Each new spec must already have a stored counterpart, whose models are overwritten
			// before the batch update.
			ReportSpecFieldDTO newspec = (ReportSpecFieldDTO) ite.next();
			ReportSpecFieldDTO oldspec = rptManagerDAO
					.findReportSpecFieldByReportId(newspec.getReportid());
			oldspec.setRptdatamodel(newspec.getRptdatamodel());
			oldspec.setRptprintmodel(newspec.getRptprintmodel());
			list.add(oldspec);
		}
		rptManagerDAO.updateReportSpecField(list);
	}

	/**
	 * 更新报表类型
	 * 
	 * @param reporttypes
	 *            待更新的ReportTypeDTO的List
	 * @return List 待更新的ReportTypeDTO的List
	 * @throws AppException
	 */
	public List updateReportType(List reporttypes) throws AppException {
		if (reporttypes == null || reporttypes.isEmpty())
			return null;

		Iterator it = reporttypes.iterator();
		while (it.hasNext()) {
			ReportTypeDTO rpttype = (ReportTypeDTO) it.next();
			// Types without an id are skipped in this pass and handled by the second loop.
			if(rpttype.getReporttypeid() == null) continue;
			int menuid = 0;
			if (rpttype.getMenuid() != null && rpttype.getMenuid().intValue() != 0) { // 如果菜单id不为空
				menuid = rpttype.getMenuid();
				MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
				// A menu id that points to a deleted menu is treated like a missing one, and the
				// type menu chain is rebuilt.
				if (menu == null) {
					rpttype = this.addReportTypeAuthor(rpttype);
					menuid = rpttype.getMenuid();
				}
			} else {
				rpttype = this.addReportTypeAuthor(rpttype);
				if(rpttype.getMenuid() != null)
				menuid = rpttype.getMenuid();
			}
			String newName = rpttype.getReporttypename();
			String oldName = rptManagerDAO.getReportTypeName(rpttype
					.getReporttypeid());
			// The menu is renamed only when the name differs from the stored type name; the new
			// name must be non-null.
			if (!newName.equals(oldName)) {
				MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
				if (menu != null) {
					menu.setName(rpttype.getReporttypename());
					menuBPO.update(menu);
				}
			}
		}

		Iterator it1 = reporttypes.iterator();
		while (it1.hasNext()) {
			ReportTypeDTO reporttype = (ReportTypeDTO) it1.next();
			// Types with a null or 0 id get their menus in this second pass, before all types are
			// saved in one DAO call.
			if(reporttype.getReporttypeid() != null && reporttype.getReporttypeid().intValue() != 0) continue;
				reporttype = this.addReportTypeAuthor(reporttype);
		}
		rptManagerDAO.updateReportType(reporttypes);
		return reporttypes;
	}

	
}
