/*
 * Base Struts action for entry-list pages. It builds SQL where-clauses from request parameters, UI
 * configuration and menu settings, runs voucher queries, and turns workflow results into JSON for
 * the page. processTab reads and rewrites the "sql_param" request attribute. queryIndiSub later
 * reads that attribute, adds voucher-type and workflow-status filters, pages through setPage, and
 * stores the JSON in "json". The helpers expect attributes such as "UIConfigElement", "systemSet"
 * and "Pagination" to be set on the request before they run. Error messages from database triggers
 * are trimmed by doErrorTriggerInfo before the base class formats them.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IndiWaitTaskBo;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.action.IfmisMappingDispatchAction;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 录入列表页面的Action，实现录入列表页面的刷新及页面菜单位置跳转
 * 
 * 
 */
public class IPPAction extends IfmisMappingDispatchAction {
	/**
	 * Accepts a comma list of integers, each optionally in single quotes, with spaces allowed
	 * around each item. For example "1, '2',3" matches and "1;x" does not. queryIndiSub checks
	 * wfstat against it before splicing the value into an IN clause.
	 */
	private static final Pattern WFSTATUS_LIST = Pattern
			.compile("^\\s*(\\d+|'\\d+')\\s*(,\\s*(\\d+|'\\d+')\\s*)*$");

	/**
	 * Returns null when the mapping has no "success" forward. submenu is parsed as an Integer, so
	 * a missing or non-numeric value lands in the catch, which returns the plain success forward.
	 * mainmenu is appended as text, so an absent parameter becomes the word null.
	 */
	protected ActionForward getNewForward(ActionMapping mapping, HttpServletRequest request) {

		String mainmenu = request.getParameter("mainmenu");
		if (mapping.findForward("success") == null) {
			return null;
		} else {
			try {
				// 处理跳转对应的菜单信息
				Integer submenu = new Integer(request.getParameter("submenu"));

				// A path with no dot is returned unchanged and gets no menu parameters.
				if (mapping.findForward("success").getPath().indexOf(".") == -1) {
					return mapping.findForward("success");
				} else {
					ActionForward af = mapping.findForward("success");
					String url = af.getPath();
					if (url.indexOf("?") == -1) {
						// The separator depends on whether the path already has a query. For
						// example "/list.jsp" with mainmenu=3 and submenu=12 becomes
						// "/list.jsp?mainmenu=3&submenu=12".
						url = url + "?mainmenu=" + mainmenu + "&" + "submenu=" + submenu;
					} else {
						url = url + "&mainmenu=" + mainmenu + "&" + "submenu=" + submenu;
					}
					// The true flag makes this a redirect, so the browser sends a new request and
					// the current request attributes do not reach the target page.
					return new ActionForward(url, true);
				}
			} catch (Exception e) {
				return mapping.findForward("success");
			}
		}

	}

	/**
	 * Builds the same URL as getNewForward but returns a plain forward instead of a redirect.
	 * Attributes and parameters of the current request therefore stay visible to the target.
	 */
	protected ActionForward getNewForwardWithOldReq(ActionMapping mapping, HttpServletRequest request) {
		String mainmenu = request.getParameter("mainmenu");
		if (mapping.findForward("success") == null) {
			return null;
		} else {
			try {
				// 处理跳转对应的菜单信息
				Integer submenu = new Integer(request.getParameter("submenu"));
				if (mapping.findForward("success").getPath().indexOf(".") == -1) {
					return mapping.findForward("success");
				} else {
					ActionForward af = mapping.findForward("success");
					String url = af.getPath();
					if (url.indexOf("?") == -1) {
						url = url + "?mainmenu=" + mainmenu + "&" + "submenu=" + submenu;
					} else {
						url = url + "&mainmenu=" + mainmenu + "&" + "submenu=" + submenu;
					}
					return new ActionForward(url);
				}
			} catch (Exception e) {
				return mapping.findForward("success");
			}
		}

	}

	/**
	 * 在查询条件中追加录入类型过滤
	 * 
	 * @param request
	 * @param conditions
	 * @return
	 */
	protected String getVchtypeid(HttpServletRequest request, String conditions) {
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		// Blank conditions, whitespace-only conditions and the literal text "null" are replaced
		// rather than extended. For example "a=1" with VCHTYPEID 5 gives "a=1  and vchtypeid = 5".
		// The UIConfigElement attribute must already be on the request.
		if (conditions == null || "".equals(conditions.trim()) || "null".equals(conditions.trim())) {
			conditions = "  vchtypeid = " + configElement.get("VCHTYPEID");
		} else {
			conditions = conditions + "  and vchtypeid = " + configElement.get("VCHTYPEID");
		}
		return conditions;

	}

