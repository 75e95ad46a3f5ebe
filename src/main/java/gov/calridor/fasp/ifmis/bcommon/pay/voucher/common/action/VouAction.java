/*
 * Struts dispatch actions behind the payment-voucher screens: voucher lists, bank account lookups,
 * payee (gathering account) maintenance, default clerks, usage notes, budget quota checks,
 * spreadsheet import of payee accounts and a cheque-number duplicate check. Most handlers take the
 * same path: read the framework's ready-made filter from the request attribute sql_param, AND on
 * the DEFVALUESET default filter and request-specific clauses, pass the text with a PaginationDTO
 * from setPage to a PayVoucherBO finder, pass the rows through VoucherUtil.appendMainVouchExplain
 * and serialise them to JSON. Page handlers put that JSON in a request attribute and return a
 * forward. Asynchronous handlers write it to the response as GBK JSON and return null. Numeric
 * request values spliced into SQL go through toSqlNumber, and free-text values have their single
 * quotes doubled.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.action;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;

import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SummaryDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.baser.dto.BankAccountDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.IfmisVouBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dto.AuditInfoDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.utils.StringUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Every public method is a Struts dispatch entry with the standard four-argument signature. The
 * class declares no fields, so state travels only through the request, the session (copies of
 * EditFormList) and the PayVoucherBO and dictionary services fetched on each call.
 */
public class VouAction extends IPPAction {
	/**
	 * 支付申请被驳回或者支付申请保存提交的修改
	 */
	public ActionForward queryVoucherAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The query runs only when the inherited isQueryData accepts the request. Otherwise the
		// handler forwards to success without setting vchlist, so the page must cope with that
		// attribute being absent.
		if (this.isQueryData(request)) {
			// submenu is required. new Integer throws NumberFormatException when the parameter is
			// missing or not numeric, which aborts the request before any query runs.
			Integer menuid = new Integer(request.getParameter("submenu"));
			// The where-clause text comes ready-made from the sql_param attribute and may be null;
			// findView receives it unchanged.
			String sql = makeSql(request);
			// Step ids from dbstepidList arrive as one-key maps built by makeSteps, which is the
			// form findView takes.
			List stepidList = makeSteps(request);
			// Left empty because all filtering travels in the sql string.
			List querylist = new ArrayList();
			PaginationDTO page = this.setPage(request);
			// * @param param Integer 子系统功能id
			// * @param querylist List 查询条件信息，目前已封装在sql_param中，此传进入暂时为空
			// * @param stepidList List 所拥有的步骤对应的 menuid 列表
			// * @param page PaginationDTO 前台传来的查询分页条件信息
			// * @param sql_param String 列表查询条件
			// * @param orderby String 列表排序字段,null为按主键排序
			PayVoucherBO pauVouBo = BcommonServiceFactory.getPayVouBO();
			// Orders by billid. The returned page replaces the one from setPage and carries the
			// result rows.
			page = pauVouBo.findView(menuid, querylist, stepidList, page, sql,
					"billid");
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			// The list returned by appendMainVouchExplain is what gets serialised, not the raw
			// result list.
			List l = voucherUtil.appendMainVouchExplain(request, result);
			request.setAttribute("vchlist", JsonUtils.ListToJson(l));
			// Republishes submenu as an attribute. A value already set as an attribute earlier in
			// the request wins over the parameter, so the page can always read the single
			// attribute name submenu.
			if (null == request.getAttribute("submenu")) {
				request.setAttribute("submenu",
						request.getParameter("submenu"));
			} else {
				request.setAttribute("submenu",
						(String) request.getAttribute("submenu"));
			}
		}

