/*
 * Serves the report-administration pages as a Struts dispatch action. It lists, creates, edits and
 * deletes report types (kept as a parent/child tree), reports, their parameter definitions, their
 * parameter-interface and control settings, and extra templates. Each handler gets the business
 * object from ReportServiceFactory and reads plain request parameters, or a multipart form parsed
 * by SmartUpload for uploads. It then calls the business object and puts the results on request
 * attributes, usually a JSON string plus the echoed mainmenu/submenu values, before forwarding to
 * "success", redirecting or writing a file. buildTree and findSubList build the type tree that
 * several pages show. The only shared state is the static code-to-label maps, filled once at class
 * load.
 */
package gov.calridor.fasp.ifmis.system.report;

import com.jiuqi.ezReport.report.Report;
import com.jiuqi.util.StreamException;
import com.jspsmart.upload.File;
import com.jspsmart.upload.Request;
import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ControllDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.report.common.ReportServiceFactory;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;
import gov.calridor.fasp.ifmis.system.report.dto.ReportTypeTreeView;
import gov.calridor.fasp.ifmis.system.report.dto.RptParamInterFaceViewDTO;
import gov.calridor.fasp.ifmis.system.report.dto.RptParameterViewDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DateUtil;
import gov.calridor.framework.util.SpComparator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * MappingDispatchAction picks the public method to run from the action mapping's parameter, so
 * every handler keeps the (mapping, form, request, response) signature and returns an
 * ActionForward or null when it has already written or redirected the response.
 */
public class ReportEditAction extends MappingDispatchAction {

	private static Log logger = LogFactory.getLog(ReportAction.class);

	/**
	 * These static maps are lookup tables shared by all requests that turn a stored code into a
	 * "code-label" display string. Keys are strings, so numeric fields are turned into strings
	 * with String.valueOf before lookup, and a code with no entry yields a null label.
	 */
	private static Map parametertypes = new HashMap(); // 参数类型
	private static Map getvaluesource = null; // 取值来源

	private static Map isctrlright = null; // 权限控制问题

	private static Map datasouretype = null; // 数据来源类型

	private static Map controltype = null; // 控件类型

	private static Map getvaluetype = null; // 取值类型

	private static Map ismustinput = null; // 是否必须输入
	private static Map ishide = null; // 是否隐藏
	
	/**
	 * Labels for ControllDTO.getType(), looked up as getType()+"" when a parameter row is merged
	 * with its control in listReportParaSetAction.
	 */
	private static Map type = null;//控制类型

	static {

		// Runs once at class load; since these are HashMaps, a view that iterates them does not
		// see the entries in code order.
		parametertypes.put("6", "6-字符");
		parametertypes.put("1", "1-布尔");
		parametertypes.put("2", "2-日期");
		parametertypes.put("3", "3-浮点数");
		parametertypes.put("5", "5-整数");
		parametertypes.put("8", "8-长整型");

		getvaluesource = new HashMap();
		getvaluesource.put("1", "1-界面");
		getvaluesource.put("2", "2-系统");
		getvaluesource.put("3", "3-报表字段");

		isctrlright = new HashMap();
		isctrlright.put("0", "0-否");
		isctrlright.put("1", "1-是");

		datasouretype = new HashMap();
		datasouretype.put("0", "0-自输入");
		datasouretype.put("1", "1-枚举");
		datasouretype.put("2", "2-SQL语法");
		datasouretype.put("3", "3-要素");
		
		controltype =new HashMap();
		controltype.put("0","0-Label");
		controltype.put("1","1-文本输入框");
		controltype.put("2","2-下拉选择框");
		controltype.put("3","3-弹出式选择框(单选)");
		controltype.put("4","4-日期");
		controltype.put("5","5-数字输入框 ");
		controltype.put("6","6-弹出式选择框(多选)");
		controltype.put("7","7-自动提示");
		controltype.put("8","8-项目多选弹出树");

		getvaluetype = new HashMap();
		getvaluetype.put("0", "0-key");
		getvaluetype.put("1", "1-code");

		ismustinput = new HashMap();
		ismustinput.put("0", "0-否");
		ismustinput.put("1", "1-是");

		ishide = new HashMap();
		ishide.put("0", "0-否");
		ishide.put("1", "1-是");
		
		type = new HashMap();
		type.put("1", "页面过滤选项控制");
		type.put("2", "输入控制规则控制");
	}
	
	/*
	 * 树形结构
	 */
	private List buildTree(List reportTypeDTOs) {
		
		// Works in two passes: it first splits the types into root views and a map from parent id
		// (as a string) to the views of that parent's children, kept in input order; then it
		// attaches each root's children and recurses through findSubList. A type whose parent is
		// absent from the input is never attached, so it and its whole subtree drop out of the
		// result. Parent links must form no cycle, because the recursion keeps no visited set.
		List viewList = new ArrayList();
		Map reportTypeDTOMap = new HashMap();
		
		Iterator it = reportTypeDTOs.iterator();
		while(it.hasNext()){
			ReportTypeDTO reportTypeDTO = (ReportTypeDTO)it.next();

			// A superid of null or 0 marks a root; the null test comes first because the 0
			// comparison unboxes the Integer.
			if(null == reportTypeDTO.getSuperid() || 0 == reportTypeDTO.getSuperid()){ //一级节点
				
				ReportTypeTreeView reportTypeTreeView = new ReportTypeTreeView();
				reportTypeTreeView.setReportTypeDTO(reportTypeDTO);
				viewList.add(reportTypeTreeView);
				
			}else{ //二级及二级以下节点
				
				// The key is the parent id as a string, matched later against
				// String.valueOf(getReporttypeid()); for example, type 12 with superid 5 is filed
				// under "5".
				String key = String.valueOf(reportTypeDTO.getSuperid());
				// Both branches wrap the type in a new view; the first appends it to the parent's
				// existing list, and the second starts a list for a parent seen for the first
				// time.
				if(reportTypeDTOMap.keySet().contains(key)){ //分组
					
					List sub = (List)reportTypeDTOMap.get(key);
					ReportTypeTreeView reportTypeTreeView = new ReportTypeTreeView();
					reportTypeTreeView.setReportTypeDTO(reportTypeDTO);
					sub.add(reportTypeTreeView);
					reportTypeDTOMap.put(key, sub);	
					
				}else{
					
					List sub = new ArrayList();
					ReportTypeTreeView reportTypeTreeView = new ReportTypeTreeView();
					reportTypeTreeView.setReportTypeDTO(reportTypeDTO);
					sub.add(reportTypeTreeView);
					reportTypeDTOMap.put(key, sub);	
				}
			}
		}
		
		//处理一级节点
		Iterator it1 = viewList.iterator();
		// Second pass: it gives each root its children list, if it has one, and then descends. A
		// root with no entry keeps its sub list unset.
		while(it1.hasNext()){
			
			ReportTypeTreeView reportTypeTreeView = (ReportTypeTreeView)it1.next();
			String key = String.valueOf(reportTypeTreeView.getReportTypeDTO().getReporttypeid());
			if(reportTypeDTOMap.keySet().contains(key)){
				
				List list = (List)reportTypeDTOMap.get(key);
				reportTypeTreeView.setSubList(list);
				if(null == list && list.size()<=0 ){
					continue;
				}
				
				// Fills in the grandchildren and deeper levels depth-first from the same map.
				findSubList(reportTypeTreeView , reportTypeDTOMap);
			}
		}
		
		return viewList;
	}
	
