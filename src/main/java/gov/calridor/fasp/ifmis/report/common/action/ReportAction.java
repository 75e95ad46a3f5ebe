/*
 * Struts dispatch action for report listing, search, export, printing and linkage-tree setup; each
 * mapping calls one public method by name. The list and search methods load reports and report
 * types through ReportFormsBO, filter them for the current user and pass JSON to the forward. The
 * query, print and export methods hand the request and response to ReportQueryBO. Methods
 * returning null have written the response themselves.
 */
package gov.calridor.fasp.ifmis.report.common.action;

import com.jiuqi.ezReport.report.Report;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.ifmis.common.AjaxStrUtil;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.report.common.ReportServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;
import gov.calridor.fasp.ifmis.report.common.bo.ReportQueryBO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/*
 * 列表和查询共用的action
 *
 */
public class ReportAction extends MappingDispatchAction {
	/**
	 * Set when the action is built and replaced in categorizeReportAction and showIndexAction;
	 * other methods use whichever instance is current.
	 */
	private ReportFormsBO reportFormsBO = ReportServiceFactory.getReportFormsBO();
	
	/**
	 * Looked up by bean name reportQueryBOTx and used by every query, print and export method.
	 */
	private ReportQueryBO reportQueryBO = (ReportQueryBO) ServiceFactory.getBean("reportQueryBOTx");
	
	/**
	 * 根据不同的menuid,获取不同的报表，并且根据不同的userid,过滤出人们所授权的报表，在列表中进行显示，并且把显示列表中的显示到界面上
	 */
	public ActionForward categorizeReportAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws AppException, IOException, ParseException {
		// submenu must be numeric; a missing or non-numeric value throws NumberFormatException
		// before any loading.
		Integer menuid = new Integer(request.getParameter("submenu"));// 获得menuid
		// Reports and report types are loaded in full here and filtered later.
		List reports = reportFormsBO.findAllReportDTO();// 获得所有的报表列表
		List reporttypes = reportFormsBO.findAllReportTypeDTO();// 获得所有的报表类型列表
		String reprotTypeName = null;
		// The first report type whose menuid equals the submenu supplies the heading; with no
		// match the attribute is null.
		for(int i = 0 ; i < reporttypes.size() ; i ++){
			ReportTypeDTO reportDTO =(ReportTypeDTO)reporttypes.get(i);			
			if(menuid.equals(reportDTO.getMenuid())){
				reprotTypeName = reportDTO.getReporttypename();				
				break;
			}
		}
		reportFormsBO = ReportServiceFactory.getReportFormsBO();// 重新获取bo类
		// 从当前对应菜单下过滤出相应的用户能操作的报表出来
		int userid = SecureUtil.getCurrentUser().getUserid();
		// The lists loaded above are passed in with the user id, so the BO filters them without
		// loading them again.
		List inforReportList = reportFormsBO.findSomeReportInfoByMenuId(menuid,
				reports, reporttypes, userid);
		String json = JsonUtils.ObjectToJson(inforReportList);// 得到报表列表的json 
		request.setAttribute("reporttypename",reprotTypeName);
		request.setAttribute("json", json);
		
		return mapping.findForward("success");
	}
    
    /**
     * 导出DBF功能，将查询结果导出到dbf文件
     */
    public ActionForward exportDBF(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        String reportId = request.getParameter("reportid");
        // reportid must be numeric, as in selectPrintTemplate.
        ReportDTO reportDTO = reportFormsBO.getBigReportDTO(new Integer(reportId));
        response.setContentType("application/x-dbf");
        // The download is named after the report's reportspec plus .dbf.
        String fileName =new StringBuffer().append("attachment;filename=")
        .append(reportDTO.getReportspec()).append(".dbf").toString();
        // Re-reads the header bytes, encoded in the platform default charset, as ISO-8859-1, so a
        // non-ASCII report name reaches the header as raw bytes.
        String dispositionHeader = new String(fileName.getBytes(),"iso8859-1");
        response.setHeader("Content-Disposition", dispositionHeader);
        // The BO produces the DBF and returns its path. A null path means headers are set but no
        // body is written.
        String dbfFileName = reportQueryBO.getExportDBFFile(reportDTO, request);
        if(dbfFileName!=null){
            File dbfFile = new File(dbfFileName);
            ServletOutputStream servletOut = response.getOutputStream();
            // Copies in 512-byte blocks, writing only the size bytes read, since the last block is
            // usually shorter.
            byte[] buff = new byte[512];
            int size;
            // A returned path whose file does not exist closes the stream with no bytes written.
            if(dbfFile.exists()){
                FileInputStream fis =new FileInputStream(dbfFile);
                try{
                    while((size=fis.read(buff))!=-1){
                        servletOut.write(buff, 0, size);
                    }
                }finally{
                    // finally closes the file even when writing to the client fails.
                    fis.close();
                }
            }
            servletOut.close();
        }
        // Null tells Struts the response is finished and no forward follows.
        return null;
    }
    
    
    
