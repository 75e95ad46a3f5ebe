/*
 * Handles Struts requests for direct payment vouchers. Each public method reads request parameters
 * and attributes, builds either a SQL condition string or a comma-separated list of bill ids, and
 * passes it to DirectVouBO, AccreditVouBO or PayApplyBO. Query methods decorate the returned rows
 * with VoucherUtil.appendMainVouchExplain, then either store JSON on the request for the forwarded
 * page or write it straight to the response and return null. Write methods parse the posted
 * "maindata" or "accreditVchdata" JSON, call the business object, and fill a JSONObject through
 * doResult or doResult1 followed by doErrorMessage. Numeric parameters pass through sqlNumber or
 * sqlNumberList, and text through sqlString, before being joined into SQL; the class holds no
 * per-request fields.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.bo.PayApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.bo.AccreditVouBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.action.VouAction;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.bo.DirectVouBO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.ExportBo;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dto.ExportDto;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on isQueryData, processTab, setPage, getVchtypeid, getNewForward, toQueryCondition,
 * doResult and the doErrorMessage overloads from VouAction or its ancestors, since none of them is
 * declared here. The only field is the constant below, so concurrent requests share no mutable
 * state in this class.
 */
public class DirectVouAction extends VouAction {

	/**
	 * Voucher type id passed as the second argument of doSaveVou, doSaveVouForAHWPay and
	 * doSaveMergerVou. saveSumMergerAction is the exception: it passes the text "3098" in that
	 * position instead of this constant.
	 */
	private static final int PAYVCHTYPE_ID = 2126; // 直接支付凭证


	/**
	 * 查询凭证 列表
	 */
	public ActionForward listVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The query runs only when isQueryData approves the request. Otherwise the page is
		// forwarded without a "vchlist" attribute. The browser cache headers are cleared in both
		// cases.
		if (this.isQueryData(request)) {
			// processTab runs ahead of queryUseRightWF, which reads the "sql_param",
			// "UIConfigElement" and "wfstepidList" request attributes; keep this order if the body
			// is rearranged.
			processTab(request);
			String json = queryUseRightWF(request, response);
			request.setAttribute("vchlist", json);
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * 通过条件查询凭证 列表、查询所有,包括未启动工作流的
	 */
	public ActionForward queryVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (this.isQueryData(request)) {
			// queryUseRight stores the decorated list itself, not a JSON string, under
			// "voucherlist". It returns an empty string, which is why its return value is not kept
			// here.
			queryUseRight(request, response);
		}
		WebUtils.clearBrowerCache(response);

		return getNewForward(mapping, request);
	}