	protected String getVchtypeidByParam(int menuid, String conditions) throws AppException {
		IMenuBPO menuBPO = (IMenuBPO) ServiceFactory.getBean("fasp.ca.MenuBPO");
		MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
		String multi_vchtypeid = menu.getParam3();
		String vchtypeidstr = "0";
		// The menu's param3 must split into exactly two comma parts, and the first part lists
		// voucher type ids separated by "-". For example "101-102,x" yields "vchtypeid in
		// (101,102)". Any other shape returns conditions untouched.
		if (multi_vchtypeid != null && multi_vchtypeid.split(",").length == 2) {
			String[] vch_oper = multi_vchtypeid.split(",");
			vchtypeidstr = vch_oper[0];
			vchtypeidstr = vchtypeidstr.replaceAll("-", ",");

			if (conditions == null || "".equals(conditions.trim()) || "null".equals(conditions.trim())) {
				conditions = "  vchtypeid in (" + vchtypeidstr + ")";
			} else {
				conditions = conditions + "  and vchtypeid in (" + vchtypeidstr + ")";
			}
		} else
			return conditions;
		return conditions;

	}

	protected boolean isQueryData(HttpServletRequest request) {
		Map map = (Map) request.getAttribute("systemSet");
		// The system setting ifmis_formquery with PARAMDATA "1" forces querying regardless of
		// parameters. The systemSet attribute must be present on the request.
		if (map.get("ifmis_formquery") != null) {
			if (((Map) map.get("ifmis_formquery")).get("PARAMDATA").equals("1")) {
				return true;
			}
		}
		String fromquery = request.getParameter("fromquery");
		if (fromquery == null)
			fromquery = "";
		String fromtask = request.getParameter("fromtask");
		if (fromtask == null)
			fromtask = "";
		// Without that setting, data is queried only when fromquery or fromtask equals "yes"; a
		// missing parameter counts as an empty string.
		if (!fromquery.equals("yes") && !fromtask.equals("yes")) {
			return false;
		} else {
			return true;
		}
	}