	public ActionForward delMoreTemplateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The json attribute is set to an empty string so the success view still finds one.
		String json = "";
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		// The template id is handed to the business object as the raw string, without parsing.
		String templateid = request.getParameter("templateid");
		ReportFormsBO reportEdit = getReportFormsBO();
		
		reportEdit.deleteMoreTemplate(templateid);
		String reportid = request.getParameter("reportid");
		// reportid is echoed so the success view can return to that report's template list.
		request.setAttribute("reportid", reportid);
		request.setAttribute("json", json);
		return mapping.findForward("success");
	
	}
	
	public ActionForward delReportEditAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// reportids and rpttypeids are parallel comma-separated lists: the i-th report id pairs
		// with the i-th type id. For example, "3,7" and "1,2" give (3,1) and (7,2). A missing
		// parameter, a shorter type list or a non-numeric entry makes this method throw before
		// anything is deleted.
		ReportFormsBO reportEdit = getReportFormsBO();
		String reportids = request.getParameter("reportids");
		String rpttypeids = request.getParameter("rpttypeids");
		String[] arr_reports = reportids.split(",");
		String[] arr_rpttypes = rpttypeids.split(",");
		ReportDTO reportdot = null;
		List reports = new ArrayList();
		for (int i = 0; i < arr_reports.length; i++) {
			reportdot = new ReportDTO();
			reportdot.setReportid(Integer.valueOf(arr_reports[i] + ""));
			reportdot.setReporttypeid(Integer.valueOf(arr_rpttypes[i] + ""));
			reports.add(reportdot);
		}
		// All parsed reports are passed in a single deleteReport call.
		reportEdit.deleteReport(reports);

		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	public ActionForward delReportTypeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// typeids and menuids are parallel comma-separated lists, paired by position the same way
		// as in delReportEditAction.
		ReportFormsBO reportEdit = getReportFormsBO();
		String typeids = request.getParameter("typeids");
		String menuids = request.getParameter("menuids");
		String[] arr_typeids = typeids.split(",");
		String[] arr_menuids = menuids.split(",");
		List rptTypes = new ArrayList();
		ReportTypeDTO dto = null;
		for (int i = 0; i < arr_typeids.length; i++) {
			dto = new ReportTypeDTO();
			dto.setReporttypeid(Integer.valueOf(arr_typeids[i] + ""));
			dto.setMenuid(Integer.valueOf(arr_menuids[i] + ""));
			rptTypes.add(dto);
		}
		// All collected types go to the business object in one deleteReportType call.
		reportEdit.deleteReportType(rptTypes);
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	public ActionForward downloadMoreTemplateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = "";
		String templateid = request.getParameter("templateid");
		ReportFormsBO reportFormsBO = getReportFormsBO();
		// The returned map carries the template's name under "templatename" and its file bytes
		// under "rpt".
		Map template = reportFormsBO.getMoreTemplateFileById(templateid);
		// 没有这个模板时答“找不到”
		if (template == null) {
			// Answers 404 and returns null so Struts does no forward on a response that already
			// carries the error.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		String fileName = template.get("templatename") + ".rpt";

		// The name's bytes in the platform default charset are re-read as ISO-8859-1, so each byte
		// passes unchanged into the header; how the name shows depends on the client decoding
		// those bytes the same way.
		String dispositionHeader = "filename="
				+ new String(fileName.getBytes(), "iso8859-1");
		response.setHeader("Content-Disposition", dispositionHeader);
		response.setHeader("Content-Type", "application/x-msdownload; charset=GBK");

		OutputStream o = response.getOutputStream();
		// Writes the stored bytes as they are, then closes the stream before the forward.
		o.write((byte[]) template.get("rpt"));
		o.close();
		request.setAttribute("json", json);
		return mapping.findForward("success");
	}
	
	
	/**
	 * 下载报表EzReport格式模板
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception 
	 */
	public ActionForward downloadReportAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Streams the report's design model back as a .rpt file built from the stored Base64
		// model.
		String reportid = request.getParameter("rptid");
		ReportFormsBO reportFormsBO = getReportFormsBO();

		// 获取设计期模型
		ReportDTO reportDTO = reportFormsBO.getBigReportDTO(new Integer(reportid));
		Report report = new Report();
		// The design model is stored as a Base64 string; it is loaded into a Report object here
		// and re-serialized to the binary stream form below.
		report.loadFromBase64Str(reportDTO.getRptdatamodel()); // 加载模板
		String fileName = reportDTO.getReportspec() + ".rpt";
		String dispositionHeader = "filename="
				+ new String(fileName.getBytes(), "iso8859-1");
		response.setHeader("Content-Disposition", dispositionHeader);
		response.setHeader("Content-Type", "application/x-msdownload; charset=GBK");
		OutputStream o = response.getOutputStream();
		// The model is first written to an in-memory buffer so the whole file is produced before
		// any byte reaches the response.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		report.saveToStream(baos); // 写入流
		o.write(baos.toByteArray());
		//强制清空缓冲区，
		o.flush();
		o.close();
		// Returns null because the response body has already been written and closed.
		return null;
	}

	/**
	 * 递归计算报表类型树
	 * @param reportTypeTreeView
	 * @param reportTypeDTOMap
	 */
	private void findSubList(ReportTypeTreeView reportTypeTreeView,Map reportTypeDTOMap){
	
		// For each child whose id has an entry in the map, sets that entry's list as the child's
		// sub list and recurses. For example, a root 1 with map {"1":[5], "5":[9]} becomes 1→5→9.
		// The lists placed on the views are the same list objects stored in the map.
		List reportTypeTreeViewList = reportTypeTreeView.getSubList();
		Iterator it = reportTypeTreeViewList.iterator();
		while(it.hasNext()){
			
			ReportTypeTreeView reportTypeTreeViewSub = (ReportTypeTreeView)it.next();
			String key = String.valueOf(reportTypeTreeViewSub.getReportTypeDTO().getReporttypeid());
			if(reportTypeDTOMap.keySet().contains(key)){
				
				List list = (List)reportTypeDTOMap.get(key);
				reportTypeTreeViewSub.setSubList(list);		
				findSubList(reportTypeTreeViewSub , reportTypeDTOMap);
			}
		}
	}
	
	private Map getElementDTOMap(ReportFormsBO reportEdit) throws AppException {
		// Copies the business object's elements into a new list so sorting does not reorder the
		// list it returned.
		List elementList = new LinkedList();
		elementList.addAll(reportEdit.findAllElement()); // 所有要素

		SpComparator comparator = new SpComparator("elementcode", 1);
		Collections.sort(elementList, comparator);
		// A LinkedHashMap keeps the sorted order for the drop-down. Each code maps to "code-name";
		// a repeated code keeps its first position but takes the later label.
		Map elementCodeMap = new LinkedHashMap();
		Iterator it = elementList.iterator();
		while (it.hasNext()) {
			ElementDTO elementDTO = (ElementDTO) it.next();
			elementCodeMap.put(elementDTO.getElementcode(), elementDTO
					.getElementcode()
					+ "-" + elementDTO.getName());
		}
		return elementCodeMap;
	}
	
	
	private ReportFormsBO getReportFormsBO() {
		// Fetched from the factory on each call rather than cached in a field.
		return ReportServiceFactory.getReportFormsBO();
	}

	private Map getRptParameterDTOsMap(ReportFormsBO reportEdit, String rptid)
			throws AppException {

		// rptid must be numeric, or Integer.valueOf throws.
		List rptParameterDTOs = reportEdit
				.findReportParameterByReportID(Integer.valueOf(rptid)); // 所有参数对象的集合

		Map rptParameterDTOMap = new HashMap();
		Iterator it = rptParameterDTOs.iterator();
		while (it.hasNext()) {
			RptParameterDTO rptParameterDTO = (RptParameterDTO) it.next();
			// Maps each parameter name to "name-label"; if two parameters share a name, the later
			// one wins.
			rptParameterDTOMap.put(rptParameterDTO.getParametername(),
					rptParameterDTO.getParametername() + "-"
							+ rptParameterDTO.getParalabel());

		}

		return rptParameterDTOMap;

	}

	public ActionForward listReportEditAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Builds the full type tree for the side navigation from every type, independent of any
		// filter applied below.
		ReportFormsBO reportEdit = getReportFormsBO();
		
		List reportTypeDTOs = reportEdit.findAllReportType();
		List viewList = buildTree(reportTypeDTOs);
		
		List reportDTOs = reportEdit.findAllReport();
		// A null result from the business object is treated as an empty list, so the loops and the
		// JSON below still work.
		if(reportDTOs == null){
			reportDTOs = new ArrayList();
		}
		String reporttype = request.getParameter("reporttypeid");

		Map userMap = new HashMap();
		if (null != reporttype && !"".equals(reporttype.trim())) {


			// When a type id is given, reports of any other type are removed in place; a report
			// with a null type id would throw on intValue.
			int reporttypeid = Integer.valueOf(reporttype);
			Iterator it = reportDTOs.iterator();
			while (it.hasNext()) {
				ReportDTO reportDTO = (ReportDTO) it.next();

				if (reporttypeid != reportDTO.getReporttypeid().intValue()) {
					it.remove();
				}

			}
		}
		Iterator it = reportDTOs.iterator();
		while(it.hasNext()){
			ReportDTO reportDTO = (ReportDTO)it.next();
			if(null != reportDTO.getCreater()){
				int userid = reportDTO.getCreater().intValue();
				String userKey = String.valueOf(userid);
				// The user lookup runs for every report that has a creator, but only the first
				// UserDTO found for each creator id is kept in userMap.
				UserDTO userDTO = reportEdit.find(userid);

				if(!(userMap.containsKey(userKey))){
					userMap.put(userKey, userDTO);
				}
			}
		}
		
		// The JSON holds only the reports left after the type filter.
		String json = JsonUtils.ObjectToJson(reportDTOs); 	
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("userMap", userMap);
		request.setAttribute("viewLists", viewList);
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		request.setAttribute("json", json);

		return mapping.findForward("success");
	}

	public ActionForward listReportParaDefAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String rptid = request.getParameter("rptid");
		ReportFormsBO reportEdit = getReportFormsBO();
		// rptid must be numeric, or Integer.valueOf throws.
		List rptParameterDTOs = reportEdit
				.findReportParameterByReportID(Integer.valueOf(rptid));

		List list = new ArrayList();

		Iterator it = rptParameterDTOs.iterator();
		while (it.hasNext()) {

			RptParameterDTO rptParameterDTO = (RptParameterDTO) it.next();

			RptParameterViewDTO rptParameterViewDTO = new RptParameterViewDTO();
			// Copies the matching properties into the view DTO, which adds the display-name fields
			// filled in below.
			BeanUtil.copyObject(rptParameterDTO, rptParameterViewDTO);
			String parametertypename = (String) parametertypes
					.get(rptParameterViewDTO.getParametertype());
			rptParameterViewDTO.setParametertypename(parametertypename);
			String getvaluesourcename = (String) getvaluesource
					.get(rptParameterViewDTO.getGetvaluesource());
			rptParameterViewDTO.setGetvaluesourcename(getvaluesourcename);

			// The flag is turned into a string first, so a value of 1 looks up "1"; a code with no
			// entry leaves the name null.
			String isctrlrightname = (String) isctrlright.get(String
					.valueOf(rptParameterViewDTO.getIsctrlright()));
			rptParameterViewDTO.setIsctrlrightname(isctrlrightname);
			list.add(rptParameterViewDTO);

		}

		String json = JsonUtils.ObjectToJson(list);

		// The whole maps are also published so the page can offer them as option lists.
		request.setAttribute("parametertypes", parametertypes);
		request.setAttribute("getvaluesource", getvaluesource);
		request.setAttribute("isctrlright", isctrlright);
		request.setAttribute("json", json);

		request.setAttribute("rptid", rptid);

		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	/**
	 * 取得指定报表的参数设置信息 (取得参数接口表,和输入控件表的JSON)
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward listReportParaSetAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		String rptid = request.getParameter("rptid");
		ReportFormsBO reportEdit = getReportFormsBO();
		// The report itself is loaded for the page header and the window size fields.
		ReportDTO reportdot = reportEdit.getRpt(Integer.valueOf(rptid)); // 根据报表ID
		request.setAttribute("reportdot", reportdot);
		
		// Parameter-name labels, used below to show each interface row's target and sub parameter
		// as "name-label".
		Map rptParameterDTOMap = getRptParameterDTOsMap(reportEdit, rptid); // 取得参数表的对象数据

		Map elementDTOMap = getElementDTOMap(reportEdit); // 所有要素

		request.setAttribute("datasouretype", datasouretype);

		request.setAttribute("controltype", controltype);

		request.setAttribute("getvaluetype", getvaluetype);

		request.setAttribute("ismustinput", ismustinput);

		request.setAttribute("ishide", ishide);

		request.setAttribute("rptParameterDTOMap", rptParameterDTOMap);

		request.setAttribute("elementDTOMap", elementDTOMap);
		request.setAttribute("elementDTOMap", elementDTOMap);

		// Interface rows and control rows are both fetched by the rptid string, and the rows are
		// then merged into one JSON list.
		List rptParamInterFaceDTOs = reportEdit
				.findReportParamInterFaceByReportId(rptid); 
		List rptControlDTOs=reportEdit.findRptControlsByReportId(rptid);
		List list = new ArrayList();
		Iterator it = rptParamInterFaceDTOs.iterator();
		while (it.hasNext()) {
			RptParamInterFaceDTO rptParamInterFaceDTO = (RptParamInterFaceDTO) it
					.next();
			RptParamInterFaceViewDTO rptParamInterFaceViewDTO = new RptParamInterFaceViewDTO();
			BeanUtil.copyObject(rptParamInterFaceDTO, rptParamInterFaceViewDTO);

			rptParamInterFaceViewDTO.setDatasouretypename((String) datasouretype
					.get(String.valueOf(rptParamInterFaceViewDTO
							.getDatasouretype())));
			rptParamInterFaceViewDTO.setControltypename((String) controltype
					.get(String.valueOf(rptParamInterFaceViewDTO
							.getControltype())));
			rptParamInterFaceViewDTO
					.setGetvaluetypename((String) getvaluetype
							.get(String.valueOf(rptParamInterFaceViewDTO
									.getGetvaluetype())));

			rptParamInterFaceViewDTO.setIsmustinputname((String) ismustinput
					.get(String.valueOf(rptParamInterFaceViewDTO
							.getIsmustinput())));
			rptParamInterFaceViewDTO
					.setIshidename((String) ishide
							.get(String.valueOf(rptParamInterFaceViewDTO
									.getIshide())));
			rptParamInterFaceViewDTO.setToparameternamename(((String) rptParameterDTOMap
					.get(rptParamInterFaceViewDTO.getToparametername())));

			rptParamInterFaceViewDTO
					.setSubparametername(((String) rptParameterDTOMap
							.get(rptParamInterFaceViewDTO.getSubparameter())));

			// Data source type 3 is the element type, so its source code is shown with the
			// element's label; any other type shows the raw source text. A null data source type
			// would throw on intValue.
			if (rptParamInterFaceViewDTO.getDatasouretype().intValue() == 3) {
				rptParamInterFaceViewDTO
						.setDatasourename(((String) elementDTOMap
								.get(rptParamInterFaceViewDTO.getDatasoure())));

			} else {
				rptParamInterFaceViewDTO.setDatasourename(rptParamInterFaceViewDTO.getDatasoure());
			}
			
			// BeanUtils.describe turns the view DTO into a map of property names to string values,
			// so control fields can be merged into the same row.
			Map hm1 = BeanUtils.describe(rptParamInterFaceViewDTO);
			
			// The row ends up with the first control whose controlled column equals the row's
			// target parameter: each non-matching control before it merges in blank ControllDTO
			// fields, the match then overwrites them and stops the loop. If no control matches,
			// the blank fields remain; if there are no controls, no control keys are added. A null
			// target parameter name would throw here.
			Iterator controlIt = rptControlDTOs.iterator();
			while(controlIt.hasNext()){
				ControllDTO controllDTO =(ControllDTO) controlIt.next();
				if (rptParamInterFaceViewDTO.getToparametername().equals(
						controllDTO.getControlledcol())) {
					
					Map hm2 = BeanUtils.describe(controllDTO);
					hm2.put("typename", type.get(controllDTO.getType()+""));
					hm1.putAll(hm2);
					break;
				}else{
					ControllDTO cdto = new ControllDTO();
					Map hm2 = BeanUtils.describe(cdto);
					// reportid is dropped from the blank fields so a non-matching control does not
					// overwrite any reportid already in the row with an empty value.
					hm2.remove("reportid");
					hm2.put("typename",  "");
					hm1.putAll(hm2);
				}
				
			}
			
			
			// describe includes the getClass property, which is removed before the row is turned
			// into JSON.
			hm1.remove("class");
			list.add(hm1);
		}
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute("json", json);
		// Unlike the other handlers, this one trims the menu parameters, keeping null when one is
		// absent.
		String mainmenu = request.getParameter("mainmenu") == null ? null : request.getParameter("mainmenu").trim();
		String submenu = request.getParameter("submenu") == null ? null : request.getParameter("submenu").trim();
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	public ActionForward listReportTypeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		 
		String reporttype = request.getParameter("reporttypeid");
		ReportFormsBO reportEdit = getReportFormsBO();
		List reportTypeDTOs = reportEdit.findAllReportType();
		// The tree is built from the full list before filtering, so the navigation always shows
		// every type.
		List viewList = buildTree(reportTypeDTOs);
		// With a type id, the list is cut down to that type's direct children, for example every
		// type with superid 5 when reporttypeid=5. Without one, the JSON lists all types.
		if (null != reporttype && !"".equals(reporttype.trim())) {
			int reporttypeid = Integer.valueOf(reporttype);
			Iterator it = reportTypeDTOs.iterator();
			while (it.hasNext()) {
				ReportTypeDTO reportTypeDTO = (ReportTypeDTO) it.next();
				// The empty branch keeps direct children; every other type, including roots with a
				// null superid, is removed.
				if ((null != reportTypeDTO.getSuperid())
						&& (reporttypeid == reportTypeDTO.getSuperid()
								.intValue())) {
				} else {
					it.remove();
				}
			}
		}
		String json = JsonUtils.ObjectToJson(reportTypeDTOs);
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("viewLists", viewList);
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		request.setAttribute("json", json);
		return mapping.findForward("success");
	}

	public ActionForward moreTemplateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		String reportid = request.getParameter("reportid");

		ReportFormsBO reportEdit = getReportFormsBO();
		// reportid must be numeric, or Integer.valueOf throws.
		List list = reportEdit.findMoreTemplateByReportid(Integer
				.valueOf(reportid));
		// The business object returns two entries: index 0 is a map holding the match parameter
		// and remark, and index 1 is the template list. Both map values must be non-null, or
		// toString throws.
		Map mp = (Map) list.get(0);
		List mt = (List) list.get(1);
		String matchpara = mp.get("matchpara").toString(); // 参数
		String matchremark = mp.get("matchremark").toString(); // 说明
		request.setAttribute("matchpara", matchpara);
		request.setAttribute("matchremark", matchremark);

		String json = JsonUtils.ObjectToJson(mt);
		request.setAttribute("json", json);
		request.setAttribute("reportid", reportid);
		return mapping.findForward("success");
	}

	public ActionForward saveMoreTemplateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportFormsBO reportEdit = getReportFormsBO();
		SmartUpload mySmartUpload = new SmartUpload();
		// The form is multipart, so SmartUpload must be initialized and upload() called before its
		// Request can give any field values.
		mySmartUpload.initialize(servlet.getServletConfig(), request, response);
		mySmartUpload.upload();

		Request req = mySmartUpload.getRequest();

		Map report = new HashMap();

		report.put("matchpara", req.getParameter("matchpara"));
		report.put("matchremark", req.getParameter("matchremark"));
		report.put("templateid", req.getParameter("templateid"));
		report.put("templatename", req.getParameter("templatename"));
		report.put("matchpress", req.getParameter("matchpress"));
		report.put("remark", req.getParameter("remark"));
		report.put("reportid", req.getParameter("reportid"));

		// Each uploaded file that is present is copied byte by byte into a buffer and stored in
		// the map under its form field name; downloadMoreTemplateAction reads the stored bytes
		// back under the key "rpt".
		for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
			File file = mySmartUpload.getFiles().getFile(i);
			if (!file.isMissing()) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				int loop = file.getSize();
				for (int j = 0; j < loop; j++) {
					bout.write(file.getBinaryData(j));
				}
				byte[] bs = bout.toByteArray();
				report.put(file.getFieldName(), bs);
			}
		}

		// Fields and file bytes go to the business object together in one map.
		reportEdit.saveMoreTemplate(report);

		return mapping.findForward("success");

	}

	public ActionForward saveReportEditAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SmartUpload mySmartUpload = new SmartUpload();

		Request req = mySmartUpload.getRequest();

		// These are declared outside the try so the catch blocks can echo the entered values back
		// to the add form.
		String rptname = null;
		String rptcode = null;
		String rptversion = null;
		String ischild = null;
		String reporttypeid = null;
		String mainmenu = null;
		String submenu = null;

		try {
			ReportDTO reportdto = new ReportDTO();
			// initialize and upload must run before any field is read, since the multipart body is
			// parsed only then.
			mySmartUpload.initialize(servlet.getServletConfig(), request,
					response);
			// Uploading
			mySmartUpload.upload();
			// Data retrieve with Administration Form
			rptname = req.getParameter("rptname");
			rptcode = req.getParameter("rptcode");
			rptversion = req.getParameter("rptversion");
			ischild = req.getParameter("ischild");
			reporttypeid = req.getParameter("reporttypeid");
			mainmenu = req.getParameter("mainmenu");
			submenu = req.getParameter("submenu");
			String remark = req.getParameter("remark");
			String businesstable = req.getParameter("businesstable");
			String filtersql = req.getParameter("filtersql");
			// The creation date and the creator come from the server clock and the logged-in user,
			// not from the form.
			Date date = DateUtil.getCurrentDate();
			String userid = SecureUtil.getCurrentUser().getUserid() + "";
			reportdto.setReportcode(rptcode);
			reportdto.setReportspec(rptname);
			reportdto.setCreatedate(date);
			reportdto.setCreater(Integer.valueOf(userid + ""));
			reportdto.setRptversion(rptversion);
			// reporttypeid and ischild must be numeric; a NumberFormatException is not among the
			// caught types and propagates.
			reportdto.setReporttypeid(Integer.valueOf(reporttypeid));
			reportdto.setIschild(Integer.valueOf(ischild));
			// The amount unit is fixed at 1 for a new report.
			reportdto.setAmtunit(new Integer(1));
			reportdto.setRemark(remark);
			reportdto.setBusinesstable(businesstable);
			reportdto.setFiltersql(filtersql);
			// Retrieve content of uploaded file
			for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
				File file = mySmartUpload.getFiles().getFile(i);
				if (!file.isMissing()) { // 判断是否为空白

					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					int loop = file.getSize(); // 取得文件大小
					for (int j = 0; j < loop; j++) {
						bout.write(file.getBinaryData(j)); // 取得文件内容
					}
					byte[] bs = bout.toByteArray(); // 得到byte数组
					Report report = new Report();
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
							bs);

					// A file that cannot be parsed raises StreamException, which sends the user
					// back to the add form below.
					report.loadFromStream(byteArrayInputStream);
					reportdto.setRptdatamodel(report.saveToBase64Str()); // 设计期模型
					reportdto.setRptprintmodel(report.saveTempletsToBase64Str()); // 设计期模板
				}

			}

			ReportFormsBO reportEdit = getReportFormsBO();
			List reports = new ArrayList();
			reports.add(reportdto);
			reportEdit.createReport(reports, null);

			// On success the browser is redirected to the report list; the menu values are
			// appended without URL encoding.
			response.sendRedirect("/report/reportedit.do"+"?mainmenu="
					+ mainmenu + "&submenu=" + submenu);
		} catch (AppException e) {


			// A business error sends the user back to the add form with the entered name, code,
			// version, flag and type pre-filled so the entry can be retried.
			response.sendRedirect("/report/add_reportedit.do" + "?mainmenu="
					+ mainmenu + "&submenu=" + submenu + "&rptname=" + rptname
					+ "&rptcode=" + rptcode + "&rptversion=" + rptversion
					+ "&ischild=" + ischild + "&reporttypeid=" + reporttypeid);
		} catch (ServletException e) {
			throw e;
		} catch (IOException e) {

			throw e;
		} catch (SmartUploadException e) {

			throw e;
		} catch (StreamException e) {

			response.sendRedirect("/report/add_reportedit.do" + "?mainmenu="
					+ mainmenu + "&submenu=" + submenu + "&rptname=" + rptname
					+ "&rptcode=" + rptcode + "&rptversion=" + rptversion
					+ "&ischild=" + ischild + "&reporttypeid=" + reporttypeid);

		}

		// Returns null because every path that reaches here has already sent a redirect.
		return null;
	}

	public ActionForward saveReportTypeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportFormsBO reportEdit = getReportFormsBO();
		String reporttypename = request.getParameter("reporttypename");
		String superid = request.getParameter("superid");
		ReportTypeDTO typeDTO = new ReportTypeDTO();

		// A non-empty superid makes the new type a child; its parent DTO is then looked up among
		// all types and attached.
		if (superid != null && !"".equals(superid)) {  //二级及二级以下报表类型
			

			typeDTO.setSuperid(Integer.valueOf(superid));
			List reportTypeDTOs = reportEdit.findAllReportType();
			
            Iterator it = reportTypeDTOs.iterator();
            while(it.hasNext()){
            	ReportTypeDTO temp = (ReportTypeDTO)it.next();
            	if(superid.equals(String.valueOf(temp.getReporttypeid()))){
            		// If no type matches, superid is still set but no parent type is attached.
            		typeDTO.setParenttype(temp);
            	}	
            }
		}


		// New types are always created with the SYSCODE_BDG system code and the current user as
		// creator.
		typeDTO.setSystemcode(ReportTypeDTO.SYSCODE_BDG);
		typeDTO.setCreater(Integer.valueOf(SecureUtil.getCurrentUser()
				.getUserid()
				+ ""));
		typeDTO.setReporttypename(reporttypename);

		List types = new ArrayList();
		types.add(typeDTO);
		reportEdit.createReportType(types);

		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	public ActionForward turnToSaveReportEditAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Prepares the new-report page: the type tree plus, when reporttypeid is given, that type
		// as the "superid" attribute for preselection.
		ReportFormsBO reportEdit = getReportFormsBO();     
		List reportTypeDTOs = reportEdit.findAllReportType();		
		String superid = request.getParameter("reporttypeid");
		if (null != superid && !"".equals(superid)) {			
			Iterator it = reportTypeDTOs.iterator();
			while (it.hasNext()) {
				ReportTypeDTO temp = (ReportTypeDTO) it.next();
				if (superid.equals(String.valueOf(temp.getReporttypeid()))) { 
					
					// The attribute holds the whole ReportTypeDTO, not just its id.
					request.setAttribute("superid", temp);
				}
			}
		}
		
		List viewList = buildTree(reportTypeDTOs);

		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("viewLists", viewList);
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	public ActionForward turnToSaveReportTypeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportFormsBO reportEdit = getReportFormsBO();
		List reportTypeDTOs = reportEdit.findAllReportType();
		String superid = request.getParameter("reporttypeid");
			
        if (null != superid && !"".equals(superid)) { 
        	
        	// Removing the current type before buildTree also hides its whole subtree, since its
        	// children's parent is then missing; for example, removing 5 also hides 9 under it.
        	// None of them can then be chosen as the parent.
        	Iterator it = reportTypeDTOs.iterator(); //当前节点不能选择当前的类型！
    		while (it.hasNext()) {
    			ReportTypeDTO temp = (ReportTypeDTO) it.next();
    			if (superid.equals(String.valueOf(temp.getReporttypeid()))) {
    				request.setAttribute("superid", temp);
    				it.remove();
    			}
    		}
        }
        
		List viewList = buildTree(reportTypeDTOs);
		
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("viewLists", viewList);
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	public ActionForward turnToUpdteTypeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// typeid must be present, or equals throws.
		String typeid = request.getParameter("typeid");
		ReportFormsBO reportEdit = getReportFormsBO();
		List reportTypeDTOs = reportEdit.findAllReportType();   
		ReportTypeDTO reportTypeDTO = new ReportTypeDTO();
		Iterator it = reportTypeDTOs.iterator();    
		while (it.hasNext()) {
			ReportTypeDTO temp = (ReportTypeDTO) it.next();
			if (typeid.equals(String.valueOf(temp.getReporttypeid()))) {
				// The edited type is taken out of the list so it and its descendants cannot be
				// picked as its own parent; "superid" starts as its current parent.
				reportTypeDTO = temp; 
				it.remove();
				request.setAttribute("superid", temp.getParenttype());
			}
		}
		
		// A parent picked on the page overrides the current parent in the "superid" attribute. If
		// typeid matched nothing, an empty ReportTypeDTO is shown.
		String superid = request.getParameter("reporttypeid");  //选择父节点
		if (null != superid && !"".equals(superid)) {			
			Iterator it1 = reportTypeDTOs.iterator();
			while (it1.hasNext()) {
				ReportTypeDTO temp = (ReportTypeDTO) it1.next();
				if (superid.equals(String.valueOf(temp.getReporttypeid()))) { 
					
					request.setAttribute("superid", temp);
				}
			}
		}
		
		List viewList = buildTree(reportTypeDTOs);

		
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("viewLists", viewList);
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		request.setAttribute("reportTypeDTO", reportTypeDTO);
		return mapping.findForward("success");
	}

	public ActionForward turnToUptReportEditAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String reportid = request.getParameter("reportid");
		ReportFormsBO reportEdit = getReportFormsBO();
		// The report's current type is published as "superid" first.
		ReportDTO reportDTO = reportEdit.getRpt(Integer.valueOf(reportid));
		String typeid = String.valueOf(reportDTO.getReporttypeid());
		List reportTypeDTOs = reportEdit.findAllReportType();
		Iterator it = reportTypeDTOs.iterator();
		while (it.hasNext()) {
			ReportTypeDTO temp = (ReportTypeDTO) it.next();
			if (typeid.equals(String.valueOf(temp.getReporttypeid()))) {
				request.setAttribute("superid", temp);
			}
		}
		
		String superid = request.getParameter("reporttypeid");  //选择父节点
		if (null != superid && !"".equals(superid)) {			
			Iterator it1 = reportTypeDTOs.iterator();
			while (it1.hasNext()) {
				ReportTypeDTO temp = (ReportTypeDTO) it1.next();
				// A type picked on the page replaces the report's type on the shown DTO and in
				// "superid", and that type is then left out of the tree.
				if (superid.equals(String.valueOf(temp.getReporttypeid()))) { 
					it1.remove();
					reportDTO.setReporttypeid(temp.getReporttypeid());
					request.setAttribute("superid", temp);
				}
			}
		}
		
		List viewList = buildTree(reportTypeDTOs);

		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		
		request.setAttribute("viewLists", viewList);
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		request.setAttribute("reportDTO", reportDTO);

		return mapping.findForward("success");
	}

	public ActionForward updateReportParaDefAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The posted JSON is turned into parameter DTOs and saved together with the reloaded
		// report in one updateReport call.
		String rptid = request.getParameter("rptid");
		String json = request.getParameter("json");
		List rptParameterDTOs = JsonUtils.JsonToRptParameterDTO(json);

		ReportFormsBO reportEdit = getReportFormsBO();
		ReportDTO reportdot = reportEdit.getRpt(Integer.valueOf(rptid));
		List list = new ArrayList();
		list.add(reportdot);
		reportEdit.updateReport(list, rptParameterDTOs);
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);

		return mapping.findForward("success");
	}

	/**
	 * 参数设置,保存接口表和控件表信息
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward updateReportParaSetAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String rptid = request.getParameter("rptid");
		String json = request.getParameter("json");
		String controlls=request.getParameter("controlls");
		// json carries the interface rows and controlls carries the control rows; the list holding
		// one ControllDTO is passed along with the control JSON to JsonUtils.JsonToObject, and the
		// result is cast to a List.
		List rptParamInterFaceDTOs = JsonUtils.JsonToRptParamInterFaceDTO(json);
		List ls=	new ArrayList();
		ls.add(new ControllDTO());
		List rptConddependDTOs = (List)JsonUtils.JsonToObject(controlls, ls);
		ReportFormsBO reportEdit = getReportFormsBO();
		
		String windowswidth= request.getParameter("windowswidth");
		// A missing or blank window width or height becomes "0" so Integer.valueOf does not throw;
		// for example, windowswidth="" is stored as 0.
		if(null == windowswidth || "".equals(windowswidth)){
			windowswidth = "0";
		}
		
		String windowsheight= request.getParameter("windowsheight");
		if(null == windowsheight || "".equals(windowsheight)){
			windowsheight = "0";
		}
		
		ReportDTO reportdot = reportEdit.getRpt(Integer.valueOf(rptid));
		reportdot.setWindowsheight(Integer.valueOf(windowsheight));
		reportdot.setWindowswidth(Integer.valueOf(windowswidth));
		
		// The interface rows are saved with the report carrying the new window size, and then the
		// controls are saved against the same rptid.
		reportEdit.createRptParamInterFace(rptParamInterFaceDTOs, reportdot);
		
		reportEdit.createRptControl(rptConddependDTOs, rptid); 
		String mainmenu = request.getParameter("mainmenu");	
		String submenu = request.getParameter("submenu");
		request.setAttribute("mainmenu", mainmenu);
		request.setAttribute("submenu", submenu);
		return mapping.findForward("success");
	}

	public ActionForward updteTypeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportFormsBO reportEdit = getReportFormsBO();
		String reporttypename = request.getParameter("reporttypename");
		String reporttypeid = request.getParameter("reporttypeid");
		String superid = request.getParameter("superid");

		// The type to edit is found by id among all types; if none matches, the rename is applied
		// to a new empty DTO.
		List reportTypeDTOs = reportEdit.findAllReportType();
		ReportTypeDTO reportTypeDTO = new ReportTypeDTO();
		Iterator it = reportTypeDTOs.iterator();
		while (it.hasNext()) {
			ReportTypeDTO temp = (ReportTypeDTO) it.next();
			if (reporttypeid.equals(String.valueOf(temp.getReporttypeid()))) {
				reportTypeDTO = temp;                  
			}
		}
		
		reportTypeDTO.setReporttypename(reporttypename);	
		
		// The parent changes only when superid names an existing type; otherwise the old parent
		// links are kept.
		if (null != superid && !"".equals(superid)) {			
			Iterator it1 = reportTypeDTOs.iterator();
			while (it1.hasNext()) {
				ReportTypeDTO temp = (ReportTypeDTO) it1.next();
				if (superid.equals(String.valueOf(temp.getReporttypeid()))) { 
					reportTypeDTO.setSuperid(Integer.valueOf(superid));
					reportTypeDTO.setParenttype(temp);
				}
			}
		}
		
		List dtos = new ArrayList();
		dtos.add(reportTypeDTO);
		reportEdit.updateReportType(dtos);
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");

		// Redirects to the type list and returns null, so no forward is used.
		response.sendRedirect("/report/reporttype.do" + "?mainmenu="
				+ mainmenu + "&submenu=" + submenu);
		return null;
	}

	public ActionForward uptReportEditAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportFormsBO reportEdit = getReportFormsBO();
		SmartUpload mySmartUpload = new SmartUpload();
		// As in saveReportEditAction, field values are read from this Request only after upload()
		// has run.
		Request req = mySmartUpload.getRequest();
		
		String reportid = null;
		String mainmenu = null;
		String submenu = null;
		try {
			mySmartUpload.initialize(servlet.getServletConfig(), request,
					response);
			// Upload the file
			mySmartUpload.upload();
		
			// Data retrieve with Administration Form
			mainmenu = req.getParameter("mainmenu");
			submenu = req.getParameter("submenu");
			reportid = req.getParameter("reportid");
			String rptname = req.getParameter("rptname");
			String rptcode = req.getParameter("rptcode");
			String rptversion = req.getParameter("rptversion");
			String rptunit = req.getParameter("rptunit");
			String rpttypeid = req.getParameter("reporttypeid");
			
			String ischild = req.getParameter("ischild");
			String remark = req.getParameter("remark");   
			String businesstable = req.getParameter("businesstable");
			String filtersql = req.getParameter("filtersql");
			
			// The stored report is loaded first so fields the form does not send keep their
			// values; the models are replaced only when a file is uploaded, and with several files
			// the last one wins.
			ReportDTO reportdto = reportEdit.getRpt(Integer
					.valueOf(reportid));
			// Retrieve content of uploaded file
			for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
				File file = mySmartUpload.getFiles().getFile(i);
				if (!file.isMissing()) { // 判断是否为空白

					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					int loop = file.getSize(); // 取得文件大小
					for (int j = 0; j < loop; j++)
						bout.write(file.getBinaryData(j)); // 取得文件内容
					byte[] bs = bout.toByteArray(); // 得到byte数组
					Report report = new Report();
					report.loadFromStream(new ByteArrayInputStream(bs));
					reportdto.setRptdatamodel(report.saveToBase64Str()); // 设计期模型
					reportdto.setRptprintmodel(report
							.saveTempletsToBase64Str()); // 设计期模板
				}

			}

			// A missing or empty type id is stored as type 0.
			if (rpttypeid == null || "".equals(rpttypeid)) {
				rpttypeid = "0";
			}
			reportdto.setReportid(Integer.valueOf(reportid + ""));
			reportdto.setReportcode(rptcode);
			reportdto.setReportspec(rptname);
			reportdto.setRptversion(rptversion);
			// Only a missing unit defaults to "1"; an empty string would still fail to parse. A
			// missing ischild also fails to parse.
			if (rptunit == null) {
				rptunit = "1";
			}
			reportdto.setAmtunit(Integer.valueOf(rptunit + ""));
			reportdto.setReporttypeid(new Integer(rpttypeid));
			reportdto.setIschild(new Integer(ischild));
			reportdto.setRemark(remark);
			reportdto.setBusinesstable(businesstable);
			reportdto.setFiltersql(filtersql);
			List reports = new ArrayList();
			reports.add(reportdto);
			// The report's own parameter set is passed as the parameter list, so the update
			// carries the report's existing parameters.
			reportEdit.updateReport(reports, reportdto.paramesSet2List());
			response.sendRedirect("/report/reportedit.do"+"?mainmenu="
					+ mainmenu + "&submenu=" + submenu);

		} catch (AppException e) {


			// A business error or an unreadable report file sends the user back to the edit page
			// for the same report id.
			response.sendRedirect("/report/update_reportedit.do" + "?mainmenu="
					+ mainmenu + "&submenu=" + submenu + "&reportid="
					+ reportid);
		} catch (ServletException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (SmartUploadException e) {
			throw e;
		} catch (StreamException e) {


			response.sendRedirect("/report/update_reportedit.do" + "?mainmenu="
					+ mainmenu + "&submenu=" + submenu + "&reportid="
					+ reportid);
		}
		// Returns null because the response has already been redirected.
		return null;
	}
}
