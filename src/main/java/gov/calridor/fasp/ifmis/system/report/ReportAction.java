/*
 * Struts actions for report templates and voucher print data. MappingDispatchAction runs the
 * method named by the action mapping. Download, list and save each fetch a ReportBO per call.
 * Download streams the stored template bytes to the browser, list puts all templates into the
 * request, and save parses a multipart upload into a map and hands it on. printVoucherAction
 * instead uses the reportQueryBO field and puts its JSON reply back on the request. Every method
 * forwards to "success", except a download of an unknown id, which answers 404 and returns null.
 */
package gov.calridor.fasp.ifmis.system.report;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Request;
import com.jspsmart.upload.SmartUpload;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.report.common.ReportServiceFactory;
import gov.calridor.fasp.ifmis.report.common.bo.ReportQueryBO;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * 报表
 */
public class ReportAction extends MappingDispatchAction {
	
	/**
	 * 电子税票模块的报表
	 */
	private ReportQueryBO reportQueryBO = (ReportQueryBO) ServiceFactory.getBean("reportQueryBOTx");

	public ReportAction() {
	}

	/**
	 * 报表 下载
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward downloadReportAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// The id comes from the request parameter rptid and is passed on unchanged.
		ReportBO reportBo = getReportBo();
		String printid = request.getParameter("rptid");
		
		Map rpt = reportBo.getReportById(printid);
		// 没有这个报表模板时答“找不到”
		if (rpt == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		// The download name is the stored template name plus ".rpt". For example, rptname "daily"
		// gives "daily.rpt".
		String fileName = new StringBuffer().append(rpt.get("rptname")).append(".rpt").toString();
		// The name is encoded with the platform default charset, and each byte is then read back
		// as one ISO-8859-1 char. The header therefore carries those bytes one-to-one; a two-byte
		// character becomes two header chars.
		String dispositionHeader = new StringBuffer().append("filename=").append(
				new String(fileName.getBytes(), "iso8859-1")).toString();
		response.setHeader("Content-Disposition", dispositionHeader);
		response.setHeader("Content-Type", "application/x-msdownload; charset=GBK");
		// The template bytes are written and the stream is closed before the forward is returned.
		OutputStream o = response.getOutputStream();
		o.write((byte[]) rpt.get("rptfile"));
		o.close();

		return mapping.findForward("success");
	}

	/**
	 * 报表业务对象 每次请求取一次，放在局部变量中，不放在共享的字段里
	 * 
	 * @return
	 */
	public ReportBO getReportBo() {
		// Download, list and save get their business object here. printVoucherAction uses the
		// reportQueryBO field instead.
		return ReportServiceFactory.getReportBO();
	}

	/**
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward listReportAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ReportBO reportBo = getReportBo();
		List reports = reportBo.getReports();

		// The forwarded view reads the template list from the request attribute rptlist.
		request.setAttribute("rptlist", reports);

		return mapping.findForward("success");
	}

	/**
	 * 报表打印
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward printReportAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Only forwards; no data is loaded for this view.
		return mapping.findForward("success");

	}
	
	/**
	 * 电子税票模拟打印
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward printVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Both parameters are passed to reportQueryBO as given. The reply replaces them under the
		// attribute name "json", so the view reads the result where the request sent its input.
		String json = request.getParameter("json");
		String printid = request.getParameter("printid");
		// 获取报表数据
		String retJson = reportQueryBO.printVoucherAction(json, printid);
		request.setAttribute("json", retJson);
		return mapping.findForward("success");	
	}

	/**
	 * 报表保存
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public ActionForward saveReportAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ReportBO reportBo = getReportBo();
		// Multipart fields are not visible through HttpServletRequest.getParameter. SmartUpload
		// must initialize and run upload() before its own Request can return rptname, ID and num.
		SmartUpload mySmartUpload = new SmartUpload();
		mySmartUpload.initialize(servlet.getServletConfig(), request, response);
		mySmartUpload.upload();
		Request req = mySmartUpload.getRequest();
		Map report = new HashMap();
		report.put("rptname", req.getParameter("rptname"));
		// The form field ID is stored under the lower-case key id.
		report.put("id", req.getParameter("ID"));
		// An absent num parameter makes getParameter return null, which is stored as null. An
		// empty one is stored as "".
		if (!"".equals(req.getParameter("num"))) {
			report.put("num", req.getParameter("num"));
		} else {
			report.put("num", "");
		}
		// A file input left empty is skipped, so the map then has no entry for that field.
		for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
			File file = mySmartUpload.getFiles().getFile(i);
			if (file.isMissing()) {
				continue;
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// The upload is copied into a byte array one byte at a time, getSize() bytes in all.
			int loop = file.getSize();
			for (int j = 0; j < loop; j++) {
				bout.write( file.getBinaryData(j));
			}
			byte[] bs = bout.toByteArray();
			// Each file is keyed by its form field name. ReportDAO.saveReport reads the template
			// bytes under rptfile, so the upload field needs that name to reach that path.
			report.put(file.getFieldName(), bs);
		}
		reportBo.saveReport(report);
		return mapping.findForward("success");
	}
}