    /**
     * 导出报表结果
     */
    public ActionForward exportReportResultAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
    	reportQueryBO.exportReportResultAction(request, response);
        return null;
    }
    
    public ActionForward goToFrame(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
        // Forwards without setting any request attributes.
        return mapping.findForward("success");
    }
    
    public ActionForward goToJasperFrame(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
        return mapping.findForward("success");
    }
    
    public ActionForward goToQueryAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
    	reportQueryBO.goToQueryAction(request, response);
        return mapping.findForward("success");
    }

    public ActionForward printReportResultAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        reportQueryBO.printReportResultAction(request, response);
        return null;
    }
    /**
     * 报表结果预览
     */
    public ActionForward printVoucherPreviewAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        reportQueryBO.printVoucherPreviewAction(request, response);
        return mapping.findForward("success");
    }

    public ActionForward queryReportAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Resolves the jrxml template to a filesystem path through the servlet context.
        // getRealPath returns null when the web app is not unpacked.
        String filepath = getServlet().getServletContext().getRealPath("/report/detailAccountBook.jrxml");
        reportQueryBO.queryReportAction(request,response,filepath);
        return null;
    }
    
    public ActionForward queryReportResultAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        reportQueryBO.queryReportResultAction(request, response);
        return mapping.findForward("success");
    }
    /**
     * 
     * 说明：保存联动组配置项
     */
    public ActionForward saveUnionTreeConfigAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        try{
            // The raw parameter is cleaned by AjaxStrUtil before parsing, and only the first
            // parsed object is used.
            String jsonstr = AjaxStrUtil.repalceRequestStr(request.getParameter("jsonstr"));
            Map jsonmap = (Map)JsonUtils.JsonToMap(jsonstr).get(0);
            String reportid = (String)jsonmap.get("reportid");
            String changestr = (String)jsonmap.get("changestr");
            // changestr is itself a JSON string, parsed a second time into the item maps saved for
            // the report.
            List list = JsonUtils.JsonToMap(changestr);
                reportFormsBO.saveUnionTreeModeItem(reportid,list);
                response.setContentType("text/html;charset=GBK"); 
                response.getWriter().print("success");
                response.getWriter().flush();

        }catch(Exception e){
            response.setContentType("text/html;charset=GBK"); 
            response.getWriter().print("failed");
            response.getWriter().flush(); 
        }
        return null;
    }
    public ActionForward selectPrintTemplate(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        String reportId = request.getParameter("reportid");
        ReportDTO reportDTO = reportFormsBO.getBigReportDTO(new Integer(reportId));
        Report report = new Report();
        // Rebuilds the ezReport Report from the Base64 data model and print-template strings
        // stored on the report.
        report.loadFromBase64Str(reportDTO.getRptdatamodel());
        report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());
        // reportid goes back to the page as the same string it arrived as.
        request.setAttribute("reportid", reportId);
        request.setAttribute("report",report);
        return mapping.findForward("success");
        
    }
    
    public ActionForward showIndexAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
        String reportCode = request.getParameter("reportcode");
        String reportName = request.getParameter("reportname");
        
		reportFormsBO = ReportServiceFactory.getReportFormsBO();// 重新获取bo类
        
        List InfoReport = new ArrayList();
        List reports = reportFormsBO.findAllReportDTO();
        List reporttypes = reportFormsBO.findAllReportTypeDTO();
        
        int userid = SecureUtil.getCurrentUser().getUserid();
        // If either list is null, the page gets JSON for an empty list.
        if (reports != null && reporttypes != null) {
            // Search runs when code or name is non-empty. Code "A01" with an empty name takes the
            // code-only branch; both empty fall through to every report the user may see.
            if ((reportCode != null && !("".equals(reportCode)))
                    ||  (reportName != null && !("".equals(reportName)))) {
                // The trimmed values drive the search and are echoed as rcValue and rnValue, so
                // the form keeps them.
                String rc = reportCode == null ? "" : reportCode.trim();
                String rn = reportName == null ? "" : reportName.trim();
                // Branches are chosen on untrimmed values, so a name of only spaces still counts
                // as given and searches with an empty trimmed name.
                if (!"".equals(reportCode) && reportCode != null
                        && !"".equals(reportName) && reportName != null) {
                    InfoReport = reportFormsBO.findSomeReportInfoByReportCodeAndReportName(
                            rc, rn, reports, reporttypes, userid);
                    request.setAttribute("rcValue",rc);
                    request.setAttribute("rnValue",rn);
                } else if (!"".equals(reportCode) && reportCode != null) {
                   InfoReport = reportFormsBO
                            .findSomeReportInfoByReportCode(rc, reports, reporttypes, userid);
                   request.setAttribute("rcValue",rc);
                   request.setAttribute("rnValue","");
                } else {
                    // Reached only when the name alone is non-empty.
                    InfoReport =reportFormsBO
                            .findSomeReportInfoByReportName(rn, reports, reporttypes, userid);
                    request.setAttribute("rcValue","");
                    request.setAttribute("rnValue",rn);
                }
            } else {
                // The preloaded report and type lists are not passed on this path.
                InfoReport = reportFormsBO
                        .findAllReportInfo(userid);// 查找出所有属于该操作员权限的所有报表的信息
            }
        }
      
        String json = JsonUtils.ObjectToJson(InfoReport);// 得到报表列表的json        
        request.setAttribute("json", json);
        return mapping.findForward("success");
    }
    
    
    
    public ActionForward saveReportInfo(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
        String reportinfo =request.getParameter("reportinfo");
        String booFlag = "false";
        if(reportinfo!=null&&!"".equals(reportinfo.trim())){
            try{
            // Entries are separated by @; "a@b@c" gives three strings, saved with the user id.
            String[] exec = reportinfo.split("@");           
        
            int userid = SecureUtil.getCurrentUser().getUserid();
         
            reportFormsBO.saveUserRemarkInfo(exec, userid);
                booFlag ="true";
            }catch(Exception e){
                booFlag = "false";
                e.printStackTrace();
            }
            
        }
        // The bare text true or false is sent with a JSON content type. An empty or missing
        // reportinfo answers false without calling the BO.
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter  pw =response.getWriter();
        pw.print(booFlag);
        pw.flush();
        WebUtils.clearBrowerCache(response);
        return null;
    }

    public ActionForward showReportResultAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
        reportQueryBO.showReportResultAction(request, response);
        return mapping.findForward("success");
    }
    
    public ActionForward unionTreeConfigAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
        IDictionaryService dicService = ServiceFactory.getDicService();
        String reportId = request.getParameter("reportid");
        List list = reportFormsBO.findUnionTreeModeItem(reportId);
        List groupList = new ArrayList();
        for(int i =0 ; i < list.size();i++){
            Map map = (Map)list.get(i);
            // Each linkage item's DBCOLNUMNAME is looked up as a dictionary element code.
            ElementDTO e = dicService.findElementByCode((String)map.get("DBCOLNUMNAME"));
            Map newMap = new HashMap();
            newMap.put("elementcode",e.getElementcode().toLowerCase());
            // The maximum level is the number of dash-separated parts of the element's code
            // format; "2-2-2" gives 3.
            newMap.put("displaylevels",new Integer(e.getCodeformat().split("-").length));
            // SHOWLEVEL is copied as stored, giving the chosen level next to the maximum.
            newMap.put("displaylevel",map.get("SHOWLEVEL"));
            newMap.put("elementname",e.getName());
            groupList.add(newMap);
        }
        request.setAttribute("groupList", JsonUtils.ObjectToJson(groupList));
        
        List paramInterfaces = reportFormsBO.findReportParamInterFaceByReportId(reportId);
        List conditionList = new ArrayList();
        for(int i =0 ; i < paramInterfaces.size();i++){
            RptParamInterFaceDTO rptparaminterfacedto = (RptParamInterFaceDTO)paramInterfaces.get(i);
            // Only parameters with datasouretype 3 or 6 that name a data source become conditions.
            if((rptparaminterfacedto.getDatasouretype().intValue() == 3 ||rptparaminterfacedto.getDatasouretype().intValue() == 6)
                    && rptparaminterfacedto.getDatasoure() != null ){
                Map map = new HashMap();
                // If the element lookup or its code format fails, one level is assumed so the page
                // still opens.
                try{
                    ElementDTO e = dicService.findElementByCode(rptparaminterfacedto.getDatasoure());
                    map.put("displaylevels",new Integer(e.getCodeformat().split("-").length));
                }catch(Exception e){
                    map.put("displaylevels",new Integer(1));
                }
                map.put("elementcode",rptparaminterfacedto.getDatasoure().toLowerCase());
                map.put("elementname",rptparaminterfacedto.getControlname());
                conditionList.add(map);
            }
        }
        request.setAttribute("conditionList", JsonUtils.ObjectToJson(conditionList));
        request.setAttribute("reportid", reportId);
        return mapping.findForward("success");
    }

    public ActionForward viewReportResultAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)throws Exception {
    	reportQueryBO.viewReportResultAction(request, response);
        return mapping.findForward("success");
    }
//报表备注信息查询与保存
    public ActionForward editRptDescription(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)  throws IOException { 
    	// Set before the first getParameter, so description is decoded as UTF-8; setting it later
    	// would not apply.
    	request.setCharacterEncoding("UTF-8");
    	String methodtype=request.getParameter("methodtype");
    	String reportid=request.getParameter("reportid");
    	String userid=SecureUtil.getCurrentUser().getUserid()+"";
    	// Any methodtype other than query or save answers an empty body.
    	String json="";
    	if("query".equals(methodtype))
    	{
    		// The BO's text is sent as is.
    		json=reportFormsBO.findRptDescription(reportid,userid);
    	}
    	if("save".equals(methodtype))
    	{
    		String description=request.getParameter("description");
    		try{
	    		reportFormsBO.saveRptDescription(reportid,description,userid);
	    		json="保存成功";
    		}
    		catch(Exception e)
    		{
    			// Every save failure gets this message suggesting the note is too long, whatever
    			// the cause.
    			json="保存失败,查看备注内容是否过长。";
    		}
    	}
    	response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter  pw =response.getWriter();
        pw.print(json);
        pw.flush();
		return null;
    }
}