		return mapping.findForward("success");
	}
   
	/**
	 * 查询支付退回退回或者代退回查询
	 */
	public ActionForward queryBankVoucherAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// submenu must be numeric here as well. This handler does not consult isQueryData, so it
		// always runs the query.
		Integer menuid = new Integer(request.getParameter("submenu"));
		String sql = makeSql(request);
		// A framework filter of one character or less is dropped. Otherwise ' and ' is appended so
		// the fixed phase clause can follow. For example, sql_param 'bdgagency=5' becomes
		// 'bdgagency=5 and (payphase=...)', while null or '' becomes just the phase clause.
		if (sql != null && sql.length() > 1) {
			sql = sql + " and ";
		} else {
			sql = "";
		}
		// 只查询清算阶段的凭证以及支付阶段状态为30、31的凭证
		sql = sql + "(payphase='清算' or (payphase='支付' and wfstatus in ('30','31'))) ";
		List stepidList = makeSteps(request);
		List querylist = new ArrayList();
		PaginationDTO page = this.setPage(request);
		// * @param param Integer 子系统功能id
		// * @param querylist List 查询条件信息，目前已封装在sql_param中，此传进入暂时为空
		// * @param stepidList List 所拥有的步骤对应的 menuid 列表
		// * @param page PaginationDTO 前台传来的查询分页条件信息
		// * @param sql_param String 列表查询条件
		// * @param orderby String 列表排序字段,null为按主键排序
		PayVoucherBO pauVouBo = BcommonServiceFactory.getPayVouBO();
		// Same findView call as queryVoucherAction, ordered by billid, but the sql always carries
		// the payment-phase restriction.
		page = pauVouBo.findView(menuid, querylist, stepidList, page, sql,
				"billid");
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		// ObjectToJson is used here, whereas queryVoucherAction uses ListToJson for the same
		// attribute.
		String json = JsonUtils.ObjectToJson(result);
		request.setAttribute("vchlist", json);
		// Same submenu republishing rule as queryVoucherAction: an existing attribute takes
		// precedence over the request parameter.
		if (null == request.getAttribute("submenu")) {
			request.setAttribute("submenu", request
					.getParameter("submenu"));
		} else {
			request.setAttribute("submenu", (String) request
					.getAttribute("submenu"));
		}
		return mapping.findForward("success");
	}

	/**
	 * 普通支付退回或者代退回查询
	 */
	public ActionForward queryAllVoucherAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (this.isQueryData(request)) {
			Integer menuid = new Integer(request.getParameter("submenu"));
			String sql = makeSql(request);
			// The UIConfigElement attribute must be present. If it is null, the next line throws
			// NullPointerException. Its DEFQUERY entry is an extra configured filter for the menu.
			ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
			String query = (String)configElement.get("DEFQUERY");
			// Merges the two filters. If both are present the result is 'sql and query'. If only
			// DEFQUERY is present it becomes the whole filter, trimmed. If neither is present, sql
			// keeps its null or empty value.
			if (sql != null && !sql.equals("")) {
			   if (query != null && !"".equals(query.trim())){
				 sql = sql+" and "+query.trim();
			   }
			}else{
			   if (query != null && !"".equals(query.trim())){
				 sql = query.trim();
			   }
			}
			List stepidList = makeSteps(request);
			List querylist = new ArrayList();
			PaginationDTO page = this.setPage(request);
			// *   @param stepidList List 所拥有的步骤对应的 menuid 列表
			// *   @param page PaginationDTO 前台传来的查询分页条件信息
			// *   @param sql_param String 列表查询条件
			// *   @param orderby String 列表排序字段,null为按主键排序
			PayVoucherBO pauVouBo = BcommonServiceFactory.getPayVouBO();
			// findAllVoucher takes the menu id as a primitive int. It orders newest first by
			// createtime, then by division and agency, with billid as the last tie-breaker.
			page = pauVouBo.findAllVoucher(menuid.intValue(), querylist,
					stepidList, page, sql, " createtime desc ,bdgmanagedivision,bdgagency,billid");
			List result = page.getResult();
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			result = voucherUtil.appendMainVouchExplain(request, result);
			String json = JsonUtils.ObjectToJson(result);
			request.setAttribute("vchlist", json);
		}
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		// The forward comes from the inherited getNewForward rather than a fixed forward name,
		// unlike the first two query handlers.
		return this.getNewForward(mapping, request);
	}

	/**
	 * 生成查询的步骤列表
	 * @param request
	 * @return
	 */
	private List makeSteps(HttpServletRequest request) {
		// Turns the dbstepidList attribute into the form the finders take: each step id becomes a
		// HashMap with the single key stepid, in the original order. A missing attribute yields an
		// empty list, because the null check sits in the loop condition.
		List stepidList = new ArrayList();
		List list = (List) request.getAttribute("dbstepidList");// 执行查询前把数据库中
		// 所有相关步骤拿出
		for (int index = 0; list != null && index < list.size(); index++) {
			HashMap hashMap = new HashMap();
			hashMap.put("stepid", list.get(index));
			stepidList.add(hashMap);
		}
		return stepidList;
	}

	/**
	 * 生成框架要查询的sql字符串
	 * @param request
	 * @return
	 */
	private String makeSql(HttpServletRequest request) {
		// Returns the sql_param attribute as is. Callers must handle null, and a non-String
		// attribute throws ClassCastException at the cast.
		return (String) request.getAttribute("sql_param");
	}

	/**
	 * 校验数值型参数，返回可拼入SQL的数值文本
	 */
	private static String toSqlNumber(String value) {
		// Normalises one numeric id before it is spliced into SQL. A null input returns the bare
		// word null, so a clause such as 'bdgagency = ' + result becomes 'bdgagency = null'.
		if (value == null) {
			return "null";
		}
		// The value is trimmed, parsed as a long and printed back, so ' 0042 ' becomes '42' and
		// '-7' stays '-7'. An empty string, any non-digit text or a number beyond the long range
		// throws NumberFormatException, which aborts the calling action before its query runs.
		return String.valueOf(Long.parseLong(value.trim()));
	}

	/**
	 * 校验逗号分隔的数值型参数，返回可拼入SQL的数值列表
	 */
	private static String toSqlNumberList(String value) {
		// A null input throws NullPointerException here. String.split drops trailing empty parts,
		// so '12,15,' splits into two parts, but an empty part in the middle, as in '12,,15',
		// reaches toSqlNumber as '' and throws.
		String[] values = value.split(",");
		StringBuffer buf = new StringBuffer();
		// Rejoins the normalised parts with commas and no spaces. For example, ' 12, 015' becomes
		// '12,15', ready for an IN list.
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				buf.append(",");
			}
			buf.append(toSqlNumber(values[i]));
		}
		return buf.toString();
	}
	
	/**
	 * 得到银行信息
	 */
	public ActionForward queryBankAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The bank lookup here is menu-aware, so submenu must be numeric.
		Integer menuid = new Integer(request.getParameter("submenu"));
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		// DEFVALUESET, the framework's default filter, is ANDed onto the request filter. When the
		// request filter is blank, DEFVALUESET becomes the whole condition. A blank DEFVALUESET
		// leaves sql untouched, and it may still be null.
		if (defValueSet != null && !"".equals(defValueSet.trim())){
			if (sql != null && !"".equals(sql.trim())){
				sql = sql +" and "+defValueSet+"";
			}else{
				sql = defValueSet;
			}
		}
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// findbankaccountinfo also receives the menu id. The NoCa variants below take only the
		// filter and the page.
		page = payVoucherBO.findbankaccountinfo(sql,page,menuid);
		List result = page.getResult();
		// Bank handlers serialise with IfmisJsonUtils and publish the list under mainlist for the
		// page.
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}

	/**
	 * 得到银行信息
	 */
	public ActionForward queryBankActionNoCa(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same filter merge as queryBankAction, but submenu is never read, so this path works
		// without a menu id and calls findbankaccountinfoNoCa.
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Same finder as queryBankActionNoCa. The only difference is that the result is written as
		// the response body instead of a request attribute.
		page = payVoucherBO.findbankaccountinfoNoCa(sql, page);
		List result = page.getResult();
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 得到银行信息，
	 */
	public ActionForward queryBankAjaxActionNoCa(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.findbankaccountinfoNoCa(sql, page);
		List result = page.getResult();
		String json = IfmisJsonUtils.ObjectToJson(result);
		// The Content-Type header, with its GBK charset, is set before getWriter is called, so the
		// writer is created with that charset.
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 按银行账户名称模糊匹配
	 */
	public ActionForward queryBankAcctByConditionAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// toQueryCondition is inherited from IPPAction and builds the condition from the condition
		// parameter. Its result is trimmed before use, so it must not be null.
		String sql = toQueryCondition("condition", request.getParameter("condition"));
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Account-name matching is left to the condition text. The finder adds no menu or agency
		// restriction.
		page = payVoucherBO.findbankaccountinfoNoCa(sql.trim(), page);
		List result = page.getResult();
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 按银行账户名称全匹配
	 */
	public ActionForward findBankAcctByCondition(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// Uses the same condition builder as the fuzzy variant, but sends the text to
		// findBankAccountInfoByBdgagency.
		String sql = toQueryCondition("condition", request.getParameter("condition"));
		String conditon = "";
		// A non-empty condition gets ' and ' in front and is then trimmed, so the finder receives
		// text starting with 'and', for example 'and x', or an empty string when there is no
		// condition.
		if(!"".equals(sql) && null != sql)
			conditon = conditon + " and " + sql;
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.findBankAccountInfoByBdgagency(conditon.trim(), page);
		List result = page.getResult();
		String json = "";
		// Only the first matching row is returned, as a single JSON object in the json attribute.
		// With no rows, json stays the empty string.
		if(result.size() > 0){
			Map map = (HashMap) result.get(0);
			json = IfmisJsonUtils.ObjectToJson(map);
		}
		request.setAttribute("json", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}

	/**
	 * 得到银行账户信息,只返回默认的银行账户信息
	 */
	public ActionForward findBankAcctByBdgagencyAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String bdgagency = request.getParameter("bdgagency");
		PaginationDTO page = this.setPage(request);
		// The clause begins with ' and ' and uses the alias t, so it is an appendix to the
		// finder's own query. Agency '15' gives ' and t.bdgagency = 15'; a missing parameter gives
		// 't.bdgagency = null'; non-numeric text throws.
		String sql = " and t.bdgagency = "+toSqlNumber(bdgagency);
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())){
			// DEFVALUESET is always ANDed on, since the agency clause guarantees that sql is
			// non-empty.
			sql = sql + " and "+defValueSet;
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.findBankAccountInfoByBdgagency(sql, page);
		List result = page.getResult();
		String json = "";
		// As in findBankAcctByCondition, only the first row becomes the json attribute, or '' when
		// none match.
		if(result.size() > 0)
			json = IfmisJsonUtils.ObjectToJson(result.get(0));
		request.setAttribute("json", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 银行账户录入页面获得默认记录的方法，取其最近收到导入的银行信息
	 */
	public ActionForward findBankAcctByBdgagencyForRealpayAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String bdgagency = request.getParameter("bdgagency");
		PaginationDTO page = this.setPage(request);
		// Instead of matching the agency directly, the EXISTS subquery keeps account rows whose
		// t.bdgagency equals the mofdepmanager5 column of the t_pubagency row whose itemid is the
		// requested agency. For agency 15, the accounts returned belong to whatever unit that
		// row's mofdepmanager5 names.
		String sql = " AND  EXISTS( SELECT 1 FROM t_pubagency c WHERE t.bdgagency = c.mofdepmanager5 AND c.itemid= "+toSqlNumber(bdgagency)+")";
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())){
			sql = sql + " and "+defValueSet;
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Same finder and first-row reply as findBankAcctByBdgagencyAction. Only the agency clause
		// differs.
		page = payVoucherBO.findBankAccountInfoByBdgagency(sql, page);
		List result = page.getResult();
		String json = "";
		if(result.size() > 0)
			json = IfmisJsonUtils.ObjectToJson(result.get(0));
		request.setAttribute("json", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 查询银行信息的异步刷新调用的方法
	 */
	public ActionForward queryBankAjaxAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Menu-aware asynchronous bank search, so submenu must be numeric.
		Integer menuid = new Integer(request.getParameter("submenu"));
		String sql = (String) request.getAttribute("sql_param");
		String acctflag = request.getParameter("acctflag");
		String bdgagency = request.getParameter("nxbdgagency");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        // When acctflag is '1', every occurrence of the text wholename in the request filter is
        // replaced by F_TRANS_PINYIN_CAPITAL(wholename), so the user's criteria are compared
        // against that database function's result. The rewrite runs before DEFVALUESET is added,
        // so the default filter is not rewritten. replaceAll also changes longer identifiers that
        // contain wholename.
        if ("1".equals(acctflag) && sql != null) {
            sql = sql.replaceAll("wholename", "F_TRANS_PINYIN_CAPITAL(wholename)");
        }
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
        // A non-blank nxbdgagency narrows the result to one agency. Non-numeric text throws in
        // toSqlNumber. With no other filter, the agency clause becomes the whole condition.
        if(bdgagency !=null && !"".equals(bdgagency.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and  bdgagency = "+  toSqlNumber(bdgagency)+"";
      	  }else{
      		  sql ="bdgagency = "+  toSqlNumber(bdgagency)+"";
      	  }
        }
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Same menu-aware finder as queryBankAction, but the result is written to the response as
		// JSON.
		page = payVoucherBO.findbankaccountinfo(sql, page,menuid);
		List result = page.getResult();
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}

	/**
	 * 得到某一条银行信息下所对应的收款人信息
	 */
	public ActionForward showPayTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// agency is always turned into a clause below. A missing parameter gives ' bdgagency
		// =null'.
		String agencyid = request.getParameter("agency");
		String mainvou = request.getParameter("mainvou");
		String sql = (String) request.getAttribute("sql_param");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// The agency clause is ANDed onto the framework filter, or used alone when that filter is
		// blank.
		if (sql != null && !"".equals(sql.trim())) {
			sql = sql + " and " + " bdgagency =" + toSqlNumber(agencyid) + "";
		} else {
			sql = " bdgagency =" + toSqlNumber(agencyid);
		}
		// The voucher type counts as absent when it is null, blank or the literal string 'null'.
		// Otherwise findVchIds maps it to the id text placed inside an IN list, and that mapped
		// value, not the raw parameter, is republished as vchtypeid further down.
		if (linkvchtypeid != null && !"".equals(linkvchtypeid.trim())&&!linkvchtypeid.equals("null")){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			if (sql != null && !"".equals(sql.trim())){
				sql = sql + " and "+"vchtypeid in ( "+linkvchtypeid+" ) ";
			}else{
				sql =  " vchtypeid in ( "+linkvchtypeid+" ) ";
			}
		}
        // The default filter is applied last, after the agency and voucher-type clauses.
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		PaginationDTO page = this.setPage(request);
		// showPayTrees is the common payee finder shared by most payee handlers. It takes the
		// assembled condition and the page.
		page = payVoucherBO.showPayTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		request.setAttribute("agency", agencyid);
		request.setAttribute("vchtypeid", linkvchtypeid);
		// When the caller sends the current payee as JSON in mainvou, its bank fields are copied
		// into separate attributes and isAddFlag is set to '1' for the page.
		if(mainvou!=null){
			BankAccountDTO data = (BankAccountDTO)IfmisJsonUtils.JsonToObject(mainvou,new BankAccountDTO());
			request.setAttribute("gatheringbankacctname", data.getGatheringbankacctname());
			request.setAttribute("gatheringbankacctcode", data.getGatheringbankacctcode());
			request.setAttribute("gatheringbankname", data.getGatheringbankname());
			request.setAttribute("bankcode", data.getBankcode());
			request.setAttribute("isAddFlag", "1");
			request.setAttribute("gatheringbankprovince", data.getGatheringbankprovince());//收款人省份
			request.setAttribute("gatheringbankcity", data.getGatheringbankcity());//收款人城市
		}
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}

	/**
	 * 收款人账户录入查询查询按条件查询收款人账户信息，需要执行异步调用返回页面
	 */
	public ActionForward queryPayByConditionsAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String agencyid = request.getParameter("agency");
		String sql = (String) request.getAttribute("sql_param");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
        String bankflag = request.getParameter("bankflag");
        String acctflag = request.getParameter("acctflag");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
        // bankflag and acctflag each rewrite their column name in the framework filter into the
        // F_TRANS_PINYIN_CAPITAL form before any other clause is added, so only the user's
        // criteria are rewritten. Either flag set to '1' requires a non-null sql_param, because
        // replaceAll is called on it directly.
        if ("1".equals(bankflag)) {
            sql= sql.replaceAll("gatheringbankname", "F_TRANS_PINYIN_CAPITAL(gatheringbankname)");
        }
        if ("1".equals(acctflag)) {
            sql = sql.replaceAll("gatheringbankacctname", "F_TRANS_PINYIN_CAPITAL(gatheringbankacctname)");
        }
		// Without an agency, the filter, whatever it held, is replaced by ' 1<>1 ', which no row
		// satisfies. With an agency and a blank filter, the agency clause becomes the whole
		// filter.
		if (sql != null && !"".equals(sql.trim()) && agencyid != null) {
			sql = sql + " and " + " bdgagency =" + toSqlNumber(agencyid) + "";
		} else {
			if (agencyid != null)
				sql = " bdgagency =" + toSqlNumber(agencyid);
			else
				sql = " 1<>1 ";
		}
		// Here only null and blank count as no voucher type. The string 'null' would be passed to
		// findVchIds.
		if (linkvchtypeid != null && !"".equals(linkvchtypeid.trim())){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			if (sql != null && !"".equals(sql.trim())){
				sql = sql + " and "+"vchtypeid in ( "+linkvchtypeid+" ) ";
			}else{
				sql =  " vchtypeid in ( "+linkvchtypeid+" ) ";
			}
		}
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
        String gatheringCodeSql = request.getParameter("gatheringCodeSql");
        if (gatheringCodeSql != null && !"".equals(gatheringCodeSql.trim())){
        	// The gathering-code search is a suffix match. Single quotes are doubled and a leading
        	// % is added, so input 1234 becomes gatheringbankacctcode like '%1234', matching codes
        	// that end in 1234.
        	gatheringCodeSql = "gatheringbankacctcode like '%"+gatheringCodeSql.replace("'", "''")+"'";
        	// If the filter is exactly the 1<>1 guard, the code search replaces it, so searching
        	// by account code works without an agency. Once a voucher-type or default clause has
        	// followed the guard, the search is ANDed onto it and the query still returns nothing.
        	if (sql != null && !"".equals(sql.trim()) && !"1<>1".equals(sql.trim()))
        		sql = sql + " and "+gatheringCodeSql+"";
        	else 
        		sql = gatheringCodeSql;
        }
		PaginationDTO page = this.setPage(request);
		page = payVoucherBO.showPayTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		// Returns null because the body is already written. Struts then performs no forward.
		return null;
	}
	
	/**
	 * 收款人账户录入中点击删除收款人账户的方法，点击后不返回页面
	 */
	public ActionForward delPayTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String agencyid = request.getParameter("agency");
		String gatheringbankacctname = request
				.getParameter("gatheringbankacctname");
		String gatheringbankacctcode = request
				.getParameter("gatheringbankacctcode");
		String gatheringbankname = request.getParameter("gatheringbankname");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// A comma in agency marks a multi-row delete. Agency, account name, account code and bank
		// name are each split on commas and used index by index. The four lists must line up, and
		// none may be shorter than the agency list, or indexing throws
		// ArrayIndexOutOfBoundsException after the earlier rows are already deleted. A name that
		// contains a comma is split apart.
		if (agencyid.indexOf(",") != -1) {
			String[] agencyids = agencyid.split(",");
			String[] gatheringbankacctnames = gatheringbankacctname.split(",");
			String[] gatheringbankacctcodes = gatheringbankacctcode.split(",");
			String[] gatheringbanknames = gatheringbankname.split(",");
			for (int i = 0; i < agencyids.length; i++) {
				payVoucherBO.delPayTrees(agencyids[i], gatheringbanknames[i],
						gatheringbankacctnames[i], gatheringbankacctcodes[i]);
			}
			// Removes the last character before the agency list is reused in the refresh query.
			// For '12,15,' this gives '12,15'.
			agencyid = agencyid.substring(0, agencyid.length() - 1);
		} else {
			// Single-row delete: the four values are passed to delPayTrees as received.
			payVoucherBO.delPayTrees(agencyid, gatheringbankname,
					gatheringbankacctname, gatheringbankacctcode);
		}
		// The refresh uses a fresh PaginationDTO with allflag set to 1 instead of the request's
		// paging from setPage.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// Reloads the payees of every affected agency with an IN list. toSqlNumberList throws on
		// any non-numeric agency id, but only after the deletes have already run.
		String sql = new StringBuffer().append("bdgagency in(").append(toSqlNumberList(agencyid)).
				append(")").toString();
		// The string 'null' also counts as no voucher type here, as in showPayTreesAction.
		if(linkvchtypeid != null && !"".equals(linkvchtypeid) && !"null".equals(linkvchtypeid)){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			sql = sql+ " and "+"vchtypeid in ( "+linkvchtypeid+" ) ";
		}
		page = payVoucherBO.showPayTrees(sql, page);
		List payees = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		payees = voucherUtil.appendMainVouchExplain(request, payees);
		// The reply holds the payee list as it stands after the delete, for the page to redraw.
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 收款人账户录入设置主收款人方法，返回收款人信息列表
	 */
	public ActionForward setPayTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String agencyid = request.getParameter("agency");
		String isTrue = request.getParameter("isTrue");
		String gatheringbankacctname = request.getParameter("gatheringbankacctname");
		String gatheringbankacctcode = request.getParameter("gatheringbankacctcode");
		String gatheringbankname = request.getParameter("gatheringbankname");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();	
		// With a voucher type, the six-argument modPayTrees receives the raw parameter, before
		// findVchIds maps it for the refresh query. Without one, the five-argument form is used.
		// isTrue is passed through unchanged.
		if (linkvchtypeid != null && !linkvchtypeid.equals("")){
			payVoucherBO.modPayTrees(linkvchtypeid,agencyid, isTrue,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
		}else{
			payVoucherBO.modPayTrees(agencyid, isTrue,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
		}
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The refresh is scoped to the one agency. A non-numeric agency throws here, after
		// modPayTrees has already made the change.
		String sql = new StringBuffer().append("bdgagency =").append(toSqlNumber(agencyid)).
				append("").toString();
		// Unlike delPayTreesAction, the string 'null' is not excluded here, so it would be passed
		// to findVchIds.
		if(linkvchtypeid != null && !"".equals(linkvchtypeid.trim())){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			sql = sql+ " and "+"vchtypeid in ( "+linkvchtypeid+" ) ";
		}
		page = payVoucherBO.showPayTrees(sql, page);
		List payees = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		payees = voucherUtil.appendMainVouchExplain(request, payees);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 收款人账户录入修改收款人账户，修改后不刷新页面
	 */
	public ActionForward modPayTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String oldGatheringbankacctname = request.getParameter("oldGatheringbankacctname");
		String oldGatheringbankname = request.getParameter("oldGatheringbankname");
		String oldGatheringbankacctcode = request.getParameter("oldGatheringbankacctcode");
		String maindata = request.getParameter("maindata");
		// Without maindata, nothing is written to the response and null is returned.
		if (maindata == null) {
			return null;
		}
		// The edited payee arrives as JSON in maindata. The old account values that identify the
		// row to change arrive as separate parameters.
		BankAccountDTO data = (BankAccountDTO) IfmisJsonUtils.JsonToObject(
				maindata, new BankAccountDTO());
		String gatheringbankacctname = data.getGatheringbankacctname();
		String gatheringbankacctcode = data.getGatheringbankacctcode();
		String gatheringbankname = data.getGatheringbankname();
		String agency = request.getParameter("agency");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		// agency is required and must be numeric, or new Integer throws. It always overrides the
		// agency in the JSON. The voucher type overrides the JSON value only when it is given.
		data.setBdgagency(new Integer(agency));
		if (linkvchtypeid != null && !linkvchtypeid.equals("") && !linkvchtypeid.equals("null"))
			data.setVchtypeid(new Integer(linkvchtypeid));
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Reply protocol: 'true' when saved, 'false' when the edited account would duplicate one
		// that queryForPayee already finds.
		String str = "true";
		if (linkvchtypeid != null && !linkvchtypeid.equals("") && !linkvchtypeid.equals("null")){
			// When bank name, account name and account code are all unchanged, the row is updated
			// without a duplicate check. Otherwise the new combination is looked up first, and the
			// update runs only if nothing matches. The new values in the JSON must be non-null, or
			// equals throws NullPointerException.
			if(gatheringbankname.equals(oldGatheringbankname)&& gatheringbankacctname.equals(oldGatheringbankacctname)&&
					gatheringbankacctcode.equals(oldGatheringbankacctcode)){
				payVoucherBO.updatePayee(data,linkvchtypeid,agency,oldGatheringbankacctname,oldGatheringbankname,
						oldGatheringbankacctcode,request);
			}else {
				// 账户信息有变化时，先检查新账户是否已存在
				List list = payVoucherBO.queryForPayee(linkvchtypeid,agency,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
				if (list.size()>0){
					str = "false";
				} else {
					payVoucherBO.updatePayee(data,linkvchtypeid,agency,oldGatheringbankacctname,oldGatheringbankname,
							oldGatheringbankacctcode,request);	
				}
			}
		}else{// 未指定凭证类型时按单位查询
			// Same unchanged-or-check rule as the branch above, but the duplicate lookup and the
			// update are keyed by agency alone, without a voucher type.
			if(gatheringbankname.equals(oldGatheringbankname)&& gatheringbankacctname.equals(oldGatheringbankacctname)&&
					gatheringbankacctcode.equals(oldGatheringbankacctcode)){
				payVoucherBO.updatePayee(data,agency,oldGatheringbankacctname,oldGatheringbankname,
						oldGatheringbankacctcode,request);
			}else {

				List list = payVoucherBO.queryForPayee(agency,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
				if (list.size()>0){
					str = "false";
				} else {
					payVoucherBO.updatePayee(data,agency,oldGatheringbankacctname,oldGatheringbankname,
							oldGatheringbankacctcode,request);	
				}
			}
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(str);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 纳税人收款人显示
	 */
	public ActionForward showClerksAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String agencyid = request.getParameter("agency");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// The agency's clerk list goes to the page as a List attribute, not as JSON.
		List payees = payVoucherBO.getClerks(agencyid);
		request.setAttribute("payees", payees);
		return mapping.findForward("success");
	}
	
	/**
	 * 删除收款人操作员
	 */
	public ActionForward deleteClerkAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String itemid = request.getParameter("itemid");
		String agencyid = request.getParameter("agency");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Deletes by itemid, then reloads the agency's clerks, so the reply is the list after the
		// delete.
		payVoucherBO.deleteClerk(itemid);
		List payees = payVoucherBO.getClerks(agencyid);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 获取当前上次使用过的操作员及联系电话
	 */
	public ActionForward getDefClerkForUserAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A current user must be logged in. The default clerk is stored per numeric user id,
		// passed as its decimal string.
		int userid = SecureUtil.getCurrentUser().getUserid();
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		List defClerkinfo = payVoucherBO.getDefClerkForCurrentUser(String.valueOf(userid));
		String json = "";
		// With no stored default, the body is empty. Otherwise the whole list is serialised, so
		// the page receives an array even though it holds one default.
		if (defClerkinfo.size()>=1){
			json = JsonUtils.ObjectToJson(defClerkinfo);
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 设置默认操作员方法
	 */
	public ActionForward setDefClerkForUserAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		String itemid = request.getParameter("itemid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		List clerks = payVoucherBO.getClerksByItemid(itemid);
		String json = "";
		// The name and phone of the first clerk matching itemid are saved as the user's default.
		// The reply is '1' on success and empty when itemid matched no clerk.
		if(clerks.size()>=1){
			String clerkname = (String) ((Map) clerks.get(0)).get("clerkname");
			String clerktel = (String) ((Map) clerks.get(0)).get("clerktel");
			payVoucherBO.saveDefClerkForCurrentUser(String.valueOf(userid),clerkname, clerktel);
			json = "1";//表示设置成功
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 取消默认操作员方法
	 */
	public ActionForward cancelDefClerkForuserAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		List res = payVoucherBO.getDefClerkForCurrentUser(String.valueOf(userid));
		String json ="";
		// Reply codes: '2' when the user had no default to cancel, '3' after the default has been
		// deleted.
		if (res.size()==0){
			json = "2";
		}else{
			payVoucherBO.deleteDefClerkForCurrentUser(String.valueOf(userid));
			json = "3";
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 收款人账户录入新增收款人方法，添加后不刷新页面
	 */
	public ActionForward addPayTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String maindata = request.getParameter("maindata");
		if (maindata == null) {
			return null;
		}
		BankAccountDTO data = (BankAccountDTO) IfmisJsonUtils.JsonToObject(
				maindata, new BankAccountDTO());
		String gatheringbankacctname = data.getGatheringbankacctname();
		String gatheringbankacctcode = data.getGatheringbankacctcode();
		String gatheringbankname = data.getGatheringbankname();
		String agency = request.getParameter("agency");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		// agency is required and must be numeric. It overrides the agency in the JSON.
		data.setBdgagency(new Integer(agency));
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// findVchIds maps the voucher type, and the mapped text must parse as a single integer. A
		// mapping that returns a list such as '3,4' throws NumberFormatException here.
		if (linkvchtypeid != null && !linkvchtypeid.equals("")){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			data.setVchtypeid(new Integer(linkvchtypeid));
		}
		// pay_isbase_user holds comma-separated account user ids. When the authenticated user's
		// accuserid appears in it, the new payee is marked isbase with the dictionary id of ISBASE
		// code '1'. For example, '101,205' with accuserid 205 marks it. Entries are not trimmed,
		// so '101, 205' would not match 205. The setting must exist, because getParamdata is
		// called on the lookup result directly.
		String user = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("pay_isbase_user").getParamdata();
		if (user != null && !user.equals("")){
			String[] userArr = user.split(",");
			boolean isBase = false;
			String userid = String.valueOf(SecureUtil.getAuthUser().getAccuserid());
			for (int i=0;i<userArr.length;i++){
				if (userid.equals(userArr[i]))
					isBase = true;
			}
			if (isBase){
				DictionaryService dicService = (DictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
	    		int baseID = dicService.getIDByCode("ISBASE", "1");	
	    		data.setIsbase(baseID);
			}
		}
		String str = "true";
		List list = new ArrayList();
		// The duplicate check uses the mapped voucher type when one is present and the agency
		// alone otherwise. A match sends 'false' and nothing is saved.
		if(linkvchtypeid != null && !linkvchtypeid.equals("")){
			list = payVoucherBO.queryForPayee(linkvchtypeid,agency,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
		}else{ // 未指定凭证类型时按单位查询
			list = payVoucherBO.queryForPayee(agency,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
		}
		if (list.size()>0){
			str = "false";
		}else{
			payVoucherBO.savePayee(data);
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(str);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * 预算额度信息显示
	 */
	public ActionForward showIncomeInfoAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// content1 carries the form header as JSON and content2 the numeric control-scheme id.
		// Both are required.
		String data = request.getParameter("content1");//收集表单头数据
		String ctrlsys = request.getParameter("content2");//监控方案
		String submenu = request.getParameter("submenu");
		// The voucher type configured for the submenu is forced onto the DTO, so the check never
		// uses a voucher type sent by the page. submenu must be numeric.
		IMenuBPO menuBPO = (IMenuBPO)ServiceFactory.getBean("fasp.ca.MenuBPO");
		MenuDTO menuDTO = menuBPO.findMenubyMenuid(Integer.parseInt(submenu));
		IndiPayVouDTO vouDTO = new IndiPayVouDTO();
		vouDTO = (IndiPayVouDTO)JsonUtils.JsonToObject(data, vouDTO);
		vouDTO.setVchtypeid(menuDTO.getVchtypeid());
		List vchList = new ArrayList();
		vchList.add(vouDTO);
		IfmisVouBO ifmisVouBO = (IfmisVouBO) BcommonServiceFactory.getBean("ifmis.pay.voucher.common.bo.ifmisVouBO");
		// ctrlsys must be numeric. incomeCheck takes the one-element list and the scheme id, and
		// the rows it returns are published as incomedata.
		List list = ifmisVouBO.incomeCheck(vchList,Integer.parseInt(ctrlsys));
		request.setAttribute("incomedata", JsonUtils.ObjectToJson(list));
		return mapping.findForward("success");
	}

	/**
	 * 预算额度检查
	 */
	public ActionForward checkIncomeInfoAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String data = request.getParameter("maindata");//收集表头表体数据
		String ctrlsys = request.getParameter("ctrlsys");//监控方案
		String submenu = request.getParameter("submenu");
		IMenuBPO menuBPO = (IMenuBPO)ServiceFactory.getBean("fasp.ca.MenuBPO");
		MenuDTO menuDTO = menuBPO.findMenubyMenuid(Integer.parseInt(submenu));
		List vchList = new ArrayList();
		IndiPayVouDTO vouDTO = new IndiPayVouDTO();
		// The list handed to JsonToObject holds one empty IndiPayVouDTO. The list it returns
		// replaces it and is what the loop walks, casting each entry to IndiPayVouDTO.
		vchList.add(vouDTO);
		vchList = (List)JsonUtils.JsonToObject(data, vchList);
		// Every parsed voucher gets the submenu's voucher type, overriding any value sent.
		for (int i=0;i<vchList.size();i++){
			vouDTO = (IndiPayVouDTO)vchList.get(i);
			vouDTO.setVchtypeid(menuDTO.getVchtypeid());
		}
		IfmisVouBO ifmisVouBO = (IfmisVouBO) BcommonServiceFactory.getBean("ifmis.pay.voucher.common.bo.ifmisVouBO");
		// The whole batch is checked in one incomeCheck call against the given control scheme.
		List list = ifmisVouBO.incomeCheck(vchList,Integer.parseInt(ctrlsys));
		String json1 = JsonUtils.ObjectToJson(list);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// The result is printed without an explicit flush and without clearing the browser cache,
		// so the body goes out when the request completes.
		pw.print(json1);
		return null;
	}
	
	/**
	 * 批量导入的方法
	 */
	public ActionForward importBatchAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		// Holds at most one error entry, because any read failure replaces the list with a fresh
		// one holding a single message.
		ArrayList errorsList = new ArrayList();
		String agency = request.getParameter("agency");
		String vchtypeid = request.getParameter("vchtypeid");
		// SmartUpload parses the multipart body. agency and vchtypeid are read from the request
		// parameters beforehand and copied into every imported row.
		SmartUpload mySmartUpload = new SmartUpload();
		mySmartUpload.initialize(servlet.getServletConfig(), request, response);
		mySmartUpload.upload();
		List accountList = new ArrayList();
		
		// Each uploaded file is processed in turn, and entries that isMissing reports as missing
		// are skipped.
		for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
			File file = mySmartUpload.getFiles().getFile(i);
			if (!file.isMissing()) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				// Copies the file byte by byte into a buffer so that POI can read it from an
				// in-memory stream.
				for (int j = 0, loop = file.getSize(); j < loop; j++) {
					bout.write(file.getBinaryData(j));
				}
				byte[] bs = bout.toByteArray();
				InputStream inputStream = new ByteArrayInputStream(bs);
				HSSFSheet sheet = null;
				try{
					// POIFSFileSystem with HSSFWorkbook reads only the binary .xls format. An
					// .xlsx or any other file throws and is reported as a template error. Only the
					// first sheet is read.
					POIFSFileSystem fs = new POIFSFileSystem(inputStream);
					HSSFWorkbook wb = new HSSFWorkbook(fs);
					sheet = wb.getSheetAt(0);
					HSSFRow row;
					// Row 0 is treated as the header. Reading stops at the first row POI returns
					// as null, so a wholly empty row ends the import and later rows are ignored.
					for(int r=1;(row = sheet.getRow(r))!=null;r++){
						HashMap map = new HashMap();
						int num = 0;
						// Columns 0 to 5 map to account name, account code, bank name, digest,
						// province and city. getStringCellValue throws on a numeric cell, so an
						// account code typed as a number fails the whole file unless it is stored
						// as text.
						for(int c=0;c<6;c++){
							HSSFCell cell = row.getCell(c);
							 switch(c){
							 case 0:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankacctname", cell.getStringCellValue());
									 break;
								 }
							 case 1:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankacctcode", cell.getStringCellValue());
									 break;
								 }
							 case 2:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankname", cell.getStringCellValue());
									 break;
								 }
							 case 3:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("digest", cell.getStringCellValue());
									 break;
								 }
							 case 4:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankprovince", cell.getStringCellValue());
									 break;
								 }
							 case 5:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankcity", cell.getStringCellValue());
									 break;
								 }
							 }
						}
						if (num == 0){
							// Each row gets the request's agency and voucher type as strings and
							// joins accountList. Nothing is saved here; the rows are only returned
							// as JSON.
							map.put("bdgagency", agency);
							map.put("vchtypeid", vchtypeid);
							accountList.add(map);
						}
					}
				}catch(Exception e){
					// Any exception while reading, including one cell of the wrong type, discards
					// the error list and records the fixed template message. Rows already
					// collected stay in accountList but are not returned, because an error
					// forwards to error.
					e.printStackTrace();
					errorsList = new ArrayList();
					AuditInfoDTO auditInfoDTO = new AuditInfoDTO();
					auditInfoDTO.setActiondescname("请使用系统提供的下载模版！");
					errorsList.add(auditInfoDTO);
				}finally{
					// The in-memory stream is closed whether or not parsing succeeded.
					inputStream.close();
				}
			}
		}
		// A single error sends the page to the error forward with the messages as JSON in
		// auditInfos. Otherwise the collected rows go to success as json.
		if(errorsList.size()>0){
			String jisoerrors = JsonUtils.ObjectToJson(errorsList);
			request.setAttribute("auditInfos", jisoerrors);
			return mapping.findForward("error");
		}
		String json = IfmisJsonUtils.ObjectToJson(accountList);
		request.setAttribute("json", json);
		return mapping.findForward("success");
	}
	
	/**
	 * 批量修改的方法
	 */
	public ActionForward importModBatchAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		ArrayList errorsList = new ArrayList();
		String agency = request.getParameter("agency");
		String vchtypeid = request.getParameter("vchtypeid");
		SmartUpload mySmartUpload = new SmartUpload();
		mySmartUpload.initialize(servlet.getServletConfig(), request, response);
		mySmartUpload.upload();
		List accountList = new ArrayList();
		for (int i = 0; i < mySmartUpload.getFiles().getCount(); i++) {
			File file = mySmartUpload.getFiles().getFile(i);
			if (!file.isMissing()) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				for (int j = 0, loop = file.getSize(); j < loop; j++) {
					bout.write(file.getBinaryData(j));
				}
				byte[] bs = bout.toByteArray();
				InputStream inputStream = new ByteArrayInputStream(bs);
				HSSFSheet sheet = null;
				try{
					POIFSFileSystem fs = new POIFSFileSystem(inputStream);
					HSSFWorkbook wb = new HSSFWorkbook(fs);
					sheet = wb.getSheetAt(0);
					HSSFRow row;
					for(int r=1;(row = sheet.getRow(r))!=null;r++){
						HashMap map = new HashMap();
						int num = 0;
						// Columns 0 to 2 are read as in importBatchAction. Column 3 holds an
						// ISBASE dictionary code, and columns 4 and 5 have no case, so they are
						// ignored in this import.
						for(int c=0;c<6;c++){
							HSSFCell cell = row.getCell(c);
							 switch(c){
							 case 0:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankacctname", cell.getStringCellValue());
									 break;
								 }
							 case 1:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankacctcode", cell.getStringCellValue());
									 break;
								 }
							 case 2:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 map.put("gatheringbankname", cell.getStringCellValue());
									 break;
								 }
							 case 3:
								 if(cell!=null && !"".equals(cell.getStringCellValue())){
									 // Extracts the code from the cell text: keep the text before
									 // the first '_', then before the first '-', then before the
									 // first '.', each cut only when the separator is past
									 // position 0. For example, '1_Yes' gives '1', '0-No' gives
									 // '0' and '1.0' gives '1'.
									 String tmpvalue = cell.getRichStringCellValue().toString().trim();
									 if (tmpvalue.indexOf("_") > 0)
										 tmpvalue = tmpvalue.split("_")[0].toString();
									  if (tmpvalue.indexOf("-") >0 )
										  tmpvalue =  tmpvalue.split("-")[0].toString();
									  if (tmpvalue.indexOf(".") >0 )
										  tmpvalue = tmpvalue.substring(0,tmpvalue.indexOf("."));
									  // The code is looked up in the ISBASE dictionary and its
									  // itemid is stored as ispublic. Any exception from this
									  // lookup ends the file with that exception's message as the
									  // error.
									  String ispublic = ServiceFactory.getDicService()
											  .findElementInfoByCode("ISBASE", tmpvalue.trim()).getItemid().toString();
									 map.put("ispublic", ispublic);
								 }
								 // This break sits outside the if, so column 3 never runs on past
								 // its case even when the cell is blank.
								 break;
							 }
						}
						if (num == 0){
							map.put("bdgagency", agency);
							map.put("vchtypeid", vchtypeid);
							accountList.add(map);
						}
					}
					// Inside the try, after each file's rows are read, the whole accumulated list
					// is passed through appendMainVouchExplain. The VoucherUtil here comes from
					// BcommonServiceFactory rather than ServiceFactory.
					VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
					accountList = voucherUtil.appendMainVouchExplain(request, accountList);
				}catch(Exception e){
					e.printStackTrace();
					errorsList = new ArrayList();
					AuditInfoDTO auditInfoDTO = new AuditInfoDTO();
					// The error text is the exception's own message, so the page shows the
					// underlying cause rather than the template hint used by importBatchAction.
					auditInfoDTO.setActiondescname(e.getMessage());
					errorsList.add(auditInfoDTO);
				}finally{
					inputStream.close();
				}
			}
		}
		if(errorsList.size()>0){
			String jisoerrors = JsonUtils.ObjectToJson(errorsList);
			request.setAttribute("auditInfos", jisoerrors);
			return mapping.findForward("error");
		}
		String json = IfmisJsonUtils.ObjectToJson(accountList);
		request.setAttribute("json", json);
		return mapping.findForward("success");
	}
	
	/**
	 * 批量保存的方法
	 */
	public ActionForward savePayAccountAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String data = request.getParameter("maindata");//收集表头表体数据
		List accountList = new ArrayList();
		BankAccountDTO vouDTO = new BankAccountDTO();
		accountList.add(vouDTO);
		// maindata is a JSON array of accounts. The seeded one-element list is the argument
		// JsonToObject receives, and its result replaces it.
		accountList = (List)JsonUtils.JsonToObject(data, accountList);
		String renum = "";
		for (int i=0;i<accountList.size();i++){
			vouDTO = (BankAccountDTO)accountList.get(i);
			// The DTO's numeric agency becomes the string key for the duplicate lookup.
			String agency = new Integer(vouDTO.getBdgagency()).toString();
			String gatheringbankacctname = vouDTO.getGatheringbankacctname();
			String gatheringbankname = vouDTO.getGatheringbankname();
			String gatheringbankacctcode = vouDTO.getGatheringbankacctcode();
			PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
			List list = payVoucherBO.queryForPayee(agency,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
			// New accounts are saved one by one, so earlier rows stay saved even if a later one
			// fails. Duplicates are skipped and their 1-based positions collected. For example,
			// when rows 2 and 5 already exist, the reply is '2,5' after the trailing comma is cut.
			// An empty reply means every row was saved.
			if (list.size() == 0){
				payVoucherBO.savePayee(vouDTO);
			}else{
				renum = renum+(i+1)+",";
			}
		}
		if(renum.length()>0){
			renum = renum.substring(0, renum.length()-1);
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(renum);
		return null;
	}
	
	/**
	 * 按选中的支出类单位，返回该支出类单位底下所有相关的银行账户信息
	 */
	public ActionForward queryBankByAgencyAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		String sql = (String) request.getAttribute("sql_param");
		String bdgagency = request.getParameter("bdgagency");//按选中的支出单位过滤
        String defValueSet = (String)request.getAttribute("DEFVALUESET");//框架中的默认值集
		// The agency clause comes first, then DEFVALUESET, then the framework filter, so the
		// condition is never empty. A missing agency gives 't.bdgagency = null'; non-numeric text
		// throws.
		String condition = new StringBuffer().append("t.bdgagency = ")
				.append(toSqlNumber(bdgagency)).toString();
		if (defValueSet != null && !"".equals(defValueSet.trim())){
			condition = condition +" and "+defValueSet+"";
		}
        if (sql != null && !"".equals(sql.trim())){
      	  condition = condition +" and "+sql+"";
        }
        //已经取到查询条件，拼到SQL后执行查询
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// findBankByAgency receives the full condition without a leading 'and', unlike the
		// findBankAccountInfoByBdgagency calls above.
		page = payVoucherBO.findBankByAgency(condition,page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 数据加载中点击用途添加方法
	 */
	public ActionForward showUsesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Usage notes are kept per user. The session user's list reaches the page as a List
		// attribute named payees.
		List payees = payVoucherBO.getUses(userid);
		request.setAttribute("payees", payees);
		return mapping.findForward("success");
	}
	
	/**
	 * 删除用途方法
	 */
	public ActionForward deleteUseAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String itemid = request.getParameter("itemid");
		String userid = request.getParameter("userid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		payVoucherBO.deleteUse(itemid);
		// The list is reloaded for the userid sent by the page, not for the session user. A
		// missing or non-numeric userid throws NumberFormatException after the delete has already
		// run.
		List payees = payVoucherBO.getUses(Integer.parseInt(userid));
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * 支付申请增加时点击增加账户按钮动作
	 */
	public ActionForward addAccountAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Copies the session's EditFormList object into PaymentEditFormList before the account
		// page opens. setAttribute stores the same object reference, not a copy of its contents.
		request.getSession().setAttribute("PaymentEditFormList",request.getSession().getAttribute("EditFormList"));//增加一个session值用于后续返回到正常流程;
		String agency = request.getParameter("agency");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		// The agency is published under the attribute name hidanency, which the target page must
		// read.
		request.setAttribute("hidanency", agency);
		request.setAttribute("vchtypeid", linkvchtypeid);
		return mapping.findForward("success");
	}
	
	/**
	 * 支付申请增加页面点击修改账户按钮动作，
	 */
	public ActionForward modAccountAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String result = request.getParameter("maindatas");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		request.setAttribute("vchtypeid", linkvchtypeid);
		// maindatas is passed through as the raw JSON string, without parsing.
		request.setAttribute("maindatas", result);
		request.getSession().setAttribute("PaymentEditFormList",request.getSession().getAttribute("EditFormList"));//增加一个session值用于设置按钮状态
		return mapping.findForward("success");
	}
	
	/**
	 * 数据加载中得到银行账号信息显示的方法,只在预算单位初加载时点击，得到机构下的所有银行账号信息
	 */
	public ActionForward showBankTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// showBankTrees takes the merged filter and the page. Its rows become mainlist for the
		// page render.
		page = payVoucherBO.showBankTrees(sql, page);
		List result = page.getResult();
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 按条件的不刷新方式的银行信息查询,需要执行异步调用返回页面
	 */
	public ActionForward queryBankByConditionsAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }	
        PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Same query as showBankTreesAction, but the JSON is written as the response body and no
		// forward follows.
		page = payVoucherBO.showBankTrees(sql, page);
		List result = page.getResult();
	   	String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;	
	}
	
	/**
	 * 收款人账户规则录入查询查询按条件查询收款人账户信息，需要执行异步调用返回页面
	 */
	public ActionForward showPayTreesByRuleAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	    // submenu is unboxed into an int, so a missing value throws NumberFormatException before
	    // any query runs.
	    int submenuid = new Integer(request.getParameter("submenu"));
		String agencyid = request.getParameter("agency");
		String mainvou = request.getParameter("mainvou");
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		// 当前用户在pay_isbase_user配置中时，只查询基础收款人
		String user = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("pay_isbase_user").getParamdata();
		// Entries are compared untrimmed with the authenticated user's accuserid. A match appends
		// isbase = <the dictionary id of ISBASE code '1'> to the filter.
		if (user != null && !user.equals("")){
			String[] userArr = user.split(",");
			boolean isBase = false;
			String userid = String.valueOf(SecureUtil.getAuthUser().getAccuserid());
			for (int i=0;i<userArr.length;i++){
				if (userid.equals(userArr[i]))
					isBase = true;
			}
			if (isBase){
				DictionaryService dicService = (DictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
	    		int baseID = dicService.getIDByCode("ISBASE", "1");	
	    		if (sql != null && !"".equals(sql.trim())){
	    			sql = sql + " and "+ "isbase = "+ baseID + "";
	    		}else{
	    			sql = new StringBuffer().append("isbase = ").append(baseID).
	    			append("").toString();
	    		}
			}
		}
		
		// createAllWhere builds the menu's configured condition for table T_PAYTEMPLATE, and
		// StringUtil.MergeWhere combines it with the request filter, menu condition first.
		String condition = FramestrutsFactory.getVoucherUtilBO().createAllWhere(submenuid, null,
                null, null, "T_PAYTEMPLATE");
		sql = StringUtil.MergeWhere(condition, sql);
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Payee rows come from the shared showPayTrees finder. No agency clause is added, so
		// scoping comes only from the filters above.
		page = payVoucherBO.showPayTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		request.setAttribute("agency", agencyid);
		// As in showPayTreesAction, a payee sent in mainvou pre-fills the form attributes and sets
		// isAddFlag to '1'.
		if(mainvou!=null){
			BankAccountDTO data = (BankAccountDTO)IfmisJsonUtils.JsonToObject(mainvou,new BankAccountDTO());
			request.setAttribute("gatheringbankacctname", data.getGatheringbankacctname());
			request.setAttribute("gatheringbankacctcode", data.getGatheringbankacctcode());
			request.setAttribute("gatheringbankname", data.getGatheringbankname());
			request.setAttribute("bankcode", data.getBankcode());
			request.setAttribute("isAddFlag", "1");
			request.setAttribute("gatheringbankprovince", data.getGatheringbankprovince());//收款人省份
			request.setAttribute("gatheringbankcity", data.getGatheringbankcity());//收款人城市
		}
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 收款人账户录入查询查询按条件查询收款人账户信息
	 */
	public ActionForward queryPayRuleByConditionsAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	    // Asynchronous twin of showPayTreesByRuleAction. submenu must be numeric.
	    int submenuid = new Integer(request.getParameter("submenu"));
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		// 当前用户在pay_isbase_user配置中时，只查询基础收款人
		String user = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("pay_isbase_user").getParamdata();
		if (user != null && !user.equals("")){
			String[] userArr = user.split(",");
			boolean isBase = false;
			String userid = String.valueOf(SecureUtil.getAuthUser().getAccuserid());
			for (int i=0;i<userArr.length;i++){
				if (userid.equals(userArr[i]))
					isBase = true;
			}
			if (isBase){
				DictionaryService dicService = (DictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
	    		int baseID = dicService.getIDByCode("ISBASE", "1");	
	    		if (sql != null && !"".equals(sql.trim())){
	    			sql = sql + " and "+ "isbase = "+ baseID + "";
	    		}else{
	    			sql = new StringBuffer().append("isbase = ").append(baseID).
	    			append("").toString();
	    		}
			}
		}
		// Same T_PAYTEMPLATE menu condition and merge order as the page variant, so both return
		// the same rows for the same request.
		String condition = FramestrutsFactory.getVoucherUtilBO().createAllWhere(submenuid, null,
                null, null, "T_PAYTEMPLATE");
		sql = StringUtil.MergeWhere(condition, sql);
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.showPayTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 收款人账户规则录入中点击删除收款人账户的方法，点击后不返回页面
	 */
	public ActionForward delPayRuleTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	    int submenuid = new Integer(request.getParameter("submenu"));
		String agencyid = request.getParameter("agency");
		String gatheringbankacctname = request
				.getParameter("gatheringbankacctname");
		String gatheringbankacctcode = request
				.getParameter("gatheringbankacctcode");
		String gatheringbankname = request.getParameter("gatheringbankname");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Deletes one payee by agency, bank name, account name and code, with no comma splitting,
		// unlike delPayTreesAction.
		payVoucherBO.delPayTrees(agencyid, gatheringbankname,
						gatheringbankacctname, gatheringbankacctcode);
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The refresh starts from an empty filter instead of sql_param, so only the isbase
		// restriction and the menu's T_PAYTEMPLATE condition apply. The agency of the deleted row
		// does not limit the reply.
		String sql = "";
		// 当前用户在pay_isbase_user配置中时，只查询基础收款人
		String user = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("pay_isbase_user").getParamdata();
		if (user != null && !user.equals("")){
			String[] userArr = user.split(",");
			boolean isBase = false;
			String userid = String.valueOf(SecureUtil.getAuthUser().getAccuserid());
			for (int i=0;i<userArr.length;i++){
				if (userid.equals(userArr[i]))
					isBase = true;
			}
			if (isBase){
				DictionaryService dicService = (DictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
	    		int baseID = dicService.getIDByCode("ISBASE", "1");	
	    		if (sql != null && !"".equals(sql.trim())){
	    			sql = sql + " and "+ "isbase = "+ baseID + "";
	    		}else{
	    			sql = new StringBuffer().append("isbase = ").append(baseID).
	    			append("").toString();
	    		}
			}
		}
		String condition = FramestrutsFactory.getVoucherUtilBO().createAllWhere(submenuid, null,
                null, null, "T_PAYTEMPLATE");
		sql = StringUtil.MergeWhere(condition, sql);
		page = payVoucherBO.showPayTrees(sql, page);
		List payees = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		payees = voucherUtil.appendMainVouchExplain(request, payees);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 得到指定人所对应的用途信息
	 */
	public ActionForward showUseTreeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		String useStatus = request.getParameter("tapIndex");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = sql + " and " + defValueSet + "";
			} else {
				sql = defValueSet;
			}
		}
		// Only tab '0' narrows the list, to rows whose usestatus equals the dictionary id of
		// USESTATUS code '0'. Any other tab, or none, shows every status. The dictionary itemid
		// text must parse as an int.
		if (useStatus != null && "0".equals(useStatus)) {
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService()
					.findElementInfoByCode("USESTATUS", "0");
			int status = Integer.parseInt(commonElementDTO.getItemid()
					.toString());
			if (sql != null && !"".equals(sql.trim())) {
				sql = sql + " and usestatus=" + status + "";
			} else {
				sql = new StringBuffer().append(" usestatus=").append(status)
						.toString();
			}
		}
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// shoUseTrees scopes the rows to the session user in addition to the filter.
		page = payVoucherBO.shoUseTrees(userid, sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);

		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 用途录入查询
	 */
	public ActionForward queryUseTreeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// processTab is inherited and runs before the filter attributes are read.
		processTab(request);
		int userid = SecureUtil.getCurrentUser().getUserid();
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = sql + " and " + defValueSet + "";
			} else {
				sql = defValueSet;
			}
		}
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.shoUseTrees(userid, sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
		// The processed rows are put back into the page, so the whole PaginationDTO is serialised,
		// not just the row list. CommonTools.forWrite writes it as the body.
		page.setResult(result);
		CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		return null;
	}
	
	/**
	 * 用途录入设置用途初使状态按当前用户的用途查询
	 */
	public ActionForward queryUseConditionsAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		int userid = SecureUtil.getCurrentUser().getUserid();
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		String useStatus = request.getParameter("tapIndex");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = sql + " and " + defValueSet + "";
			} else {
				sql = defValueSet;
			}
		}
		// Any non-null tab selects a status: '0' maps to the id of USESTATUS code '0', and every
		// other value maps to the id of code '1'. Without a tab, every status is listed.
		if (useStatus != null) {
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService()
					.findElementInfoByCode("USESTATUS", "0");
			CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService()
					.findElementInfoByCode("USESTATUS", "1");
			int status = Integer.parseInt(commonElementDTO.getItemid()
					.toString());
			int status2 = Integer.parseInt(commonElementDTO2.getItemid()
					.toString());
			if ("0".equals(useStatus)) {
				if (sql != null && !"".equals(sql.trim())) {
					sql = sql + " and usestatus=" + status + "";
				} else {
					sql = new StringBuffer().append(" usestatus=").append(
							status).toString();
				}
			} else {
				if (sql != null && !"".equals(sql.trim())) {
					sql = sql + " and usestatus=" + status2 + "";
				} else {
					sql = new StringBuffer().append(" usestatus=").append(
							status2).toString();
				}
			}
		}
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.shoUseTrees(userid, sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;	
	}
	
	/**
	 * 用途录入页面点击增加用途方法，增加session
	 */
	public ActionForward addUseAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.getSession().setAttribute("IndipayEditFormList",request.getSession().getAttribute("EditFormList"));//增加一个session值用于后续返回到正常流程
		return mapping.findForward("success");
	}
	
	/**
	 * 用途录入页面点击修改用途方法，增加session
	 */
	public ActionForward modUseAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String result = request.getParameter("maindatas");
		request.setAttribute("maindatas", result);
		request.getSession().setAttribute("IndipayEditFormList",request.getSession().getAttribute("EditFormList"));//增加一个session值用于后续返回到正常流程
		return mapping.findForward("success");
	}
	
	/**
	 * 删除用途方法
	 */
	public ActionForward delUseAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		String itemid = request.getParameter("itemid");
		String useStatus = request.getParameter("tapIndex");
		String sql = (String)request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		if (useStatus != null) {
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService()
					.findElementInfoByCode("USESTATUS", "0");
			CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService()
					.findElementInfoByCode("USESTATUS", "1");
			int status = Integer.parseInt(commonElementDTO.getItemid()
					.toString());
			int status2 = Integer.parseInt(commonElementDTO2.getItemid()
					.toString());
			if ("0".equals(useStatus)) {
				if (sql != null && !"".equals(sql.trim())) {
					sql = sql + " and usestatus=" + status + "";
				} else {
					sql = new StringBuffer().append(" usestatus=").append(
							status).toString();
				}
			} else {
				if (sql != null && !"".equals(sql.trim())) {
					sql = sql + " and usestatus=" + status2 + "";
				} else {
					sql = new StringBuffer().append(" usestatus=").append(
							status2).toString();
				}
			}
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Deletes the usage note by the session user and itemid. The reply echoes the tapIndex
		// parameter unchanged, and prints the text null when it was absent.
		payVoucherBO.delUseTrees(userid, itemid);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(useStatus);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 用途激活按钮方法
	 */
	public ActionForward dosetUseAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		String itemid = request.getParameter("itemid");
		String useStatus = request.getParameter("tapIndex");
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
			if (sql != null && !"".equals(sql.trim())) {
				sql = sql + " and " + defValueSet + "";
			} else {
				sql = defValueSet;
			}
		}
		CommonElementDTO commonElementDTO = ServiceFactory.getDicService()
				.findElementInfoByCode("USESTATUS", "0");
		CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService()
				.findElementInfoByCode("USESTATUS", "1");
		// Both USESTATUS ids are resolved up front. Each itemid must parse as an int, or the
		// request fails before anything changes.
		int status = Integer.parseInt(commonElementDTO.getItemid().toString());
		int status2 = Integer.parseInt(commonElementDTO2.getItemid().toString());
		if (useStatus != null) {
			if ("0".equals(useStatus)) {
				if (sql != null && !"".equals(sql.trim())) {
					sql = sql + " and usestatus=" + status + "";
				} else {
					sql = new StringBuffer().append(" usestatus=").append(
							status).toString();
				}
			} else {
				if (sql != null && !"".equals(sql.trim())) {
					sql = sql + " and usestatus=" + status2 + "";
				} else {
					sql = new StringBuffer().append(" usestatus=").append(
							status2).toString();
				}
			}
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// resetUseTrees always receives the id of USESTATUS code '0', whatever tab is open. The
		// reply echoes tapIndex as in delUseAction.
		payVoucherBO.resetUseTrees(userid, itemid, status );
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(useStatus);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 用途录入新增信息
	 */
	public ActionForward addTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String maindata = request.getParameter("maindata");
		// The session user id is read before the maindata check, and the usage note is stored
		// under that id.
		int userid = SecureUtil.getCurrentUser().getUserid();
		if (maindata == null) {
			return null;
		}
		SummaryDTO data = (SummaryDTO) IfmisJsonUtils.JsonToObject(
				maindata, new SummaryDTO());
		String use = data.getUse();
		data.setUserid(userid);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		String str = "true";
		// A note whose text already exists for this user is rejected with 'false'. Otherwise it is
		// saved and 'true' is returned.
		List list = payVoucherBO.queryForUse(userid,use);
		if (list.size()>0){
			str = "false";
		}else{
			payVoucherBO.saveUse(data);
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(str);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	
	/**
	 * 用途录入修改信息
	 */
	public ActionForward modTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		int userid = SecureUtil.getCurrentUser().getUserid();
		String oldUse = request.getParameter("oldUse");
		String oldUsestatus = request.getParameter("oldUsestatus");
		String maindata = request.getParameter("maindata");
		if (maindata == null) {
			return null;
		}
		SummaryDTO data = (SummaryDTO) IfmisJsonUtils.JsonToObject(
				maindata, new SummaryDTO());
		String use = data.getUse();
		int usestatus = data.getUsestatus();
		data.setUserid(userid);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		String str = "true";
		// When the text and status are unchanged, the duplicate check is skipped. Otherwise
		// queryForUse with the new text and status must find nothing before updateUse runs. The
		// status is compared as text, so oldUsestatus must match the int's decimal form, for
		// example '12' for 12. A null use in the JSON throws at equals.
		if(use.equals(oldUse)&& String.valueOf(usestatus).equals(oldUsestatus)){
			payVoucherBO.updateUse(data, userid,oldUse,oldUsestatus,request);
		}else {
			List list = payVoucherBO.queryForUse(userid,use,usestatus);
			if (list.size()>0){
				str = "false";
			}else{
				payVoucherBO.updateUse(data, userid,oldUse,oldUsestatus,request);	
			}
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(str);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;	
	}
	
	/**
	 * 收入账户默认带值方法，按账户ID获得账户信息
	 */
	public ActionForward getBankAccountDefaultAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		//前台传值
		String paymentbankaccount = request.getParameter("paymentbankaccount");
		// The header is set and the writer fetched up front. Every path below ends by printing a
		// body, possibly empty.
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		//如果传值为空，说明没有设置
		if(paymentbankaccount==null){
			// A missing parameter is only logged to standard output. Execution continues, and
			// toSqlNumber turns it into itemid=null.
			System.out.println("默认值账户ID不能为空。");
		}
		PaginationDTO page = this.setPage(request);
		String sql = new StringBuffer().append("itemid=").append(toSqlNumber(paymentbankaccount)).toString();
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Any exception from the lookup is swallowed, leaving page as setPage returned it, so the
		// reply is built from whatever that page holds.
		try {
			page = payVoucherBO.findRealpayBankaccDef(sql,page);
		} catch (Exception e) {
		}
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = "";
		// Only the first row is sent, as a JSON object. With no rows, the body is empty.
		if(result!=null && result.size()>0){
			json = IfmisJsonUtils.ObjectToJson(result.get(0));
		}
		if(json!=null){
			pw.print(json);
			pw.flush();
		}else{
			pw.print("");
			pw.flush();
		}
		return null;
	}
	
	/**
	 * 动态计算出收款人账户信息
	 */
	public ActionForward showGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Payees on this screen are scoped to their creator, the session user's id, rather than to
		// an agency.
		String userid = String.valueOf(SecureUtil.getCurrentUser().getUserid());
		String mainvou = request.getParameter("mainvou");
		String sql = (String) request.getAttribute("sql_param");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		// bdgagency and the user id are published for the page only when bdgagency is given.
		if(request.getParameter("bdgagency")!=null){
			request.setAttribute("bdgagency", request.getParameter("bdgagency"));
			request.setAttribute("currentuserid", userid);
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// The creator clause is always added, so the filter is never empty after this point.
		if (sql != null && !"".equals(sql.trim())) {
			sql = sql + " and " + " creater =" + userid + "";
		} else {
			sql = " creater =" + userid;
		}
		// The mapped voucher type goes into an IN list on the personal filter.
		if (linkvchtypeid != null && !"".equals(linkvchtypeid.trim())){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			if (sql != null && !"".equals(sql.trim())){
				sql = sql + " and "+"vchtypeid in ( "+linkvchtypeid+" ) ";
			}else{
				sql =  " vchtypeid in ( "+linkvchtypeid+" ) ";
			}
		}
        // DEFVALUESET is added before the OR below, so it restricts only the personal branch.
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		PaginationDTO page = this.setPage(request);
		String sql2 = "";
		try {
			// With an agency, the personal filter is widened with OR to the agency's public
			// payees: rows of that agency and voucher type whose ispublic equals the id of ISBASE
			// code '1'. For example, user 7, type 3 and agency 15 give (( creater =7 and vchtypeid
			// in ( 3 ) ) or ( bdgagency =15 and vchtypeid in ( 3 ) and ispublic =<id>)). The
			// agency is parsed as an int before it is spliced in.
			if (request.getParameter("bdgagency")!=null){
				int bdgagency = Integer.parseInt(request.getParameter("bdgagency"));
				sql2 = new StringBuffer().append(" bdgagency =").append(bdgagency).append(
						" and  vchtypeid in ( ").append(linkvchtypeid).append(" )").
						append(" and ispublic =").append(ServiceFactory.getDicService().getIDByCode("ISBASE", "1")).toString();
				sql = new StringBuffer().append("((").append(sql).append(") or (").append(sql2).append("))").toString();
			}
		} catch (Exception e) {
		}
		page = payVoucherBO.showPayTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		request.setAttribute("userid", userid);
		request.setAttribute("vchtypeid", linkvchtypeid);
		if(mainvou!=null){
			BankAccountDTO data = (BankAccountDTO)IfmisJsonUtils.JsonToObject(mainvou,new BankAccountDTO());
			request.setAttribute("gatheringbankacctname", data.getGatheringbankacctname());
			request.setAttribute("gatheringbankacctcode", data.getGatheringbankacctcode());
			request.setAttribute("gatheringbankname", data.getGatheringbankname());
			request.setAttribute("bankcode", data.getBankcode());
			request.setAttribute("isAddFlag", "1");
			request.setAttribute("gatheringbankprovince", data.getGatheringbankprovince());//收款人省份
			request.setAttribute("gatheringbankcity", data.getGatheringbankcity());//收款人城市
		}
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	
	/**
	 * 动态加载出收款人账户信息
	 */
	public ActionForward queryAjaxGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String userid = String.valueOf(SecureUtil.getCurrentUser().getUserid());
		String sql = (String) request.getAttribute("sql_param");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		if(request.getParameter("bdgagency")!=null){
			request.setAttribute("bdgagency", request.getParameter("bdgagency"));
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		if (sql != null && !"".equals(sql.trim())) {
			sql = sql + " and " + " creater =" + userid + "";
		} else {
			sql = " creater =" + userid;
		}
		if (linkvchtypeid != null && !"".equals(linkvchtypeid.trim())){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			if (sql != null && !"".equals(sql.trim())){
				sql = sql + " and "+"vchtypeid in ( "+linkvchtypeid+" ) ";
			}else{
				sql =  " vchtypeid in ( "+linkvchtypeid+" ) ";
			}
		}
		String sql2 = "";
		try {
			if (request.getParameter("bdgagency")!=null){
				int bdgagency = Integer.parseInt(request.getParameter("bdgagency"));
				sql2 = new StringBuffer().append(" bdgagency =").append(bdgagency).
						append(" and  vchtypeid in ( ").append(linkvchtypeid).append(" )").
						append(" and ispublic =").append(ServiceFactory.getDicService().getIDByCode("ISBASE", "1")).toString();
				// Here the framework filter is also ANDed into the public branch, so the user's
				// criteria limit both sides of the OR.
				String query = (String) request.getAttribute("sql_param");
		        if (query != null && !"".equals(query.trim())){
		        	sql2 = query +" and "+sql2+"";
				}
				sql = new StringBuffer().append("((").append(sql).append(") or (").append(sql2).append("))").toString();
			}
		} catch (Exception e) {
		}
        // DEFVALUESET is applied after the OR is built, so it limits both branches, unlike in
        // showGatherTreesAction.
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		PaginationDTO page = this.setPage(request);
		page = payVoucherBO.showPayTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 动态加载出收款人账户信息,在修改其他右面板中数据后用到
	 */
	public ActionForward queryGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		String userid = String.valueOf(SecureUtil.getCurrentUser().getUserid());
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		String sql = (String) request.getAttribute("sql_param");
		if(request.getParameter("bdgagency")!=null){
			request.setAttribute("bdgagency", request.getParameter("bdgagency"));
		}
		if (sql != null && !"".equals(sql.trim())) {
			sql = sql + " and " + " creater =" + userid + "";
		} else {
			sql = " creater =" + userid;
		}
		if (linkvchtypeid != null && !"".equals(linkvchtypeid.trim())){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			if (sql != null && !"".equals(sql.trim())){
				// The personal branch here matches one voucher type with =, so findVchIds must
				// yield a single id. The public branch still uses an IN list.
				sql = sql + " and "+"vchtypeid = "+linkvchtypeid+"";
			}else{
				sql =  " vchtypeid = "+linkvchtypeid+"";
			}
		}
		String sql2 = "";
		try {
			if (request.getParameter("bdgagency")!=null){
				int bdgagency = Integer.parseInt(request.getParameter("bdgagency"));
				sql2 = new StringBuffer().append(" bdgagency =").append(bdgagency).
						append(" and  vchtypeid in ( ").append(linkvchtypeid).append(" )").
						append(" and ispublic =").append(ServiceFactory.getDicService().getIDByCode("ISBASE", "1")).toString();
				sql = new StringBuffer().append("((").append(sql).append(") or (").append(sql2).append("))").toString();
			}
		} catch (Exception e) {
		}
        // As in queryAjaxGatherTreesAction, the default filter is added after the OR and so covers
        // both branches.
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
		// Suffix match on the account code, with single quotes doubled. It is ANDed onto the whole
		// combined filter, so it narrows both personal and public rows.
		String gatheringCodeSql = request.getParameter("gatheringCodeSql");
        if (gatheringCodeSql != null && !"".equals(gatheringCodeSql.trim())){
        	gatheringCodeSql = "gatheringbankacctcode like '%"+gatheringCodeSql.replace("'", "''")+"'";
        	if (sql != null && !"".equals(sql.trim()))
        		sql = sql + " and "+gatheringCodeSql+"";
        	else 
        		sql = gatheringCodeSql;
        }

		PaginationDTO page = this.setPage(request);
		page = payVoucherBO.showPayTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 收款人账户录入中点击删除收款人账户的方法，点击后不返回页面
	 */
	public ActionForward delGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String userid = String.valueOf(SecureUtil.getCurrentUser().getUserid());
		String gatheringbankacctname = request
				.getParameter("gatheringbankacctname");
		String gatheringbankacctcode = request
				.getParameter("gatheringbankacctcode");
		String gatheringbankname = request.getParameter("gatheringbankname");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		if(request.getParameter("bdgagency")!=null){
			request.setAttribute("bdgagency", request.getParameter("bdgagency"));
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		if(linkvchtypeid!=null&&!linkvchtypeid.equals("")){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
		}
		// Deletes the session user's payee of the mapped voucher type that matches the three
		// account fields.
		payVoucherBO.deleteGatherTrees(userid,linkvchtypeid,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The refresh filter is the user's own payees of that type plus, when an agency is given,
		// the agency's public payees. It follows showGatherTreesAction but ignores sql_param and
		// DEFVALUESET.
		String sql = new StringBuffer().append("creater = ").append(userid).
				append(" and vchtypeid = ").append(linkvchtypeid).toString();
		String sql2 = "";
		try {
			if (request.getParameter("bdgagency")!=null){
				int bdgagency = Integer.parseInt(request.getParameter("bdgagency"));
				sql2 = new StringBuffer().append(" bdgagency =").append(bdgagency).
						append(" and  vchtypeid in ( ").append(linkvchtypeid).append(" )").
						append(" and ispublic =").append(ServiceFactory.getDicService().getIDByCode("ISBASE", "1")).toString();
				sql = new StringBuffer().append("((").append(sql).append(") or (").append(sql2).append("))").toString();
			}
		} catch (Exception e) {
		}
		page = payVoucherBO.showPayTrees(sql, page);
		List payees = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		payees = voucherUtil.appendMainVouchExplain(request, payees);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * 显示退回意见选择页面
	 */
	public ActionForward showGobackInfoSelectAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String auditinfo = request.getParameter("auditinfo");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		// The return-reason text and voucher type are passed through unchanged for the selection
		// page.
		request.setAttribute("auditinfo", auditinfo);
		request.setAttribute("vchtypeid", linkvchtypeid);
		return mapping.findForward("success");
	}

	/**
	 * 往来单位录入显示所有收款人信息功能
	 */
	public ActionForward showAllGatherAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		String agencyid = request.getParameter("agency");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		// The voucher type is mapped by findVchIds but only republished as vchtypeid; it is not
		// part of the filter.
		if(linkvchtypeid!=null&&!linkvchtypeid.equals("")){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
		}
		String sql = (String) request.getAttribute("sql_param");
		if (sql != null && !"".equals(sql.trim())) {
			// The agency clause is always present. A missing agency gives bdgagency =null.
			sql = sql + " and " + " bdgagency =" + toSqlNumber(agencyid) + "";
		} else {
			sql = " bdgagency =" + toSqlNumber(agencyid);
		}
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }

		PaginationDTO page = this.setPage(request);
		// showAllGatherTrees is the finder for this screen, separate from the showPayTrees finder
		// used by the payee screens.
		page = payVoucherBO.showAllGatherTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		request.setAttribute("agency", agencyid);
		request.setAttribute("vchtypeid", linkvchtypeid);
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}

	/**
	 * 往来单位查询按条件查询收款人账户信息，需要执行异步调用返回页面
	 */
	public ActionForward queryAllGatherByConditionsAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String agencyid = request.getParameter("agency");
		String sql = (String) request.getAttribute("sql_param");
		if (sql != null && !"".equals(sql.trim())) {
			sql = sql + " and " + " bdgagency =" + toSqlNumber(agencyid) + "";
		} else {
			sql = " bdgagency =" + toSqlNumber(agencyid);
		}
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }

		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Asynchronous twin of showAllGatherAction, with the same agency and default filter,
		// returning JSON directly.
		page = payVoucherBO.showAllGatherTrees(sql, page);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request, result);
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 往来单位查询按钮增加中点击执行的方法
	 */
	public ActionForward addPaytemplateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String agency = request.getParameter("agency");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		// As in addAccountAction, the agency is published as hidanency. No session copy is made on
		// this path.
		request.setAttribute("hidanency", agency);
		request.setAttribute("vchtypeid", linkvchtypeid);
		return mapping.findForward("success");
	}
	
	/**
	 * 往来单位查询按钮修改中点击执行的方法
	 */
	public ActionForward modPaytemplateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String result = request.getParameter("maindatas");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		request.setAttribute("vchtypeid", linkvchtypeid);
		request.setAttribute("maindatas", result);
		return mapping.findForward("success");
	}
	
	/**
	 * 往来单位录入中点击删除收款人账户的方法，点击后不返回页面
	 */
	public ActionForward delPaytemplateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String agencyid = request.getParameter("agency");
		String gatheringbankacctname = request
				.getParameter("gatheringbankacctname");
		String gatheringbankacctcode = request
				.getParameter("gatheringbankacctcode");
		String gatheringbankname = request.getParameter("gatheringbankname");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Single-row delete by agency and account fields. The agency's list is then reloaded
		// through showAllGatherTrees with an allflag page.
		payVoucherBO.delPayTrees(agencyid, gatheringbankname,
				gatheringbankacctname, gatheringbankacctcode);
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String sql = new StringBuffer().append("bdgagency =").append(toSqlNumber(agencyid)).
				append("").toString();
		page = payVoucherBO.showAllGatherTrees(sql, page);
		List payees = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		payees = voucherUtil.appendMainVouchExplain(request, payees);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * 检查支票号是否已存在
	 */
	public ActionForward isRepeat(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String check = request.getParameter("inditext1");
		// Single quotes in the cheque number are doubled before it is placed inside a quoted
		// literal. A missing parameter leaves checkValue null, which the concatenation writes as
		// the text null.
		String checkValue = check == null ? null : check.replace("'", "''");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		//参数pay_3003_isonlychecknum未设置或为1时，支票号已存在则提示重复；为2时返回noonlyshowmess
		String isonlychecknum = null;
		// A failing settings lookup is logged and leaves the mode null, which is handled like mode
		// '1'.
		try {
			isonlychecknum = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("pay_3003_isonlychecknum").getParamdata();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String returnStr ="";
		
		// Mode null or '1' reports a clash with the fixed message. Mode '2' returns the marker
		// noonlyshowmess. Any other mode returns an empty body without querying. A clash is any
		// main voucher with this inditext1 whose wfstatus is not '101'.
		if (isonlychecknum == null || (isonlychecknum != null && !isonlychecknum.equals("") && isonlychecknum.equals("1"))){
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page = payVoucherBO.getPayVoucherDAO().findVouMain(new StringBuffer().append(" inditext1 = '").append(checkValue).
					append("' and wfstatus not in ('101')").toString(), page);
			List indi = page.getResult();
			if (indi != null && indi.size()>0){
				returnStr = "支票号已存在，请重新输入";
			}
		}
		if (isonlychecknum != null && !isonlychecknum.equals("") &&
				(isonlychecknum.equals("2"))){
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page = payVoucherBO.getPayVoucherDAO().findVouMain(new StringBuffer().append(" inditext1 = '").append(checkValue).
					append("' and wfstatus not in ('101')").toString(), page);
			List indi = page.getResult();
			if (indi != null && indi.size()>0){
				returnStr = "noonlyshowmess";
			}
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// An empty body means no clash or no check. The writer is not flushed explicitly.
		pw.print(returnStr);
		return null;
	}
	/**
	 * 收款人账户录入打开新增收款人页面
	 */
	public ActionForward addGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Copies EditFormList into PaymentEditFormList by reference, as addAccountAction does,
		// before opening the new-payee page.
		request.getSession().setAttribute("PaymentEditFormList",request.getSession().getAttribute("EditFormList"));//增加一个session值用于后续返回到正常流
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		request.setAttribute("vchtypeid", linkvchtypeid);
		if(request.getParameter("bdgagency")!=null){
			request.setAttribute("bdgagency", request.getParameter("bdgagency"));
		}
		return mapping.findForward("success");
	}
	
	/**
	 * 收款人账户录入新增收款人方法，添加后不刷新页面
	 */
	public ActionForward saveGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		String maindata = request.getParameter("maindata");
		if (maindata == null) {
			return null;
		}
		BankAccountDTO data = (BankAccountDTO) IfmisJsonUtils.JsonToObject(
				maindata, new BankAccountDTO());
		String gatheringbankacctname = data.getGatheringbankacctname();
		String gatheringbankacctcode = data.getGatheringbankacctcode();
		String gatheringbankname = data.getGatheringbankname();
		// Decides whether the payee is public to an agency or private. With a bdgagency parameter
		// and ispublic equal to the id of ISBASE code '1', the agency is set unless the parameter
		// is blank or 'undefined', in which case the JSON's agency stays. In every other case,
		// including any exception such as a non-numeric agency, the agency becomes 0 and ispublic
		// becomes the id of ISBASE code '0'.
		try {
			int ispublic = data.getIspublic();
			if (request.getParameter("bdgagency")!=null&&ispublic!=0
				       &&ispublic==ServiceFactory.getDicService().getIDByCode("ISBASE", "1")){
				if (!request.getParameter("bdgagency").equals("")&&
						!request.getParameter("bdgagency").equals("undefined")){
					int bdgagency = new Integer(request.getParameter("bdgagency"));
					data.setBdgagency(bdgagency);
				}
			}else{
				data.setBdgagency(0);
				data.setIspublic(ServiceFactory.getDicService().getIDByCode("ISBASE", "0"));
			}
		} catch (Exception e) {
			data.setBdgagency(0);
			data.setIspublic(ServiceFactory.getDicService().getIDByCode("ISBASE", "0"));
		}
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		if (linkvchtypeid != null && !linkvchtypeid.equals("")){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			// The mapped voucher type must parse as a single integer.
			data.setVchtypeid(new Integer(linkvchtypeid));
		}
		String user = FramestrutsFactory.getVoucherUtilBO().getSysSetService().
		    findSystemSetByCode("pay_isbase_user").getParamdata();
		// The creator is the authenticated user's accuserid when one exists and is non-zero, and
		// otherwise the session user id. It is written to the DTO and used as the owner key
		// creater for both the lookup and the save.
		int accuserid = 0;
		if(SecureUtil.getAuthUser()!=null){
			accuserid = SecureUtil.getAuthUser().getAccuserid();
		}
		int creater;
		if(accuserid == 0){
			creater = SecureUtil.getCurrentUser().getUserid();
		}else{
			creater = accuserid;
		}
		data.setCreater(creater);
		// The pay_isbase_user membership test uses this creator id, which may be the session user
		// id rather than accuserid.
		if (user != null && !user.equals("")){
			String[] userArr = user.split(",");
			boolean isBase = false;
			String userid = String.valueOf(creater);
			for (int i=0;i<userArr.length;i++){
				if (userid.equals(userArr[i]))
					isBase = true;
			}
			if (isBase){
				DictionaryService dicService = (DictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
	    		int baseID = dicService.getIDByCode("ISBASE", "1");	
	    		data.setIsbase(baseID);
			}
		}
		String str = "true";
		List list = new ArrayList();
		// The duplicate check runs only with a voucher type. Without one, the list stays empty and
		// the payee is always saved.
		if(linkvchtypeid != null && !linkvchtypeid.equals("")){
			list = payVoucherBO.queryForPayee(linkvchtypeid,"creater",String.valueOf(creater),
					gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
		}
		if (list.size()>0){
			str = "false";
		}else{
			payVoucherBO.savePayee("creater",String.valueOf(creater),data);
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(str);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 收款人账户录入打开修改收款人账户页面
	 */
	public ActionForward modGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same session copy as addGatherTreesAction, so the edit page can return to the payment
		// flow.
		request.getSession().setAttribute("PaymentEditFormList",request.getSession().getAttribute("EditFormList"));//增加一个session值用于后续返回到正常流程;
		String result = request.getParameter("maindatas");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		request.setAttribute("vchtypeid", linkvchtypeid);
		request.setAttribute("maindatas", result);
		if(request.getParameter("bdgagency")!=null){
			request.setAttribute("bdgagency", request.getParameter("bdgagency"));
		}
		return mapping.findForward("success");
	}
	
	/**
	 * 收款人账户录入修改收款人账户，修改后不刷新页面
	 */
	public ActionForward saveModGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		String oldGatheringbankacctname = request.getParameter("oldGatheringbankacctname");
		String oldGatheringbankname = request.getParameter("oldGatheringbankname");
		String oldGatheringbankacctcode = request.getParameter("oldGatheringbankacctcode");
		String maindata = request.getParameter("maindata");
		if (maindata == null) {
			return null;
		}
		BankAccountDTO data = (BankAccountDTO) IfmisJsonUtils.JsonToObject(
				maindata, new BankAccountDTO());
		String gatheringbankacctname = data.getGatheringbankacctname();
		String gatheringbankacctcode = data.getGatheringbankacctcode();
		String gatheringbankname = data.getGatheringbankname();
		// Same public-or-private decision as saveGatherTreesAction: a public payee keeps the
		// agency, and everything else becomes agency 0 with the id of ISBASE code '0'.
		try {
			int ispublic = data.getIspublic();
			if (request.getParameter("bdgagency")!=null&&ispublic!=0
				&&ispublic==ServiceFactory.getDicService().getIDByCode("ISBASE", "1")){
				if (!request.getParameter("bdgagency").equals("")&&
						!request.getParameter("bdgagency").equals("undefined")){
					int bdgagency = new Integer(request.getParameter("bdgagency"));
					data.setBdgagency(bdgagency);
				}
			}else{
				data.setBdgagency(0);
				data.setIspublic(ServiceFactory.getDicService().getIDByCode("ISBASE", "0"));
			}
		} catch (Exception e) {
			data.setBdgagency(0);
			data.setIspublic(ServiceFactory.getDicService().getIDByCode("ISBASE", "0"));
		}
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		if (linkvchtypeid != null && !linkvchtypeid.equals("")){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
			data.setVchtypeid(new Integer(linkvchtypeid));
		}
		// The creator id is resolved as in saveGatherTreesAction and becomes the owner key for the
		// lookup and the update.
		int accuserid = 0;
		if(SecureUtil.getAuthUser()!=null){
			accuserid = SecureUtil.getAuthUser().getAccuserid();
		}
		int creater;
		if(accuserid == 0){
			creater = SecureUtil.getCurrentUser().getUserid();
		}else{
			creater = accuserid;
		}
		data.setCreater(creater);
		String str = "true";
		List list = new ArrayList();
		// The update runs only when a voucher type is given. A match on the new account fields is
		// allowed only when those fields equal the old ones, so the match is the row being edited;
		// a match after a change returns 'false'. With no match, the row identified by the old
		// fields is updated.
		if (linkvchtypeid != null && !linkvchtypeid.equals("")){
			list = payVoucherBO.queryForPayee(linkvchtypeid,"creater",String.valueOf(creater),
					gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
			if (list.size()>0){
				if(gatheringbankname.equals(oldGatheringbankname)&& 
				   gatheringbankacctname.equals(oldGatheringbankacctname)&&
				   gatheringbankacctcode.equals(oldGatheringbankacctcode)){
					payVoucherBO.updatePayee(data,linkvchtypeid,"creater",
							String.valueOf(creater),oldGatheringbankacctname,oldGatheringbankname,
							oldGatheringbankacctcode,request);
				}else{
					str = "false";
				}
			}else{
				payVoucherBO.updatePayee(data,linkvchtypeid,"creater",String.valueOf(creater),oldGatheringbankacctname,
						oldGatheringbankname,oldGatheringbankacctcode,request);
			}
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(str);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 收款人账户录入中点击删除收款人账户的方法，点击后不返回页面,可多条删除
	 */
	public ActionForward delNewGatherTreesAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		String maindata = request.getParameter("maindata");
		// maindata is a JSON array of objects, each cast to HashMap. Each must carry
		// gatheringbankacctname, gatheringbankacctcode and gatheringbankname, or toString on a
		// missing key throws NullPointerException after the earlier rows are already deleted.
		List list = JsonUtils.JsonToMap(maindata);
		if(request.getParameter("bdgagency")!=null){
			request.setAttribute("bdgagency", request.getParameter("bdgagency"));
		}
		int accuserid = 0;
		if(SecureUtil.getAuthUser()!=null){
			accuserid = SecureUtil.getAuthUser().getAccuserid();
		}
		int creater;
		if(accuserid == 0){
			creater = SecureUtil.getCurrentUser().getUserid();
		}else{
			creater = accuserid;
		}
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		if(linkvchtypeid!=null&&!linkvchtypeid.equals("")){
			linkvchtypeid = payVoucherBO.findVchIds(linkvchtypeid);
		}
		// Each selected payee is deleted for the resolved creator and mapped voucher type, one
		// call per row.
		for (int i=0;i<list.size();i++){
			Map map = (HashMap)list.get(i);
			String gatheringbankacctname = map.get("gatheringbankacctname").toString();
			String gatheringbankacctcode = map.get("gatheringbankacctcode").toString();
			String gatheringbankname = map.get("gatheringbankname").toString();
			payVoucherBO.deleteGatherTrees(String.valueOf(creater),linkvchtypeid,gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
		}
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The refresh combines the creator's payees of the type with the agency's public payees,
		// as in delGatherTreesAction, but keyed by the resolved creator rather than the session
		// user.
		String sql = new StringBuffer().append("creater = ").append(creater).
				append(" and vchtypeid = ").append(linkvchtypeid).toString();
		String sql2 = "";
		try {
			if (request.getParameter("bdgagency")!=null){
				int bdgagency = Integer.parseInt(request.getParameter("bdgagency"));
				sql2 = new StringBuffer().append(" bdgagency =").append(bdgagency).
						append(" and  vchtypeid in ( ").append(linkvchtypeid).append(" )").
						append(" and ispublic =").append(ServiceFactory.getDicService().getIDByCode("ISBASE", "1")).toString();
				sql = new StringBuffer().append("((").append(sql).append(") or (").append(sql2).append("))").toString();
			}
		} catch (Exception e) {
		}
		page = payVoucherBO.showPayTrees(sql, page);
		List payees = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		payees = voucherUtil.appendMainVouchExplain(request, payees);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 批量保存银行账号信息记录
	 */
	public ActionForward saveGatherAccountAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String data = request.getParameter("maindata");
		List accountList = new ArrayList();
		BankAccountDTO vouDTO = new BankAccountDTO();
		accountList.add(vouDTO);
		accountList = (List)JsonUtils.JsonToObject(data, accountList);
		int accuserid = 0;
		if(SecureUtil.getAuthUser()!=null){
			accuserid = SecureUtil.getAuthUser().getAccuserid();
		}
		int creater;
		if(accuserid == 0){
			creater = SecureUtil.getCurrentUser().getUserid();
		}else{
			creater = accuserid;
		}
		String renum = "";
		for (int i=0;i<accountList.size();i++){
			vouDTO = (BankAccountDTO)accountList.get(i);
			// The voucher type comes from each DTO, so rows in one batch can differ in type.
			// Duplicates are checked per creator and type.
			String vchtypeid = new Integer(vouDTO.getVchtypeid()).toString();
			String gatheringbankacctname = vouDTO.getGatheringbankacctname();
			String gatheringbankname = vouDTO.getGatheringbankname();
			String gatheringbankacctcode = vouDTO.getGatheringbankacctcode();
			PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
			List list = payVoucherBO.queryForPayee(vchtypeid,"creater",
					String.valueOf(creater),gatheringbankname,gatheringbankacctname,gatheringbankacctcode);
			// Saves new rows and collects the 1-based positions of duplicates. For example, rows 1
			// and 3 already present give the reply '1,3', and an empty reply means every row was
			// saved.
			if (list.size() == 0){
				payVoucherBO.savePayee("creater",String.valueOf(creater),vouDTO);
			}else{
				renum = renum+(i+1)+",";
			}
		}
		if(renum.length()>0){
			renum = renum.substring(0, renum.length()-1);
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(renum);
		return null;
	}
	
	/**
	 * 批量修改银行账号信息记录
	 */
	public ActionForward saveModGatherAccountAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String data = request.getParameter("maindata");
		List accountList = new ArrayList();
		BankAccountDTO vouDTO = new BankAccountDTO();
		accountList.add(vouDTO);
		accountList = (List)JsonUtils.JsonToObject(data, accountList);
		int accuserid = 0;
		if(SecureUtil.getAuthUser()!=null){
			accuserid = SecureUtil.getAuthUser().getAccuserid();
		}
		int creater;
		if(accuserid == 0){
			creater = SecureUtil.getCurrentUser().getUserid();
		}else{
			creater = accuserid;
		}
		String renum = "";
		for (int i=0;i<accountList.size();i++){
			vouDTO = (BankAccountDTO)accountList.get(i);
			String vchtypeid = new Integer(vouDTO.getVchtypeid()).toString();
			String gatheringbankacctname = vouDTO.getGatheringbankacctname();
			String gatheringbankname = vouDTO.getGatheringbankname();
			String gatheringbankacctcode = vouDTO.getGatheringbankacctcode();
			String bdgagency = Integer.toString(vouDTO.getBdgagency());
			PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
			// Looks up an existing row by voucher type, ispublic value, account fields and agency.
			// No match inserts the DTO for the creator; a match calls updateModPayee with the
			// creator and the same keys.
			List list = payVoucherBO.queryForPayee(vchtypeid,"ispublic",
					Integer.toString(vouDTO.getIspublic()),gatheringbankname,
					gatheringbankacctname,gatheringbankacctcode,bdgagency);
			if (list.size() == 0){
				payVoucherBO.savePayee("creater",String.valueOf(creater),vouDTO);
			}else{
				payVoucherBO.updateModPayee(vchtypeid, "creater",
						String.valueOf(creater),gatheringbankname,gatheringbankacctname,
						gatheringbankacctcode,bdgagency);
			}
		}
		if(renum.length()>0){
			renum = renum.substring(0, renum.length()-1);
		}
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(renum);
		return null;
	}
	
	/**
	 * 在做收款人录入时检查账号户名唯一性
	 */
	public ActionForward checkPayeeAcctcodeUniqueness(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		String acctcode = request.getParameter("gatheringbankacctcode");//获取录入的银行账号
		String acctname = request.getParameter("gatheringbankacctname");
		String linkvchtypeid = request.getParameter("linkvchtypeid");
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// queryForPayeeCheckUniqueness returns the tip text itself, which is printed unchanged.
		// The raw voucher type is passed without findVchIds.
		String tips = payVoucherBO.queryForPayeeCheckUniqueness(linkvchtypeid,acctname,acctcode);//验证唯一性，返回提示信息
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(tips);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return null;
	}
	
	/**
	 * 按选中的支出类单位，使用普通页面的方式，返回该支出类单位底下所有相关的银行账户信息
	 */
	public ActionForward queryPayeeAccByAgencyAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        String bdgagency = request.getParameter("bdgagency");
        if (defValueSet != null && !"".equals(defValueSet.trim())){//增加一个默认的查询条件
      	  if (sql != null && !"".equals(sql.trim())){//对框架查询条件进行判断，非空的话增加一个查询的默认字段过滤
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
        // The agency clause is always present and comes last. A missing agency gives bdgagency =
        // null, and non-numeric text throws.
        if (sql != null && !"".equals(sql.trim())){//对框架查询条件进行判断
      	  sql = sql +" and bdgagency = "+  toSqlNumber(bdgagency)+"";
        }else{
      	  sql ="bdgagency = "+  toSqlNumber(bdgagency);
        }
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.findbankaccountinfoNoCa(sql,page);
		List result = page.getResult();
		String json = IfmisJsonUtils.ObjectToJson(result);
		request.setAttribute("mainlist", json);
		// The raw agency parameter is echoed so the page can send it back on later requests.
		request.setAttribute("bdgagency", bdgagency);
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}
	/**
	 * 按选中的支出类单位，使用异步的方式，返回该支出类单位底下所有相关的银行账户信息
	 */
	public ActionForward queryPayeeAccByAgencyAjaxAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		String sql = (String) request.getAttribute("sql_param");
        String defValueSet = (String)request.getAttribute("DEFVALUESET");
        String bdgagency = request.getParameter("bdgagency");
        if (defValueSet != null && !"".equals(defValueSet.trim())){
      	  if (sql != null && !"".equals(sql.trim())){
      		  sql = sql +" and "+defValueSet+"";
      	  }else{
      		  sql = defValueSet;
      	  }
        }
        if (sql != null && !"".equals(sql.trim())){
      	  sql = sql +" and bdgagency = "+  toSqlNumber(bdgagency)+"";
        }else{
      	  sql ="bdgagency = "+  toSqlNumber(bdgagency);
        }
		PaginationDTO page = this.setPage(request);
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// Same filter and finder as queryPayeeAccByAgencyAction, but the rows are written as the
		// JSON body instead of mainlist.
		page = payVoucherBO.findbankaccountinfoNoCa(sql,page);
		List result = page.getResult();
		String json = IfmisJsonUtils.ObjectToJson(result);
		response.setHeader("Content-Type","application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		//清除浏览器缓存内容
		WebUtils.clearBrowerCache(response);
		return this.getNewForwardWithOldReq(mapping, request);
	}

	
}