	/**
	 * 通过条件查询凭证 列表、查询所有,包括未启动工作流的
	 */
	public ActionForward queryVoucherUserRightAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// processTab runs here even when isQueryData is false, unlike listVoucherAction, where it
		// sits inside the check.
		processTab(request);
		if (this.isQueryData(request)) {
			// new Integer throws NumberFormatException when "submenu" is missing or not an
			// integer, and that exception ends the request.
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			conditions = getVchtypeid(request, conditions);
			// Reads the "stepidAllList" attribute; if the attribute is missing, null is passed to
			// findVouNew as is. The empty querylist, null argument, "billid " order column and
			// true flag are the same in every findVouNew call in this class.
			List steplist = (ArrayList) request.getAttribute("stepidAllList");
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); // 查询人所有数据
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			// appendMainVouchExplain turns the DTO page into display rows. ListToJson then
			// serialises those rows for the page under "voucherlist".
			result = voucherUtil.appendMainVouchExplain(request, result);
			request.setAttribute("voucherlist", JsonUtils.ListToJson(result));
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	/**
	 * 通过条件查询凭证 列表、查询子类,包括未启动工作流的
	 */
	public ActionForward queryVoucherSubAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Without a query the method forwards at once. With a query it writes JSON directly and
		// returns null, so no forward happens on that path.
		if (!this.isQueryData(request)) {
			WebUtils.clearBrowerCache(response);
			return getNewForward(mapping, request);
		}
		Integer menuid = new Integer(request.getParameter("submenu"));
		String conditions = conditions(request);
		conditions = getVchtypeid(request, conditions);
		String payvchid=request.getParameter("payvchid");
		// payvchid goes through sqlNumber, which throws RuntimeException for non-numeric text. For
		// conditions "a=1" and payvchid " 42 ", the result is "a=1 and payvchid =42".
		conditions=new StringBuffer().append(conditions).append(" and payvchid =").append(sqlNumber(payvchid)).toString();
		List querylist = new ArrayList();
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		// findSubNew receives null in place of a step list, so no workflow step attribute from the
		// request is applied to this sub-voucher query.
		page = directVouBo .findSubNew(menuid, querylist, null, page, conditions, null, "billid ", true); // 查询人所有数据
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		// The JSON is written straight to the response with CommonTools.forWrite, and the null
		// return tells Struts not to forward.
		CommonTools.forWrite(response, JsonUtils.ObjectToJson(result));
		return null;
	}

	/**
	 * 直接拨款增加按钮 正常列表
	 */
	public ActionForward addAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Integer.parseInt fails with NumberFormatException if "submenu" is absent or not numeric;
		// no isQueryData check runs in this method.
		int menuid = Integer.parseInt(request.getParameter("submenu"));
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		// Merges the DEFVALUESET attribute into sql_param with " and ". For example, sql "a=1" and
		// default "b=2" give "a=1 and b=2". A blank sql yields just "b=2", and a blank default
		// leaves sql unchanged, possibly null. The same merge appears in the AH query methods and
		// in queryBankWithSelectedAction.
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
			} else {
				sql = defValueSet;
			}
		}
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		// findAppNew takes the menu id, the merged condition and the paging state that setPage
		// read from the request.
		page = directVouBo.findAppNew(menuid, sql, page);

		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(result);
		request.setAttribute("vchlist", json);
		return getNewForward(mapping, request);
	}

	/**
	 * 保存 直接支付凭证
	 */
	public ActionForward saveAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// The operation descriptor is marked as not a cancel. Every save method in this class
		// builds the same descriptor before calling the business object.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1); // 操作方式, 0:手动，1:列表，2:一键

		String voucher = request.getParameter("maindata");// 保存凭证实体类参数
		List tem = new ArrayList();
		Map map = new HashMap();
		tem.add(map);
		List vouList = new ArrayList();
		// JsonToObject is given a template list holding one empty map, so each element of the
		// posted array becomes a Map. A null "maindata" leaves vouList empty.
		if (voucher != null) {
			vouList = (List) JsonUtils.JsonToObject(voucher, tem); // 转换工具
		}
		StringBuffer sqlWhere = new StringBuffer();
		// Joins the billid values with commas and no trailing comma. For example,
		// [{billid:5},{billid:7}] gives "5,7", and an empty list gives "".
		for (int i = 0; i < vouList.size(); i++) {
			Map vouMap = (Map) vouList.get(i);
			if (i < vouList.size() - 1) {
				sqlWhere.append(vouMap.get("billid")).append(",");
			} else {
				sqlWhere.append(vouMap.get("billid"));
			}
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		// sqlNumberList rejects the request with RuntimeException if any id is not numeric. The
		// full list of voucher maps is passed along with the id string.
		directVouBO.doSaveVou(operateTypeDTO, PAYVCHTYPE_ID, SecureUtil.getCurrentUser().getUserid(), sqlNumberList(sqlWhere
				.toString()), vouList);
		// Nothing is written to the response: the result of doSaveVou is dropped and the page is
		// forwarded.
		return getNewForward(mapping, request);
	}

	/**
	 * 删除凭证
	 */
	public ActionForward deleteAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		List vouchs = new ArrayList();
		// A parse failure is printed and leaves vouchs empty, so the business object is then
		// called with an empty id string and an empty map.
		try {
			vouchs = IfmisJsonUtils.JsonToPayVch(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HashMap map = new HashMap();
		String billids = "";
		// Builds the id string without a trailing comma, plus a map from billid text to its DTO.
		// If the same billid is posted twice, it appears twice in the string but only the last DTO
		// stays in the map.
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		// The reply is declared as JSON in GBK, like most direct response writers in this class.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			// doResult fills json1 from the result map first; doErrorMessage then adds any error
			// details from the same map. Only AppException is caught, so other exceptions leave
			// the method with nothing printed.
			HashMap rstMap = directVouBO.doDeleteVou(billids, map);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			// For a business failure, only the exception's error information is written, with no
			// result rows.
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}

		// Returning null ends the request, with the JSON already flushed to the client.
		return null;
	}

	/**
	 * 审核凭证
	 */
	public ActionForward auditAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// sels is passed to doAuditVou unchanged, with no validation here.
		String json = request.getParameter("maindata");
		String sels = request.getParameter("sels");
		List vouchs = new ArrayList();
		try {
			// Parse errors are swallowed without any trace, leaving an empty list and therefore an
			// empty id string.
			vouchs = IfmisJsonUtils.JsonToPayVch(json);
		} catch (Exception e) {
		}

		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			// doAuditVou receives the id string and billid-keyed map built as in deleteAction,
			// plus sels.
			HashMap rstMap = directVouBO.doAuditVou(billids, map, sels);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		
		// The writer is flushed after either branch. The method then returns the forward from
		// getNewForward after the JSON body has already been written.
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * 直接拨款——作废单据
	 */
	public ActionForward abolishBillAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// No try block surrounds the parse: a malformed "maindata" throws out of the method before
		// any response header is set.
		List vouchs = IfmisJsonUtils.JsonToPayVch(json);
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			// Only the id string is passed; no billid-to-DTO map is built for abolishVou.
			HashMap rstMap = directVouBO.abolishVou(billids);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}

		return null;
	}

	/**
	 * 直接拨款——作废申请
	 */
	public ActionForward abolishBillAppAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// Same flow as abolishBillAction, but the id string goes to abolishVouApp.
		List vouchs = IfmisJsonUtils.JsonToPayVch(json);
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.abolishVouApp(billids);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}

		return null;
	}

	/**
	 * 直接拨款——作废单据(公共服务平台)-汇总
	 */
	public ActionForward abolishBillSumAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		List accredit = IfmisJsonUtils.JsonToPayVch(json);
		StringBuffer sb = new StringBuffer();
		// Each billid is followed by a comma, so ids 5 and 7 give "5,7,", and the string reaches
		// abolishSumBoVou in that form.
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			sb.append(payVchDTO.getBillid() + "");
			sb.append(",");
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());

		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.abolishSumBoVou(billidString);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}
		return null;
	}

	/**
	 * 直接拨款——作废申请(公共服务平台)
	 */
	public ActionForward abolishBillActionForApp(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// Parses the posted array as pay applications rather than pay vouchers and hands the whole
		// list to PayApplyBO.abolishVou; no id string or map is built.
		List vouchs = IfmisJsonUtils.JsonToPayApply(json);
		PayApplyBO payApplyBO = BcommonServiceFactory.getPayApplyBO();

		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = payApplyBO.abolishVou(vouchs);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}
		return null;
	}

	/**
	 * 拨款——取消审核
	 */
	public ActionForward cancelAuditAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		List vouchs = new ArrayList();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		// Parsing sits inside the try here, so a malformed "maindata" is caught by the generic
		// handler below and reported as an error body instead of escaping.
		try {
			HashMap map = new HashMap();
			String billids = "";
			vouchs = IfmisJsonUtils.JsonToPayVch(json);
			for (int i = 0; i < vouchs.size(); i++) {
				billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
				if (i < vouchs.size() - 1) {
					billids += ",";
				}
				map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
			}
			DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
			HashMap rstMap = directVouBO.doCancelAuditVou(billids, map);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
			doErrorMessage(new AppException(exp.getMessage()), json1);
			pw.print(json1.toString());
		}
		return getNewForward(mapping, request);
	}

	/**
	 * 拨款——送审
	 */
	public ActionForward sendAuditAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// sels is forwarded to doSendAuditVou as is. Parse errors in maindata are ignored, which
		// leaves an empty list.
		String sels = request.getParameter("sels");
		List vouchs = new ArrayList();
		try {
			vouchs = IfmisJsonUtils.JsonToPayVch(json);
		} catch (Exception e) {
		}

		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.doSendAuditVou(billids, map, sels);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		} catch (Exception ap) {
			ap.printStackTrace();
			doErrorMessage(new AppException(ap.getMessage()), json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 * 拨款——取消送审
	 */
	public ActionForward cancelSendAuditAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// Parsing is outside the try here, so a malformed body throws before the response header
		// is set.
		List vouchs = IfmisJsonUtils.JsonToPayVch(json);

		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			// doCancelSendAuditVou gets the comma-joined ids and billid-keyed map built as in
			// deleteAction; a generic exception becomes an error body just as in sendAuditAction.
			HashMap rstMap = directVouBO.doCancelSendAuditVou(billids, map);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
			doErrorMessage(new AppException(exp.getMessage()), json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 * 拨款——退回
	 */
	public ActionForward returnAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// Parses outside the try, so a bad body throws; doReturnVou gets the same comma-joined ids
		// and billid-keyed map as the other workflow actions.
		List vouchs = IfmisJsonUtils.JsonToPayVch(json);
		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.doReturnVou(billids, map);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
			doErrorMessage(new AppException(exp.getMessage()), json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 * 拨款——取消退回
	 */
	public ActionForward cancelReturnAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// Mirror of returnAction that calls doCancelReturnVou with identical inputs and error
		// handling.
		List vouchs = IfmisJsonUtils.JsonToPayVch(json);

		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.doCancelReturnVou(billids, map);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
			doErrorMessage(new AppException(exp.getMessage()), json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	/**
	 * 方法说明：修改打印标志-(打印凭证)-业务流程--打印
	 */
	public ActionForward printVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Uses AccreditVouBO rather than DirectVouBO and reads the vouchers from the
		// "accreditVchdata" parameter instead of "maindata".
		AccreditVouBO accreditVouBO = BcommonServiceFactory.getAccreditVouBO();
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		String json = request.getParameter("accreditVchdata");
		List accredit = new ArrayList();
		List payappList = new ArrayList();
		accredit.add(payappList);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			// JsonToPayVchAccredit replaces the list initialised above. Parse failures fall into
			// the generic catch below and are reported as an error body.
			accredit = IfmisJsonUtils.JsonToPayVchAccredit(json);

			StringBuffer sb = new StringBuffer();
			Map newVouMap = new HashMap();
			// Builds ids without a trailing comma, plus a map from billid text to DTO. For
			// example, ids 5 and 7 give "5,7" and map keys "5" and "7".
			for (int i = 0; i < accredit.size(); i++) {
				payVchDTO = (PayVoucherDTO) accredit.get(i);
				String billid = String.valueOf(payVchDTO.getBillid());
				sb.append(billid);
				if (accredit.size() - 1 != i) {
					sb.append(",");
				}
				newVouMap.put(billid, payVchDTO);
			}
			// savePrintTag receives the id string, an empty string and the map. Its result map
			// then drives both doResult and doErrorMessage.
			HashMap rstMap = accreditVouBO.savePrintTag(sb.toString(), "", newVouMap);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
			doErrorMessage(new AppException(exp.getMessage()), json1);
			pw.print(json1.toString());
		}

		return getNewForward(mapping, request);
	}

	/**
	 * 方法说明：（公共服务平台）合并打印-修改打印标志-(打印凭证)-业务流程--打印
	 */
	public ActionForward printVoucherSumAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		AccreditVouBO accreditVouBO = BcommonServiceFactory.getAccreditVouBO();
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		PayVoucherDTO detailDTO = new PayVoucherDTO();
		String json = request.getParameter("accreditVchdata");
		// JsonToPayVchSum yields summary vouchers whose getDetails lists hold detail vouchers. The
		// ids sent on are the detail billids, not the summary ones.
		List accredit = IfmisJsonUtils.JsonToPayVchSum(json);
		JSONObject json1 = new JSONObject();

		StringBuffer sb = new StringBuffer();
		Map detailMap = new HashMap();
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			List detailList = payVchDTO.getDetails();
			// Every detail billid is followed by a comma. detailMap keys each detail by its billid
			// text, so a detail id shared by two summaries keeps the later DTO.
			for (int j = 0; j < detailList.size(); j++) {
				detailDTO = (PayVoucherDTO) detailList.get(j);
				sb.append(detailDTO.getBillid() + "");
				sb.append(",");
				detailMap.put(String.valueOf(detailDTO.getBillid()), detailDTO);
			}
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());
		try {
			// The summary list and the detail map both go to savePrintTagUserIn, together with the
			// id string and an empty string.
			HashMap rstMap = accreditVouBO.savePrintTagUserIn(billidString, "", accredit, detailMap);
			// Uses doResult1 instead of doResult, so the reply lists only one voucher per
			// inditext15 value.
			doResult1(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			// forWrite sets the GBK JSON header, prints and flushes. Returning null afterwards
			// skips any forward.
			forWrite(request, response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			forWrite(request, response, json1.toString());
		}

		return null;
	}

	/**
	 * 方法说明：（公共服务平台）合并打印-修改打印标志-(订单)-业务流程--取消打印
	 */
	public ActionForward cancelPrintVoucherSumAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		AccreditVouBO accreditVouBO = BcommonServiceFactory.getAccreditVouBO();

		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		PayVoucherDTO detailDTO = new PayVoucherDTO();

		String json = request.getParameter("accreditVchdata");

		// Only the detail billids are collected. No map is built, because saveCancelPrintTagUserIn
		// takes just the id string and an empty string.
		List accredit = IfmisJsonUtils.JsonToPayVchSum(json);

		JSONObject json1 = new JSONObject();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			List detailList = payVchDTO.getDetails();
			for (int j = 0; j < detailList.size(); j++) {
				detailDTO = (PayVoucherDTO) detailList.get(j);
				sb.append(detailDTO.getBillid() + "");
				sb.append(",");
			}
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());
		try {
			HashMap rstMap = accreditVouBO.saveCancelPrintTagUserIn(billidString, "");
			// Only doErrorMessage is applied, so the reply carries error information but no
			// voucher list.
			doErrorMessage(request, json1, rstMap);
			forWrite(request, response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			forWrite(request, response, json1.toString());
		}
		return null;
	}

	/**
	 * 方法说明：（公共服务平台）合并打印-修改送审标志-(订单)-业务流程--送审
	 */
	public ActionForward sendVoucherSumAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		AccreditVouBO accreditVouBO = BcommonServiceFactory.getAccreditVouBO();

		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		PayVoucherDTO detailDTO = new PayVoucherDTO();

		String json = request.getParameter("accreditVchdata");

		// Same detail-id collection as cancelPrintVoucherSumAction, sent to saveSendTagUserIn. The
		// reply again holds only error information from doErrorMessage.
		List accredit = IfmisJsonUtils.JsonToPayVchSum(json);

		JSONObject json1 = new JSONObject();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			List detailList = payVchDTO.getDetails();
			for (int j = 0; j < detailList.size(); j++) {
				detailDTO = (PayVoucherDTO) detailList.get(j);
				sb.append(detailDTO.getBillid() + "");
				sb.append(",");
			}
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());
		try {
			HashMap rstMap = accreditVouBO.saveSendTagUserIn(billidString, "");
			doErrorMessage(request, json1, rstMap);
			forWrite(request, response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			forWrite(request, response, json1.toString());
		}
		return null;
	}

	/**
	 * 方法说明：修改打印标志-(取消打印)-业务流程--打印
	 */
	public ActionForward cancelPrintVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		AccreditVouBO accreditVouBO = BcommonServiceFactory.getAccreditVouBO();
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		String json = request.getParameter("accreditVchdata");
		List accredit = new ArrayList();
		List payappList = new ArrayList();
		accredit.add(payappList);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			accredit = IfmisJsonUtils.JsonToPayVchAccredit(json);

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < accredit.size(); i++) {
				payVchDTO = (PayVoucherDTO) accredit.get(i);
				// Each posted DTO is replaced by the stored record that findOriDTOById returns for
				// its billid, and the id appended is taken from that record.
				payVchDTO = accreditVouBO.findOriDTOById(payVchDTO.getBillid() + "");
				sb.append(payVchDTO.getBillid() + "");
				if (accredit.size() - 1 != i) {
					sb.append(",");
				}
			}

			// cancelPrintTag takes only the id string and an empty string. Its result map feeds
			// doResult and doErrorMessage like the other writers.
			HashMap wfcs = accreditVouBO.cancelPrintTag(sb.toString(), "");
			doResult(request, json1, wfcs);
			doErrorMessage(request, json1, wfcs);
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		} catch (Exception exp) {
			exp.printStackTrace();
			doErrorMessage(new AppException(exp.getMessage()), json1);
			pw.print(json1.toString());
		}

		return getNewForward(mapping, request);
	}

	/**
	 * 方法说明：工作流返回结果JSON
	 */
	public static String getJson(HttpServletRequest request, List wfContextDTOs) {
		// A null list, or one whose entries are all null, yields an empty string rather than JSON.
		if (wfContextDTOs == null) {
			return "";
		}

		List apps = new ArrayList();
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			if ((WfContextDTO) wfContextDTOs.get(i) != null) {
				// Only non-null workflow contexts contribute, and each context's voucher is cast
				// to PayVoucherDTO.
				PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs.get(i)).getVoucher();
				apps.add(vouDTO);
			}
		}
		if (apps.size() < 1) {
			return "";
		}
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		// The decorated rows are cast to HashMap below, so any other row type returned here fails
		// with ClassCastException.
		apps = voucherUtil.appendMainVouchExplain(request, apps);
		HashMap map = new HashMap();
		// The JSON is assembled by hand. Each row becomes an object with the listed keys, every
		// value is written between quotes as text, and a key absent from the row prints as "null".
		StringBuffer buffer = new StringBuffer("{\"apps\":[");
		for (int i = 0; i < apps.size(); i++) {
			map = (HashMap) apps.get(i);
			// A comma separates rows after the first, so two rows give {"apps":[{...},{...}]}.
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append("{\"billid\": \"").append(map.get("billid"));
			buffer.append("\", \"wfstatus_code\":\"").append(map.get("wfstatus_code"));
			buffer.append("\", \"wfstatus_name\":\"").append(map.get("wfstatus_name"));
			buffer.append("\", \"userid\":\"").append(map.get("userid"));
			buffer.append("\", \"lastupdatetime\":\"").append(map.get("lastupdatetime"));
			buffer.append("\", \"agenceposttime\":\"").append(map.get("agenceposttime"));
			buffer.append("\", \"agenceposter\":\"").append(map.get("agenceposter"));
			buffer.append("\", \"agenceposter_code\":\"").append(map.get("agenceposter_code"));
			buffer.append("\", \"agenceposter_name\":\"").append(map.get("agenceposter_name"));
			buffer.append("\", \"posttime\":\"").append(map.get("posttime"));
			buffer.append("\", \"poster\":\"").append(map.get("poster"));
			buffer.append("\", \"poster_code\":\"").append(map.get("poster_code"));
			buffer.append("\", \"poster_name\":\"").append(map.get("poster_name"));
			buffer.append("\", \"sendtime\":\"").append(map.get("sendtime"));
			buffer.append("\", \"sender\":\"").append(map.get("sender"));
			buffer.append("\", \"sender_code\":\"").append(map.get("sender_code"));
			buffer.append("\", \"sender_name\":\"").append(map.get("sender_name"));
			buffer.append("\"}");
			// The array and outer object are closed after the last row. Because an empty list
			// returned earlier, this closing step is always reached.
			if (i == (apps.size() - 1)) {
				buffer.append("]}");
			}
		}
		return buffer.toString();
	}

	/**
	 * 查询凭证-审核凭证查询 通过条件查询凭证 列表、查询所有,包括未启动工作流的
	 */
	public ActionForward queryAuditVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			conditions = getVchtypeid(request, conditions);
			// 审核状态过滤
			String wfstatus = sqlNumber(request.getParameter("wfstat"));
			// With conditions "" and wfstat "3", the filter is " wfstatus = 3"; with conditions
			// "a=1", it becomes "a=1 and wfstatus = 3". The same block appears in
			// queryPrintVoucherAction, queryUseRightWF and queryBankAuditVoucherAction.
			if (conditions == null || conditions.equals("")) {
				if (wfstatus != null && !"".equals(wfstatus)) {
					conditions = " wfstatus = " + wfstatus;
				}
			} else {
				if (wfstatus != null && !"".equals(wfstatus)) {
					conditions = conditions + " and wfstatus = " + wfstatus;
				}
			}
			// This query uses the "wfstepidList" attribute, not "stepidAllList", as its step list.
			List steplist = (ArrayList) request.getAttribute("wfstepidList");
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); // 查询人所有数据
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			String json = JsonUtils.ListToJson(result);
			request.setAttribute("vchlist", json);
			// 当前系统日期
			request.setAttribute("nowDate", DataHelp.getCurrentDate());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * 查询凭证-打印凭证查询 通过条件查询凭证 列表、查询所有,包括未启动工作流的
	 */
	public ActionForward queryPrintVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same query as queryAuditVoucherAction, without the "nowDate" attribute.
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			conditions = getVchtypeid(request, conditions);
			// 审核状态过滤
			String wfstatus = sqlNumber(request.getParameter("wfstat"));
			if (conditions == null || conditions.equals("")) {
				if (wfstatus != null && !"".equals(wfstatus)) {
					conditions = " wfstatus = " + wfstatus;
				}
			} else {
				if (wfstatus != null && !"".equals(wfstatus)) {
					conditions = conditions + " and wfstatus = " + wfstatus;
				}
			}
			List steplist = (ArrayList) request.getAttribute("wfstepidList");
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); // 查询人所有数据
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result); //公用显示
			String json = JsonUtils.ListToJson(result);

			request.setAttribute("vchlist", json);
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * 申报凭证-申报凭证列表
	 */
	public ActionForward queryPrintAuthVoucherAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// processTab runs before the isQueryData check. When no query is wanted, the method
		// forwards through getNewForward rather than the "success" mapping used at the end.
		processTab(request);
		if (!this.isQueryData(request)) {
			return getNewForward(mapping, request);
		}
		// The dates go through sqlString, so any single quote is doubled before the dates are
		// quoted into the SQL below.
		String startdate = sqlString(request.getParameter("startdate"));
		String enddate = sqlString(request.getParameter("enddate"));
		Integer menuid = new Integer(request.getParameter("submenu"));
		// Unlike most queries here, getVchtypeid is not applied to these conditions.
		String conditions = conditions(request);

		// Three cases apply. With base conditions, each given date adds an " and ( ... )" clause.
		// With no base conditions, the start date opens the clause and the end date is joined with
		// " and ". With only an end date, that bound alone becomes the clause.
		if (conditions != null && !conditions.equals("")) {
			if (startdate != null && !startdate.equals("")) {
				// For start S the clause is "( printtime >= 'S' or printtime like 'S%')", a text
				// comparison on printtime.
				conditions += " and ( " +
						"printtime >= '" + startdate + "' or " +
						"printtime like  '" + startdate + "%') ";
			}
			// For end E the clause is "printtime <= 'E' or printtime like 'E%'". The like part
			// keeps values that start with E but sort after it, such as E followed by more
			// characters.
			if (enddate != null && !enddate.equals("")) {
				conditions += " and ( " +
						"printtime <= '" + enddate + "' or " +
						"printtime like  '" + enddate + "%') ";
			}
		} else if (startdate != null && !startdate.equals("")) {
			conditions = " ( " +
					"printtime >= '" + startdate + "' or " +
					"printtime like  '" + startdate + "%') ";
			if (enddate != null && !enddate.equals("")) {
				conditions = conditions + " and ( " +
						"printtime <= '" + enddate + "' or " +
						"printtime like  '" + enddate + "%')  ";
			}
		} else if (enddate != null && !enddate.equals("")) {
			conditions = " ( " +
					"printtime <= '" + enddate + "' or " +
					"printtime like  '" + enddate + "%') ";
		}
		PaginationDTO page = setPage(request);
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		// vouchTypeCode is read from the UI configuration attribute and passed to queryPrintNotice
		// with the menu id, paging and conditions.
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.queryPrintNotice(vouchTypeCode, menuid, page, conditions);//调用公共服务平台——凭证申报接口

		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		List mainList = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(mainList);
		request.setAttribute("mainlist", json);

		// Echoes submenu and mainmenu back to the page. The request parameter wins; otherwise the
		// attribute already on the request is copied back onto itself.
		if (null != request.getParameter("submenu"))
			request.setAttribute("submenu", request.getParameter("submenu"));
		else
			request.setAttribute("submenu", request.getAttribute("submenu"));
		if (null != request.getParameter("mainmenu"))
			request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		else
			request.setAttribute("mainmenu", request.getAttribute("mainmenu"));

		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}

	/**
	 * 方法说明：获取凭证详细数据-（公共服务平台-凭证申报）
	 */
	public ActionForward queryTagPrintAuthVoucherAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Builds the same printtime conditions as queryPrintAuthVoucherAction; only the output
		// differs, as JSON rows with nested details.
		processTab(request);
		if (!this.isQueryData(request)) {
			return getNewForward(mapping, request);
		}
		String startdate = sqlString(request.getParameter("startdate"));
		String enddate = sqlString(request.getParameter("enddate"));
		Integer menuid = new Integer(request.getParameter("submenu"));
		String conditions = conditions(request);

		if (conditions != null && !conditions.equals("")) {
			if (startdate != null && !startdate.equals("")) {
				conditions += " and ( " +
						"printtime >= '" + startdate + "' or " +
						"printtime like  '" + startdate + "%') ";
			}
			if (enddate != null && !enddate.equals("")) {
				conditions += " and ( " +
						"printtime <= '" + enddate + "' or " +
						"printtime like  '" + enddate + "%') ";
			}
		} else if (startdate != null && !startdate.equals("")) {
			conditions = " ( " +
					"printtime >= '" + startdate + "' or " +
					"printtime like  '" + startdate + "%') ";
			if (enddate != null && !enddate.equals("")) {
				conditions = conditions + " and ( " +
						"printtime <= '" + enddate + "' or " +
						"printtime like  '" + enddate + "%')  ";
			}
		} else if (enddate != null && !enddate.equals("")) {
			conditions = " ( " +
					"printtime <= '" + enddate + "' or " +
					"printtime like  '" + enddate + "%') ";
		}
		PaginationDTO page = setPage(request);
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.queryPrintNotice(vouchTypeCode, menuid, page, conditions);//调用公共服务平台——凭证申报接口

		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		List mainList = voucherUtil.appendMainVouchExplain(request, result);
		try{
			// Matches each display row to its source DTO by comparing billid text with the row's
			// "billid" value. A match happens only when that value is a String equal to the id's
			// text. A matched row gets its detail vouchers, decorated by appendDetailVouchExplain,
			// under "details". Cost grows with rows times DTOs.
			Iterator iter=mainList.iterator();
			while(iter.hasNext()){
				Map map=(Map)iter.next();
				Iterator iterator=result.iterator();
				while(iterator.hasNext()){
					PayVoucherDTO payvch=(PayVoucherDTO)iterator.next();
					if((payvch.getBillid()+"").equals(map.get("billid"))){
						List detailList = voucherUtil.appendDetailVouchExplain(request, payvch.getDetails());
						map.put("details",detailList);
					}
				}
			}
		}catch(Exception e){
			// Any failure during the matching is rethrown wrapped in a plain Exception.
			throw new Exception(e);
		}
		
		// The JSON is written directly, and the "success" forward is still returned afterwards.
		CommonTools.forWrite(response, JsonUtils.ListToJson(mainList));
		
		return mapping.findForward("success");
	}
	
	/**
	 * 申报凭证-凭证导出 
	 */
	public ActionForward queryExportAuthVoucherAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// submenu is parsed before the isQueryData check, so a missing or bad value throws even
		// when no query would run.
		Integer menuid = new Integer(request.getParameter("submenu"));
		if (!this.isQueryData(request)) {
			return getNewForward(mapping, request);
		}
		String conditions = conditions(request);

		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		// findExportAuthVou uses conditions() only, without getVchtypeid. The decorated rows go to
		// the page as "mainlist".
		page = directVouBo.findExportAuthVou(menuid, page, conditions);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(result);
		request.setAttribute("mainlist", json);

		if (null != request.getParameter("submenu"))
			request.setAttribute("submenu", request.getParameter("submenu"));
		else
			request.setAttribute("submenu", request.getAttribute("submenu"));
		if (null != request.getParameter("mainmenu"))
			request.setAttribute("mainmenu", request.getParameter("mainmenu"));
		else
			request.setAttribute("mainmenu", request.getAttribute("mainmenu"));

		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}

	/**
	 * 申报凭证-查询凭证明细
	 */
	public ActionForward queryPayVchDetailAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Numeric parameters are checked by sqlNumber, and text ones have their quotes doubled by
		// sqlString. printcleartag stays raw until it is checked where it is used.
		String bdgagency = sqlNumber(request.getParameter("bdgagency"));
		String fundtype = sqlNumber(request.getParameter("fundtype"));
		String agentbank = sqlString(request.getParameter("agentbank"));
		String clearbankaccount = sqlNumber(request.getParameter("clearbankaccount"));
		String paymentbankaccount = sqlNumber(request.getParameter("paymentbankaccount"));
		String printtag = sqlNumber(request.getParameter("printtag"));
		String printcleartag = request.getParameter("printcleartag");
		String printclearid = sqlString(request.getParameter("printclearid"));
		String createtime = sqlNumber(request.getParameter("createtime"));
		String printtime = sqlString(request.getParameter("printtime"));
		String paytype = sqlNumber(request.getParameter("paytype"));
		String amt = sqlNumber(request.getParameter("amt"));
		

		Integer menuid = new Integer(request.getParameter("submenu"));

		StringBuffer sql = new StringBuffer();
		// fundtype, agentbank and clearbankaccount are required; if any is absent, the else branch
		// rejects the request with RuntimeException. The optional filters are appended after these
		// three.
		if (fundtype != null && agentbank != null && clearbankaccount != null) {
			sql.append(" fundtype = ").append(fundtype);
			sql.append(" and agentbank = ").append("'").append(agentbank).append("'");
			sql.append(" and clearbankaccount = ").append(clearbankaccount);

			if (paymentbankaccount != null) 
				sql.append(" and paymentbankaccount =").append(paymentbankaccount);
			
			//机构代码
			if (bdgagency != null) 
				sql.append(" and bdgagency =").append(bdgagency);
			
			//打印标志代码
			if (printtag != null) 
				sql.append(" and printtag =").append(printtag);
			
			if (createtime != null) 
				sql.append(" and createtime =").append(createtime);
			
			// The printtime filter is skipped when blank. The amt filter that follows matches rows
			// whose amount has the same sign as the given one: amt "-12.5" adds " and sign(amt) =
			// sign(-12.5)", which keeps only negative amounts.
			if(printtime!=null && !"".equals(printtime))
			  sql.append(" and printtime ='").append(printtime).append("'"); 
			
			// 直接支付凭证交易方式代码
			if (paytype != null) 
				sql.append(" and paytype =").append(paytype);
			
			// 金额正负
			if (amt != null) 
				sql.append(" and sign(amt) = ").append("sign(").append(amt).append(")");

			// A literal "undefined", in any letter case, counts as absent. An empty printclearid
			// instead asks for rows where printclearid is null, and an absent one adds nothing.
			if (printclearid != null && !printclearid.toLowerCase().equals("undefined") && !"".equals(printclearid)) 
				sql.append(" and printclearid = ").append("'").append(printclearid).append("'");
			else if ("".equals(printclearid)) 
				sql.append(" and printclearid is null ");
			
			// Unless printclearid is exactly empty, a present printcleartag other than "undefined"
			// is checked by sqlNumber and compared exactly. When printclearid is empty, rows whose
			// tag is null or 1000622 are kept instead.
			if (printcleartag != null && !printcleartag.toLowerCase().equals("undefined") && !"".equals(printclearid)) 
				sql.append(" and printcleartag =").append(sqlNumber(printcleartag));
			else if ("".equals(printclearid))
				sql.append(" and (printcleartag is null or printcleartag = 1000622 )");
			
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findPayVchDetailVou(menuid, page, sql.toString());

			List list = new ArrayList();
			// A null page leaves the list empty instead of failing.
			if (page != null) {
				list = page.getResult();
			}
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			list = voucherUtil.appendDetailVouchExplain(request, list);
			String json = JsonUtils.ListToJson(list);
			// This reply is declared as text/html in GBK, not as JSON, and the "success" forward
			// is returned after writing.
			response.setHeader("Content-Type", "text/html;charset=GBK");
			response.getWriter().print(json);
			return mapping.findForward("success");
		} else {
			throw new RuntimeException("传回单据参数有误！");
		}
	}
	
	/**
	 * 申报凭证-凭证导出 
	 */
	public ActionForward exportFileAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// bdgagency, fundtype and agentbank are read raw and checked a few lines below; the other
		// parameters are checked as they are read.
		String bdgagency = request.getParameter("bdgagency");
		String fundtype = request.getParameter("fundtype");
		String agentbank = request.getParameter("agentbank");
		String clearbankaccount = sqlNumber(request.getParameter("clearbankaccount"));
		String printtag = sqlNumber(request.getParameter("printtag"));
		String createtime = sqlNumber(request.getParameter("createtime"));
		String paytype = sqlNumber(request.getParameter("paytype"));
		String amt = sqlNumber(request.getParameter("amt"));
		bdgagency = sqlNumber(bdgagency);
		fundtype = sqlNumber(fundtype);
		agentbank = sqlString(agentbank);
		

		Integer menuid = new Integer(request.getParameter("submenu"));

		StringBuffer sql = new StringBuffer();
		// Requires the same three keys as queryPayVchDetailAction, but adds no printtime,
		// paymentbankaccount or printclear filters.
		if (clearbankaccount != null && fundtype != null && agentbank != null) {
			sql.append(" clearbankaccount = ").append(clearbankaccount);
			sql.append(" and fundtype = ").append(fundtype);
			sql.append(" and agentbank = ").append("'").append(agentbank).append("'");

			if (bdgagency != null) 
				sql.append(" and bdgagency =").append(bdgagency);
			
			//打印标志代码
			if (printtag != null) 
				sql.append(" and printtag =").append(printtag);
			
			if (createtime != null) 
				sql.append(" and createtime =").append(createtime);
			
			// 直接支付凭证交易方式代码
			if (paytype != null) 
				sql.append(" and paytype =").append(paytype);
			
			// 金额正负
			if (amt != null) 
				sql.append(" and sign(amt) = ").append("sign(").append(amt).append(")");

			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			// The first query fetches the detail rows. The second reuses the returned page object
			// to fetch the main rows with the same condition.
			page = directVouBo.findPayVchDetailVou(menuid, page, sql.toString());

			List details = new ArrayList();
			if (page != null) {
				details = page.getResult();
			}
			page = directVouBo.findExportAuthVou(menuid, page, sql.toString());
			List mainlist = page.getResult();

			// With no main row, the export is refused with RuntimeException. Only the first main
			// row is passed to buildDirectPayNumber, together with all detail rows.
			if(null == mainlist || mainlist.size() == 0)
				throw new RuntimeException("传回单据参数有误！");
			
			ExportBo exportBo = BcommonServiceFactory.getExportBo();
			ExportDto exportDto = exportBo.buildDirectPayNumber(mainlist.get(0), details);			

			// Sent as a download, with an octet-stream content type and an attachment header
			// carrying the file name from the export DTO.
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Disposition", "attachment;filename=" + exportDto.getFilename());
			
			try {
				// The file text is encoded as UTF-8 bytes. An IOException while writing is only
				// printed, and null is returned so no forward follows.
				response.getOutputStream().write(exportDto.getFileContent().getBytes("utf-8"));
				response.getOutputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		} else {
			throw new RuntimeException("传回单据参数有误！");
		}
	}
	

	/**
	 * 文本值用于SQL字符串常量时，单引号成对书写
	 */
	private static String sqlString(String value) {
		// Doubles every single quote so the value can sit inside a SQL string literal: "a'b"
		// becomes "a''b". null stays null, and no other characters change.
		return value == null ? null : value.replaceAll("'", "''");
	}

	/**
	 * 数值参数须为数字
	 */
	private static String sqlNumber(String value) {
		// null and blank values come back unchanged, including their spaces, so callers must
		// handle null and "" themselves.
		if (value == null || value.trim().length() == 0) {
			return value;
		}
		try {
			// BigDecimal accepts signed decimals and exponent forms such as "-2.5" or "1E3".
			// Anything else raises RuntimeException with the shared invalid-parameter message.
			new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			throw new RuntimeException("传回单据参数有误！");
		}
		// The trimmed text is returned, so " 42 " becomes "42".
		return value.trim();
	}

	/**
	 * 逗号分隔的数值参数，每项须为数字
	 */
	private static String sqlNumberList(String value) {
		// Checks each comma-separated item with sqlNumber but returns the original string, spaces
		// included: "1, 2" passes and is returned as "1, 2". Empty items, as in "1,,2", pass
		// because sqlNumber accepts blanks. null is returned as null.
		if (value != null) {
			String[] items = value.split(",");
			for (int i = 0; i < items.length; i++) {
				sqlNumber(items[i]);
			}
		}
		return value;
	}

	/**
	 * 当查询标签中的查询按钮被点击时,显示的查询列表,其查询条件,来自UIConfig.xml文件中的Menu-SearchScheme配置
	 * 
	 * @param request
	 * @return String sql语句
	 * @throws 失败,抛出异常
	 */
	private String conditions(HttpServletRequest request) throws Exception {
		// Joins the "sql_param" attribute and the configured DEFQUERY with " and ", each trimmed:
		// "a=1" and "b=2" give "a=1 and b=2". When both are blank the result is "", never null.
		StringBuffer conditions = new StringBuffer("");
		String sql = (String) request.getAttribute("sql_param");
		// The "UIConfigElement" attribute must be present, since get is called on it without a
		// null check.
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		String query = (String) configElement.get("DEFQUERY");// 默认查询条件
		if (sql != null && !"".equals(sql.trim())) {
			if (conditions.length() > 0) {
				conditions.append(" and ");
			}
			conditions.append(sql.trim());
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
	 * 查询凭证 列表、根据用户权限进行过滤,条件是根据流程，节点角色.
	 */
	private String queryUseRightWF(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Builds conditions from conditions(), getVchtypeid and the optional wfstat filter, then
		// queries with the "wfstepidList" steps. Returns the decorated rows as a JSON string for
		// the caller to store.
		Integer menuid = new Integer(request.getParameter("submenu"));
		String conditions = conditions(request);
		conditions = getVchtypeid(request, conditions);
		String wfstatus = sqlNumber(request.getParameter("wfstat"));
		// 审核状态过滤
		if (conditions == null || conditions.equals("")) {
			if (wfstatus != null && !"".equals(wfstatus)) {
				conditions = " wfstatus = " + wfstatus;
			}
		} else {
			if (wfstatus != null && !"".equals(wfstatus)) {
				conditions = conditions + " and wfstatus = " + wfstatus;
			}
		}
		List steplist = (ArrayList) request.getAttribute("wfstepidList");
		List querylist = new ArrayList();
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); // 查询人所有数据
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		return JsonUtils.ListToJson(result);
	}

	/**
	 * 查询凭证 列表、根据用户权限进行过滤,条件是根据流程，节点角色.
	 */
	private String queryUseRight(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same query with the "stepidAllList" steps and no status filter. The result goes on the
		// request as a list, and the empty string returned carries nothing.
		Integer menuid = new Integer(request.getParameter("submenu"));
		String conditions = conditions(request);
		conditions = getVchtypeid(request, conditions);
		List steplist = (ArrayList) request.getAttribute("stepidAllList");
		List querylist = new ArrayList();
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); // 查询人所有数据
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		request.setAttribute("voucherlist", result);
		return "";
	}

	/**
	 * 单据汇总打印/单据汇总送审
	 */
	public ActionForward savaPrintTagAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// vouchTypeCode comes from the UI configuration. Parse errors in maindata are printed, and
		// an empty list is then passed on.
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		String json = request.getParameter("maindata");
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		List payVouchers = new ArrayList();
		try {
			payVouchers = IfmisJsonUtils.JsonToPayVchSum(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// savePrintTag_new returns PayVoucherDTO objects whose mainid, printclearid, printcleartag
		// and printtime form the reply.
		List wfcs = directVouBo.savePrintTag_new(vouchTypeCode, payVouchers); 

		// No content type is set before writing, unlike most JSON replies in this class.
		PrintWriter pw = response.getWriter();
		ArrayList l = new ArrayList();
		for (int i = 0; i < wfcs.size(); i++) {
			PayVoucherDTO newpayVoucherDTO = (PayVoucherDTO) wfcs.get(i);
			HashMap temp = new HashMap();
			// String.valueOf turns mainid and printcleartag into text. The reply is a JSON array
			// with one object per returned voucher.
			temp.put("mainid", String.valueOf(newpayVoucherDTO.getMainid()));
			temp.put("printclearid", newpayVoucherDTO.getPrintclearid());
			temp.put("printcleartag", String.valueOf(newpayVoucherDTO.getPrintcleartag()));
			temp.put("printtime", newpayVoucherDTO.getPrinttime());
			l.add(temp);
		}
		pw.print(JsonUtils.ListToJson(l));
		pw.flush();
		return null;
	}

	/**
	 * 单据汇总打印/单据汇总送审
	 */
	public ActionForward savaPrintTagAction_old0901(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();

		PayVoucherDTO payVoucherDTO = new PayVoucherDTO();
		String json = request.getParameter("maindata");

		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");

		List payVouchers = new ArrayList();
		try {
			payVouchers = IfmisJsonUtils.JsonToPayVch(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List billidList = new ArrayList();
		// new Integer wraps each int billid, so findVou receives a list of Integer ids.
		for (int i = 0; i < payVouchers.size(); i++) {
			payVoucherDTO = (PayVoucherDTO) payVouchers.get(i);
			billidList.add(new Integer(payVoucherDTO.getBillid()));
		}

		try {
			List reList = new ArrayList();
			Map temp = new HashMap();
			List list = directVouBo.findVou(billidList);
			for (int i = 0; i < list.size(); i++) {
				PayVoucherDTO newpayVoucherDTO = (PayVoucherDTO) list.get(i);

				// Copies the posted mainid onto each fetched voucher with the same billid. The ids
				// are ints, so == compares values, and the first match ends the inner loop.
				for (int j = 0; j < payVouchers.size(); j++) {
					PayVoucherDTO oldpayVoucherDTO = (PayVoucherDTO) payVouchers.get(j);
					if (newpayVoucherDTO.getBillid() == oldpayVoucherDTO.getBillid()) {
						newpayVoucherDTO.setMainid(oldpayVoucherDTO.getMainid());
						break;
					}
				}
			}
			List wfcs = directVouBo.savePrintTag(vouchTypeCode, list); //公共服务平台接口

			List resultList = new ArrayList();
			for (int i = 0; i < wfcs.size(); i++) {
				PayVoucherDTO newpayVoucherDTO = (PayVoucherDTO) list.get(i);
				// reList keeps the mainid texts already output, so the reply has one entry per
				// mainid: vouchers with mainids 8, 8 and 9 give two entries.
				if (!reList.contains(String.valueOf(newpayVoucherDTO.getMainid()))) {
					reList.add(String.valueOf(newpayVoucherDTO.getMainid()));
					temp = new HashMap();
					temp.put("mainid", String.valueOf(newpayVoucherDTO.getMainid()));
					temp.put("printclearid", newpayVoucherDTO.getPrintclearid());
					temp.put("printcleartag", String.valueOf(newpayVoucherDTO.getPrintcleartag()));
					temp.put("printtime", newpayVoucherDTO.getPrinttime());
					resultList.add(temp);
				}
			}
			// The JSON is written to the response and also stored as the "json" attribute before
			// the forward.
			PrintWriter pw = response.getWriter();
			pw.print(JsonUtils.ListToJson(resultList));
			String wfstr = JsonUtils.ListToJson(resultList);
			request.setAttribute("json", wfstr);
		} catch (AppException ap) {
			// An AppException sends the request to the "fails" forward with no JSON body.
			return mapping.findForward("fails");
		}

		return getNewForward(mapping, request);
	}

	/**
	 * 单据打印
	 */
	public ActionForward queryDirectPrint(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String sql = (String) request.getAttribute("sql_param");
			// Uses only sql_param with getVchtypeid, not the DEFQUERY setting, for findMainPrint.
			sql = this.getVchtypeid(request, sql);
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findMainPrint(menuid, page, sql);

			List result1 = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			List result = voucherUtil.appendMainVouchExplain(request, result1); //显示主凭证信息
			// Relies on appendMainVouchExplain returning rows in the same order and count as
			// result1. The detail list of the i-th DTO is decorated and put into the i-th row as
			// "details".
			for (int index = 0; index < result1.size(); index++) {
				PayVoucherDTO details = (PayVoucherDTO) result1.get(index);
				((Map) result.get(index)).put("details", voucherUtil.appendDetailVouchExplain(request, details
						.getDetails()));
			}
			String json = JsonUtils.ListToJson(result);
			request.setAttribute("json", json);

		}
		return mapping.findForward("success");

	}

	/**
	 * 单据送审----列表
	 */
	public ActionForward queryDirectSend(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Same as queryDirectPrint, without processTab, and using findMainSend.
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String sql = (String) request.getAttribute("sql_param");
			sql = getVchtypeid(request, sql);
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findMainSend(menuid, page, sql);

			List result1 = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			List result = voucherUtil.appendMainVouchExplain(request, result1); //显示主凭证
			for (int index = 0; index < result1.size(); index++) {
				PayVoucherDTO details = (PayVoucherDTO) result1.get(index);
				((Map) result.get(index)).put("details", voucherUtil.appendDetailVouchExplain(request, details
						.getDetails()));
			}
			String json = JsonUtils.ListToJson(result);
			request.setAttribute("json", json);

		}
		return mapping.findForward("success");

	}

	/**
	 * 撤消打印标志、清算编号
	 */
	public ActionForward cancelPrint(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// unitcode is passed to cancelPrint unchanged. Nothing is written, and "success" is
		// forwarded.
		String unitcode = request.getParameter("unitcode");
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		directVouBo.cancelPrint(unitcode);
		return mapping.findForward("success");

	}

	/**
	 * 送审
	 */
	public ActionForward sendAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		List vouchs = new ArrayList();
		try {
			// Same flow as sendAuditAction, but calls sendVou, takes no sels and catches only
			// AppException; parse errors are swallowed.
			vouchs = IfmisJsonUtils.JsonToPayVch(json);
		} catch (Exception e) {
		}

		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.sendVou(billids, map); 
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * 送审前获取银行信息
	 */
	public ActionForward sendBeforeGetAgentbankAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		String agentbank = request.getParameter("agentbankstr"); 
		// Builds an IN list from agentbankstr with a trailing 0 item: "11,12," becomes " itemid in
		// (11,12,0)", and "" becomes " itemid in (0)". Without a trailing comma, the last id
		// merges with the 0, so "11,12" becomes (11,120).
		agentbank=new StringBuffer().append(" itemid in (").append(sqlNumberList(agentbank)).append("0)").toString();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		JSONArray vous = new JSONArray();
		List agentbankList=new ArrayList();
		try {
			// Looks up BANK element rows matching that condition and outputs each one as
			// {agentbank: itemid, wholename: wholename} inside "vous".
			agentbankList=ServiceFactory.getDicService().findElementCodeByElement("BANK", agentbank);
			for(int i=0;i<agentbankList.size();i++){
				JSONObject vou = new JSONObject();
				vou.put("agentbank", ((HashMap)agentbankList.get(i)).get("itemid"));
				vou.put("wholename", ((HashMap)agentbankList.get(i)).get("wholename"));
			    vous.put(vou);	
			}
			json1.put("vous", vous);
			pw.print(json1.toString());
		} catch (Exception ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 * 取消送审
	 */
	public ActionForward cancelSendAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		// No try block here: both a parse error and an AppException from cancelsendVou leave the
		// method before a response is written.
		List vouchs = IfmisJsonUtils.JsonToPayVch(json);

		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		HashMap rstMap = directVouBO.cancelsendVou(billids, map);

		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();

		doResult(request, json1, rstMap);
		doErrorMessage(request, json1, rstMap);
		pw.print(json1.toString());

		return getNewForward(mapping, request);
	}

	/**
	 * 输出JSON
	 */
	public void forWrite(HttpServletRequest request, HttpServletResponse response, String json) throws IOException {
		// Shared writer for the summary actions. It sets the GBK JSON header, prints the text and
		// flushes, so callers can return null right after.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
	}

	/**
	 * 直接拨款用于授权支付单查询
	 */
	public ActionForward addQueryActionForAH(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// processTab runs first, then the DEFVALUESET merge as in addAction, but the rows come
		// from findAppForAHNew.
		processTab(request);
		Integer menuid = new Integer(request.getParameter("submenu"));
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
			} else {
				sql = defValueSet;
			}
		}
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.findAppForAHNew(menuid, sql, page);

		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(result);
		request.setAttribute("vchlist", json);

		return getNewForward(mapping, request);
	}

	/**
	 * 直接拨款用于授权支付单查询
	 */
	public ActionForward addQueryTabActionForAH(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);

		Integer menuid = new Integer(request.getParameter("submenu"));
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
			} else {
				sql = defValueSet;
			}
		}
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.findAppForAHNew(menuid, sql, page);

		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		// The decorated rows replace the page result, so pageToJson writes them together with the
		// paging data. The null return skips the forward.
		page.setResult(result);
		CommonTools.forWrite(response, JsonUtils.pageToJson(page));
		return null;
	}

	/**
	 * 单据子表数据
	 */
	public ActionForward getAddDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The checked ids go into "billid in(...)" on t_payapp through the DAO directly. The query
		// uses a fresh PaginationDTO with all-flag 1 instead of the request's paging.
		String billids = sqlNumberList(request.getParameter("billids"));

		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = directVouBo.getDirectVouDao().findAppDetailPage("t_payapp",
				new StringBuffer().append("billid in(").append(billids).append(")").toString(), page);
		List list = page.getResult();
		VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
		list = voucherUtil.appendDetailVouchExplain(request, list);
		String json = JsonUtils.ListToJson(list);
		request.setAttribute("json", json);

		return getNewForward(mapping, request);
	}

	/**
	 * 保存 直接支付凭证
	 */
	public ActionForward saveActionForAH(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1); // 操作方式, 0:手动，1:列表，2:一键

		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		String selectedBillids = request.getParameter("maindata");// 保存凭证实体类参数
		// maindata here is a plain comma-separated id list, not JSON. The loop rejoins the split
		// parts, so "3,4" becomes "3,4" again, and a trailing comma is dropped by split.
		String[] billids = selectedBillids.split(",");

		StringBuffer sqlWhere = new StringBuffer();
		for (int i = 0; i < billids.length; i++) {
			if (i < billids.length - 1) {
				sqlWhere.append(billids[i]).append(",");
			} else {
				sqlWhere.append(billids[i]);
			}
		}
		// false is passed where saveAction passes the voucher map list, and nothing is written
		// back.
		directVouBO.doSaveVou(operateTypeDTO, PAYVCHTYPE_ID, SecureUtil.getCurrentUser().getUserid(), sqlNumberList(sqlWhere
				.toString()), false);
		return getNewForward(mapping, request);
	}

	/**
	 * 直接拨款\审核列表
	 */
	public ActionForward auditTabListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);

		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			conditions = getVchtypeid(request, conditions);
			// Uses "wfstepidList" like the audit queries. The whole page, decorated rows included,
			// is serialised with IfmisJsonUtils.ObjectToJson.
			List steplist = (ArrayList) request.getAttribute("wfstepidList");
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);

			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); 
			List result = page.getResult();

			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			page.setResult(result);
			CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		}
		// Returns null in both cases; without a query nothing is written.
		return null;
	}

	/**
	 * 直接拨款用于支付管理变更单位账户查询
	 */
	public ActionForward addQueryActionForAHWPay(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Integer menuid = new Integer(request.getParameter("submenu"));

		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
			} else {
				sql = defValueSet;
			}
		}

		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.findAppForAHWPayNew(menuid, sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(result);
		request.setAttribute("vchlist", json);
		// The system parameter defaults to "1" when not configured and is exposed to the page as
		// "ismodifyclearacct".
		String ismodifyclearacct = CommonTools.getSystemParamValue("pay_3002_ismodifyclearacct");
		if (ismodifyclearacct == null) {
			ismodifyclearacct = "1";
		}

		request.setAttribute("ismodifyclearacct", ismodifyclearacct);

		return getNewForward(mapping, request);
	}

	/**
	 * 直接拨款用于支付管理变更单位账户凭证保存
	 */
	public ActionForward saveForAHWPayAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1);

		String json = request.getParameter("maindata");
		// The posted array is parsed as pay applications and saved with doSaveVouForAHWPay.
		// Nothing is written back, and the page is forwarded.
		List payApps = IfmisJsonUtils.JsonToPayApply(json);
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		directVouBO.doSaveVouForAHWPay(operateTypeDTO, PAYVCHTYPE_ID, SecureUtil.getCurrentUser().getUserid(),
				payApps);		
		return getNewForward(mapping, request);
	}

	/**
	 * 查询银行记账明细请求方法
	 */
	public ActionForward queryBankWithSelectedAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
			} else {
				sql = defValueSet;
			}
		}
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		// Runs the merged condition through queryPayBankForDircetVou without a menu id.
		page = directVouBo.queryPayBankForDircetVou(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);

		String json = JsonUtils.ListToJson(result);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		// The body is the JSON list followed by "@true", for example "[...]@true", so it is not
		// pure JSON.
		response.getWriter().print(new StringBuffer().append(json).append("@").append(true).toString());
		response.getWriter().flush();
		return null;
	}
	
	/**
	 * 撤回单据
	 */
	public ActionForward backBillAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String json = request.getParameter("maindata");
		List vouchs = new ArrayList();
		// Parse errors are silently ignored. backBillVou is called outside any try, so an
		// AppException escapes before a reply is written.
		try {
			vouchs = IfmisJsonUtils.JsonToPayVch(json);
		} catch (Exception e) {
		}

		HashMap map = new HashMap();
		String billids = "";
		for (int i = 0; i < vouchs.size(); i++) {
			billids += ((PayVoucherDTO) vouchs.get(i)).getBillid();
			if (i < vouchs.size() - 1) {
				billids += ",";
			}
			map.put(((PayVoucherDTO) vouchs.get(i)).getBillid() + "", (PayVoucherDTO) vouchs.get(i));
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		HashMap rstMap = directVouBO.backBillVou(billids, map);

		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		doResult(request, json1, rstMap);
		doErrorMessage(request, json1, rstMap);
		pw.print(json1.toString());

		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 * 保存并且审核通过
	 * （审核）写操作流水
	 */
	public ActionForward saveAndOnAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Same parsing and id join as saveAction, but the doSaveVou result map is written back
		// through doResult and doErrorMessage, and null is returned.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1); // 操作方式, 0:手动，1:列表，2:一键

		String voucher = request.getParameter("maindata");// 保存凭证实体类参数
		List tem = new ArrayList();
		Map map = new HashMap();
		tem.add(map);
		List vouList = new ArrayList();
		if (voucher != null) {
			vouList = (List) JsonUtils.JsonToObject(voucher, tem); // 转换工具
		}
		StringBuffer sqlWhere = new StringBuffer();
		for (int i = 0; i < vouList.size(); i++) {
			Map vouMap = (Map) vouList.get(i);
			if (i < vouList.size() - 1) {
				sqlWhere.append(vouMap.get("billid")).append(",");
			} else {
				sqlWhere.append(vouMap.get("billid"));
			}
		}
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.doSaveVou(operateTypeDTO, PAYVCHTYPE_ID, SecureUtil.getCurrentUser().getUserid(),
					sqlNumberList(sqlWhere.toString()), vouList);
			// 设置msg
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);

			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}

		return null;

	}
	
	/**
	 * 保存并且审核通过-（审核）写操作流水
	 * (授权支付)
	 * Intent:把直接拨款推送为授权支付方法 保存并且审核
	 */
	public ActionForward saveAndOnActionForAH(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1); // 操作方式, 0:手动，1:列表，2:一键
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		String selectedBillids = request.getParameter("maindata");// 保存凭证实体类参数
		// Plain id list, as in saveActionForAH. The result JSON is written and null returned.
		String[] billids = selectedBillids.split(",");

		StringBuffer sqlWhere = new StringBuffer();
		for (int i = 0; i < billids.length; i++) {
			if (i < billids.length - 1) {
				sqlWhere.append(billids[i]).append(",");
			} else {
				sqlWhere.append(billids[i]);
			}
		}
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.doSaveVou(operateTypeDTO, PAYVCHTYPE_ID, SecureUtil.getCurrentUser().getUserid(),
					sqlNumberList(sqlWhere.toString()), false);
			// 设置msg
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}

		return null;

	}

	/**
	 * 保存并且审核通过_实现方法
	 * (授权支付)
	 * 支持支付管理变更单位账户  
	 */
	public ActionForward saveAndOnForAHWPayAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1);
		String json = request.getParameter("maindata");
		// Pay applications are parsed from maindata, and doSaveVouForAHWPay's result map becomes
		// the JSON reply.
		List payApps = IfmisJsonUtils.JsonToPayApply(json);
		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			HashMap rstMap = directVouBO.doSaveVouForAHWPay(operateTypeDTO, PAYVCHTYPE_ID, SecureUtil.getCurrentUser().getUserid(),
					payApps);
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);	
			pw.print(json1.toString());
			pw.flush();
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			pw.print(json1.toString());
			pw.flush();
		}
		return null;
	}

	/**
	 * 修改打印标志-(打印凭证四、五、六联)-业务流程--打印
	 */
	public ActionForward modifyPrintAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String selectedBillids = request.getParameter("selectedbillids");
		// selectedbillids is a plain comma-separated list, split into an array and passed to
		// modifyPrintStatus as is.
		String[] billids = selectedBillids.split(",");

		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();

		try {

			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			// Targets the indinumber4 field with the printtag column, an empty text and no
			// per-bill map, on a fresh page with all-flag 1.
			page = directVouBO.modifyPrintStatus(billids, "indinumber4", "printtag", "", null, page);
			List list = page.getResult();

			VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
			list = voucherUtil.appendMainVouchExplain(request, list);
			JSONArray vous = new JSONArray();
			HashMap map = new HashMap();
			// Each returned row yields billid and the indinumber4 value with its _code and _name
			// display fields. statuCode 200 is added after the list. A JSONException is not caught
			// here.
			for (int i = 0; i < list.size(); i++) {
				JSONObject vou = new JSONObject();
				map = (HashMap) list.get(i);
				vou.put("billid", map.get("billid"));
				vou.put("indinumber4", map.get("indinumber4"));
				vou.put("indinumber4_code", map.get("indinumber4_code"));
				vou.put("indinumber4_name", map.get("indinumber4_name"));
				vous.put(vou);
			}
			json1.put("vous", vous);
			json1.put("statuCode", 200);
			pw.print(json1.toString());
		} catch (AppException ap) {

			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);

	}
	
	/**
	 * 修改【政府采购标识】-
	 */
	public ActionForward modifyGovPrintAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String selectedBillids = request.getParameter("selectedbillids");
		String[] billids = selectedBillids.split(",");

		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();

		try {

			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			// Same as modifyPrintAction, but for the indinumber6 field and its display fields.
			page = directVouBO.modifyPrintStatus(billids, "indinumber6", "printtag", "", null, page);
			List list = page.getResult();

			VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
			list = voucherUtil.appendMainVouchExplain(request, list);
			JSONArray vous = new JSONArray();
			HashMap map = new HashMap();
			for (int i = 0; i < list.size(); i++) {
				JSONObject vou = new JSONObject();
				map = (HashMap) list.get(i);
				vou.put("billid", map.get("billid"));
				vou.put("indinumber6", map.get("indinumber6"));
				vou.put("indinumber6_code", map.get("indinumber6_code"));
				vou.put("indinumber6_name", map.get("indinumber6_name"));
				vous.put(vou);
			}
			json1.put("vous", vous);
			json1.put("statuCode", 200);
			pw.print(json1.toString());
		} catch (AppException ap) {

			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);

	}

	/**
	 * 修改重点项目标识-(打印凭证四、五、六联)
	 */
	public ActionForward modifySelPrintAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String selectedBillids = request.getParameter("selectedbillids");
		// Unlike the two methods above, selectedbillids here is a JSON array of vouchers, and sels
		// supplies the text value passed to modifyPrintStatus.
		String inditext2 = request.getParameter("sels");

		List voucherTemplate = new ArrayList();
		voucherTemplate.add(new PayVoucherDTO());
		List datas = (List) IfmisJsonUtils.JsonToObject(selectedBillids, voucherTemplate);

		HashMap mapInditext2 = new HashMap();
		StringBuffer sf = new StringBuffer();
		// Builds the comma-joined id list and a map from billid text to each voucher's inditext2.
		// The list is then split back into an array for modifyPrintStatus.
		for (int i = 0; i < datas.size(); i++) {
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO) datas.get(i);

			if (i < datas.size() - 1) {
				sf.append(Integer.toString(payVoucherDTO.getBillid())).append(",");

			} else {
				sf.append(Integer.toString(payVoucherDTO.getBillid()));
			}
			mapInditext2.put(payVoucherDTO.getBillid() + "", payVoucherDTO.getInditext2());

		}

		String[] billids = sf.toString().split(",");

		DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();

		try {
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			// Updates indinumber5 using the seltag column, with both the shared text and the
			// per-bill map.
			page = directVouBO.modifyPrintStatus(billids, "indinumber5", "seltag", inditext2, mapInditext2, page);
			List list = page.getResult();

			VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
			list = voucherUtil.appendMainVouchExplain(request, list);
			JSONArray vous = new JSONArray();
			HashMap map = new HashMap();
			for (int i = 0; i < list.size(); i++) {
				JSONObject vou = new JSONObject();
				map = (HashMap) list.get(i);
				vou.put("billid", map.get("billid"));
				vou.put("indinumber5", map.get("indinumber5"));
				vou.put("indinumber5_code", map.get("indinumber5_code"));
				vou.put("indinumber5_name", map.get("indinumber5_name"));
				vous.put(vou);
			}
			json1.put("vous", vous);
			json1.put("statuCode", 200);
			pw.print(json1.toString());
		} catch (AppException ap) {

			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);

	}

	/**
	 * 查询凭证-银行账务审核
	 */
	public ActionForward queryBankAuditVoucherAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			// 审核状态过滤
			String wfstatus = sqlNumber(request.getParameter("wfstat"));
			if (conditions == null || conditions.equals("")) {
				if (wfstatus != null && !"".equals(wfstatus)) {
					conditions = " wfstatus = " + wfstatus;
				}
			} else {
				if (wfstatus != null && !"".equals(wfstatus)) {
					conditions = conditions + " and wfstatus = " + wfstatus;
				}
			}
			// An empty step list is passed instead of a request attribute, and getVchtypeid is not
			// applied to the conditions.
			List steplist = new ArrayList();
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); 
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			String json = JsonUtils.ListToJson(result);
			request.setAttribute("vchlist", json);
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * 直接拨款\银行账务审核列表
	 */
	public ActionForward auditBankTabListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);

		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			// Same as auditTabListAction, but with an empty step list and no getVchtypeid.
			List steplist = new ArrayList();
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);

			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); 
			List result = page.getResult();

			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			page.setResult(result);
			CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		}
		return null;
	}
	
	/**
	 * 加载合并设置
	 */
	public ActionForward loadMergerCondition(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		//获取系统参数
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		// Reads the pay_3002_merger system parameter through the bean named
		// fasp.systemset.systemSetBPO.
		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("pay_3002_merger");
		//拼装html
		StringBuffer html = new StringBuffer();
		String merger=systemSetDTO.getParamdata();
		List dataList=new ArrayList();
		// The parameter is a set of groups split by ";", each of the form
		// "type-colid:colname,colid:colname". For example, "1-a:A,b:B;3-c:C" gives three entries:
		// a and b of type 1, and c of type 3. A group without "-" or a column without ":" fails
		// with ArrayIndexOutOfBoundsException.
		String[] chooseTypeArr = merger.split(";");
		//将参数拆为数组，每个数组包含一组多选合计列集合
		for(int i=0;i<chooseTypeArr.length;i++){
			String[] chooseVauleArr = chooseTypeArr[i].split("-");
			//将每组多选集合，拆为多个数组，每个数据包含多选合计列信息
			String[] colidArr = chooseVauleArr[1].split(",");
			for(int j=0;j<colidArr.length;j++){
				HashMap map=new HashMap();
				map.put("type", chooseVauleArr[0]);
				map.put("colid", colidArr[j].split(":")[0]);
				map.put("colname", colidArr[j].split(":")[1]);
				dataList.add(map);
			}
		}
		for(int i=0;i<dataList.size();i++){
			HashMap map = (HashMap)dataList.get(i);
			// Two checkboxes go in each table row: <tr> opens at even indexes and </tr> closes at
			// odd ones, so entries 0 and 1 share the first row.
			if(i%2==0){
				html.append("<tr>");
			}
			html.append("<td nowrap='nowrap'>");
			html.append(" <input type='checkbox' name='condition' value='");
			html.append(map.get("colid"));
			// Type "1" gives an unchecked box, "2" a checked one, and any other type a checked,
			// disabled box.
			if(map.get("type").toString().equals("1")){
				html.append("'");
				html.append(" >");
			}else if(map.get("type").toString().equals("2")){
				html.append("'");
				html.append(" checked>");
			}else{
				html.append("'");
				html.append(" checked disabled>");
			}
			html.append(map.get("colname"));
			html.append("</td>");
			if(i%2==1){
				html.append("</tr>");
			}
		}
		// The generated markup goes to the page as the "html" attribute, with the "success"
		// forward.
		request.setAttribute("html",html.toString());
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	/**
	 * 合并送审功能
	 */
	public ActionForward saveMergerAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1); // 操作方式, 0:手动，1:列表，2:一键

		String voucher = request.getParameter("maindata");// 保存凭证实体类参数
		// conditions holds the chosen total columns, and its last character is cut off below, so
		// "amt,num," becomes "amt,num". A null or empty value throws an error that is not an
		// AppException, so it escapes the catch.
		String conditions = request.getParameter("conditions");//合计金额列集合
		
		List tem = new ArrayList();
		Map map = new HashMap();
		tem.add(map);
		List vouList = new ArrayList();
		if (voucher != null) {
			vouList = (List) JsonUtils.JsonToObject(voucher, tem); // 转换工具 
		}
		StringBuffer sqlWhere = new StringBuffer();
		for (int i = 0; i < vouList.size(); i++) {
			Map vouMap = (Map) vouList.get(i);
			if (i < vouList.size() - 1) {
				sqlWhere.append(vouMap.get("billid")).append(",");
			} else {
				sqlWhere.append(vouMap.get("billid"));
			}
		}
		response.setHeader("Content-Type", "application/json;charset=GBK");
		JSONObject json1 = new JSONObject();
		PrintWriter pw = response.getWriter();
		try {
			DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
			HashMap rstMap = directVouBO.doSaveMergerVou(operateTypeDTO, PAYVCHTYPE_ID, SecureUtil.getCurrentUser().
					getUserid(), sqlNumberList(sqlWhere.toString()),conditions.substring(0,conditions.length()-1));
			// 设置msg
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		// The writer is flushed after either branch, and null is returned, so no forward follows.
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 合并送审（金额合计） 
	 */
	public ActionForward saveSumMergerAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		operateTypeDTO.setOperattype(1); // 操作方式, 0:手动，1:列表，2:一键

		String voucher = request.getParameter("maindata");// 保存凭证实体类参数
		String conditions = request.getParameter("conditions");//合计金额列集合
		
		List tem = new ArrayList();
		Map map = new HashMap();
		tem.add(map);
		List vouList = new ArrayList();
		if (voucher != null) {
			vouList = (List) JsonUtils.JsonToObject(voucher, tem); // 转换工具 
		}
		StringBuffer sqlWhere = new StringBuffer();
		for (int i = 0; i < vouList.size(); i++) {
			Map vouMap = (Map) vouList.get(i);
			if (i < vouList.size() - 1) {
				sqlWhere.append(vouMap.get("billid")).append(",");
			} else {
				sqlWhere.append(vouMap.get("billid"));
			}
		}
		response.setHeader("Content-Type", "application/json;charset=GBK");
		JSONObject json1 = new JSONObject();
		PrintWriter pw = response.getWriter();
		try {
			DirectVouBO directVouBO = BcommonServiceFactory.getDirectVouBO();
			// Passes the text "3098" as the type id instead of PAYVCHTYPE_ID, and only
			// doErrorMessage fills the reply.
			HashMap rstMap = directVouBO.doSaveSumMergerVou(operateTypeDTO, "3098", SecureUtil.getCurrentUser().
					getUserid(), sqlNumberList(sqlWhere.toString()),conditions.substring(0,conditions.length()-1));
			// 设置msg
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * 打印和送审Tab页面
	 * 
	 * @param请求对象
	 * @param响应对象
	 * @return 本Action做为List被调用，故执行完毕后，返回null。
	 */
	public ActionForward tabListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// submenu is parsed and processTab run before the isQueryData check. DEFQUERY is read only
		// when a query will run.
		processTab(request);
		Integer menuid = new Integer(request.getParameter("submenu"));
		String sql = (String) request.getAttribute("sql_param");
		sql = getVchtypeid(request, sql);
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		String query = "";
		if (!this.isQueryData(request)) {
			return getNewForward(mapping, request);
		} else {
			query = (String) configElement.get("DEFQUERY");
		}
		StringBuffer conditions = new StringBuffer("");
		String menuconditions = request.getParameter("menuconditions");
		if (menuconditions != null && !"".equals(menuconditions.trim())) {
			// Quotes are stripped from menuconditions before toQueryCondition converts it. The
			// parts are then joined in this order, separated by " and ": menu conditions,
			// sql_param with getVchtypeid, DEFQUERY.
			menuconditions = toQueryCondition("menuconditions", menuconditions.replaceAll("'", ""));
			if (conditions.length() > 0) {
				conditions.append(" and ");
			}
			conditions.append(menuconditions);
		}
		if (sql != null && !"".equals(sql.trim())) {
			if (conditions.length() > 0) {
				conditions.append(" and ");
			}
			conditions.append(sql.trim());
		}
		if (query != null && !"".equals(query.trim())) {
			if (conditions.length() > 0) {
				conditions.append(" and ");
			}
			conditions.append(query.trim());
		}
		PaginationDTO page = setPage(request);
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		page = directVouBo.findMainPrint(menuid, page, conditions.toString());

		List result1 = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		List result = voucherUtil.appendMainVouchExplain(request, result1); //公共显示接口
		// Detail rows are attached by index, which relies on the decorated list keeping the order
		// and size of result1.
		for (int index = 0; index < result1.size(); index++) {
			PayVoucherDTO details = (PayVoucherDTO) result1.get(index);
			((Map) result.get(index)).put("details", voucherUtil.appendDetailVouchExplain(request, details.getDetails()));
		}
		page.setResult(result);

		CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		return null;
	}
	
	/**
	 * 单据汇总送审
	 */
	public ActionForward querySumDirectSend(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String sql = (String) request.getAttribute("sql_param");
			sql = getVchtypeid(request, sql);
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			// findSumDirectPrint returns summary vouchers. The decorated list goes to the page as
			// "json", without details.
			page = directVouBo.findSumDirectPrint(menuid, page, sql);// 获取汇总直接支付凭证数据

			List result1 = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			List result = voucherUtil.appendMainVouchExplain(request, result1);// 公共显示主凭证接口
			String json = JsonUtils.ListToJson(result);
			request.setAttribute("json", json);
		}
		return mapping.findForward("success");
	}
	
	/**
	 * 汇总打印-审核tab列表
	 */
	public ActionForward auditTabSumListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	    processTab(request);
	    if (this.isQueryData(request))
	    {
	      Integer menuid = new Integer(request.getParameter("submenu"));
	      String conditions = conditions(request);
	      conditions = this.getVchtypeid(request, conditions);
	      PaginationDTO page = setPage(request);
	      DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();

	      // Same summary query as querySumDirectSend, but it uses conditions() and writes the page
	      // itself as JSON.
	      page = directVouBo.findSumDirectPrint(menuid, page, conditions);
	      
	      List result = page.getResult();
	      VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
	      result = voucherUtil.appendMainVouchExplain(request, result);
	      page.setResult(result);
	      CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
	    }
	    return null;
	}
	
	/**
	 * 汇总打印
	 */
	public ActionForward printSumVoucherSumAction(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		String json = request.getParameter("accreditVchdata");
		
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		List accredit = IfmisJsonUtils.JsonToPayVch(json);
		JSONObject json1 = new JSONObject();
		
		StringBuffer sb = new StringBuffer();
		Map newVouMap = new HashMap();
		// Collects billids, each followed by a comma, and maps each id text to its voucher as
		// input for sumPrintOrSend.
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			String billidStr = String.valueOf(payVchDTO.getBillid());
			sb.append(billidStr).append(',');
			newVouMap.put(billidStr, payVchDTO);
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());
		try {
			// The last argument is 9 here and 50 in sendSumVoucherSumAction. The id string, empty
			// string and map are built the same way in both methods.
			HashMap rstMap = directVouBo.sumPrintOrSend(billidString, "", newVouMap, 9); //公共服务平台接口
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);

			this.forWrite(request, response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			this.forWrite(request, response, json1.toString());
		}
		return null;
	}
	
	/**
	 * 取消汇总打印
	 */
	public ActionForward cancelPrintSumVoucherSumAction(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		String json = request.getParameter("accreditVchdata");
		
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		List accredit = IfmisJsonUtils.JsonToPayVch(json);
		JSONObject json1 = new JSONObject();
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			sb.append(new StringBuffer().append("").append(payVchDTO.getBillid()).toString());
			sb.append(",");
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());
		try {
			// saveCancelSumPrintTagUserIn receives only the id string and an empty string.
			HashMap rstMap = directVouBo.saveCancelSumPrintTagUserIn(billidString, "");
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);

			this.forWrite(request, response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			this.forWrite(request, response, json1.toString());
		}
		return null;
	}

	/**
	 * 审核通过
	 */
	public ActionForward confirmSumPayVchActionList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		JSONObject json = new JSONObject();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		
		try {
			PayVoucherDTO payVchDTO=new PayVoucherDTO();
			List vouchs=IfmisJsonUtils.JsonToPayVch(request.getParameter("maindata"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < vouchs.size(); i++) {
				payVchDTO = (PayVoucherDTO) vouchs.get(i);
				sb.append(new StringBuffer().append("").append(payVchDTO.getBillid()).toString());
				sb.append(",");
			}
			String billidString = sb.toString();
			billidString = billidString.substring(0, billidString.length());
			// The audit opinion is taken from the first posted voucher only. An empty list fails
			// with IndexOutOfBoundsException, which is not caught here.
			HashMap rstMap=directVouBo.auditSumPayClear(billidString, "", ((PayVoucherDTO) vouchs.get(0)).getAuditOpinion());//公共服务平台的通过接口
			
			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
			pw.flush();
		}catch (AppException ap) {
		    doErrorMessage(ap, json);
		    pw.print(json.toString());
		    pw.flush();
		    // On an AppException, the method returns the "success" forward at once, skipping the
		    // cache clearing done on success.
		    return mapping.findForward("success");	
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 *退回
	 */
	public ActionForward cancelConfirmSumPayVchActionList(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		JSONObject json = new JSONObject();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		
		try {
			PayVoucherDTO payVchDTO=new PayVoucherDTO();
			List vouchs=IfmisJsonUtils.JsonToPayVch(request.getParameter("maindata"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < vouchs.size(); i++) {
				payVchDTO = (PayVoucherDTO) vouchs.get(i);
				sb.append(new StringBuffer().append("").append(payVchDTO.getBillid()).toString());
				sb.append(",");
			}
			String billidString = sb.toString();
			billidString = billidString.substring(0, billidString.length());

			// auditPayClearCancel is fed the same way as auditSumPayClear in
			// confirmSumPayVchActionList, including the first voucher's opinion.
			HashMap rstMap=directVouBo.auditPayClearCancel(billidString, "", ((PayVoucherDTO) vouchs.get(0)).getAuditOpinion());

			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
			pw.flush();
		}catch (AppException ap) {
		    doErrorMessage(ap, json);
		    pw.print(json.toString());
		    pw.flush();
		    return mapping.findForward("success");	
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 *
	 *等级发送汇总凭证（针对于一级）打印标志
	 */
	public ActionForward sendSumVoucherSumAction(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		String json = request.getParameter("accreditVchdata");
		
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		List accredit = IfmisJsonUtils.JsonToPayVch(json);
		JSONObject json1 = new JSONObject();
		
		StringBuffer sb = new StringBuffer();
		Map newVouMap = new HashMap();
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			String billidStr = String.valueOf(payVchDTO.getBillid());
			sb.append(billidStr).append(',');
			newVouMap.put(billidStr, payVchDTO);
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());
		try {
			HashMap rstMap = directVouBo.sumPrintOrSend(billidString, "", newVouMap, 50); //公共服务平台接口
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);

			this.forWrite(request, response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			this.forWrite(request, response, json1.toString());
		}
		return null;
	}
	
	/**
	 *等级撤消汇总凭证（针对于一级）打印标志
	 */
	public ActionForward cancelSendSumVoucherSumAction(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		String json = request.getParameter("accreditVchdata");
		
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		List accredit = IfmisJsonUtils.JsonToPayVch(json);
		JSONObject json1 = new JSONObject();
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < accredit.size(); i++) {
			payVchDTO = (PayVoucherDTO) accredit.get(i);
			sb.append(new StringBuffer().append("").append(payVchDTO.getBillid()).toString());
			sb.append(",");
		}
		String billidString = sb.toString();
		billidString = billidString.substring(0, billidString.length());
		try {
			// Calls saveCancelSumSendTagUserIn with the id string and an empty string, then writes
			// the result through forWrite.
			HashMap rstMap = directVouBo.saveCancelSumSendTagUserIn(billidString, "");// 统一参数
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);

			this.forWrite(request, response, json1.toString());
		} catch (AppException appException) {
			doErrorMessage(appException, json1);
			this.forWrite(request, response, json1.toString());
		}
		return null;

	}
	
	/**
	 * 凭证退回
	 */
	public ActionForward returnSumBill(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String cancel = request.getParameter("cancel");
		boolean flag = false;
		// Only the exact text "true" sets the cancel flag; any other value, or no value, leaves it
		// false.
		if ("true".equals(cancel)) {
			flag = true;
		}
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		JSONObject json = new JSONObject();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		
		try {
			PayVoucherDTO payVchDTO = new PayVoucherDTO();
			List vouchs = IfmisJsonUtils.JsonToPayVch(request.getParameter("maindata"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < vouchs.size(); i++) {
				payVchDTO = (PayVoucherDTO) vouchs.get(i);
				sb.append(new StringBuffer().append("").append(payVchDTO.getBillid()).toString());
				sb.append(",");
			}
			String billidString = sb.toString();
			billidString = billidString.substring(0, billidString.length());

			// The first voucher's opinion, the id string and the flag go to returnBill. Both
			// branches return null after writing the JSON.
			HashMap rstMap = directVouBo.returnBill(billidString, ((PayVoucherDTO) vouchs.get(0)).getAuditOpinion(), flag);// 统一参数
			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
			pw.flush();
			return null;
		} catch (AppException ap) {
			doErrorMessage(ap, json);
			pw.print(json.toString());
			pw.flush();
			return null;
		}
	}
	/**
	 * 汇总拨款单-流程-审核,获取子单据数据
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 * 汇总拨款单获取详单数据
	 */
	public ActionForward getDetail(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception{
		// The billid parameter is used as the summary id. Rows of t_payvch with indinumber10 equal
		// to it are fetched in full and decorated as detail rows.
		String mainid = sqlNumber(request.getParameter("billid"));
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		PaginationDTO page = new PaginationDTO();
	   	page.setAllflag(1);
	   	page = directVouBo.getDirectVouDao().findVouSumMainPage("t_payvch", new StringBuffer().append("indinumber10 = ").append(mainid).toString(), page);
		List list = page.getResult();
		VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
		list = voucherUtil.appendDetailVouchExplain(request, list);
		String json = JsonUtils.ListToJson(list);
		request.setAttribute("json", json);
		
		return getNewForward(mapping, request);
	}
	/**
	 * 细节单据-流程-申请送审/审核,获取详细单据数据
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward getClearnoticeDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// The raw condition parameter is converted by the inherited toQueryCondition before
		// reaching findVouSumDetailPageNew on t_payvch. The JSON is written and null returned.
		String condition = toQueryCondition("condition", request.getParameter("condition"));
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = directVouBo.getDirectVouDao().findVouSumDetailPageNew("t_payvch", condition, page);
		List list = page.getResult();
		VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
		list = voucherUtil.appendDetailVouchExplain(request, list);
		String json = JsonUtils.ListToJson(list);
		pw.print(json.toString());
		pw.flush();
		
		return null;
	}
	
	/**
	 * 财政零余额--财政退款-增加页面
	 */
	public ActionForward queryTabbankRefundAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			conditions = getVchtypeid(request, conditions);
			// Same query and output as queryVoucherUserRightAction, using "stepidAllList" and the
			// "voucherlist" attribute.
			List steplist = (ArrayList) request.getAttribute("stepidAllList");
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); // 查询人所有数据
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			request.setAttribute("voucherlist", JsonUtils.ListToJson(result));
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
	
	/**
	 * 财政零余额--财政退款-确认退款/取消退款
	 */
	public ActionForward bankRefundConfirmAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
		JSONObject json = new JSONObject();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		try {
			// certid is passed unchanged to abolishVouAndAppForAH, along with the ids and the
			// first voucher's opinion.
			String certid = request.getParameter("certid");
			PayVoucherDTO payVchDTO = new PayVoucherDTO();
			List vouchs = IfmisJsonUtils.JsonToPayVch(request.getParameter("maindata"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < vouchs.size(); i++) {
				payVchDTO = (PayVoucherDTO) vouchs.get(i);
				sb.append(new StringBuffer().append("").append(payVchDTO.getBillid()).toString());
				sb.append(",");
			}
			String billidString = sb.toString();
			// Here the trailing comma is removed: "5,7," becomes "5,7". An empty voucher list
			// makes the end index -1 and throws StringIndexOutOfBoundsException, which this method
			// does not catch.
			billidString = billidString.substring(0, billidString.length()-1);
			
			HashMap rstMap = directVouBo.abolishVouAndAppForAH(billidString, 
					((PayVoucherDTO) vouchs.get(0)).getAuditOpinion(),certid);
			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
			pw.flush();
			return null;
		} catch (AppException ap) {
			doErrorMessage(ap, json);
			pw.print(json.toString());
			pw.flush();
			return null;
		}
	}
	/**
	 * 查询凭证，修改打印状态显示审核过的单据
	 */
	public ActionForward queryTabListAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			conditions = getVchtypeid(request, conditions);
			// Uses "stepidAllList" and writes the decorated page as JSON. queryTabListSubAction
			// below has the same body.
			List steplist = (ArrayList) request.getAttribute("stepidAllList");
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); 
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			page.setResult(result);
			CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		}
		return null;
	}
	
	/**
	 * 查询凭证，显示详单
	 */
	public ActionForward queryTabListSubAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		processTab(request);
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String conditions = conditions(request);
			conditions = getVchtypeid(request, conditions);
			List steplist = (ArrayList) request.getAttribute("stepidAllList");
			List querylist = new ArrayList();
			PaginationDTO page = setPage(request);
			DirectVouBO directVouBo = BcommonServiceFactory.getDirectVouBO();
			page = directVouBo.findVouNew(menuid, querylist, steplist, page, conditions, null, "billid ", true); 
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			page.setResult(result);
			CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		}
		return null;
	}
	/**
	 * 按清算id（inditext15）去重，输出每个清算id对应的一张凭证。
	 */
	public JSONObject doResult1(HttpServletRequest request, JSONObject json, HashMap rstMap) throws JSONException {
		// A null result map gives a new empty JSONObject rather than the one passed in, so the
		// caller's json1 gets no "vous" key.
		if (rstMap == null) {
			return new JSONObject();
		}
		JSONArray vous = new JSONArray();
		// Reads the workflow contexts stored under "wfcontext" and skips null entries.
		List wfContextDTOs = (ArrayList) rstMap.get("wfcontext");
		if (wfContextDTOs != null) {
			Map checkMap = new HashMap();
			for (int i = 0; i < wfContextDTOs.size(); i++) {
				if ((WfContextDTO) wfContextDTOs.get(i) != null) {
					JSONObject vou = new JSONObject();
					PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs.get(i)).getVoucher();
					String inditext15 = vouDTO.getInditext15(); // 清算id
					// checkMap remembers each inditext15 already output, so only the first voucher
					// per value is kept: values A, A, B give two entries. A null inditext15 is
					// stored with a null value, so get still returns null, and every voucher with
					// a null inditext15 is output.
					if (checkMap.get(inditext15) == null) {
						vou.put("billid", vouDTO.getBillid());
						vou.put("billcode", vouDTO.getBillcode());
						vou.put("inditext15", inditext15);
						vous.put(vou);
						checkMap.put(inditext15, inditext15);
					}
				}
			}
			checkMap = null;
		}
		// When rstMap is not null, "vous" is always set on the passed object, even when the array
		// is empty.
		json.put("vous", vous);
		return json;
	}
}
