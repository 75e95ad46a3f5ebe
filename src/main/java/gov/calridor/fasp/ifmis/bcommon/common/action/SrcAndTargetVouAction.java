/*
 * Struts dispatch actions that look up where a voucher's amounts came from and where they went,
 * plus budget sources, assigned indicators and audit details. Each handler parses request
 * parameters and calls one finder on the SrcAndTargetVouBo from BcommonServiceFactory. It then
 * adds voucher or entry summaries to the returned lists of maps through VoucherUtil, serializes
 * them with JsonUtils, and stores the JSON strings as request attributes for the "success"
 * forward. The browser cache is cleared through WebUtils before every forward.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.bo.SrcAndTargetVouBo;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONObject;

/**
 * 类名：查询来源及去向Action
 */
public class SrcAndTargetVouAction extends MappingDispatchAction {
	/**查询明细凭证来源与去向
	 */
	public ActionForward showSourceDestinationAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// billid, submenu and SDsourcelevel must all be numeric; a missing or non-numeric value
		// throws NumberFormatException out of the action.
		String billidStr = request.getParameter("billid");
		// 查询所需凭证id
		int billid = Integer.valueOf(billidStr);
		// 发出请求的控制表
		String tableName = request.getParameter("tableName");
		// 来源明细信息的级次
		String SDsourcelevel = request.getParameter("SDsourcelevel");
		// 选择的科目体系
		String menuid = request.getParameter("submenu");
		// 查找来源去向的BO
		SrcAndTargetVouBo srcAndTargetVouBo = BcommonServiceFactory.getSrcAndTargetVouBo();
		// 保存控制表返回的结果集
		Map result = srcAndTargetVouBo.findSourceDestinationCtrlRecord(billid, tableName,Integer.parseInt(menuid),Integer.parseInt(SDsourcelevel));
		// 来源
		List sourceList = (List) result.get("source");
		// 去向
		List targetList = (List) result.get("target");
		// 汇总导出的去向
		List targetexportList = (List)result.get("exportTarget");
		// 凭证信息
		VoucherTypeDTO voucherDTO = (VoucherTypeDTO) result.get("voucherDTO");
		// 添加凭证摘要
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		// Sources and the export targets get only voucher-level summaries, while targets go
		// through the recursive entry-level pass below.
		sourceList = voucherUtil.appendMainVouchExplain(request, sourceList);
		String sourceJson = JsonUtils.ObjectToJson(sourceList);
		// 添加分录摘要
		targetList = detailVouchExplain(request, voucherUtil, targetList);
		String targetJson = JsonUtils.ObjectToJson(targetList);
		// 添加凭证摘要 汇总导出去向
		targetexportList = voucherUtil.appendMainVouchExplain(request, targetexportList);
		String targetexportJson = JsonUtils.ObjectToJson(targetexportList);
		// 结果放入request中
		request.setAttribute("sourceJson", sourceJson);
		request.setAttribute("targetJson", targetJson);
		request.setAttribute("targetexportJson", targetexportJson);
		request.setAttribute("voucherDTO", voucherDTO);
		// The response is marked uncacheable so that reopening the view queries again instead of
		// showing a stale trace.
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}

	// 添加分录级次摘要
	public List detailVouchExplain(HttpServletRequest request,
			VoucherUtil voucherUtil, List targetList) {
		// Each target map may carry a nested "details" list of the same shape, forming a tree of
		// entries.
		Iterator it = targetList.iterator();
		while (it.hasNext()) {
			Map targetMap = (Map) it.next();
			// A value whose string form is empty is skipped; an empty List prints as "[]", so it
			// is still recursed into.
			if ((targetMap.get("details") != null)
					&& !"".equals(targetMap.get("details").toString())) {
				List detailList = (List) targetMap.get("details");
				// 递归横向加入摘要
				detailList = detailVouchExplain(request, voucherUtil, detailList);
				targetMap.put("details", detailList);
			}
		}
		// The summaries for this level are added only after all nested lists have been replaced in
		// their maps.
		return voucherUtil.appendDetailVouchExplain(request, targetList);
	}

	/**查询合并凭证图中的来源与去向
	 */
	public ActionForward showSrcAndTargetVou2(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Unlike showSrcAndTargetVou, no submenu or showType is read; 0 and an empty string are
		// passed to the BO in their place.
		String billidStr = request.getParameter("billid");
		// 查询所需凭证id
		int billid = Integer.valueOf(billidStr);
		// 发出请求的控制表
		String tableName = request.getParameter("tableName");
		// 来源明细信息传递的wfid
		String wfid = request.getParameter("wfid");
		// 查找来源去向的BO
		SrcAndTargetVouBo srcAndTargetVouBo = BcommonServiceFactory
				.getSrcAndTargetVouBo();
		// 保存控制表返回的结果集
		Map result = srcAndTargetVouBo.findSourceAndTargetCtrlRecord(billid,
				tableName, wfid,0,"");
		// 来源
		List sourceList = (List) result.get("source");
		// 去向
		List targetList = (List) result.get("target");
		// 凭证信息
		VoucherTypeDTO voucherDTO = (VoucherTypeDTO) result.get("voucherDTO");
		// 添加摘要
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		sourceList = voucherUtil.appendMainVouchExplain(request, sourceList);
		String sourceJson = JsonUtils.ObjectToJson(sourceList);
		// 添加凭证摘要
		targetList = voucherUtil.appendMainVouchExplain(request, targetList);
		String targetJson = JsonUtils.ObjectToJson(targetList);
		// 结果放入request中
		request.setAttribute("sourceJson", sourceJson);
		request.setAttribute("targetJson", targetJson);
		request.setAttribute("voucherDTO", voucherDTO);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");

	}

	/**查询凭证来源与去向
	 */
	public ActionForward showSrcAndTargetVou(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String billidStr = request.getParameter("billid");
		// 查询所需凭证id
		int billid = Integer.valueOf(billidStr);
		// 发出请求的控制表
		String tableName = request.getParameter("tableName");
		// 来源明细信息传递的wfid
		String wfid = request.getParameter("wfid");
		// 选择的科目体系
		String menuid = request.getParameter("submenu");
		// showAll,showBill,showGroup
		String showType = request.getParameter("showType");
		// 查找来源去向的BO
		SrcAndTargetVouBo srcAndTargetVouBo = BcommonServiceFactory
				.getSrcAndTargetVouBo();
		// 保存控制表返回的结果集
		Map result = srcAndTargetVouBo.findSourceAndTargetCtrlRecord(billid,
				tableName, wfid,Integer.parseInt(menuid),showType);
		// 来源
		List sourceList = (List) result.get("source");
		// 去向
		List targetList = (List) result.get("target");
		// 凭证信息
		VoucherTypeDTO voucherDTO = (VoucherTypeDTO) result.get("voucherDTO");
		// 添加摘要
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		sourceList = voucherUtil.appendMainVouchExplain(request, sourceList);
		String sourceJson = JsonUtils.ObjectToJson(sourceList);
		// 添加分录摘要
		targetList = voucherUtil.appendDetailVouchExplain(request, targetList);
		String targetJson = JsonUtils.ObjectToJson(targetList);
		// 结果放入request中
		request.setAttribute("sourceJson", sourceJson);
		request.setAttribute("targetJson", targetJson);
		request.setAttribute("voucherDTO", voucherDTO);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}

	/**查询凭证去向
	 */
	public ActionForward findTargetVou(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// 添加摘要
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		// Errors are reported inside this JSONObject rather than thrown, so the client receives
		// either a "json" key or an "error" key.
		JSONObject json = new JSONObject();
		try {
			// 控制表中记录id-ctrlid
			String ctrlid = request.getParameter("ctrlid");
			// 要查询的凭证id
			String recid = request.getParameter("recid");
			// The ctrlid parameter, not billid, supplies the numeric id passed to the BO.
			String dc = request.getParameter("dc");
			// 控制表中记录id
			int billid = Integer.valueOf(ctrlid);
			// 是正拉还是反拉
			String type = request.getParameter("findtype");
			// 获取科目体系id
			String menuid = request.getParameter("submenu");
			// 查询去向所用BO
			SrcAndTargetVouBo srcAndTargetVouBo = BcommonServiceFactory
					.getSrcAndTargetVouBo();
			// 取出控制表结果
			Map result = srcAndTargetVouBo.findTargetCtrlRecord(billid, type,
					dc,recid,Integer.parseInt(menuid));
			List targetList = (List) result.get("target");
			// findtype is compared case-insensitively with "from"; any other value, including a
			// missing one, takes the forward branch.
			if (type!=null && type.equalsIgnoreCase("from")){
				// 反拉的时候为来源添加主凭证摘要
				targetList = voucherUtil.appendMainVouchExplain(request,targetList);
			} else {
				// 正拉的时候为去向添加分录摘要
				targetList = voucherUtil.appendDetailVouchExplain(request, targetList);
			}
			
			String targetJson = JsonUtils.ObjectToJson(targetList);
			
			// The target list goes in as an already serialized string, so the client must parse
			// the "json" value a second time.
			json.put("json", targetJson);
		} catch (Exception e) {
			e.printStackTrace();
			json.put("error", e.getMessage());
		}
		request.setAttribute("json", json.toString());
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}

	/**查询预算来源
	 */
	public ActionForward showSourcePlanAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// 控制表中记录id-ctrlid
		String ctrlid = request.getParameter("ctrlid");
		// Returning null makes Struts skip the forward, leaving the response body empty.
		if (ctrlid == null){
			// 如果控制表ID为空时不返回预算来源
			return null;
		}
		// 查找来源去向的BO
		SrcAndTargetVouBo srcAndTargetVouBo = BcommonServiceFactory.getSrcAndTargetVouBo();
		// 来源
		List result = srcAndTargetVouBo.findSourcePlanRecord(ctrlid);
		
		// 给来源添加主凭证摘要
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request,result);
		
		String sourceJson = JsonUtils.ObjectToJson(result);
		// 结果放入request中
		request.setAttribute("sourceJson", sourceJson);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
	
	/**凭证审核前查看所有分配的指标
	 */
	public ActionForward showAllAssignedIndiAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// 查询参数-凭证id;
		String billid = request.getParameter("billid");
		// Only a missing billid is screened out; an empty value is still passed to
		// findAllAssignedIndi.
		if (billid == null){
			// 如果billid为空时不返回指标数据
			return null;
		}
		
		// 查找来源去向的BO
		SrcAndTargetVouBo srcAndTargetVouBo = BcommonServiceFactory.getSrcAndTargetVouBo();
		// 来源
		List result = srcAndTargetVouBo.findAllAssignedIndi(billid);
		
		// 给来源添加主凭证摘要
		VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
		result = voucherUtil.appendMainVouchExplain(request,result);
		
		String indiJson = JsonUtils.ObjectToJson(result);
		// 结果放入request中
		request.setAttribute("json", indiJson);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}

	/**审核控制表中显示指标的修改人、修改日期
	 */
	public ActionForward showAuditInfoAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		// As in findTargetVou, the outcome is wrapped under "json" or "error", but no stack trace
		// is printed here.
		JSONObject json = new JSONObject();
		try {
			String billcode = request.getParameter("billcode");
			// 凭证类型ID
			String vchtypeid = request.getParameter("vchtypeid");
			// 审核信息选择BO
			SrcAndTargetVouBo srcAndTargetVouBo = BcommonServiceFactory.getSrcAndTargetVouBo();
			// 返回结果集
			List showList = srcAndTargetVouBo.findAuditInfo(billcode,vchtypeid);
			String showJson = JsonUtils.ObjectToJson(showList);
			json.put("json", showJson);
		} catch (Exception e) {
			json.put("error", e.getMessage());
		}
		// The attribute is set on both paths, so the forward always has a "json" value to render.
		request.setAttribute("json", json.toString());
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
}
