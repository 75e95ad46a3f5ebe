/*
 * Struts dispatch handlers that look up seal information for an audit signature page. Each handler
 * reads request parameters and fetches AuditSignatureBO from BcommonServiceFactory by bean name.
 * It stores a result string in the request attribute "json" and forwards to "success", on error as
 * well, when "json" holds a hand-built message with success false. querySealListByReportIDAction
 * turns a report's configured seals into a quoted name list and queries seal details with it.
 * getSealListByRptIdAction only reports whether the report has any seals.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.AuditSignatureBO;
import gov.calridor.fasp.ifmis.common.action.IfmisMappingDispatchAction;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AuditSignatureAction extends IfmisMappingDispatchAction {

	static Class reportActionClass;
	/**
	 * The logger is created for the class that loadClass loads by name when this class is
	 * initialised; if that class cannot be found, the resulting NoClassDefFoundError makes this
	 * class fail to initialise.
	 */
	private static Log logger = LogFactory.getLog(reportActionClass == null ? (reportActionClass = loadClass("gov.calridor.fasp.ifmis.system.report.ReportAction")) : reportActionClass);
	
	public ActionForward querySealListAction(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception{
		try {
			//输入结果
			String sealList = request.getParameter("sealist");
			String selectedbillids = request.getParameter("selectedbillids");
			//交易类型ID
			String v_vchtypeid = request.getParameter("vchtypeid");
			//业务逻辑对象
			AuditSignatureBO auditSignatureBO = (AuditSignatureBO) BcommonServiceFactory.getBean("ifmis.common.bo.AuditSignatureBO");
			// The returned HashMap is not a PaginationDTO, so ObjectToJson serialises it through
			// ObjectReader.
			HashMap map = auditSignatureBO.querySealListByName(sealList,selectedbillids,v_vchtypeid);
			//返回结果集
			String json = IfmisJsonUtils.ObjectToJson(map);
			request.setAttribute("json", json);
		} catch (Exception e) {
			logger.error("提取签章信息时出错！",e);
			// Errors are not rethrown: the message is put into a single-quoted JSON-like string
			// with the exception text appended as-is, and the normal success forward still runs.
			request.setAttribute("json", new StringBuffer().append("{'success':false,'msg':'提取签章信息时出错 (").append(e.getMessage()).append(")'}").toString());
		}
		// Every path, success or failure, uses the same "success" forward, so the page has to
		// inspect the "json" attribute to tell them apart.
		return mapping.findForward("success");
	}

	public ActionForward querySealListByReportIDAction(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception{
		try {
			//报表编号
			String rptid = request.getParameter("rptid");
			//模板连接名
			String linkname = request.getParameter("linkname");
			//业务逻辑对象
			AuditSignatureBO auditSignatureBO = (AuditSignatureBO) BcommonServiceFactory.getBean("ifmis.common.bo.AuditSignatureBO");
			//交易类型ID
			String v_vchtypeid = request.getParameter("vchtypeid");
			String selectedbillids = request.getParameter("selectedbillids");
			//返回结果集
			List list = auditSignatureBO.querySealListByRptId(linkname,rptid);
			//签章名字
			String sealNames = "";
			HashMap map1=null;
			if(list.size()<=0){
				// Thrown inside the try, so the catch below turns it into the error "json" string
				// carrying this message instead of propagating it.
				throw new AppException("0", new StringBuffer().append("没有为编号为【").append(rptid).append("】的模板配置签章！").toString());
			}
			// Builds a quoted, comma-separated list: rows with sealname A and B give 'A','B'. A
			// null sealname is appended by StringBuffer as the text null inside the quotes.
			sealNames = new StringBuffer().append("'").append((String)((HashMap)list.get(0)).get("sealname")).append("'").toString();
			for(int i=1;i<list.size();i++){
				map1=(HashMap)list.get(i);		
				sealNames = new StringBuffer().append(sealNames).append(",'").append((String)map1.get("sealname")).append("'").toString();
			}
			// The quoted list goes where querySealListAction passes the raw sealist parameter, so
			// querySealListByName receives the same format from both handlers.
			HashMap map = auditSignatureBO.querySealListByName(sealNames,selectedbillids,v_vchtypeid);
			//返回结果集
			String json = IfmisJsonUtils.ObjectToJson(map);
			request.setAttribute("json", json);
		} catch (Exception e) {
			logger.error("提取签章信息时出错！",e);
			request.setAttribute("json", new StringBuffer().append("{'success':false,'msg':'提取签章信息时出错 (").append(e.getMessage()).append(")'}").toString());
		}
		return mapping.findForward("success");
	}
	
	public ActionForward getSealListByRptIdAction(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception{
		try {
			//报表编号
			String rptid = request.getParameter("rptid");
			//模板连接名
			String linkname = request.getParameter("linkname");
			//业务逻辑对象
			AuditSignatureBO auditSignatureBO = (AuditSignatureBO) BcommonServiceFactory.getBean("ifmis.common.bo.AuditSignatureBO");;
			//返回结果集
			List list = auditSignatureBO.querySealListByRptId(linkname,rptid);
			//签章名字
			String sealNames = "";
			HashMap map1=null;
			// An empty seal list is reported as the plain text "zero" rather than as an error,
			// unlike querySealListByReportIDAction.
			if(list.size()<=0){
				request.setAttribute("json", "zero");
			}else{
				sealNames = new StringBuffer().append("'").append((String)((HashMap)list.get(0)).get("sealname")).append("'").toString();
				for(int i=1;i<list.size();i++){
					map1=(HashMap)list.get(i);		
					sealNames = new StringBuffer().append(sealNames).append(",'").append((String)map1.get("sealname")).append("'").toString();
				}
				// "one" is set for any non-empty list, whether the report has one seal or several.
				request.setAttribute("json", "one");
			}
		} catch (Exception e) {
			logger.error("提取签章信息时出错！",e);
			request.setAttribute("json", new StringBuffer().append("{'success':false,'msg':'出错信息为 (").append(e.getMessage()).append(")'}").toString());
		}
		return mapping.findForward("success");
	}
	
	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so it can be used in the
	 * static logger initialiser, which cannot throw checked exceptions.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
