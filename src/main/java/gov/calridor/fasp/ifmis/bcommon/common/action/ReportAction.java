/*
 * Struts dispatch actions that serve voucher printing. Each handler reads request parameters and
 * asks the IfmisReportBO from BcommonServiceFactory for report data. It then either passes the
 * result to the "success" forward through request attributes or writes JSON straight to the
 * response. The print handlers return the report grid as a Base64 string under 'rpt' and the print
 * template under 'tmp', in a JSON string built by concatenation and stored in the "json"
 * attribute; an exception yields a success:false string carrying its message. The template
 * handlers load the stored report bytes into a Report to count or expose its print templates.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.PrintTemplet;
import com.jiuqi.ezReport.report.PrintTemplets;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;
import com.jiuqi.util.Base64;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;
import com.zenmelin.framework.rpc.protocol.ProtocolTokener;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IfmisReportBO;
import gov.calridor.fasp.ifmis.common.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

public class ReportAction
  extends MappingDispatchAction
{
    static Class reportActionClass;
    /**
     * The first use resolves this class by name through loadClass and caches it in
     * reportActionClass; the commons-logging logger is then built from that Class.
     */
    private static Log logger = LogFactory.getLog(reportActionClass == null ? (reportActionClass = loadClass("gov.calridor.fasp.ifmis.bcommon.common.action.ReportAction")) : reportActionClass);
  public ReportAction() {}
  
  public ActionForward printVoucherBillidAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception
 {        
     String prtStr = null;  
     IfmisReportBO reportBo = BcommonServiceFactory.getIfmisReportBO();
    try {
        String billid = request.getParameter("billid");
        String printid = request.getParameter("printid");   
        ReportSpecFieldDTO resultDTO  = reportBo.getPrintVoucherBillidReport(printid, billid);
         
       // The stored data model is a Base64 grid; it is decoded into GridData and encoded again
       // before it is sent as 'rpt'.
       GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());              
       prtStr = gd.gridToBase64(gd);
       
    // The print model goes out exactly as the BO returned it, without decoding, so 'rpt' and 'tmp'
    // carry different encodings.
    request.setAttribute("json", "{'success':true,'rpt':'" + prtStr + "','tmp':'" + resultDTO.getRptprintmodel() + "'}");
      } catch (Exception e) {
            logger.error("打印错误！",e); 
         // Any failure above, including a null DTO or missing parameters, ends here, so the page
         // always receives a "json" attribute.
         request.setAttribute("json", "{'success':false,'msg':'打印单据时出错 (" + e.getMessage() + ")'}");
     }
        // The forward is the same on success and failure; the page must read the success flag to
        // tell them apart.
        return mapping.findForward("success");
    }
  
  /**
   * 功能描述:根据报表ID获得打印模板个数
   */
  public ActionForward getPrintTemplateNum(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
          throws Exception {
    String reportId = request.getParameter("reportid");
    IfmisReportBO reportBo = BcommonServiceFactory.getIfmisReportBO();
    Map rpt = reportBo.getReportById(reportId);
    Report report = new Report();
    try {
      // The report definition is stored as raw bytes under "rptfile"; any load failure is rethrown
      // as an AppException with code "0".
      report.loadFromStream(new ByteArrayInputStream((byte[]) rpt.get("rptfile")));
    } catch (Exception ex) {
      throw new AppException("0", ex.getMessage());
    }
    PrintTemplets printTemplets = report.getPrintTemplets();
    HashMap hm = new HashMap();
    // v_num is an Integer only when there are two or more templets; zero or one both report the
    // String "1", so 3 templets gives 3 but 0 gives "1".
    if (printTemplets.size() > 1) {
      hm.put("v_num", new Integer(printTemplets.size()));
    } else {
      hm.put("v_num", "1");
    }
    hm.put("reportId",reportId);
    String json = JsonUtils.ObjectToJson(hm);
    PrintWriter pw  = response.getWriter();
    pw.print(json);
    pw.flush();
    // Returning null tells Struts not to forward, because the JSON has already been written and
    // flushed to the response.
    return null;
  }

  /**
   * 功能描述:打印模板名称
   */

  public ActionForward getPrintTemplateName(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
          throws Exception {
    String reportId = request.getParameter("reportid");
    IfmisReportBO reportBo = BcommonServiceFactory.getIfmisReportBO();
    Map rpt = reportBo.getReportById(reportId);
    Report report = new Report();
    try {
      report.loadFromStream(new ByteArrayInputStream((byte[]) rpt.get("rptfile")));
    } catch (Exception ex) {
      throw new AppException("0", ex.getMessage());
    }
    // The whole loaded Report goes to the page, which reads the template names from it.
    request.setAttribute("reportid", reportId);
    request.setAttribute("report", report);
    return mapping.findForward("success");
  }
    
    public ActionForward printVoucherQZWithTempAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    throws Exception
    
{        
    String templetData = null;
    String prtStr = null;
 try {
      IfmisReportBO reportBo = BcommonServiceFactory.getIfmisReportBO();
      String json = request.getParameter("json");
      String tempname = request.getParameter("tempname");
      String printid = request.getParameter("printid");
      
      // The "json" parameter is parsed as a protocol object and handed to the BO together with
      // printid to build the report.
      ProtocolTokener pt = new ProtocolTokener(json);
    ProtocolObject po = (ProtocolObject)pt.nextValue();    
    
      Report report = reportBo.getPrintVoucherReport(printid,po);
    
      // 按名称查找打印模板
      PrintTemplets printTemplets = report.getPrintTemplets();
      // An empty templet list aborts with a message that reaches the client through the catch
      // below.
      if (printTemplets.size()==0) {
        throw new RuntimeException("没有配置打印模板！");
      }
      // The first templet whose name equals tempname wins; if none match, templetData stays null
      // and 'tmp' carries the text null.
      for (int i = 0; i < printTemplets.size(); i++) {  
        PrintTemplet printTemplet = printTemplets.get(i);
        if (!tempname.equals(printTemplet.getName())) {
            continue;
        }   
        byte[] templetbytes = printTemplet.getTempletData();
        templetData = Base64.byteArrayToBase64(templetbytes);
        break;
      }
      
       // The grid is generated here from the report, unlike the billid handlers, which receive a
       // ready-made data model from the BO.
       GridData gd = ReportGenerator.generateData(report);           
       prtStr = gd.gridToBase64(gd);
       
      request.setAttribute("json", "{'success':true,'rpt':'" + prtStr + "','tmp':'" + templetData + "'}");
     } catch (Exception e) {
          logger.error("打印错误！",e); 
         request.setAttribute("json", "{'success':false,'msg':'打印单据时出错 (" + e.getMessage() + ")'}");
    }
       return mapping.findForward("success");
   }





 public ActionForward printVoucherBillidWithTempAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   throws Exception
{        
    String prtStr = null;  
    IfmisReportBO reportBo = BcommonServiceFactory.getIfmisReportBO();
   try {
       String billid = request.getParameter("billid");
       String printid = request.getParameter("printid");   
       String tempname = request.getParameter("tempname");   
       // Same flow as printVoucherBillidAction, except the BO chooses the print model by the
       // requested template name.
       ReportSpecFieldDTO resultDTO  = reportBo.getPrintVoucherBillidReportWithTemp(printid, billid,tempname);
        
      GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());              
      prtStr = GridData.gridToBase64(gd);
      
   request.setAttribute("json", "{'success':true,'rpt':'" + prtStr + "','tmp':'" + resultDTO.getRptprintmodel() + "'}");
     } catch (Exception e) {
           logger.error("打印错误！",e); 
        request.setAttribute("json", "{'success':false,'msg':'打印单据时出错 (" + e.getMessage() + ")'}");
    }
       return mapping.findForward("success");
    }




/**
   * 功能描述:打印状态、打印次数的操作
   */

  public ActionForward findModelAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
          throws Exception {
      String printArr = request.getParameter("printArr");
      List tempList = new ArrayList();
      Map tempMap = new HashMap();
      tempList.add(tempMap);
      // tempList, holding one empty map, is passed with printArr to IfmisJsonUtils.JsonToObject;
      // the result is cast to a List.
      List listreport = (List) IfmisJsonUtils.JsonToObject(printArr, tempList);
      IfmisReportBO reportBo = BcommonServiceFactory.getIfmisReportBO();
      // The return value is ignored, so only changes the BO makes inside the maps of listreport
      // reach the page.
      reportBo.findAllReportSet(listreport);//据此list（map）打印次数
      request.setAttribute("printArr",JsonUtils.ObjectToJson(listreport)); //设置列表的打印次数
      return mapping.findForward("success");
    
    
  }
  static Class loadClass(String className) {
    try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// A missing class becomes an Error, so a failure while initialising the static logger
		// fails the class load itself.
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
