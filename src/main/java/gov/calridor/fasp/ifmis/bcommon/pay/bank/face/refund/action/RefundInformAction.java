/*
 * Struts actions for refund informs. The list actions build a where-clause from request attributes
 * set before the action (sql_param, linkvchtypeid, wfstepidList), plus the optional wfstat
 * parameter, and pass it with a fixed sort order to RefundInformBO. VoucherUtil then adds
 * explanation data to the rows. The result goes out as JSON, either as a request attribute for the
 * forwarded page or written straight to the response. Audit, cancel-audit, create and delete
 * actions turn submitted bill ids and last-update times into RefundInformBO calls tagged with an
 * OperatTypeDTO. The add-page handlers share the private conditions helper.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.bo.RefundInformBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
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
import org.json.JSONObject;

public class RefundInformAction extends IPPAction {

	private static Log log = LogFactory.getLog(RefundInformAction.class);

	/**
	 * Builds the filter in two stages: wfstat, when present, is trimmed, parsed to an int and
	 * appended to sql_param, then the voucher type is always appended, so the filter is never
	 * empty. E.g. sql_param null, wfstat " 2 ", linkvchtypeid 5 gives " wfstatus = 2 and vchtypeid
	 * = 5". Returns the PaginationDTO's result list as JSON, not the DTO itself.
	 */
	public String toQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.info("toQuery");
		// linkvchtypeid is read as a request attribute, so it must be set before this runs; a
		// missing attribute makes toString throw NullPointerException.
		int vchtypeid = Integer.parseInt(request.getAttribute("linkvchtypeid").toString());
		
		String sqlBehindWhere = (String) request.getAttribute("sql_param");
		// A missing or non-numeric submenu parameter throws NumberFormatException.
		int menuid = new Integer(request.getParameter("submenu"));
		String wfstatus = request.getParameter("wfstat");
		List stepidList = (List) request.getAttribute("wfstepidList");
		PaginationDTO page = setPage(request);

		if (null == sqlBehindWhere || sqlBehindWhere.equals("")) {
			if (wfstatus != null && !"".equals(wfstatus)) {
				sqlBehindWhere = " wfstatus = " + Integer.parseInt(wfstatus.trim());
			}
		} else {
			if (wfstatus != null && !"".equals(wfstatus)) {
				sqlBehindWhere += " and wfstatus = " + Integer.parseInt(wfstatus.trim());
			}
		}
		
		if (sqlBehindWhere == null || sqlBehindWhere.equals("")) {
			sqlBehindWhere = " vchtypeid = " + vchtypeid;
		} else {
			sqlBehindWhere += " and vchtypeid = " + vchtypeid;
		}


		RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();
		// This sort clause is shared with auditTabListAction; change both together.
		page = refundInformBO.findRefundInformByConditionNew(menuid, stepidList ,page, sqlBehindWhere,"posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid ");

		List list = page.getResult();
		
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		// The list returned by appendMainVouchExplain is what gets serialized.
		list = voucherUtil.appendMainVouchExplain(request, list);

		return JsonUtils.ListToJson(list);
	}

	/**
	 * Lists refund informs for confirmation.
	 */
	public ActionForward queryForConfirmAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// processTab runs before the data check; queryForQueryAction does not call it.
		processTab(request);
		// When isQueryData is false, the page is forwarded with no json attribute.
		if (isQueryData(request)) {
			String json = toQuery(request, response);
			request.setAttribute("json", json);
		}

		return getNewForward(mapping, request);
	}

	/**
	 * Audits the selected refund informs and writes the result as JSON.
	 */
	public ActionForward auditAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String billids = request.getParameter("billids");
		String lastupdatetimes = request.getParameter("lastupdatetimes");

		String auditInfo = request.getParameter("auditOpinion");
		// A literal "undefined" in any letter case is treated as an empty opinion.
		if("undefined".equalsIgnoreCase(auditInfo)){
			auditInfo = "";
		}
		RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();
		
		JSONObject json = new JSONObject(); 
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Operation type 7 with cancel false; cancelAuditAction sends the same type with cancel
		// true.
		operateTypeDTO.setOperattype(7);
		operateTypeDTO.setCancel(false);

		try {
			HashMap resultMap = refundInformBO.doAuditRefundInform(billids, lastupdatetimes, auditInfo,operateTypeDTO);

			// doResult and doErrorMessage fill the same JSON object from resultMap, which is then
			// written once.
			doResult(request, json, resultMap);
			doErrorMessage(request, json, resultMap);
			
			forWrite(request, response, json.toString());
			
		} catch (AppException appException) {
			// An AppException is reported in the same JSON object and written, so the client gets
			// a JSON body; other exceptions propagate.
			doErrorMessage(appException,json);
			forWrite(request, response, json.toString());

		}
		return null;
	}

	/**
	 * 撤销审核：同审核，工作流动作取撤销方向
	 */
	public ActionForward cancelAuditAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String billids = request.getParameter("billids");
		String lastupdatetimes = request.getParameter("lastupdatetimes");
		RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();

		JSONObject json = new JSONObject();
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(7);
		operateTypeDTO.setCancel(true);
		try {
			// No audit opinion is sent when cancelling.
			HashMap resultMap = refundInformBO.doAuditRefundInform(billids, lastupdatetimes, "", operateTypeDTO);
			doResult(request, json, resultMap);
			doErrorMessage(request, json, resultMap);
			forWrite(request, response, json.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json);
			forWrite(request, response, json.toString());
		}
		return null;
	}

	/**
	 * Lists refund informs for the query page.
	 */
	public ActionForward queryForQueryAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Unlike queryForConfirmAction, processTab is not called first.
		if (isQueryData(request)) {
			String json = toQuery(request, response);
			request.setAttribute("json", json);
		}

		return getNewForward(mapping, request);
	}

	/**
	 * The content type is set before getWriter, because the writer's character encoding is fixed
	 * once it is obtained.
	 */
	public void forWrite(HttpServletRequest request, HttpServletResponse response, String json) throws IOException {
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
	}
	
	/**
	 * Runs the same query as toQuery but without the wfstat filter. It writes the whole
	 * PaginationDTO to the response instead of forwarding, and returns null whether or not data
	 * was queried.
	 */
	public ActionForward auditTabListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		processTab(request);
		if (this.isQueryData(request)) {
			int vchtypeid = Integer.parseInt(request.getAttribute("linkvchtypeid").toString());
			
			String sqlBehindWhere = (String) request.getAttribute("sql_param");
			int menuid = new Integer(request.getParameter("submenu"));
			List stepidList = (List) request.getAttribute("wfstepidList");
			PaginationDTO page = setPage(request);
			
			if (sqlBehindWhere == null || sqlBehindWhere.equals("")) {
				sqlBehindWhere = " vchtypeid = " + vchtypeid;
			} else {
				sqlBehindWhere += " and vchtypeid = " + vchtypeid;
			}
			
			RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();		
			page = refundInformBO.findRefundInformByConditionNew(menuid,stepidList,page,sqlBehindWhere,"posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid ");
			List list = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			list = voucherUtil.appendMainVouchExplain(request, list);
			
		
			// The enriched list replaces the page result, so the serialized page carries the
			// explained rows.
			page.setResult(list);
			CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
			 
	}
		return null;
}
	
	
	/**
	 * Opens the add page with the cleared vouchers that can be refunded.
	 */
	public ActionForward turnToAddAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String conditions;
		
		int menuid = Integer.parseInt(request.getParameter("submenu"));
		
		conditions = conditions(request);
		
		PaginationDTO page = setPage(request);
		
		// The fixed filters follow the request conditions; " and " is added only when those are
		// non-empty. E.g. "x = 1" becomes "x = 1 and  payclearid > 0  and cleartag = 1  and
		// wfstatus = 31 ".
		if (conditions != null && !conditions.equals("")) {
			conditions += " and ";
		}
		conditions += " payclearid > 0 ";
		conditions += " and cleartag = 1 ";
		conditions += " and wfstatus = 31 "; 
		
		
		RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();
		
		List result = refundInformBO.findCtrlForCreateNew(menuid, conditions, page);
		
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		// l and result are read by the same index, which relies on appendMainVouchExplain keeping
		// order and length; each map in l gets a "details" entry built from its own voucher alone.
		List l = voucherUtil.appendMainVouchExplain(request, result);
		for(int index = 0; index < result.size(); index++){
			PayVoucherDTO details = (PayVoucherDTO)result.get(index);
			 
			List tmp = new ArrayList();
			tmp.add(details);
			((Map)l.get(index)).put("details", voucherUtil.appendDetailVouchExplain(request, tmp));
			
		}
		// The rows go to the page as the mainlist attribute, not into the response body.
		request.setAttribute("mainlist", JsonUtils.ListToJson(l));
				
		
		WebUtils.clearBrowerCache(response);
		return this.getNewForward(mapping, request);

	}

	/**
	 * Queries the cleared vouchers for the add page.
	 */
	public ActionForward queryDataAddAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Runs the same steps as turnToAddAction; keep both in step when changing the filters.
		String conditions;
		
		int menuid = Integer.parseInt(request.getParameter("submenu"));
		
		conditions = conditions(request);
		
		PaginationDTO page = setPage(request);
		
		if (conditions != null && !conditions.equals("")) {
			conditions += " and ";
		}
		conditions += " payclearid > 0 ";
		conditions += " and cleartag = 1 ";
		conditions += " and wfstatus = 31 "; 
		
		
		RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();
		
		List result = refundInformBO.findCtrlForCreateNew(menuid, conditions, page);
		
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		List l = voucherUtil.appendMainVouchExplain(request, result);
		for(int index = 0; index < result.size(); index++){
			PayVoucherDTO details = (PayVoucherDTO)result.get(index);
			 
			List tmp = new ArrayList();
			tmp.add(details);
			((Map)l.get(index)).put("details", voucherUtil.appendDetailVouchExplain(request, tmp));
			
		}
		request.setAttribute("mainlist", JsonUtils.ListToJson(l));
				
		
		WebUtils.clearBrowerCache(response);
		return this.getNewForward(mapping, request);

	}

	/**
	 * Creates a refund inform from the submitted voucher.
	 */
	public ActionForward saveDataAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		String maindata = request.getParameter("maindata");
		List jsonList = new ArrayList();
		PayVoucherDTO jsonPayVchDTO = new PayVoucherDTO();
		 
		// Only the first voucher parsed from maindata is used; an empty list makes get(0) throw.
		jsonList =	(ArrayList)IfmisJsonUtils.JsonToPayVch(maindata);
		jsonPayVchDTO = (PayVoucherDTO)jsonList.get(0);
		RefundInformDTO refundDTO = new RefundInformDTO();
		// Only billid, text5 and amt are copied into the new RefundInformDTO.
		refundDTO.setBillid(jsonPayVchDTO.getBillid());
		refundDTO.setText5(jsonPayVchDTO.getText5());
		refundDTO.setAmt(jsonPayVchDTO.getAmt());
		RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();
		List refundInfromList = new ArrayList();
		refundInfromList.add(refundDTO);
		OperatTypeDTO operatTypeDTO = new OperatTypeDTO();
		// Operation type 1 is passed for creation.
		operatTypeDTO.setOperattype(1);
		
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			refundInformBO.doCreatRefund(refundInfromList, operatTypeDTO);
			// Success writes "vous" = 100, while failure writes "warnmsg" and "statuCode" = 100,
			// so the client tells them apart by which key is present.
			json.put("vous", 100);
			pw.print(json.toString());
		} catch (AppException e) {
			json.put("warnmsg", e.getMessage());
			json.put("statuCode", 100);
			pw.print(json.toString());
		}
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	/**
	 * Joins sql_param, the optional wfstat filter and the trimmed DEFQUERY of the UIConfigElement
	 * attribute with " and ", skipping empty parts. E.g. sql_param null, wfstat "3", DEFQUERY "
	 * a=1 " gives " wfstatus = 3 and a=1". Returns "" when all are absent.
	 */
	private String conditions(HttpServletRequest request) throws Exception {
		StringBuffer conditions = new StringBuffer("");
		String sqlWhere = (String) request.getAttribute("sql_param");
		String wfstatus = request.getParameter("wfstat");
		// The UIConfigElement attribute must be present; if it is null, the get call throws.
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		String query = (String) configElement.get("DEFQUERY");
		if (sqlWhere != null && !sqlWhere.equals("")) {
			if (wfstatus != null && !"".equals(wfstatus)) {
				sqlWhere += " and wfstatus = " + Integer.parseInt(wfstatus.trim());
			}
		} else {
			if (wfstatus != null && !"".equals(wfstatus)) {
				sqlWhere =" wfstatus = " + Integer.parseInt(wfstatus.trim());
			}
		}
		
		
		// sqlWhere stays null only when both sql_param and wfstat are absent or empty.
		if(sqlWhere!= null){
			conditions.append(sqlWhere);
		}
		if (query != null && !"".equals(query.trim())) {
			if (conditions.length() > 0) {
				conditions.append(" and ");
			}
			conditions.append(query.trim());
		}
		return conditions.toString();
	}
	
	/**
	 * Deletes the selected refund informs.
	 */
	public ActionForward deleteDataAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String billids = request.getParameter("billids");
		String lastupdatetimes = request.getParameter("lastupdatetimes");
		RefundInformBO refundInformBO = BcommonServiceFactory.getRefundInformBO();
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Operation type 2 is passed for deletion.
		operateTypeDTO.setOperattype(2);
		try {
			refundInformBO.deleteRefund(billids, lastupdatetimes, operateTypeDTO);
		} catch (AppException appException) {
			// An AppException forwards to "error" without passing on its message; other exceptions
			// propagate.
			return mapping.findForward("error");
		}

		return this.getNewForward(mapping, request);

	}
}
