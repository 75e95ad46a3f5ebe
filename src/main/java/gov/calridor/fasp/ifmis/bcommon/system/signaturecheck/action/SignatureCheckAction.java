/*
 * Struts dispatch action for signature-check rules; each public method returning ActionForward
 * serves one mapping. The list, add, modify, save, update and delete handlers read request
 * parameters, call SignatureCheckBO and forward with request attributes. Workflow and action
 * descriptions translate stored ids into names. The remaining handlers answer AJAX calls by
 * writing GBK JSON straight to the response and returning null. The check handlers answer with
 * statuCode 200 on success and 100 with a warnmsg on failure.
 */
package gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.bo.AutoAuditSetBO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.bo.SignatureCheckBO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto.SignatureCheckMainDTO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto.SignatureCheckSubDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescBPO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SignatureCheckAction extends MappingDispatchAction {
	private static Log log = LogFactory.getLog(SignatureCheckAction.class);
	/**
	 * Services are looked up once when the action instance is built and are shared by all requests
	 * it serves.
	 */
	private IWfDescBPO wfDescBPO = (IWfDescBPO)BcommonServiceFactory.getBean("fasp.wf.WfDescBPOTx");
    private IActionDescBPO actionDescBPO = (IActionDescBPO)BcommonServiceFactory.getBean("fasp.wf.ActionDescBPOTx");
	private SignatureCheckBO signatureCheckBO = BcommonServiceFactory.getSignatureCheckBO();
	
	/**
	 * Loads every rule, adds workflow and action names to each, and sends the list as JSON in the
	 * "json" attribute.
	 */
	public ActionForward queryAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu")); 
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = signatureCheckBO.queryAll("", "", page);
		List list = page.getResult();
		
		//翻译wfname和actionname
		Iterator it = list.iterator();
		SignatureCheckMainDTO main = null;
		WfDescDTO wfDescDTO = null;
		ActionDescDTO actionDescDTO = null;
        while(it.hasNext()){
        	main = (SignatureCheckMainDTO)it.next();
        	
			/*给wfname赋值,name类似采购机构安全控制*/
        	wfDescDTO = wfDescBPO.findWfDescByID(main.getWfdescid());
        	// A lookup that returns null leaves that rule's name fields unset rather than failing
        	// the page.
        	if(wfDescDTO != null){
        		main.setWfdescid_name(wfDescDTO.getName());
        	}
        	
			/*给actionname赋值*/
        	actionDescDTO = actionDescBPO.find(main.getActiondescid());
        	if(actionDescDTO != null){
                main.setActiondescid_code(actionDescDTO.getActioncode());
        		main.setActiondescid_name(actionDescDTO.getName());
        	}
        }
		
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute("json", json);
		return mapping.findForward("success");
	}
	
	public ActionForward turnToSaveAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Prepares the add form with all seal names in "nameStr" and workflow descriptions as JSON
		// in "wfdesc".
		List sealname = signatureCheckBO.querySealName();
		request.setAttribute("nameStr", sealname);
		
		//工作流描述
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBO");
		Map resultlist = autoAuditSetBO.queryWfdesc();
		String json = JsonUtils.ObjectToJson(resultlist);
		request.setAttribute("wfdesc", json);
		
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	  
	/**
	 * Builds one main DTO from the maindata JSON and inserts it together with the ruledata JSON.
	 */
	public ActionForward saveAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu")); 
		
		String json = request.getParameter("maindata");
		String rulejson = request.getParameter("ruledata");
		String[] strNames = request.getParameterValues("sealname");
		try{
			SignatureCheckMainDTO main = IfmisJsonUtils.JsonToSignatureCheckMainDTO(json);
			
			List list = new ArrayList();
			// Each sealname value becomes one sub DTO. No sealname values gives an empty parameter
			// list, not null.
			for(int i=0;strNames != null && i<strNames.length;i++){
				SignatureCheckSubDTO subDTO = new SignatureCheckSubDTO();
				subDTO.setSealname(strNames[i]);
				list.add(subDTO);
			}
			List savelist = new ArrayList();
			main.setParameters(list);
			// The insert call takes a list, so the single main DTO is wrapped in one.
			savelist.add(main);
			signatureCheckBO.insert(savelist,rulejson);
		}catch(AppException e){
			// Newlines are replaced so the message fits on one line. The submitted JSON is
			// returned as "expressionrule", and control goes back to the input page so the form
			// can be refilled. Exceptions other than AppException propagate.
			String message = e.getMessage().replaceAll("\n", " ");
			request.setAttribute("error", message);
			request.setAttribute("expressionrule", json);
			WebUtils.clearBrowerCache(response);
			return mapping.getInputForward();
		}
		
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	public ActionForward turnToModify(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// itemid must be an integer string; otherwise parseInt throws before anything is loaded.
		String itemid = request.getParameter("itemid");
		SignatureCheckMainDTO dto = signatureCheckBO.findOriDTO(Integer.parseInt(itemid));
		
		//翻译vchtypeid
		VoucherTypeBPO voucherTypeBo = (VoucherTypeBPO)ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByID(String.valueOf(dto.getVchid()));
        HashMap hmVoucher = DTOUtil.Object2HashMap(dto);
        // The voucher type label joins code and name with a dash; code 01 and name Pay give
        // "01-Pay".
        hmVoucher.put("vchtypeid_name",String.valueOf(voucherTypeDTO.getVchcode()+"-"+voucherTypeDTO.getName()));
        
        //工作流描述
        Map resultlist = signatureCheckBO.queryWfdesc();
		String json = JsonUtils.ObjectToJson(resultlist);
		
		List subName = dto.getParameters();
		// Only seal names are kept for the seals already chosen ("myNameStr"), while "nameStr"
		// below holds all seal names.
		List tmp = new ArrayList();
		for(int i=0; i<subName.size(); i++){
			SignatureCheckSubDTO signatureCheckSubDTO = (SignatureCheckSubDTO)subName.get(i);
			tmp.add(signatureCheckSubDTO.getSealname());
		}
		
		request.setAttribute("myNameStr", tmp);
		
		List sealname = signatureCheckBO.querySealName();
		request.setAttribute("nameStr", sealname);
		
		request.setAttribute("modautoset", JsonUtils.ObjectToJson(hmVoucher));
		request.setAttribute("wfdesc", json);
		//签章检查要加的内容
		request.setAttribute("Swfdescid", String.valueOf(dto.getWfdescid()));
		request.setAttribute("scoperuleid", String.valueOf(dto.getScoperuleid()));
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	  
	/**
	 * Same flow as saveAction, but the BO updates the existing rule instead of inserting.
	 */
	public ActionForward updateAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu")); 

		String json = request.getParameter("maindata");
		String rulejson = request.getParameter("ruledata");
		String[] strNames = request.getParameterValues("sealname");
		try{
			SignatureCheckMainDTO main = IfmisJsonUtils.JsonToSignatureCheckMainDTO(json);

			List list = new ArrayList();
			for(int i=0;strNames != null && i<strNames.length;i++){
				SignatureCheckSubDTO subDTO = new SignatureCheckSubDTO();
				subDTO.setSealname(strNames[i]);
				list.add(subDTO);
			}
			List savelist = new ArrayList();
			main.setParameters(list);
			savelist.add(main);
			signatureCheckBO.update(savelist,rulejson);
		}catch(AppException e){
			String message = e.getMessage().replaceAll("\n", " ");
			request.setAttribute("error", message);
			request.setAttribute("expressionrule", json);
			WebUtils.clearBrowerCache(response);
			return mapping.getInputForward();
		}
		
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	public ActionForward deleteAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		
		String[] itemids = request.getParameterValues("itemid");
		// Each itemid value must parse as an integer; otherwise the loop throws before delete is
		// reached.
		int[] itemid = new int[itemids.length];
		for(int i = 0;i<itemids.length; i++){
			itemid[i] = Integer.valueOf(itemids[i]);
		}
		try {
			signatureCheckBO.delete(itemid);
		} catch (AppException e) {
			// A delete failure is reported through the "error" attribute, but control still takes
			// the success forward.
			String message = e.getMessage().replaceAll("\n", " ");
			request.setAttribute("error", message);
		}
		
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	/**
	 * Returns the request's "Pagination" attribute when present. Otherwise it returns a new page
	 * with allflag set to 1.
	 */
	public static PaginationDTO setPage(HttpServletRequest request) {
		PaginationDTO page = new PaginationDTO();
		if(request.getAttribute("Pagination") == null){
			page.setAllflag(1);	
		}else
			page = (PaginationDTO)request.getAttribute("Pagination");
		return page;
	}
    
    
    /**
     * 方法功能：根据工作流描述ID，获取该工作流的所有操作描述（过滤掉初始操作）
     */
    public ActionForward queryActionID(ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    
        String wfdescid = request.getParameter("wfdescid");
        
        // wfdescid must parse as an integer. Each kept action becomes a map with code, name,
        // workflow id and action id.
        List actionDescDTOs = actionDescBPO.findAllByWf(Integer.parseInt(wfdescid));
        List actionDescDTOMaps=new ArrayList();
        java.util.Iterator it=actionDescDTOs.iterator();
        while(it.hasNext()){
            ActionDescDTO actionDescDTO=(ActionDescDTO)it.next();
            if(actionDescDTO.getType()!=3){
                //不为初始操作
                Map map=new HashMap();
                map.put("actiondesc_code",actionDescDTO.getActioncode());
                map.put("actiondesc_name",actionDescDTO.getName());
                map.put("wfdescid",new Integer(actionDescDTO.getWfdescid()));
                map.put("actiondescid",new Integer(actionDescDTO.getActiondescid()));
                actionDescDTOMaps.add(map);
            }
        }
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        String json=JsonUtils.ObjectToJson(actionDescDTOMaps);
        pw.print(json);
        // Returning null tells Struts that the response is already written and no forward follows.
        return null;
    }
    
    /**
     * Answers {"statuCode":200} when signatures are complete. Otherwise it answers {"warnmsg":
     * ..., "statuCode": 100}.
     */
    public ActionForward checkSignAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		
		String billids = request.getParameter("billids");
		String vchtypes = request.getParameter("vchtypeids");
		
		JSONObject json = new JSONObject();
		JSONObject vou = new JSONObject();
		
		try{
			boolean returnflag = signatureCheckBO.checkSign(billids, vchtypes);
			if(!returnflag){
				// An incomplete check is turned into an AppException so the catch below writes the
				// same error shape as a BO failure.
				throw new AppException("0", "签章不完整，请退回后重新盖章！");
			}
			
			vou.put("statuCode", 200);
			
			forWrite(request, response, vou.toString());
		} catch(AppException ap){
			doErrorMessageNew(ap, json);
			forWrite(request, response, json.toString());
		}
		
		return null;
	}
    /**
     * Writes the JSON text and flushes it, so it reaches the client even though no forward
     * follows.
     */
    public void forWrite(HttpServletRequest request, HttpServletResponse response, String json) throws IOException {
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        pw.print(json);
        pw.flush();
    }
    /**
     * Adds the exception message and code 100 to the given object and returns that same object.
     */
    public JSONObject doErrorMessageNew(Exception e, JSONObject json) throws JSONException {
        json.put("warnmsg", e.getMessage());
        json.put("statuCode", 100);
        return json;
    }
    
    /**
     * Same reply shape as checkSignAction, but validates through checkSignForSend.
     */
    public ActionForward checkSignForSendAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("submenu", request.getParameter("submenu"));
		request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		
		String billids = request.getParameter("billids");
		String vchtypes = request.getParameter("vchtypeids");
		
		JSONObject json = new JSONObject();
		JSONObject vou = new JSONObject();
		
		try{
			boolean returnflag = signatureCheckBO.checkSignForSend(billids, vchtypes);
			if(!returnflag){
				throw new AppException("0", "签章不完整，请退回后重新盖章！");
			}
			
			vou.put("statuCode", 200);
			
			forWrite(request, response, vou.toString());
		} catch(AppException ap){
			doErrorMessageNew(ap, json);
			forWrite(request, response, json.toString());
		}
		
		return null;
	}
    
	/**
	 * Returns whatever JSON findSelSign builds for the given bills and voucher types.
	 */
	public ActionForward checkSelSignAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		String billids = request.getParameter("billids");
		String vchtypes = request.getParameter("vchtypeids");
		
		try{
			json1 = signatureCheckBO.findSelSign(billids,vchtypes,json1);
			pw.print(json1.toString());
		}catch(AppException ap){
			// An AppException is answered with a fixed message in place of the exception text.
			json1.put("warnmsg", "签名数据获取失败!");
			json1.put("statuCode",100);
			pw.print(json1.toString());
		}
		return null;
	}
}
