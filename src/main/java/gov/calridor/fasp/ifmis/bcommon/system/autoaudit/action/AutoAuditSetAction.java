/*
 * Serves the Struts pages for auto-audit settings: it lists the settings, loads workflow
 * descriptions for the add and edit forms, returns one workflow's steps as JSON, shows an
 * execution log, and deletes or saves settings. Read handlers get AutoAuditSetBO by its plain bean
 * name, turn the result into JSON, put it in a request attribute and forward to "success". Delete
 * and save use the "AutoAuditSetBOTx" bean and then redirect to the URL of the menu given by the
 * submenu parameter. The handlers keep no state of their own between calls.
 */
package gov.calridor.fasp.ifmis.bcommon.system.autoaudit.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.bo.AutoAuditSetBO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.action.IfmisMappingDispatchAction;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.util.DTOUtil;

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

public class AutoAuditSetAction extends IfmisMappingDispatchAction {
	private static Log log = LogFactory.getLog(AutoAuditSetAction.class);
	
	/**
	 * 自动审核设置查询页面
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward querySetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		//获得结果
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBO");
	    List resultlist = autoAuditSetBO.queryset();
	    String json = JsonUtils.ObjectToJson(resultlist);
		// Line breaks and tabs become "#" before the JSON is stored. "\r\n" is replaced first, so
		// a Windows line end becomes one "#"; if "\n" went first it would leave "\r#", and the
		// later "\r" rule would turn that into "##".
		json = json.replaceAll("\r\n", "#").replaceAll("\n", "#").replaceAll("\t", "#").replaceAll("\r", "#");
		request.setAttribute("resultjson", json);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	/**
	 * 加载流程描述
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		//获得流程描述
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBO");
	    // queryWfdesc returns a Map, so "wfdesc" holds a JSON object rather than an array;
	    // modSetAction fills the same attribute the same way.
	    Map resultlist = autoAuditSetBO.queryWfdesc();
	    String json = JsonUtils.ObjectToJson(resultlist);
	    request.setAttribute("wfdesc", json);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	/**
	 * 查询所属流程的用户
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryStepAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// wfdescid is passed on unchecked, so a request without it sends null to querystepdesc.
		String wfdescid = request.getParameter("wfdescid");
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBO");
	   List resultlist = autoAuditSetBO.querystepdesc(wfdescid);
	   // The JSON is written straight to the response in GBK, and null is returned so Struts does
	   // no forward, because the body is already written.
	   response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		String json = JsonUtils.ObjectToJson(resultlist);
		pw.print(json);
	    return null;
	}
	
	/**
	 * 修改跳转页面
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String itemid = request.getParameter("itemid");
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBO");
		//取到查询数据
		AutoAuditDTO autoAuditDTO = autoAuditSetBO.findAutoAuditList(itemid);
		
		VoucherTypeBPO voucherTypeBo = (VoucherTypeBPO) ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		// String.valueOf lets the voucher type id be looked up as a String whatever type
		// getVchtypeid returns.
		VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByID(
				String.valueOf(autoAuditDTO.getVchtypeid()));
		
		HashMap hmVoucher = DTOUtil.Object2HashMap(autoAuditDTO);
		// The voucher type's display label is added to the map copy of the setting, code and name
		// joined by "-", so code "01" and name "Payment" give "01-Payment".
		hmVoucher.put("vchtypeid_name", new StringBuffer().append(voucherTypeDTO.getVchcode()).append("-").append(voucherTypeDTO.getName()).toString());
		Map resultlist = autoAuditSetBO.queryWfdesc();
	    String json = JsonUtils.ObjectToJson(resultlist);
	    // The page gets both the setting being edited and the full workflow list, so its workflow
	    // choices can be filled and the current one selected.
	    request.setAttribute("modautoset", JsonUtils.ObjectToJson(hmVoucher));
	    request.setAttribute("wfdesc", json);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	/**
	 * 删除数据提交
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delSetAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String maindata = request.getParameter("maindata");
		List autoAuditList = new ArrayList();
		autoAuditList.add(new AutoAuditDTO());
		// The list holds one empty AutoAuditDTO as the template argument to JsonToObject, and the
		// call's result replaces the list before it is passed to the delete.
		autoAuditList = (List) JsonUtils.JsonToObject(maindata,autoAuditList);
		//删除
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBOTx");
		autoAuditSetBO.deleteAutoAuditSet(autoAuditList);
		WebUtils.clearBrowerCache(response);
		try
		{
			String mainmenu = request.getParameter("mainmenu");
			// A missing or non-numeric submenu makes new Integer throw NumberFormatException; that
			// is not an AppException, so it escapes the catch below.
			Integer submenu = new Integer(request.getParameter("submenu"));
			IMenuBPO menuBPO = (IMenuBPO) ServiceFactory.getBean("fasp.ca.MenuBPO");
			MenuDTO menuDTO = menuBPO.findMenubyMenuid(submenu);
			String url = menuDTO.getClientmodule();
			// With client module "/a/query.do", mainmenu "3" and submenu 7, the redirect goes to
			// "/a/query.do?mainmenu=3&submenu=7&fromquery=yes".
			response.sendRedirect(new StringBuffer().append(url).append("?mainmenu=").append(mainmenu).append("&submenu=").append(submenu).append("&fromquery=yes").toString());
		} catch (AppException e){
			// Only an AppException from the menu lookup or the redirect lands here: newlines in
			// its message become spaces, the message is stored as the "error" attribute, and it is
			// thrown again as a plain Exception.
			String message = e.getMessage().replaceAll("\n"," ");
			request.setAttribute("error",message);
			message = new String(message.getBytes("GBK"),"GBK");
			response.setContentType("text/html;charset=GBK");
			throw new Exception(message);
		}
		// null is returned because sendRedirect has already committed the response.
		return null;
	}
	
	/**
	 * 新增数据提交，保存
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward savereturnAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String maindata = request.getParameter("maindata");
		// maindata holds a single setting here, unlike the list that delSetAction expects.
		AutoAuditDTO autoAuditDTO = (AutoAuditDTO) JsonUtils.JsonToObject(maindata, new AutoAuditDTO());
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBOTx");
		// The save runs before the try, so an AppException from it is not caught by this handler
		// and no redirect is sent.
		autoAuditSetBO.saveAutoAuditSet(autoAuditDTO);
		
		//返回查询界面
		try
		{
			String mainmenu = request.getParameter("mainmenu");
			Integer submenu = new Integer(request.getParameter("submenu"));
			IMenuBPO menuBPO = (IMenuBPO) ServiceFactory.getBean("fasp.ca.MenuBPO");
			MenuDTO menuDTO = menuBPO.findMenubyMenuid(submenu);
			String url = menuDTO.getClientmodule();
			response.sendRedirect(new StringBuffer().append(url).append("?mainmenu=").append(mainmenu).append("&submenu=").append(submenu).append("&fromquery=yes").toString());
		}catch (AppException e)
		{
			String message = e.getMessage().replaceAll("\n"," ");
			request.setAttribute("error",message);
			message = new String(message.getBytes("GBK"),"GBK");
			response.setContentType("text/html;charset=GBK");
			throw new Exception(message);
		}
		// The redirect already went out, so there is nothing to forward to.
		return null;
		
	}
	
	/**
	 * 查询执行情况数据
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryExecLogAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String itemid = request.getParameter("itemid");
		//获得结果
		AutoAuditSetBO autoAuditSetBO = (AutoAuditSetBO) ServiceFactory.getBean("ifmis.system.autoaudit.AutoAuditSetBO");
	   List resultlist = autoAuditSetBO.queryExecLog(itemid);
	   String json = JsonUtils.ObjectToJson(resultlist);
		// Here "\n" is replaced first, so "\r\n" turns into "\r#", and the two later patterns,
		// which both need a line feed, match nothing. Tabs and carriage returns stay as they are,
		// unlike in querySetAction.
		json = json.replaceAll("\n", "#").replaceAll("\r\n", "#").replaceAll("\\\r\\\n", "#");
	   request.setAttribute("resultjson", json);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
}
