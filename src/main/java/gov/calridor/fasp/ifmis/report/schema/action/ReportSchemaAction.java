/*
 * Handles the schema settings screens of a report. It loads the saved query schemas and the data
 * needed to edit them, saves edited and deleted schemas posted as JSON, and copies schemas to
 * users managed by the current user. Most handlers read reportid from the request and acctsystype
 * from the session. They query ReportSchemaBO, ReportFormsBO or the user service and pass results
 * to the page as JSON strings in request attributes before forwarding to success. The save handler
 * instead writes success or failed straight to the response and returns null.
 */
package gov.calridor.fasp.ifmis.report.schema.action;

import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.ifmis.common.AjaxStrUtil;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.report.common.ReportServiceFactory;
import gov.calridor.fasp.ifmis.common.Utils;
import gov.calridor.fasp.ifmis.report.common.bo.ReportFormsBO;
import gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaDTO;
import gov.calridor.fasp.ifmis.report.schema.bo.ReportSchemaBO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 *  封装关于方案设置页面的处理
 *  
 */
public class ReportSchemaAction extends MappingDispatchAction {
	/**
	 * Sorts bean lists in place by one named property, which is read through FmUtil.getPropery.
	 */
	class Util {
		@SuppressWarnings("unchecked")
		public void sortAscList(List list, final String properties, final int type) {
			if (Utils.checkIsNullOrEmpty(list)) {
				return;
			}
			Collections.sort(list, new Comparator() {
				public int compare(Object o0, Object o1) {
					String val0 = FmUtil.getPropery(o0, properties);
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(val0)) {
						val0 = "0";
					}
					String val1 = FmUtil.getPropery(o1, properties);
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(val1)) {
						val1 = "0";
					}
					if (type == 1) {
						// With type 1, a value that is not a whole number makes Long.parseLong
						// throw NumberFormatException, which aborts the sort.
						long i0 = Long.parseLong(val0);
						long i1 = Long.parseLong(val1);
						// Comparing the longs explicitly, instead of returning their difference,
						// avoids overflowing the int result.
						if (i0 == i1) {
							return 0;
						} else if (i0 > i1) {
							return 1;
						} else {
							return -1;
						}
					} else {
						return val0.compareTo(val1);
					}
				}
			});
		}
	}
	private ReportSchemaBO rsBO = (ReportSchemaBO) ServiceFactory
			.getBean("reportSchemaBOTx");
	private ReportFormsBO reportFormsBO = ReportServiceFactory.getReportFormsBO();

	private IUserBPO userBPO = (IUserBPO) DBUtil.getBeanByName("fasp.ca.UserBPOTx");

	/**
	 * 从表单过来查询方案（包括新建和修改，已经针对该方案的“用户管理”的“用户”的权限）
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ActionForward listReportSchemaAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// A missing or non-numeric reportid makes Integer.valueOf throw NumberFormatException,
		// which ends the request.
		int reportid = Integer.valueOf(request.getParameter("reportid"));
		request.setAttribute("reportid", request.getParameter("reportid"));

		int userid = SecureUtil.getAuthUser().getUser().getUserid();
		UserDTO user = this.userBPO.find(userid);
		// The user's type is fetched from the user service and passed to the page as a string.
		request.setAttribute("usertype", String.valueOf(user.getType()));
		
		// 查询条件的下拉框数据
		List schemasettingList = rsBO.findQuerySchemasetting(
				"reportid=" + reportid, "reportid");
		String schemasettingJson = JsonUtils
				.ObjectToJson(schemasettingList);
		request.setAttribute("schemasettingJson", schemasettingJson);

		// 取得查询方案数据
		List queryschemaList = null;
		// Calling toString fails with a NullPointerException if acctsystype was never stored in
		// the session.
		String acctsystype = request.getSession().getAttribute("acctsystype")
				.toString();
		// The page gets this user's schemas plus those of any user whose code upper-cases to
		// IFMIS. Both sets are limited to this report and account system type and ordered by
		// SCHEMAORDER. The subquery refers to an outer alias t.
		queryschemaList = rsBO
				.findQuerySchemas("reportid="
						+ reportid
						+ " and (userid="
						+ userid
						+ "  or exists (select * from t_causer t_x where upper(t_x.code)='IFMIS' and t.userid=t_x.userid ))"
						+ "and acctsystype=" + acctsystype, "SCHEMAORDER");
		String queryschemaJson = JsonUtils.ObjectToJson(queryschemaList);
		request.setAttribute("queryschemaJson", queryschemaJson);

		// 封装查询条件的要素
		List paramInterfaces = reportFormsBO
				.findReportParamInterFaceByReportId(request
						.getParameter("reportid"));
		List conditionList = new ArrayList();
		for (int i = 0; i < paramInterfaces.size(); i++) {
			RptParamInterFaceDTO rptparaminterfacedto = (RptParamInterFaceDTO) paramInterfaces
					.get(i);
			// 选择的要素类型并且要素
			if ((rptparaminterfacedto.getDatasouretype().intValue() == 3 || rptparaminterfacedto
					.getDatasouretype().intValue() == 6)
					&& rptparaminterfacedto.getDatasoure() != null
					&& rptparaminterfacedto.getControlwidth().equals(new Integer(10000))) {
				Map map = new HashMap();
				map.put("elementcode", rptparaminterfacedto.getDatasoure());
				map.put("controlname", rptparaminterfacedto.getControlname());
				conditionList.add(map);
			}
		}
		request
				.setAttribute("conditionList", JsonUtils
						.ObjectToJson(conditionList));

		request
				.setAttribute("userid", new StringBuffer().append(userid)
						.append("").toString());

		request.setAttribute("usercode", SecureUtil.getAuthUser().getUser().getCode());
		// DataPickAction.dataPick sets this attribute before forwarding to
		// /report/schemasetting.do. Here the list is re-stored as JSON under the same name.
		List groupList = (List) request.getAttribute("groupList");

		request.setAttribute("groupList", JsonUtils.ObjectToJson(groupList));

		List columnsList = rsBO.findColumnDTOs(new StringBuffer().append(
				" reportid=").append(reportid).toString(), "ordernum");
		// Builds a blank schema for creating a new entry: the current user and this report, an
		// empty name and order, no conditions or group sums, and the report's columns in ordernum
		// order.
		QuerySchemaDTO qsdto = new QuerySchemaDTO();
		qsdto.setUserid(userid);
		qsdto.setSchemaname("");
		qsdto.setSchemaorder("");
		qsdto.setReportid(reportid);
		qsdto.setConditionSchemas(new ArrayList());
		qsdto.setGroupSumSchemas(new ArrayList());
		qsdto.setColumnSchemas(columnsList);
		String qsdtoJson = JsonUtils.ObjectToJson(qsdto);
		request.setAttribute("qsdtoJson", qsdtoJson);
		return mapping.findForward("success");
	}

	/**
	 * 保存指定查询方案到其他用户
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward saveCopyReportSchemaToOtherUsersAction(
			ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int reportid = Integer.valueOf(request.getParameter("reportid"));
		int acctsystype = Integer.valueOf(request.getSession().getAttribute("acctsystype").toString());
		int userid = SecureUtil.getAuthUser().getUser().getUserid();
		int accuser = SecureUtil.getAuthUser().getAccuserid();
		// A positive accuser id on the authenticated user replaces the login user id as the schema
		// owner.
		if(accuser>0)
			userid = accuser;
		String schemas = request.getParameter("schemas");
		// Both lists lose their last character; for example, 3,5, becomes 3,5. An empty parameter
		// makes substring throw, and a missing one causes a NullPointerException.
		schemas = schemas.substring(0, schemas.length() - 1);
		String users = request.getParameter("users");
		users = users.substring(0, users.length() - 1);
		this.reportFormsBO.saveCopyReportSchemaToOtherUsers(reportid, userid,
				schemas, users, acctsystype);
		return mapping.findForward("success");
	}

	/**
	 * 保存方案设置
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ActionForward saveReportSchemaAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, Exception {
		String jsonstr = AjaxStrUtil.repalceRequestStr(request
				.getParameter("jsonstr"));
		// The posted text is passed through AjaxStrUtil first. The first element of the parsed
		// list holds schemasstr and deleteschemas.
		Map jsonmap = (Map) JsonUtils.JsonToMap(jsonstr).get(0);

		String acctsystype = (String) request.getSession().getAttribute(
				"acctsystype");
		String schemasstr = (String) jsonmap.get("schemasstr");
		String deleteschemasstr = (String) jsonmap.get("deleteschemas");

		String[] deleteschemas;
		// An empty deleteschemas string means there is nothing to delete and is passed on as null.
		// Otherwise it is split on commas.
		if (deleteschemasstr.equals("")) {
			deleteschemas = null;
		} else {
			deleteschemas = deleteschemasstr.split(",");
		}
		List schemasList = JsonUtils.JsonToMap(schemasstr);
		List querySchemasList = new ArrayList();
		for (int i = 0; i < schemasList.size(); i++) {
			QuerySchemaDTO qsdto = new QuerySchemaDTO();
			Map map = (Map) schemasList.get(i);
			// Numbers arrive as strings, and any missing or non-numeric value throws here, before
			// anything is saved.
			qsdto.setUserid(Integer.valueOf((String) map.get("userid")));
			qsdto.setReportid(Integer.valueOf((String) map.get("reportid")));
			qsdto.setSchemaid(Integer.valueOf((String) map.get("schemaid")));
			qsdto
					.setIsdefault(Integer
							.valueOf((String) map.get("isdefault")));
			qsdto.setSchemaname((String) map.get("schemaname"));
			qsdto.setSchemaorder((String) map.get("schemaorder"));
			// The account system type is taken from the session, not from the posted JSON.
			qsdto.setAcctsystype(Integer.valueOf(acctsystype));
			String conditionSchemas = (String) map.get("conditionSchemas");
			String groupSumSchemas = (String) map.get("groupSumSchemas");
			String columnSchemas = (String) map.get("columnSchemas");
			// The conditions, group sums and columns are nested JSON strings, so each one is
			// parsed on its own.
			List conditionSchemasList = JsonUtils.JsonToMap(conditionSchemas);
			qsdto.setConditionSchemas(conditionSchemasList);
			List groupSumSchemasList = JsonUtils.JsonToMap(groupSumSchemas);
			qsdto.setGroupSumSchemas(groupSumSchemasList);
			List columnSchemasList = JsonUtils.JsonToMap(columnSchemas);
			qsdto.setColumnSchemas(columnSchemasList);
			querySchemasList.add(qsdto);
		}
		// Only the save is guarded. Any exception it throws is swallowed and reported to the page
		// as the plain text failed, with the output declared as GBK.
		try {
			rsBO
					.saveQuerySchemas(querySchemasList, deleteschemas);
			response.setContentType("text/html;charset=GBK");

			response.getWriter().print("success");
			response.getWriter().flush();
		} catch (Exception e) {
			response.setContentType("text/html;charset=GBK");

			response.getWriter().print("failed");
			response.getWriter().flush();
		}
		// Returning null tells Struts the response is already written, so no forward follows.
		return null;
	}

	/**
	 * 转到复制方案到其他用户JSP
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward turnToCopyReportSchemaToOtherUsersAction(
			ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int reportid = Integer.valueOf(request.getParameter("reportid"));
		request.setAttribute("reportid", request.getParameter("reportid"));
		int userid = SecureUtil.getAuthUser().getUser().getUserid();
		int accuser = SecureUtil.getAuthUser().getAccuserid();
		if(accuser>0)
			userid = accuser;
		String acctsystype = request.getSession().getAttribute("acctsystype")
				.toString();

		// Unlike the listing handler, only the effective user's own schemas are offered for
		// copying.
		List queryschemaList = rsBO.findQuerySchemas("reportid=" + reportid
				+ " and userid=" + userid + " and acctsystype=" + acctsystype,
				"SCHEMAORDER");
		String queryschemaJson = JsonUtils.ObjectToJson(queryschemaList);
		request.setAttribute("queryschemaJson", queryschemaJson);

		List userList = this.userBPO.findAllByManager(userid);
		Util util = new Util();
		// Type 2 is not 1, so the managed users are ordered by code as strings.
		util.sortAscList(userList, "code", 2);
		String userJson = JsonUtils.ObjectToJson(userList);
		request.setAttribute("userList", userJson);
		return mapping.findForward("success");
	}
}