	public void getUserAgency(HttpServletRequest request) {
		UserDTO user = SecureUtil.getCurrentUser();
		// Only users whose organ type is BDGMANAGEDIVISION, compared case-insensitively, get an
		// agency attribute. All other users return with nothing set.
		if (user.getOrgantype() == null || !"BDGMANAGEDIVISION".equalsIgnoreCase(user.getOrgantype())) {
			return;
		}
		try {
			int agencyid = user.getOrganid();
			ElementBO elementBo = (ElementBO) ServiceFactory.getBean("fasp.dic.element.elementBO");
			List l = elementBo.findElementCode(user.getOrgantype(), " itemid=" + agencyid + " ");

			// Only the first matching element row is used. Its code, name and itemid are stored as
			// JSON under "bdgmanagedivison". When no row is found or the lookup fails, the
			// attribute is left unset.
			if (l.size() > 0) {
				Map map = (Map) l.get(0);
				Map mapAgency = new HashMap();
				mapAgency.put("code", map.get("code"));
				mapAgency.put("name", map.get("name"));
				mapAgency.put("id", map.get("itemid"));
				String json = "";
				try {
					json = IfmisJsonUtils.ObjectToJson(mapAgency);
				} catch (IOException e) {
					e.printStackTrace();
				}
				request.setAttribute("bdgmanagedivison", json);
			}
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询明细数据并渲染wfstatus
	 * 
	 * @param request
	 * @param response
	 * @param isWfQuery
	 *            : true为流程查询,false为综合查询
	 * @throws Exception
	 */
	public void queryIndiSub(HttpServletRequest request, HttpServletResponse response, boolean isWfQuery)
			throws Exception {
		// 获取页面子菜单
		Integer menuid = new Integer(request.getParameter("submenu"));
		// wfstat arrives raw from the request and is spliced into SQL below only after the pattern
		// check.
		String wfstatus = request.getParameter("wfstat");
		String sqlWhere = (String) request.getAttribute("sql_param");
		sqlWhere = getVchtypeid(request, sqlWhere);
		List stepidList = null;
		// isWfQuery selects which step-id list attribute limits the rows: workflow steps or all
		// steps.
		if (isWfQuery) {
			// 流程查询
			stepidList = (List) request.getAttribute("wfstepidList");
		} else {
			// 综合查询
			stepidList = (List) request.getAttribute("stepidAllList");
		}
		PaginationDTO page = this.setPage(request);
		// A non-empty wfstat that is not a plain number list stops the query with an
		// IllegalArgumentException whose message is the parameter name.
		if (wfstatus != null && !"".equals(wfstatus) && !WFSTATUS_LIST.matcher(wfstatus).matches()) {
			throw new IllegalArgumentException("wfstat");
		}
		if (sqlWhere == null || sqlWhere.equals("")) {
			if (wfstatus != null && !"".equals(wfstatus)) {
				sqlWhere = " wfstatus in (" + wfstatus + ")";
			}
		} else {
			if (wfstatus != null && !"".equals(wfstatus)) {
				sqlWhere = sqlWhere + " and wfstatus in (" + wfstatus + ")";
			}
		}
		page = BcommonServiceFactory.getIndiBO().findVouSubByDataRight(menuid, new ArrayList(), stepidList, page,
				sqlWhere);
		List result = page.getResult();
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		// Explanation columns are appended to the raw rows before they are serialised into the
		// "json" attribute. The browser cache is then disabled for the response.
		List list = voucherUtil.appendMainVouchExplain(request, result);
		String json = JsonUtils.ListToJson(list);

		request.setAttribute("json", json);
		WebUtils.clearBrowerCache(response);
	}

	public JSONObject doResult(HttpServletRequest request, JSONObject json, HashMap rstMap) throws JSONException {
		// A null result map yields a fresh empty object and drops the caller's json.
		if (rstMap == null) {
			return new JSONObject();
		} else {
			JSONArray vous = new JSONArray();
			List wfContextDTOs = (ArrayList) rstMap.get("wfcontext");
			// Null workflow contexts are skipped. After appendMainVouchExplain each entry is read
			// as a HashMap, and a fixed set of keys is copied into one JSON object per voucher.
			// With org.json, putting a null value removes the key, so absent fields are simply
			// omitted. "vous" is an empty array when there is no "wfcontext" entry.
			if (wfContextDTOs != null) {
				List apps = new ArrayList();
				for (int i = 0; i < wfContextDTOs.size(); i++) {
					if ((WfContextDTO) wfContextDTOs.get(i) != null) {
						VouDTO vouDTO = (VouDTO) ((WfContextDTO) wfContextDTOs.get(i)).getVoucher();
						apps.add(vouDTO);
					}
				}

				VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
				apps = voucherUtil.appendMainVouchExplain(request, apps);

				JSONObject vou = null;
				HashMap map = new HashMap();
				for (int i = 0; i < apps.size(); i++) {
					vou = new JSONObject();
					map = (HashMap) apps.get(i);
					vou.put("billid", map.get("billid"));
					vou.put("wfstatus", map.get("wfstatus"));
					vou.put("wfstatus_code", map.get("wfstatus_code"));
					vou.put("wfstatus_name", map.get("wfstatus_name"));
					vou.put("userid", map.get("userid"));
					vou.put("payvchid", map.get("payvchid"));
					vou.put("lastupdatetime", map.get("lastupdatetime"));
					vou.put("billcode", map.get("billcode"));
					vou.put("exppayfiletag_code", map.get("exppayfiletag_code"));
					vou.put("exppayfiletag_name", map.get("exppayfiletag_name"));
					vou.put("exppayfiletime", map.get("exppayfiletime"));
					vou.put("printtag", map.get("printtag"));
					vou.put("printtag_code", map.get("printtag_code"));
					vou.put("printtag_name", map.get("printtag_name"));
					vou.put("printtime", map.get("printtime"));
					vou.put("appid", map.get("appid"));
					vou.put("appdate", map.get("appdate"));
					vou.put("inspectresult", map.get("inspectresult"));
					vou.put("controltypecode", map.get("controltypecode"));
					vou.put("linkname", map.get("linkname"));
					vou.put("linktel", map.get("linktel"));
					vou.put("rulearray", map.get("rulearray"));
					vous.put(vou);
				}
			}
			json.put("vous", vous);
			return json;
		}
	}

	protected void processTab(HttpServletRequest request) throws AppException {
		IndiWaitTaskBo iwtb = (IndiWaitTaskBo) BcommonServiceFactory.getBean("indipay.IndiWaitTaskBo");
		ISystemSetService sysSetService = (ISystemSetService) BcommonServiceFactory
				.getBean("fasp.systemset.systemSetBPO");// 配置项服务Bean
		int submenu = Integer.parseInt(request.getParameter("submenu"));
		// -1 marks the pending-status list as not yet fetched, so IndiWaitTaskBo is queried at
		// most once.
		String wfstatus = "-1";

		// 获取tabpage中的查询条件
		String tabcondition = request.getParameter("tabcondition");
		String tabpageidex = (request.getParameter("selectedTabIndex") == null ? "0"
				: request.getParameter("selectedTabIndex"));
		// A tab condition from the page is kept only if it is a keyword or matches a configured
		// SQLTEXT. Anything else is discarded and resolved from configuration below, so arbitrary
		// SQL from the request is not spliced in.
		if (tabcondition != null && !tabcondition.endsWith("null")
				&& !isConfiguredTabCondition((ConfigElement) request.getAttribute("UIConfigElement"), tabcondition)) {
			tabcondition = null;
		}

		// With no usable condition, the first TABPAGECONFIG row of type "1" whose TABINDEX equals
		// selectedTabIndex (default "0") supplies SQLTEXT. Without TABPAGECONFIG the method
		// returns and leaves sql_param as it was.
		if (tabcondition == null || tabcondition.endsWith("null")) {
			ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
			ConfigElement mainListConfig = (ConfigElement) configElement.get("TABPAGECONFIG");

			if (mainListConfig == null) {
				return;
			}

			List fields = null;
			fields = mainListConfig.getAttributeList(new String[] { "TABPAGETYPE", "TABNAME", "ORDERNUM", "TABINDEX",
					"SQLTEXT" });
			Map m = null;
			for (int i = 0; i < fields.size(); i++) {
				m = (Map) fields.get(i);
				if (((String) m.get("TABPAGETYPE")).equalsIgnoreCase("1") && m.get("TABINDEX").toString().equals(tabpageidex)) {
					tabcondition = (m.get("SQLTEXT") == null? "":m.get("SQLTEXT").toString());
					break;
				}
			}
		}
		if (tabcondition != null) {
			// Only conditions starting with "waittask" land here. "nowaittask" does not start with
			// it and falls to the next branch. For example pending statuses "1,2" turn "waittask"
			// into "wfstatus in (1,2)". No pending statuses gives the always-false "1<>1", so the
			// tab shows no rows.
			if (tabcondition.indexOf("waittask") == 0) { // waittask
				// 标识待办理查询
				if (wfstatus.equals("-1")) {
					wfstatus = iwtb.getWfstatusOfWaitTaskByMenuId(submenu);
				}
				if (wfstatus.equals("")) {
					tabcondition = "1<>1"; // 无待办任务，查询条件置为永假
				} else {
					tabcondition = tabcondition.replaceAll("waittask", "wfstatus in (" + wfstatus + ")");
				}

			} else if (tabcondition.indexOf("nowaittask") >-1) { // nowaittask
				// 标识未办理查询
				if (wfstatus.equals("-1")) {
					wfstatus = iwtb.getWfstatusOfWaitTaskByMenuId(submenu);
				}
				if (wfstatus.equals("")) {
					tabcondition = "";
				} else {
					tabcondition = tabcondition.replaceAll("nowaittask", "wfstatus not in (" + wfstatus + ")");
				}
			} else if(tabcondition.equals("all")){
				tabcondition = "";
				// 标识全部查询
			}else{
				// {@today} is replaced with the acctdate system setting and {@userid} with the
				// current user id. Matcher.replaceAll treats "$" and "\" in the replacement text
				// as special.
				if(tabcondition.indexOf("{@today}") != -1){
					//替换条件中的当前账务日期占位符
					Pattern p = Pattern.compile("\\{@today}");
					java.util.regex.Matcher m
					  =p.matcher(tabcondition);
					tabcondition=m.replaceAll(sysSetService.
							findSystemSetByCode("acctdate").getParamdata());			
				}
				if(tabcondition.indexOf("{@userid}") != -1){
					//替换条件中的当前用户占位符
					Pattern p = Pattern.compile("\\{@userid}");
					java.util.regex.Matcher m
					  =p.matcher(tabcondition);
					tabcondition=m.replaceAll(String.valueOf(SecureUtil.getAuthUser().getUser().getUserid()));			
				}
			}
		}

		// The tab condition is wrapped in parentheses so an OR inside it cannot escape the AND.
		// For example sql "a=1" with tab "b=1 or c=2" gives "a=1 and (b=1 or c=2)".
		String sql = (String) request.getAttribute("sql_param");
		// 处理tabSql
		if (tabcondition == null || tabcondition.equals("")) {
		} else {
			if (sql == null || sql.equals("")) {
				if (tabcondition == null || tabcondition.equals("")) {
				} else {
					sql = "(" + tabcondition + ")";
				}

			} else {
				sql = sql + " and (" + tabcondition + ")";
			}
		}

		// The attribute is written back even when unchanged, and it can be null if it was null
		// before.
		request.setAttribute("sql_param", sql);
	}

	/**
	 * 页面传来的查询条件须是 SQLUtil.isQueryCondition 的形式（其中只有列名和常量），才能拼入SQL；加上括号，其中的 or 不越过与之 and 相连的其他条件
	 */
	protected static String toQueryCondition(String name, String condition) {
		// Null and blank input are returned as given, so callers may pass optional parameters
		// straight through. The name becomes the exception message, which identifies the offending
		// parameter.
		if (condition == null || condition.trim().length() == 0) {
			return condition;
		}
		if (!SQLUtil.isQueryCondition(condition)) {
			throw new IllegalArgumentException(name);
		}
		return "(" + condition + ")";
	}

	private static boolean isConfiguredTabCondition(ConfigElement configElement, String tabcondition) throws AppException {
		// The three keywords are always accepted. Any other text must equal, after trimming, the
		// SQLTEXT of some configured tab of any type. A missing configuration rejects it.
		if ("all".equals(tabcondition) || "waittask".equals(tabcondition) || "nowaittask".equals(tabcondition)) {
			return true;
		}
		ConfigElement mainListConfig = configElement == null ? null : (ConfigElement) configElement.get("TABPAGECONFIG");
		if (mainListConfig == null) {
			return false;
		}
		List fields = mainListConfig.getAttributeList(new String[] { "TABPAGETYPE", "TABNAME", "ORDERNUM", "TABINDEX",
				"SQLTEXT" });
		for (int i = 0; i < fields.size(); i++) {
			Object sqltext = ((Map) fields.get(i)).get("SQLTEXT");
			if (sqltext != null && sqltext.toString().trim().equals(tabcondition.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same flow as doResult but copies only six workflow fields per voucher, which keeps the
	 * response small for status refreshes.
	 */
	public JSONObject doWfResult(HttpServletRequest request, JSONObject json, HashMap rstMap) throws JSONException {
		if (rstMap == null) {
			return new JSONObject();
		} else {
			JSONArray vous = new JSONArray();
			List wfContextDTOs = (ArrayList) rstMap.get("wfcontext");
			if (wfContextDTOs != null) {
				List apps = new ArrayList();
				for (int i = 0; i < wfContextDTOs.size(); i++) {
					if ((WfContextDTO) wfContextDTOs.get(i) != null) {
						VouDTO vouDTO = (VouDTO) ((WfContextDTO) wfContextDTOs.get(i)).getVoucher();
						apps.add(vouDTO);
					}
				}

				VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
				apps = voucherUtil.appendMainVouchExplain(request, apps);

				JSONObject vou = null;
				HashMap map = new HashMap();
				for (int i = 0; i < apps.size(); i++) {
					vou = new JSONObject();
					map = (HashMap) apps.get(i);
					vou.put("billid", map.get("billid"));
					vou.put("wfstatus", map.get("wfstatus"));
					vou.put("wfstatus_code", map.get("wfstatus_code"));
					vou.put("wfstatus_name", map.get("wfstatus_name"));
					vou.put("userid", map.get("userid"));
					vou.put("lastupdatetime", map.get("lastupdatetime"));
					vous.put(vou);
				}
			}
			json.put("vous", vous);
			return json;
		}
	}

	public static PaginationDTO setPage(HttpServletRequest request) {
		// Without a Pagination attribute a new DTO with allflag 1 requests every row. Otherwise
		// the request's own DTO is returned, so later changes to it are seen by anything else
		// holding it.
		PaginationDTO page = new PaginationDTO();
		if (request.getAttribute("Pagination") == null) {
			// 全部查询
			page.setAllflag(1);
		} else {
			page = (PaginationDTO) request.getAttribute("Pagination");
		}
		return page;
	}

	/**
	 * 根据查询类型，修改查询条件
	 * 窄查询(curbal>0)，宽查询(无条件)
	 * @param request
	 * @param sql
	 * @return
	 */
	protected String modifyWhereClauseByQueryType(HttpServletRequest request, String sql) {
		String queryType = request.getParameter("query_type");
		// An explicit query_type parameter is remembered in the session. Later requests without
		// the parameter reuse the stored value.
		HttpSession session = request.getSession();
		if(null == queryType){
			queryType = (String)session.getAttribute("query_type");
		}else if(!queryType.equals(session.getAttribute("query_type"))){
			session.setAttribute("query_type", queryType);
		}
		// 窄查询则限制查询条件(现剩余指标大于0)
		if (!"wide".equals(queryType)) 
			sql = (null != sql) && !"".equals(sql.trim()) ? sql
					+ " and (curbal>0)" : "(curbal>0)";
		return sql;
	}
	
	@Override
	public JSONObject doErrorMessage(AppException appException, JSONObject json) throws JSONException {
		// 处理错误的触发器信息
		this.doErrorTriggerInfo(appException);
		
		super.doErrorMessage(appException, json);
		return json;
	}
	
	/**
	 * 处理数据录入时触发器返回的错误信息
	 * 通过截取错误信息中提取出用户填写的错误提示
	 * @param ap
	 */
	public void doErrorTriggerInfo(AppException ap){
		String error = ap.getMessage();
		int endindex=0,beginindex=0;
		String spit="";
		// The message is rewritten only when it contains both "ORA-" and "indipayerror:". The text
		// between the first 【 and the first 】 after that tag becomes the new message; for example
		// "ORA-20001: indipayerror:【X】" becomes "X". Both brackets are expected after the tag.
		if(null!=error && !"".equals(error) &&error.indexOf("ORA-")>-1&&error.indexOf("indipayerror:")>-1){
			beginindex = error.indexOf("【",error.indexOf("indipayerror:"));
			endindex = error.indexOf("】",error.indexOf("indipayerror:"));
			spit=error.substring(beginindex + 1,endindex);
			ap.setMessage(spit);
		}		
	}
	/**
	 * 查询单据审计数据
	 */
	public ActionForward getAuidtAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
            throws AppException{
		ISystemSetService sysSetService = (ISystemSetService) BcommonServiceFactory.getBean
		("fasp.systemset.systemSetBPO");
	    VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		String selectrowsBillid = request.getParameter("selectrows");
		List selestList= new ArrayList();
		String vchtypeid = request.getParameter("linkvchtypeid");
		IPaService paService =(IPaService) ServiceFactory.getBean("fasp.pa.paservice.paSeriviceBPO");
		// The voucher type from linkvchtypeid supplies the table that holds the selected bills.
		// The common_audit_fundtype setting supplies the fund type for the audit lookup.
		VoucherTypeDTO voucherTypeDTO =paService.findVchTypeByID(vchtypeid);
		SystemSetDTO systemsetDTO = sysSetService.findSystemSetByCode("common_audit_fundtype");
    	String fundtype = systemsetDTO.getParamdata();
		IPPBO ippbo = (IPPBO) BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
		selestList = ippbo.getDateByID(voucherTypeDTO.getTablecode(),selectrowsBillid);
		try {
			List jsonList = ippbo.getdate(selestList,fundtype);
			// An empty result sets datatableStyle to "none" so the page can hide its table. Errors
			// while building the JSON are printed, and the success forward is still returned.
			if(jsonList.size()<1){
				request.setAttribute("datatableStyle","none");
			}
			List list = voucherUtil.appendMainVouchExplain(request, jsonList);
			String json = JsonUtils.ObjectToJson(list);
			request.setAttribute("mainlist", json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
			
    return mapping.findForward("success");
}

}
