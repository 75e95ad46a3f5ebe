/*
 * Serves indicator vouchers through Struts: listing and querying them, running workflow steps
 * (audit, submit, send back, cancel, abolish, delete), saving new or modified vouchers, and
 * maintaining per-user summary and plan-summary tree nodes and document-number templates. Most
 * handlers read values that earlier request processing has placed in attributes (sql_param,
 * UIConfigElement, linkvchtypeid, step id lists, DEFVALUESET). They extend that filter text with
 * further SQL conditions and call IndiBO, IndiWfBO, TotalIndiAssignBO or PayVoucherBO. Result rows
 * pass through VoucherUtil explain decoration before they are turned into JSON. The JSON is either
 * stored as a request attribute for a page forward or printed straight to the response. Workflow
 * handlers always reload full main-plus-detail vouchers by bill id before calling the workflow
 * service, and tab queries keep their paging in a session map keyed by LINKNAME.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiWfBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.BDGTransmitDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SummaryDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.totalindi.assign.bo.TotalIndiAssignBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指标查询、新增、变更、审核、台帐、
 * IndiAction
 */
public class IndiAction extends IPPAction {


	/**
	 * <p>列表查询指标</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void queryIndi(HttpServletRequest request, HttpServletResponse response, boolean isWfQuery) throws Exception {

		//获取标签值
		processTab(request);

        // When isQueryData rejects the request, no service call is made and no json attribute is
        // set. The only output is the no-cache headers, so the page renders with whatever it
        // already had.
        if(!isQueryData(request)){
        	WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
        	return ;
        }
        //提取生成SQL条件的值
        String wfstatus = request.getParameter("wfstat");
        // wfstat is a comma list of status ids. toIdList rewrites it with each part parsed as a
        // long, so " 1, 2" becomes "1,2", and a non-numeric part throws NumberFormatException
        // before any SQL is built. An absent or empty parameter skips this step and adds no status
        // condition below.
        if (wfstatus != null && !"".equals(wfstatus)) {
        	wfstatus = toIdList(wfstatus);
        }
        // submenu must be present and numeric. new Integer throws NumberFormatException on a null
        // or non-numeric value, and the id is used both for the query and for the title lookup
        // further down.
        Integer menuid = new Integer(request.getParameter("submenu"));
        String sqlWhere = (String) request.getAttribute("sql_param");
        // linkvchtypeid must already be an attribute, because toString on a missing one throws
        // NullPointerException. The value can therefore never be null below, only empty.
        String vchtypeid = request.getAttribute("linkvchtypeid").toString();
        List stepidList = null;
        // The flag chooses only which step list limits the query: wfstepidList for workflow views,
        // stepidAllList for the full list.
        if(isWfQuery){
        	stepidList = (List)request.getAttribute("wfstepidList");
        }else{
        	stepidList = (List)request.getAttribute("stepidAllList");
        }

        //装载page对象
        PaginationDTO page = this.setPage(request);

        //类似：wfstatus in(1,2,3,4,5)
        if (sqlWhere != null && !sqlWhere.equals("")) {
            // Worked example: sql_param "agency = 5" with wfstat "1,2" gives "agency = 5 and
            // wfstatus in (1,2)". With no sql_param the result is " wfstatus in (1,2)", which has
            // no leading "and" and so can stand alone as the whole condition.
            if (wfstatus!= null)
            {
            	if (!"".equals(wfstatus)) {
		            sqlWhere = new StringBuffer().append(sqlWhere).append(" and wfstatus in (").append(wfstatus).append(")").toString();
				}
            }
        } else {
            if (wfstatus != null)
            {
            	if (!"".equals(wfstatus)) {
            		sqlWhere = new StringBuffer().append(" wfstatus in (").append(wfstatus).append(")").toString();
				}
            }
        }

        //类似：vchtypeid = 1;
        if (sqlWhere != null && !sqlWhere.equals("")) {
            if (vchtypeid != null)
            {
            	if (!"".equals(vchtypeid)) {
            		sqlWhere = new StringBuffer().append(sqlWhere).append(" and vchtypeid = ").append(vchtypeid).toString();
				}
            }
        } else {
            if (vchtypeid != null)
            {
            	if (!"".equals(vchtypeid)) {
            		sqlWhere = new StringBuffer().append(" vchtypeid = ").append(vchtypeid).toString();
				}
            }
        }

        //获取服务层对象
        IndiBO indibo = BcommonServiceFactory.getIndiBO();

        // Both branches make the identical call. The only difference between a workflow query and
        // a full query is the stepidList chosen earlier.
        if(isWfQuery){
        	page = indibo.findVouMainBySubCaAccordingToUI(menuid, stepidList, sqlWhere, page);
        }else{
        	page = indibo.findVouMainBySubCaAccordingToUI(menuid, stepidList, sqlWhere, page);
        }

        //将page对象中的IndiMmainDTO的值转成Json对象
        List list = page.getResult();

        //备注
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        // The list returned by appendMainVouchExplain replaces the raw rows, so the explain text
        // is part of what ListToJson serialises.
        list = voucherUtil.appendMainVouchExplain(request, list);
        String json = JsonUtils.ListToJson(list);

        //设置值
        request.setAttribute("json",json);
        // submenu and mainmenu are copied into attributes, with the request parameter taking
        // precedence over an existing attribute. The forwarded page can then read them from
        // attributes whichever way they arrived.
        if(null != request.getParameter("submenu")){
            request.setAttribute("submenu",request.getParameter("submenu"));
        }else{
            request.setAttribute("submenu",request.getAttribute("submenu"));
        }
        if(null != request.getParameter("mainmenu")){
            request.setAttribute("mainmenu",request.getParameter("mainmenu"));
        }else{
            request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
        }
        //更改标题的大交易名称
        IMenuBPO menuBPO = (IMenuBPO)BcommonServiceFactory.getBean("fasp.ca.MenuBPO");
        // The title uses the name of the parent menu. The submenu record is fetched first and then
        // its parent by parentid. If either lookup returns null, menuname is simply not set.
        MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuid);
        if(menuDTO != null){
        	MenuDTO fmenuDTO = menuBPO.findMenubyMenuid(menuDTO.getParentid());
        	if(fmenuDTO != null){
        		request.setAttribute("menuname", fmenuDTO.getName());
        	}
        }

        //清理浏览器缓存
        WebUtils.clearBrowerCache(response);

	}

	/**
	 * <p>
	 * 批量审核或者送交审核
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward auditOrAssignAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		// The JSON content type with GBK charset is set before the writer is obtained and before
		// anything is printed.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			//得到需要审核的单据
			String selectedBillids = request.getParameter("selectedbillids");
			//得到审核意见
			String auditOpinion = request.getParameter("auditOpinion");
			//文件编号
			String textno = request.getParameter("textno");
			//是否时取消审核
			String isTrue = request.getParameter("isCancel");
	        // Only the exact string "true" turns on cancel mode. Any other value, including a
	        // missing parameter, means a normal audit or submit.
	        boolean isCancel = false;
	        if(isTrue!=null && "true".equals(isTrue)){
	        	isCancel = true;
	        }
			//获取指标业务总线服务层
	        IndiWfBO indiWfBO = BcommonServiceFactory.getIndiWfBO();
	        //开始处理单据
			String[] billids = selectedBillids.split(",");
			PaginationDTO page = new PaginationDTO();
			// allflag 1 asks the query for every match without paging, so all selected bills come
			// back in one result list.
			page.setAllflag(1);
			// The main vouchers are loaded together with their detail rows. The audit opinion is
			// then stamped on each main voucher before the list goes to the workflow service.
			page = indiWfBO.getIndiBO().findVouMainSubByBillids(page, billids);
			List list = page.getResult();
			for (int i = 0;list != null && i < list.size(); i++) {
				((MainVouDTO)list.get(i)).setAuditOpinion(auditOpinion);
			}
			// The document number textno is passed along with the cancel flag. The returned map
			// feeds doResult for processed bills and doErrorMessage for per-bill errors.
			HashMap rstMap = indiWfBO.auditOrAssignVou(list, isCancel, textno);
			//返回信息
			doResult(request, json, rstMap);
			// Results and errors are collected into the same JSON object and printed once, so the
			// client gets a single response body.
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
		} catch(AppException appException) {
			// An AppException raised anywhere in the try becomes an error entry in the JSON. Other
			// exception types propagate out of the method and nothing is printed.
			doErrorMessage(appException, json);
			pw.print(json.toString());
		}
		//清理浏览器缓存
		WebUtils.clearBrowerCache(response);
		// The method still returns a forward from getNewForward after the JSON body has been
		// written.
		return getNewForward(mapping, request);
	}

	/**
	 * <p>
	 * 批量撤销审核或者撤销送交审核
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward cancelAuditOrAssignAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			//得到需要撤销审核的单据
			String selectedBillids = request.getParameter("selectedbillids");
			//得到撤销审核意见
			String auditOpinion = request.getParameter("auditOpinion");
			//是否时取消审核
			String isTrue = request.getParameter("isCancel");
	        boolean isCancel = false;
	        if(isTrue != null && "true".equals(isTrue)){
	        	isCancel = true;
	        }
			//获取指标业务总线服务层
	        IndiWfBO indiWfBO = BcommonServiceFactory.getIndiWfBO();
	        //开始处理单据
			String[] billids = selectedBillids.split(",");
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page = indiWfBO.getIndiBO().findVouMainSubByBillids(page, billids);
			List list = page.getResult();
			for (int i = 0;list != null && i < list.size(); i++) {
				((MainVouDTO)list.get(i)).setAuditOpinion(auditOpinion);
			}
			// The loading and opinion steps are the same as in auditOrAssignAction. The difference
			// is the service call: cancelAuditOrAssignVou, which takes no document number.
			HashMap rstMap = indiWfBO.cancelAuditOrAssignVou(list, isCancel);
			//返回信息
			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
		} catch(AppException appException) {
			doErrorMessage(appException, json);
			pw.print(json.toString());
		}
		//清理浏览器缓存
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * <p>
	 * 审核指标
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public HashMap auditIndi(HttpServletRequest request,
									HttpServletResponse response) throws Exception {
		//得到需要审核的单据
		String selectedBillids = request.getParameter("selectedbillids");
		//得到审核意见
		String auditOpinion = request.getParameter("auditOpinion");
		//是否时取消审核
		String isTrue = request.getParameter("isCancel");
        // As in the action methods, only the literal "true" selects cancel mode.
        boolean isCancel = false;
        if(isTrue!=null && "true".equals(isTrue)){
        	isCancel = true;
        }
		//获取指标业务总线服务层
        IndiWfBO indiWfBO = BcommonServiceFactory.getIndiWfBO();
        //开始处理单据
		String[] billids = selectedBillids.split(",");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// Bills are loaded through the IndiBO that the workflow service exposes, so reading and
		// processing go through the same service object.
		page = indiWfBO.getIndiBO().findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		//循环设置一下审核意见,主要是为了并行步骤时,作为主要结果查询
		for (int i = 0;list != null && i < list.size(); i++) {
			((MainVouDTO)list.get(i)).setAuditOpinion(auditOpinion);
		}
		// Unlike the action methods, this returns the service's result map to the caller, which
		// does the JSON output. Any exception, including AppException, propagates.
		return indiWfBO.auditVou(list, isCancel);
	}

	/**
	 * <p>
	 * 撤销审核指标
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public HashMap cancelAuditIndi(HttpServletRequest request,
									HttpServletResponse response) throws Exception {
		//得到需要撤销审核的单据
		String selectedBillids = request.getParameter("selectedbillids");
		//得到撤销审核意见
		String auditOpinion = request.getParameter("auditOpinion");
		//获取指标业务总线服务层
        TotalIndiAssignBO totalIndiAssignBO = BcommonServiceFactory.getTotalIndiAssignBO();
        //开始处理单据
		String[] billids = selectedBillids.split(",");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// This path uses TotalIndiAssignBO instead of IndiWfBO, both for loading through its
		// getIndiBO and for cancleAuditVou. It reads no isCancel parameter.
		page = totalIndiAssignBO.getIndiBO().findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		//循环设置一下审核意见,主要是为了并行步骤时,作为主要结果查询
		for (int i = 0;list != null && i < list.size(); i++) {
			((MainVouDTO)list.get(i)).setAuditOpinion(auditOpinion);
		}
		// The opinions set in the loop travel on the same DTOs handed to cancleAuditVou.
		return totalIndiAssignBO.cancleAuditVou(list);
	}

	/**
	 * <p>
	 * 送交审核指标
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public HashMap sendAuditIndi(HttpServletRequest request,
									HttpServletResponse response) throws Exception {
		//得到需要审核的单据
		String selectedBillids = request.getParameter("selectedbillids");
		//是否时取消审核
		String isTrue = request.getParameter("isCancel");
        boolean isCancel = false;
        if(isTrue!=null && "true".equals(isTrue)){
        	isCancel = true;
        }
		//获取指标业务总线服务层
        IndiWfBO indiWfBO = BcommonServiceFactory.getIndiWfBO();
        //开始处理单据
		String[] billids = selectedBillids.split(",");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// No audit opinion is read or set here. Only the isCancel flag is passed on with the
		// loaded vouchers.
		page = indiWfBO.getIndiBO().findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		return indiWfBO.sendAuditVou(list,isCancel);
	}

	/**
	 * <p>
	 * 撤销送交审核指标
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public HashMap cancelSendAuditIndi(HttpServletRequest request,
									HttpServletResponse response) throws Exception {
		//得到需要撤销审核的单据
		String selectedBillids = request.getParameter("selectedbillids");
		//获取指标业务总线服务层
        TotalIndiAssignBO totalIndiAssignBO = BcommonServiceFactory.getTotalIndiAssignBO();
        //开始处理单据
		String[] billids = selectedBillids.split(",");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = totalIndiAssignBO.getIndiBO().findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		// The loaded list goes to cancleSendAuditVou with no opinion and no cancel flag.
		return totalIndiAssignBO.cancleSendAuditVou(list);
	}

	/**
	 * <p>
	 * 退回录入指标
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public HashMap sendBackIndi(HttpServletRequest request,
									HttpServletResponse response) throws Exception {
		//得到需要审核的单据
		String selectedBillids = request.getParameter("selectedbillids");
		//开始处理单据
		String[] billids = selectedBillids.split(",");
		//得到退回原因
		String auditOpinion = request.getParameter("auditOpinion");
		//获取指标分配服务层
        TotalIndiAssignBO totalIndiAssignBO = BcommonServiceFactory.getTotalIndiAssignBO();
        // Loading goes through TotalIndiAssignBO's own IndiBO, in the same way as cancelAuditIndi.
        PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = totalIndiAssignBO.getIndiBO().findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		//循环设置一下审核意见,主要是为了并行步骤时,作为主要结果查询
		for (int i = 0;list != null && i < list.size(); i++) {
			((MainVouDTO)list.get(i)).setAuditOpinion(auditOpinion);
		}
		// page.getResult() is the same list the loop just updated, so the opinions reach
		// sendBackVou. The constant 13 is passed unchanged as the first argument, the same value
		// cancelSendBackIndi uses.
		return totalIndiAssignBO.sendBackVou(13, page.getResult());
	}
	/**
	 * <p>
	 * 撤消退回录入指标
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public HashMap cancelSendBackIndi(HttpServletRequest request,
									HttpServletResponse response) throws Exception {
		//得到需要审核的单据
		String selectedBillids = request.getParameter("selectedbillids");
		//开始处理单据
		String[] billids  = selectedBillids.split(",");
		//得到退回原因
		String auditOpinion = request.getParameter("auditOpinion");
		//获取指标分配服务层
        TotalIndiAssignBO totalIndiAssignBO = BcommonServiceFactory.getTotalIndiAssignBO();
        PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// This is the mirror of sendBackIndi: the same loading and opinion stamping, but the call
		// is cancelSendBackVou.
		page = totalIndiAssignBO.getIndiBO().findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		//循环设置一下审核意见,主要是为了并行步骤时,作为主要结果查询
		for (int i = 0;list != null && i < list.size(); i++) {
			((MainVouDTO)list.get(i)).setAuditOpinion(auditOpinion);
		}
		// The constant 13 matches the value sendBackIndi passes, which keeps the two operations
		// paired.
		return totalIndiAssignBO.cancelSendBackVou(13, list);
	}

	/**
	 * <p>
	 * 退回录入
	 * </p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward sendBackAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			//调用退回调服务
			HashMap rstMap = sendBackIndi(request, response);
			//返回信息
			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
		} catch(AppException appException) {
			doErrorMessage(appException, json);
			pw.print(json.toString());
		}
		//清理浏览器缓存
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * <p>
	 * 撤销退回录入
	 * </p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward cancelSendBackAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			//调用退回调服务
			HashMap rstMap = cancelSendBackIndi(request, response);
			//返回信息
			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
		} catch(AppException appException) {
			doErrorMessage(appException, json);
			pw.print(json.toString());
		}
		//清理浏览器缓存
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * <p>删除指标</p>
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void delIndi(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//单据Id
		String selectedBillids = request.getParameter("selectedbillids");
		// The ids come from a comma list. An absent parameter throws NullPointerException at the
		// split.
		String[] billids = selectedBillids.split(",");
		//获取指业务总线服务类
		IndiWfBO indiWfBO = BcommonServiceFactory.getIndiWfBO();
		//开始批量处理
		PaginationDTO page = new PaginationDTO();
		// All selected bills are fetched in one unpaged query and then passed together to
		// deleteVou.
		page.setAllflag(1);
		page = indiWfBO.getIndiBO().findVouMainSubByBillids(page, billids);
		//调用业务总线服务类的删除单据代码
		indiWfBO.deleteVou(2, page.getResult());
	}

	/**
	 * <p>
	 * 保存&追加录入指标
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void saveIndi(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//获取ConfigElement
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		// UIConfigElement must already be an attribute. Its vouchTypeCode names the voucher type
		// that saveVou stores the voucher under.
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		ConfigElement editFormContextElement = (ConfigElement) configElement.get("EditFormListForLink");
		//主表配置信息,同样封装到配置信息中
		ConfigElement mainEditForm = (ConfigElement) configElement.get("MainEditFormListForLink");
		ConfigElement mergeEditForm = new ConfigElement();
		// When no edit-form list is configured, one is built from mainList: every column whose
		// ISEDIT is "1" is entered with an empty value. Only the resulting key set matters. In
		// that case mainList must exist, or the iterator call throws NullPointerException.
		if (null == editFormContextElement || editFormContextElement.isEmpty()) {
			editFormContextElement = new ConfigElement();
			Map map = new HashMap();
			ConfigElement mainList = (ConfigElement) configElement.get("mainList");
			//遍历得到UI_CONFIG中ISEDIT配置信息
			@SuppressWarnings({ "rawtypes" })
			Iterator it = mainList.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				ConfigElement config = (ConfigElement)pairs.getValue();
				if ("1".equals(config.get("ISEDIT"))) {
					map.put(pairs.getKey(), "");
				}
			}
			editFormContextElement.putAll(map);
		}
		// Seven field names are added as keys whenever they are missing: text3, bdgagency,
		// senddoctime, text5, text2, indinumber4 and expfunc. The saver then sees them in the
		// editable set even when the configuration leaves them out.
		if (!editFormContextElement.containsKey("text3")) {
			editFormContextElement.put("text3", "");
		}
		if (!editFormContextElement.containsKey("bdgagency")) {
			editFormContextElement.put("bdgagency", "");
		}
		if (!editFormContextElement.containsKey("senddoctime")) {
			editFormContextElement.put("senddoctime", "");
		}
		if (!editFormContextElement.containsKey("text5")) {
			editFormContextElement.put("text5", "");
		}
		if (!editFormContextElement.containsKey("text2")) {
			editFormContextElement.put("text2", "");
		}
		if (!editFormContextElement.containsKey("indinumber4")) {
			editFormContextElement.put("indinumber4", "");
		}
		if (!editFormContextElement.containsKey("expfunc")) {
			editFormContextElement.put("expfunc", "");
		}


		// A missing main-form configuration becomes an empty element, so the merge below does not
		// hit a null.
		if (null == mainEditForm) {
			mainEditForm = new ConfigElement();
		}
		// Merge order matters: edit-form keys go in first and main-form keys second, so a key
		// present in both ends up with the main form's value.
		mergeEditForm.putAll(editFormContextElement);
		mergeEditForm.putAll(mainEditForm);

		//同样配置信息,此处读取需要保存到后台去的数据,来自于EditPage界面
		String json = request.getParameter("maindata");
		// The template main voucher gets a details list holding one SubVouDTO. JsonToObject then
		// fills it from the maindata JSON posted by the edit page.
		MainVouDTO main = new MainVouDTO();
		SubVouDTO detail = new SubVouDTO();
		List list = new ArrayList();
		list.add(detail);
		main.setDetails(list);
		MainVouDTO vouch = (MainVouDTO) JsonUtils.JsonToObject(json,main);
        //调取业务总线服务
        TotalIndiAssignBO totalIndiAssignBO = BcommonServiceFactory.getTotalIndiAssignBO();
        // saveVou receives the parsed voucher, its type code, the merged editable-field set and
        // whatever convertDefValue derives from the request.
        totalIndiAssignBO.saveVou(vouch, vouchTypeCode, mergeEditForm, convertDefValue(request));

        if(null != request.getParameter("submenu")){
            request.setAttribute("submenu",request.getParameter("submenu"));
        }else{
            request.setAttribute("submenu",request.getAttribute("submenu"));
        }
        if(null != request.getParameter("mainmenu")){
            request.setAttribute("mainmenu",request.getParameter("mainmenu"));
        }else{
            request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
        }
	}

	/**
	 * <p>（直分）保存前检查所选指标是否包含直分指标</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public HashMap queryDirectAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// An empty map means no prompt is needed. When the stored bill has a nonzero indinumber2,
		// the map also carries errorinfo, which holds a confirmation text only if the value
		// matches the dictionary item.
		HashMap rstMap = new HashMap();
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		ConfigElement editFormContextElement = (ConfigElement)configElement.get("EditFormListForLink");

		//主表配置信息,同样封装到配置信息中
		ConfigElement mainEditForm = (ConfigElement)configElement.get("MainEditFormListForLink");
		// The main form defaults to an empty element here before the edit form is examined. The
		// order differs from saveIndi, but the result is the same.
		if (null == mainEditForm) {
			mainEditForm = new ConfigElement();
		}
		ConfigElement mergeEditForm = new ConfigElement();
		if (null == editFormContextElement || editFormContextElement.isEmpty()) {
			editFormContextElement = new ConfigElement();
			Map map = new HashMap();
			// Unlike saveIndi, the fallback field set comes from DetailList rather than mainList,
			// and expfunc is not among the forced keys.
			ConfigElement mainList = (ConfigElement)configElement.get("DetailList");
			//遍历得到UI_CONFIG中ISEDIT配置信息
			@SuppressWarnings({ "rawtypes" })
			Iterator it = mainList.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				ConfigElement config = (ConfigElement)pairs.getValue();
				if ("1".equals(config.get("ISEDIT"))) {
					map.put(pairs.getKey(), "");
				}
			}
			editFormContextElement.putAll(map);
		}
		if (!editFormContextElement.containsKey("text3")) {
			editFormContextElement.put("text3", "");
		}
		if (!editFormContextElement.containsKey("bdgagency")) {
			editFormContextElement.put("bdgagency", "");
		}
		if (!editFormContextElement.containsKey("senddoctime")) {
			editFormContextElement.put("senddoctime", "");
		}
		if (!editFormContextElement.containsKey("text5")) {
			editFormContextElement.put("text5", "");
		}
		if (!editFormContextElement.containsKey("text2")) {
			editFormContextElement.put("text2", "");
		}
		if (!editFormContextElement.containsKey("indinumber4")) {
			editFormContextElement.put("indinumber4", "");
		}
		mergeEditForm.putAll(editFormContextElement);
		mergeEditForm.putAll(mainEditForm);

		//同样配置信息,此处读取需要保存到后台去的数据,来自于EditPage界面
		String json = request.getParameter("maindata");
		MainVouDTO main = new MainVouDTO();
		SubVouDTO detail = new SubVouDTO();
		List list = new ArrayList();
		list.add(detail);
		main.setDetails(list);
		MainVouDTO vouch = (MainVouDTO) JsonUtils.JsonToObject(json,main);
		// billid is required and must be an int. Integer.parseInt throws NumberFormatException on
		// null or non-numeric text.
		String billid = request.getParameter("billid");
		vouch.setBillid(Integer.parseInt(billid));

		//直分指标大于0时,提示用户选择当追加时,是否保留上次的直分指标
        PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
        // The stored bill is read back by its id. get(0) assumes it exists, so an id with no row
        // throws IndexOutOfBoundsException.
        MainVouDTO orgDTO = (MainVouDTO)indiBO.findVouMainByBills(page, String.valueOf(vouch.getBillid()).split(",")).getResult().get(0);
        // Only a nonzero indinumber2 on the stored bill leads to the dictionary check. Zero
        // returns the empty map.
        if(orgDTO.getIndinumber2() != 0){
        	HashMap errorinfo = new HashMap();
	        //判断所选择的指标是否包含直分指标
	        IDictionaryService dicService =  BcommonServiceFactory.getDicService();
	    	// The dictionary item with element code INDINUMBER2 and item code "1" supplies the
	    	// itemid that is compared with the stored value. On a match, the confirmation message
	    	// is stored under key "0".
	    	CommonElementDTO commonElementDTO = dicService.findElementInfoByCode("INDINUMBER2", "1");
	    	int indinumber2 = Integer.parseInt(commonElementDTO.getItemid().toString());
	        if(indinumber2 == orgDTO.getIndinumber2()){
	        	errorinfo.put("0", "所选单据包含有直分单据，如果保存，原来的直分单据将会丢失,是否继续保存？");
	        }
	        // errorinfo is put into the result even when it is empty, so the caller sees the key
	        // whenever indinumber2 is nonzero.
	        rstMap.put("errorinfo", errorinfo);
        }
        return rstMap;
	}

	/**
	 * <p>(直分追加)保存修改指标</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void modfiySaveIndi(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//获取ConfigElement
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		// The field set is prepared as in queryDirectAction, with DetailList as the fallback
		// source and the same six forced keys.
		ConfigElement editFormContextElement = (ConfigElement) configElement.get("EditFormListForLink");
		//主表配置信息,同样封装到配置信息中
		ConfigElement mainEditForm = (ConfigElement) configElement.get("MainEditFormListForLink");
		if (null == mainEditForm) {
			mainEditForm = new ConfigElement();
		}
		ConfigElement mergeEditForm = new ConfigElement();
		if (null == editFormContextElement || editFormContextElement.isEmpty()) {
			editFormContextElement = new ConfigElement();
			Map map = new HashMap();
			ConfigElement mainList = (ConfigElement) configElement.get("DetailList");
			//遍历得到UI_CONFIG中ISEDIT配置信息
			@SuppressWarnings({ "rawtypes" })
			Iterator it = mainList.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				ConfigElement config = (ConfigElement)pairs.getValue();
				if ("1".equals(config.get("ISEDIT"))) {
					map.put(pairs.getKey(), "");
				}
			}
			editFormContextElement.putAll(map);
		}
		if (!editFormContextElement.containsKey("text3")) {
			editFormContextElement.put("text3", "");
		}
		if (!editFormContextElement.containsKey("bdgagency")) {
			editFormContextElement.put("bdgagency", "");
		}
		if (!editFormContextElement.containsKey("senddoctime")) {
			editFormContextElement.put("senddoctime", "");
		}
		if (!editFormContextElement.containsKey("text5")) {
			editFormContextElement.put("text5", "");
		}
		if (!editFormContextElement.containsKey("text2")) {
			editFormContextElement.put("text2", "");
		}
		if (!editFormContextElement.containsKey("indinumber4")) {
			editFormContextElement.put("indinumber4", "");
		}
		mergeEditForm.putAll(editFormContextElement);
		mergeEditForm.putAll(mainEditForm);

		//同样配置信息,此处读取需要保存到后台去的数据,来自于EditPage界面
		String json = request.getParameter("maindata");
		MainVouDTO main = new MainVouDTO();
		SubVouDTO detail = new SubVouDTO();
		List list = new ArrayList();
		list.add(detail);
		main.setDetails(list);
		MainVouDTO vouch = (MainVouDTO) JsonUtils.JsonToObject(json,main);
        //调取业务总线服务
		TotalIndiAssignBO totalIndiAssignBO = BcommonServiceFactory.getTotalIndiAssignBO();
		// The billid parameter overrides any billid in maindata, so mofidySaveVou updates exactly
		// the bill the request names. A missing or non-numeric value throws NumberFormatException.
		String billid = request.getParameter("billid");
		vouch.setBillid(Integer.parseInt(billid));
		//保存单据
		totalIndiAssignBO.mofidySaveVou(vouch, vouchTypeCode, mergeEditForm, convertDefValue(request));
        if(null != request.getParameter("submenu")){
            request.setAttribute("submenu",request.getParameter("submenu"));
        }else{
            request.setAttribute("submenu",request.getAttribute("submenu"));
        }
        if(null != request.getParameter("mainmenu")){
            request.setAttribute("mainmenu",request.getParameter("mainmenu"));
        }else{
            request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
        }

	}

	/**
	 * <p>
	 * (直分指标)转到修改单据
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void turnToModify(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String selectedBillids = request.getParameter("selectedbillids");
		// Only the first selected bill is opened. An empty result makes list.get(0) throw
		// IndexOutOfBoundsException.
		String[] billids = selectedBillids.split(",");
		//获取服务类对象
		IndiBO indibo = BcommonServiceFactory.getIndiBO();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = indibo.findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		MainVouDTO mainVouDTO = (MainVouDTO)list.get(0);
		List detailList = mainVouDTO.getDetails();

		//设置备注
		VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();

		//处理直分指标
		if(mainVouDTO.getFromctrlid() != 0){

	        detailList = voucherUtil.appendDetailVouchExplain(request, detailList);
	        String json2 = JsonUtils.ObjectToJson(detailList);
	        request.setAttribute("detailList",json2);
	        request.setAttribute("mainVouDTO",mainVouDTO);

	        //source
			MainVouDTO sourceDTO = indibo.findCtrl(mainVouDTO.getFromctrlid(), mainVouDTO.getFromctrltype());
			List sourceList = new ArrayList();
			sourceList.add(sourceDTO);
	        //处理excplain
	        sourceList = voucherUtil.appendMainVouchExplain(request, sourceList);
	        String json = JsonUtils.ObjectToJson(sourceList);
	        request.setAttribute("sourceList",json);

	        //main
			List list1 = new ArrayList();
			list1.add(mainVouDTO);
			String json3 = JsonUtils.ObjectToJson(list1);
	        request.setAttribute("mainJson",json3);
		}
		//处理非直分指标
		else{
	        //明细备注
	        detailList = voucherUtil.appendDetailVouchExplain(request, detailList);
	        String json = JsonUtils.ObjectToJson(detailList);
	        request.setAttribute("json",json);
	        request.setAttribute("mainVouDTO",mainVouDTO);

	        //处理main到前台
			List list1 = new ArrayList();
			list1.add(mainVouDTO);
			String json3 = JsonUtils.ObjectToJson(list1);
	        request.setAttribute("mainJson",json3);
		}

		//项目过滤配置
		initProgram_filter(request);

		if(null != request.getParameter("submenu")){
            request.setAttribute("submenu",request.getParameter("submenu"));
        }else{
            request.setAttribute("submenu",request.getAttribute("submenu"));
        }
        if(null != request.getParameter("mainmenu")){
            request.setAttribute("mainmenu",request.getParameter("mainmenu"));
        }else{
            request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
        }
	}

	/**
	 * <p>
	 * (直减指标)转到修改单据
	 * </p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public String turnToReduceModify(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String selectedBillids = request.getParameter("selectedbillids");
		String[] billids = selectedBillids.split(",");
		//获取服务类对象
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		// Unlike turnToModify, paging comes from setPage(request), so the bill lookup uses the
		// request's paging settings.
		PaginationDTO page = this.setPage(request);
		page = indiBO.findVouMainSubByBillids(page, billids);
		List list = page.getResult();

		//取出主单
		MainVouDTO mainVouDTO = (MainVouDTO)list.get(0);

		//取出子单
		List detailList = mainVouDTO.getDetails();
    	/**turn到追加或者修改界面之前，先取最新的可用指标。做个循环 ，取代现在的detailList*/
    	/**对每个detailList中的fromctrlid,从t_bdgctrlrec取到最新的信息*/
		//NOTE:直减的关键，TURN时重新取数，做准备
		IBcService bcService = BcommonServiceFactory.getBcService();
		SubVouDTO dto = null;
		CtrlRecordDTO ctrlRecordDTO = null;
		// Each detail row's curbal and endbal are refreshed from bcService.findCtrlRecord, using
		// the row's fromctrlid and the fixed second argument 1. The edit page therefore starts
		// from current balances rather than the ones saved on the bill. A null record throws
		// NullPointerException.
		for(int i=0;i<detailList.size();i++){
			dto = (SubVouDTO)detailList.get(i);
			ctrlRecordDTO = bcService.findCtrlRecord(dto.getFromctrlid(),1);
			dto.setCurbal(ctrlRecordDTO.getCurbal());
			dto.setEndbal(ctrlRecordDTO.getEndbal());
		}

		//设置备注
		VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();

		//直减指标
		detailList = voucherUtil.appendDetailVouchExplain(request, detailList);
        String json = JsonUtils.ObjectToJson(detailList);
        request.setAttribute("json",json);
        request.setAttribute("mainVouDTO",mainVouDTO);

        //处理main到前台
		List list1 = new ArrayList();
		list1.add(mainVouDTO);
		String json3 = JsonUtils.ObjectToJson(list1);
        request.setAttribute("mainJson",json3);

		if(null != request.getParameter("submenu")){
            request.setAttribute("submenu",request.getParameter("submenu"));
        }else{
            request.setAttribute("submenu",request.getAttribute("submenu"));
        }
        if(null != request.getParameter("mainmenu")){
            request.setAttribute("mainmenu",request.getParameter("mainmenu"));
        }else{
            request.setAttribute("mainmenu",request.getAttribute("mainmenu"));
        }

        // The constant "success" is always returned, whatever the caller does with it.
        return "success";
	}


	/**
	 * <p>转到新增录入或者追加录入界面</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void turnToAdd(HttpServletRequest request, HttpServletResponse response) throws Exception {
        if(!isQueryData(request)){
        	WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
        	return ;
        }
        //功能id
		Integer menuid = new Integer(request.getParameter("submenu"));
		// querylist is passed empty. All filtering comes from menuid, vouchTypeCode and sql_param.
		List querylist = new ArrayList();
        //UI配置
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
        String sqlWhere = (String) request.getAttribute("sql_param");
    	PaginationDTO page = this.setPage(request);
    	//获取服务类对象
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
        //调用服务类
        page = indiBO.findCtrl(menuid.intValue(), querylist, vouchTypeCode, page, sqlWhere);
        //得到前台结果集
		List list = page.getResult();

		//处理explain
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        list = voucherUtil.appendMainVouchExplain(request, list);

		String json = JsonUtils.ListToJson(list);
		request.setAttribute("json",json);
        // Here the order is reversed compared with the other handlers: an existing submenu
        // attribute wins over the parameter.
        if(null == request.getAttribute("submenu")){
            request.setAttribute("submenu",request.getParameter("submenu"));
        }else{
            request.setAttribute("submenu",request.getAttribute("submenu"));
        }
        // init adds the initdata script string that the add page needs for document-number
        // generation.
        init(request);
	}

	/**
	 * Parses ctrlid as an int, so a null or non-numeric id throws NumberFormatException. The
	 * record is loaded through findCtrl with the fixed second argument 1.
	 */
	public MainVouDTO findCtrlByCtrlId(String ctrlid) throws AppException{
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		return indiBO.findCtrl(Integer.parseInt(ctrlid), 1);
	}

	/**
	 * <p>区分选择来源指标</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void queryAssignSourceAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if(!isQueryData(request)){
        	WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
        	return ;
        }
        //功能id
		Integer menuid = new Integer(request.getParameter("submenu"));
        String sql = (String) request.getAttribute("sql_param");
        List querylist = new ArrayList();
    	//区分上下级多经济事项和分单位批量追加指标,查询单据时对分单位条件进行过滤,不能对上级单位进行查询
        if (sql != null && !sql.equals("")) {
            // The current user's id is added as an extra filter. Example: sql_param "a=1" and user
            // 42 give "a=1 and (element26 = 0 or element26 ='42')". Without sql_param the same
            // pair is appended without parentheses. The user id is an int, so only digits enter
            // the text.
            sql = new StringBuffer().append(sql).append(" and (element26 = ").append(0).append(" or element26 ='").append(SecureUtil.getCurrentUser().getUserid() + "").append("')").toString();
        } else {
            sql = new StringBuffer().append(" element26 = ").append(0).append(" or element26 ='").append(SecureUtil.getCurrentUser().getUserid() + "").append("'").toString();
        }

        //UI配置
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		// UIConfigElement must be present. Its vouchTypeCode selects the records that findCtrl
		// returns.
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		//分页
    	PaginationDTO page = this.setPage(request);
    	//获取服务类对象
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
        //调用服务类
        page = indiBO.findCtrl(menuid.intValue(), querylist, vouchTypeCode, page, sql);
        //得到前台结果集
		List list = page.getResult();
		//===========分单位的追加指标金额都显示为负数，直接对金额增补负
		//取得当前单据的单据编码－>configElement
		//从configElement中取得当前单据的明细是否显示负数的信息－－也可以直接从configElement取得编码－－这样只需要一个启用负号就够
		//如果需要显示负数，就循环改动金额，加负号，结果传回前台。（注意，只需要改金额，其他保持不变，这样就不影响修改了）
		ConfigElement editFormContextElement = (ConfigElement)configElement.get("EditFormListForLink");
		// Amounts are negated only when the edit form has an "amt" entry whose isnegative is "1".
		// A non-empty edit form is expected to contain that amt entry, because config.get on a
		// missing entry throws NullPointerException.
		boolean isNegative = false;
		if(null != editFormContextElement && !editFormContextElement.isEmpty()){
			ConfigElement config = (ConfigElement)editFormContextElement.get("amt");
			if("1".equals(config.get("isnegative"))){
				isNegative = true;
			}
		}
		if(isNegative){
			//遍历一个list,找到其中的elementname为分单位的变量,对其对应的amt置负(*-1)
			for (int i = 0; i < list.size(); i++) {
				MainVouDTO mainDTO = (MainVouDTO)list.get(i);
				//分单位对应的dicitemid
				CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("posornegidentity", "02");
				if(commonElementDTO != null){
					if(mainDTO.getElement30() == Integer.parseInt(commonElementDTO.getItemid().toString())){
						mainDTO.setCurbal(mainDTO.getCurbal().negate());
						mainDTO.setEndbal(mainDTO.getEndbal().negate());
						mainDTO.setOriginalbal(mainDTO.getOriginalbal().negate());
					}
				}
			}
		}

		//处理explain
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        list = voucherUtil.appendMainVouchExplain(request, list);

        String json = JsonUtils.ListToJson(list);
		request.setAttribute("json",json);
        // init runs before submenu is set, so it cannot depend on that attribute.
        init(request);//功能配置信息
        if(null == request.getAttribute("submenu")){
            request.setAttribute("submenu",request.getParameter("submenu"));
        }else{
            request.setAttribute("submenu",request.getAttribute("submenu"));
        }
	}

	/**
	 * <p>作为页面指标初始化时调取</p>
	 *
	 * @param request
	 * @throws AppException
	 */
	public void init(HttpServletRequest request) throws AppException {

		// The result is a run of JavaScript declarations. Example: with rule "2" and getText3
		// returning X, initdata becomes "var indi_date='<today>';var inittext3='2';var
		// indi_text3='X';var program_filter='';", then wrapped in double quotes.
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTORule = systemSetService.findSystemSetByCode("indi_text3_createrule");
		String initdata = new StringBuffer().append("var indi_date='").append(DataHelp.getCurrentDate()).append("';").toString();
		// Without an indi_text3_createrule setting only indi_date and program_filter are emitted.
		// A rule value other than 2, 3, 5, 6 or 7 adds inittext3 alone.
		if(systemSetDTORule != null)
		{
			initdata = new StringBuffer().append(initdata).append("var inittext3='").append(systemSetDTORule.getParamdata()).append("';").toString();
			if("2".equals(systemSetDTORule.getParamdata()))	//生成方式2：文号直接取单号
			{
				initdata = new StringBuffer().append(initdata).append("var indi_text3='").append(indiBO.getText3()).append("';").toString();
			}
			else if("3".equals(systemSetDTORule.getParamdata()))//生成方式3：获取最小本次追加指标文号取得
			{
				// Rules 3, 6 and 7 act only when vouchTypeCode appears in the semicolon list of
				// indi_sync_type. That setting must exist, or the getParamdata call throws
				// NullPointerException.
				SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("indi_sync_type");
				if(systemSetDTO.getParamdata() != null)
				{
					String[] vouchTypeCodes = systemSetDTO.getParamdata().split(";");
					for(int i=0; i<vouchTypeCodes.length; i++)
					{
						// Each matching entry appends the variables again, so a code listed twice
						// produces duplicate declarations. The later declaration is the one the
						// page ends up with.
						if(vouchTypeCodes[i].equals(vouchTypeCode))
						{
							initdata = new StringBuffer().append(initdata).append("var indi_text3='").append(indiBO.getText3()).append("';").toString();
							initdata = new StringBuffer().append(initdata).append("var indi_sync_type='1';").toString();
						}
					}

				}
			}
			else if("5".equals(systemSetDTORule.getParamdata()))//生成方式5：获取同类指标文号取得
			{
				// Rule 5 branches on the number of templates for this voucher type. With zero it
				// uses the default getText3(). With one it uses getText3 for that template code.
				// With more it emits select='1' so the page can let the user choose.
				List tempCodes = indiBO.getTemps(vouchTypeCode);
				if(tempCodes.size() == 0)
				{
					initdata = new StringBuffer().append(initdata).append("var indi_text3='").append(indiBO.getText3()).append("';").toString();
				}
				else if(tempCodes.size() == 1)
				{
					initdata = new StringBuffer().append(initdata).append("var indi_text3='").append(indiBO.getText3((String)tempCodes.get(0))).append("';").toString();
				}
				else
				{
					initdata = new StringBuffer().append(initdata).append("var select='1';").toString();
				}
			}
			else if("6".equals(systemSetDTORule.getParamdata()))//生成方式6：获取最小本次追加指标文号或者同类指标文号
			{
				SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("indi_sync_type");
				if(systemSetDTO.getParamdata() != null)
				{
					String[] vouchTypeCodes = systemSetDTO.getParamdata().split(";");
					for(int i=0; i<vouchTypeCodes.length; i++)
					{
						if(vouchTypeCodes[i].equals(vouchTypeCode))
						{
							// Rule 6 combines rule 5's template counting with rule 3's sync-type
							// membership check and also flags indi_sync_type.
							List tempCodes = indiBO.getTemps(vouchTypeCode);
							if(tempCodes.size() == 0)
							{
								initdata = new StringBuffer().append(initdata).append("var indi_text3='").append(indiBO.getText3()).append("';").toString();
							}
							else if(tempCodes.size() == 1)
							{
								initdata = new StringBuffer().append(initdata).append("var indi_text3='").append(indiBO.getText3((String)tempCodes.get(0))).append("';").toString();
							}
							else
							{
								initdata = new StringBuffer().append(initdata).append("var select='1';").toString();
							}
							initdata = new StringBuffer().append(initdata).append("var indi_sync_type='1';").toString();
						}
					}
				}
			}
			else if("7".equals(systemSetDTORule.getParamdata()))//生成方式7：获取最小本次追加指标文号
			{
				SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("indi_sync_type");
				if(systemSetDTO.getParamdata() != null)
				{
					String[] vouchTypeCodes = systemSetDTO.getParamdata().split(";");
					for(int i=0; i<vouchTypeCodes.length; i++)
					{
						if(vouchTypeCodes[i].equals(vouchTypeCode))
						{
							// Rule 7 only flags indi_sync_type for listed voucher types and emits
							// no indi_text3.
							initdata = new StringBuffer().append(initdata).append("var indi_sync_type='1';").toString();
						}
					}
				}
			}
		}

		// program_filter carries the setting only when it is exactly "bdgagency" or "type". Any
		// other value, or null, gives an empty string. The setting record itself must exist.
		SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("indi_program_filter");
		if(programSystemSetDTO.getParamdata() != null && ("bdgagency".equals(programSystemSetDTO.getParamdata())  || "type".equals(programSystemSetDTO.getParamdata()))){
			initdata = new StringBuffer().append(initdata).append("var program_filter='").append(programSystemSetDTO.getParamdata()).append("';").toString();
		}else{
			initdata = new StringBuffer().append(initdata).append("var program_filter='';").toString();
		}
		// The whole script is wrapped in double quotes before it is stored as the initdata
		// attribute.
		request.setAttribute("initdata", new StringBuffer().append("\"").append(initdata).append("\"").toString());
	}

	/**
	 * <p>作为页面指标初始化时调取</p>
	 *
	 * @param request
	 * @throws AppException
	 */
	public void initProgram_filter(HttpServletRequest request) throws AppException {

		ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		String initdata = "";

		SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("indi_program_filter");
		if(programSystemSetDTO.getParamdata() != null && ("bdgagency".equals(programSystemSetDTO.getParamdata())  || "type".equals(programSystemSetDTO.getParamdata()))){
			initdata = new StringBuffer().append(initdata).append("var program_filter='").append(programSystemSetDTO.getParamdata()).append("';").toString();
		}else{
			initdata = new StringBuffer().append(initdata).append("var program_filter='';").toString();
		}
		// This overwrites any initdata attribute set earlier in the same request.
		request.setAttribute("initdata", new StringBuffer().append("\"").append(initdata).append("\"").toString());
	}

	/**
	 * <p>
	 * 对子表进行分页
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward listSubAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// queryIndiSub runs with true only when isQueryData allows it. The forward is returned
		// either way.
		if(isQueryData(request)){
			queryIndiSub(request, response, true);
			WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
		}
		return getNewForward(mapping, request);
	}

	/**
	 * <p>Ajax形式保存追加指标</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public HashMap saveAjax(HttpServletRequest request, HttpServletResponse response) throws Exception{
		//获取ConfigElement
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		// Unlike saveIndi, the editable fields come from the session attributes EditFormList and
		// MainEditFormList, not from UIConfigElement.
		ConfigElement editFormContextElement = (ConfigElement) request.getSession().getAttribute("EditFormList");
		//主表配置信息,同样封装到配置信息中
		ConfigElement mainEditForm = (ConfigElement) request.getSession().getAttribute("MainEditFormList");
		ConfigElement mergeEditForm = new ConfigElement();
		//不直接追加，而是编辑后追加
		if (null == editFormContextElement){
			editFormContextElement = new ConfigElement();
			editFormContextElement.put("text5", "");
		}
		if (!editFormContextElement.containsKey("text3")) {
			editFormContextElement.put("text3", "");
		}
		if (!editFormContextElement.containsKey("bdgagency")) {
			editFormContextElement.put("bdgagency", "");
		}
		if (!editFormContextElement.containsKey("senddoctime")) {
			editFormContextElement.put("senddoctime", "");
		}
		if (!editFormContextElement.containsKey("text5")) {
			editFormContextElement.put("text5", "");
		}
		if (!editFormContextElement.containsKey("text2")) {
			editFormContextElement.put("text2", "");
		}
		if (!editFormContextElement.containsKey("indinumber4")) {
			editFormContextElement.put("indinumber4", "");
		}

		// Compared with saveIndi, three more keys are forced here: text15, text7 and element26.
		// expfunc is not forced.
		if (!editFormContextElement.containsKey("text15")) {
			editFormContextElement.put("text15", "");
		}
		if (!editFormContextElement.containsKey("text7")) {
			editFormContextElement.put("text7", "");
		}
		if (!editFormContextElement.containsKey("element26")) {
			editFormContextElement.put("element26", "");
		}
		if (null == mainEditForm) {
			mainEditForm = new ConfigElement();
		}
		mergeEditForm.putAll(editFormContextElement);
		mergeEditForm.putAll(mainEditForm);

		//同样配置信息,此处读取需要保存到后台去的数据,来自于EditPage界面
		String json = request.getParameter("maindata");
		MainVouDTO main = new MainVouDTO();
		SubVouDTO detail = new SubVouDTO();
		List list = new ArrayList();
		list.add(detail);
		main.setDetails(list);
		MainVouDTO vouch = (MainVouDTO) JsonUtils.JsonToObject(json,main);
        TotalIndiAssignBO totalIndiAssignBO = BcommonServiceFactory.getTotalIndiAssignBO();
        // saveVouAjax returns a result map that the calling action turns into JSON.
        return totalIndiAssignBO.saveVouAjax(vouch, vouchTypeCode, mergeEditForm, convertDefValue(request));
	}

	/**
	 * <p>Ajax形式保存追加指标</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward saveAjaxAction(	ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response) throws Exception {
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			//调用保存服务
			HashMap rstMap = saveAjax(request, response);
			request.setAttribute("date", DataHelp.getCurrentDate());
			//返回信息
			doResult(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			//状态码不为100时重新生成文号初始化数据
			if(json.get("statuCode") == null || !"100".equals(json.get("statuCode").toString())){
				String inditext3 = inittext3(request);
				json.put("initdata", inditext3);
			}

			pw.print(json.toString());
		} catch(AppException ap) {
			doErrorMessage(ap, json);
			pw.print(json.toString());
		}
		// This action answers with JSON and still forwards to "success".
		return mapping.findForward("success");
	}

	/**
	 * <p>(直分)Ajax形式保存追加指标</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward saveForDirectDistributionAction(ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response) throws Exception {
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			//调用保存服务
			HashMap rstMap = saveAjax(request, response);
			request.setAttribute("date", DataHelp.getCurrentDate());
			//返回信息
			doResultForSave(request, json, rstMap);
			doErrorMessage(request, json, rstMap);
			pw.print(json.toString());
		} catch(AppException ap) {
			doErrorMessage(ap, json);
			pw.print(json.toString());
		}
		return null;
	}

	/**
	 * <p>ajax形式保存追加指标后返回单据id</p>
	 *
	 * @param request
	 * @param json
	 * @param rstMap
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	public JSONObject doResultForSave(HttpServletRequest request, JSONObject json, HashMap rstMap) throws JSONException {

		// A null map returns a new empty JSONObject instead of the json passed in, so callers that
		// ignore the return value keep their own object unchanged.
		if (rstMap == null) {
			return new JSONObject();
		}
		//处理单据列表
		JSONArray vous = new JSONArray();
		JSONObject vou = null;
		// Each WfContextDTO under "wfcontext" gives up its voucher, which is cast to VouDTO, and
		// null entries are skipped. Example: contexts for bills 11 and 12 give
		// "vous":[{"billid":11},{"billid":12}].
		List wfContextDTOs = (ArrayList)rstMap.get("wfcontext");//WfContextDTO

		if(wfContextDTOs != null){
			VouDTO vouDTO = null;
			for (int i = 0; i < wfContextDTOs.size(); i++) {
				if(((WfContextDTO)wfContextDTOs.get(i)) != null){
					vou = new JSONObject();
					vouDTO = (VouDTO) ((WfContextDTO)wfContextDTOs.get(i)).getVoucher();
					vou.put("billid", vouDTO.getBillid());
					vous.put(vou);
				}
			}
		}

		json.put("vous", vous);
		return json;
	}

	/**
	 * <p>
	 * 审核页面列表查询
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryAjaxAuditAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		//获得标签
		processTab(request);

		if(!isQueryData(request)) {
			WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
			return null;
        }
        //获取请求参数
        Integer menuid = new Integer(request.getParameter("submenu"));
        String sqlWhere = (String) request.getAttribute("sql_param");
        // linkvchtypeid must be an attribute, because toString on null throws.
        String vchtypeid = request.getAttribute("linkvchtypeid").toString();
        //获取工作流配置信息
        List stepidList = (List)request.getAttribute("wfstepidList");
        //获取分页对象
        PaginationDTO page = this.setPage(request);

        // This audit query always uses wfstepidList and never adds a wfstatus condition. It
        // appends only the voucher type, as in queryIndi.
        if (sqlWhere != null && !sqlWhere.equals("")) {
            if (vchtypeid != null) {
            	if (!"".equals(vchtypeid)) {
            		sqlWhere = new StringBuffer().append(sqlWhere).append(" and vchtypeid = ").append(vchtypeid).toString();
				}
			}
        } else {
            if (vchtypeid != null) {
            	if (!"".equals(vchtypeid)) {
            		sqlWhere = new StringBuffer().append(" vchtypeid = ").append(vchtypeid).toString();
				}
			}
        }
		//获取服务类
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
        // findVouMainBySubCa is used here, whereas queryIndi uses the AccordingToUI variant.
        page = indiBO.findVouMainBySubCa(menuid,stepidList, sqlWhere, page);

        //将page对象中的IndiMmainDTO的值转成Json对象
        List list = page.getResult();
        //处理explain
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        list = voucherUtil.appendMainVouchExplain(request, list);
        page.setResult(list);
		// The whole page object is serialised, so the client receives paging details along with
		// the decorated rows.
		CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		return null;
	}

	/**
	 * <p>
	 * 查找匹配的资金
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward findMatchIndiAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		//获得提交的单据的billid:selectedbillids(0,1,1,1,1)
		String selectedBillids = request.getParameter("selectedbillids");
		String[] billids = selectedBillids.split(",");

		//拼接主单id条件
		StringBuffer mainid = new StringBuffer("mainid in (0");
		for (int i=0;i<billids.length;i++){
			mainid.append(",");
			mainid.append(toIdList(billids[i]));
		}
		mainid.append(")");
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = indiBO.findSubVou(mainid.toString(), page);
		List list = page.getResult();
		// Detail bill ids are collected the same way, for example "(0,21,22)". With no detail rows
		// the list is just "(0)".
		StringBuffer subid = new StringBuffer("(0");
		for (int i=0;i<list.size();i++){
			subid.append(",");
			subid.append(((SubVouDTO)list.get(i)).getBillid());
		}
		subid.append(")");
		page = indiBO.findmatchingfund(subid.toString(), page);
		list = page.getResult();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// Fewer than two matching fund rows: the detail ids are printed without the "(0," prefix
		// and the closing bracket, so "(0,21,22)" prints "21,22". "(0)" has length 3 and prints
		// "". Two or more rows print "".
		if (list.size()<2){
			pw.print(subid.length() > 3 ? subid.substring(3,subid.length()-1) : "");
			pw.flush();
		}else {
			pw.print("");
			pw.flush();
		}
		return null;
	}

	/**
	 * <p>
	 * 查询已收文列表
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryReceiveIndiAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		String returnStr = request.getParameter("returnStr");
		// conditions joins sql_param and the configured DEFQUERY with "and". The table name passed
		// next selects where findHigherIndi reads the records.
		String conditions = conditions(request);
		//获得分页
		PaginationDTO page = this.setPage(request);
		//获得服务类
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		//查询列表
		page = indiBO.findHigherIndi(conditions, page, "T_BDGUPLOWLEVELINDIRECEIVE");
		List list = page.getResult();
		//处理explain
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        list = voucherUtil.appendMainVouchExplain(request, list);
		String json = JsonUtils.ListToJson(list);
		//匹配已分配列表
		Integer receiveid;
		// returnStr must be a numeric id list, because toIdList throws on anything else. "3,4"
		// becomes "(3,4)".
		page = indiBO.findmatchingfund(new StringBuffer().append("(").append(toIdList(returnStr)).append(")").toString(), page);
		list = page.getResult();
		request.setAttribute("json", json);
		request.setAttribute("selectedbillids", returnStr);
		// Only the first matched row's receiveid is exposed. When nothing matches, no receiveid
		// attribute is set.
		if (list.size()>0){
			//此处展示的单据应该是一样的
			receiveid = ((BDGTransmitDTO)list.get(0)).getReceiveid();
			request.setAttribute("receiveid", Integer.toString(receiveid));
		}
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * <p>
	 * 新增明细
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward turnToAddFileAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		// The handler continues when isQueryData allows it or when maindata is present. Otherwise
		// it forwards without data.
		if (!this.isQueryData(request) && request.getParameter("maindata") == null) {
			return this.getNewForward(mapping, request);
		}
		String billid = request.getParameter("maindata");
		// maindata holds the bill id. "8" gives " billid = 8", and toIdList rejects any
		// non-numeric text.
		String sqlWhere = new StringBuffer().append(" billid = ").append(toIdList(billid)).toString();
		//获得分页
		PaginationDTO page = this.setPage(request);
		//获取服务类
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		//查询某一条List
		page = indiBO.findVouMainByCa(0, null, sqlWhere, page);
		List list = page.getResult();
		//处理explain
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        list = voucherUtil.appendMainVouchExplain(request, list);
		String json = JsonUtils.ListToJson(list);
		request.setAttribute("json", json);
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	/**
	 * <p>
	 * 处理条件转成sql语句,生成查询条件给的配置
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @return
	 * @throws Exception
	 */
	private String conditions(HttpServletRequest request) throws Exception {
		// Worked example: sql_param "a=1" and DEFQUERY "b=2" give "a=1 and b=2". A blank or null
		// part is left out, and both blank give "". Each part is trimmed first. UIConfigElement
		// must be present.
		StringBuffer conditions = new StringBuffer("");
		//UI配置属性值
		String sql = (String)request.getAttribute("sql_param");

		//获取配置对象
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		//获取系统默认查询条件参数
		String query = (String)configElement.get("DEFQUERY");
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
	 * <p>将逗号分隔的编号转换为数值列表</p>
	 *
	 * @param ids
	 * @return
	 */
	private static String toIdList(String ids) {
		// Example: " 3, 4" becomes "3,4", and "007" becomes "7" because each part goes through
		// Long.parseLong. An empty string splits to one empty part, and that throws
		// NumberFormatException, as does a null argument.
		String[] parts = ids.split(",");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				buf.append(",");
			}
			buf.append(Long.parseLong(parts[i].trim()));
		}
		return buf.toString();
	}

    public ActionForward checkUniqueness(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
    	//获取服务类对象
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
      //得到单据类型
        String vchtypeid = request.getParameter("vchid");
        //得到单据id
        String billid = request.getParameter("billid");
        String text3 = request.getParameter("text3");
        String columnName = request.getParameter("columnName");
        String mod = request.getParameter("ismod");
        // ismod is required: a null value throws NullPointerException at equals. Only "1" marks
        // the check as being for a modified bill.
        boolean isMod = false;
        if(mod.equals("1"))
        isMod = true;

        response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
        JSONObject json = new JSONObject();
        try
        {
        	// checkUniqueness signals a conflict by throwing AppException. On success nothing is
        	// printed, so an empty body means the value passed.
        	indiBO.checkUniqueness(text3, billid, isMod, vchtypeid, columnName);
        }
        catch(AppException ap)
        {
        	doErrorMessage(ap, json);
        	pw.print(json.toString());
		}
    	return mapping.findForward("success");
    }

    /**
     * <p>
     * 查询出文头模板并做成列表展示
     * </p>
     * <p></p>
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward getText3Templ(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
    	//获取服务类对象
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
        //获取单据类型
        String vchcode = toIdList(request.getParameter("vchcode"));
        String sql = (String) request.getAttribute("sql_param");
        if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and  VCHCODE =").append(vchcode).append("").toString();
        } else {
                sql = new StringBuffer().append(" VCHCODE =").append(vchcode).toString();
        }
        //获取功能id
    	Integer menuid = new Integer(request.getParameter("submenu"));
        // The template list comes from the t_bdgdocnotempl table, filtered by the built condition
        // and the menu id.
        List result = indiBO.getTempList(sql, "t_bdgdocnotempl", menuid);
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        String json = IfmisJsonUtils.ListToJson(result);
		request.setAttribute("mainlist", json);
		WebUtils.clearBrowerCache( response);
		// getNewForwardWithOldReq is used here instead of getNewForward.
		return getNewForwardWithOldReq( mapping, request);
    }

    /**
     * <p>
     * 查询出文号模板并做成列表展示
     * </p>
     * <p></p>
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward getText2Templ(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
    	//获取服务类对象
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
        //获取单据类型
        String vchcode = toIdList(request.getParameter("vchcode"));
        String sql = (String) request.getAttribute("sql_param");
        if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and  VCHCODE =").append(vchcode).append("").toString();
        } else {
                sql = new StringBuffer().append(" VCHCODE =").append(vchcode).toString();
        }
        //获取功能id
    	Integer menuid = new Integer(request.getParameter("submenu"));
        // This matches getText3Templ except for the t_bdgdocsecondtempl table and the
        // getText2TempList call.
        List result = indiBO.getText2TempList(sql, "t_bdgdocsecondtempl", menuid);
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        String json = IfmisJsonUtils.ListToJson(result);
		request.setAttribute("mainlist", json);
		WebUtils.clearBrowerCache( response);
		return getNewForwardWithOldReq( mapping, request);
    }

    /**
     * <p>
     * 创建文号
     * </p>
     * <p></p>
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward createText3(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
    	//获得服务类对象
        IndiBO indiBO = BcommonServiceFactory.getIndiBO();
        //得到单据类型
        String docnovchcode = request.getParameter("docnovchcode");
        //获得输出流
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        // The number text returned by getText3 is printed as is, without JSON quoting, despite the
        // JSON content type.
        String text3 = indiBO.getText3(docnovchcode);
        pw.print(text3);
    	return mapping.findForward("success");
    }

    /**
     * <p>
     * 处理来源指标<文号>点击列表操作
     * </p>
     * <p></p>
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */

	public ActionForward showSummarysAction(	ActionMapping mapping,
														ActionForm form,
														HttpServletRequest request,
														HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// The list for the current user is stored as "payees" for the forwarded page.
		List payees = payVoucherBO.getSummarys(userid);
		request.setAttribute("payees", payees);
		return mapping.findForward("success");
	}

	/**
	 * <p>
	 * 删除来源指标<文号>树树节点
	 * </p>
	 * <p></p>
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward deleteSummaryAction(	ActionMapping mapping,
														ActionForm form,
														HttpServletRequest request,
														HttpServletResponse response) throws Exception {
		String itemid = request.getParameter("itemid");
		int userid = SecureUtil.getCurrentUser().getUserid();
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		//删除指定的来源<文号>树
		payVoucherBO.deleteSummary(itemid);
		//显示更新后的来源指标树，并转换为json格式
		List payees = payVoucherBO.getSummarys(userid);
		String json = JsonUtils.ObjectToJson(payees);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache( response);
		return null;
	}

	/**
	 * <p>
	 * 查询单据的明细记录并展示到界面
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward getDetail(	ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response) throws Exception {
		//获取单据id
		String mainid = request.getParameter("billid");
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		//查询子单明细记录
		page = indiBO.findSubVou(new StringBuffer().append("mainid = ").append(toIdList(mainid)).toString(), page);
		List list = page.getResult();
		//处理explain
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        list = voucherUtil.appendDetailVouchExplain(request, list);
		String json = JsonUtils.ListToJson(list);
		request.setAttribute("json", json);
		return getNewForward(mapping, request);
	}

	/**
	 * <p>
	 * 指标文件维护列表信息
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward showIndiDocumentAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//功能ID
		Integer menuid = new Integer(request.getParameter("submenu"));
		//条件配置
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		// toQueryCondition turns the elementfilter parameter into a condition. The final filter
		// joins sql_param, DEFVALUESET and that condition with "and", leaving out blank parts.
		String elementfilter = toQueryCondition("elementfilter", request.getParameter("elementfilter"));
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		if(elementfilter != null && !"".equals(elementfilter.trim())){
			if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(elementfilter).append("").toString();
            } else {
            	sql = elementfilter;
            }
		}
		PaginationDTO page = this.setPage(request);
		//调用指标文件业务服务层
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		page = indiBO.findIndiDocumentinfo(sql, page,menuid);
		List result = page.getResult();
		// The system setting indi_1090_oaurl is a prefix. Each row with urloadbifileno gets oaurl
		// equal to the prefix followed by that value: prefix P and value 99 give "P99".
		String oaurl = indiBO.getSystemSetParamValue("indi_1090_oaurl");
		CommonElementDTO commonElementDTO1 = ServiceFactory.getDicService().findElementInfoByCode("INDFLAG", "02");
		for(int i=0;i<result.size();i++){
			Map map = (Map)result.get(i);
			if (map.get("urloadbifileno") != null) {
				map.put("oaurl", new StringBuffer().append(oaurl).append("").append(map.get("urloadbifileno").toString()).toString());
			}
			// Rows whose indflag equals the itemid of dictionary item "02" under INDFLAG get
			// billid replaced by fileautocode, or by "0" when fileautocode is missing or empty.
			// Other rows keep their billid.
			if (map.get("indflag") != null){
				if (commonElementDTO1 != null){
					if (map.get("indflag").toString().equals(commonElementDTO1.getItemid().toString())){
						if (map.get("fileautocode")!=null && !map.get("fileautocode").toString().equals("")){
							map.put("billid", map.get("fileautocode").toString());
						}else {
							map.put("billid", "0");
						}
					}
				}
			}
		}
		//处理explain
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        String json = IfmisJsonUtils.ListToJson(result);
		// The rows are stored as "mainlist" for the page, unlike queryIndiDocumentAction, which
		// prints the whole page object.
		request.setAttribute("mainlist", json);
		WebUtils.clearBrowerCache(response);
		return getNewForwardWithOldReq(mapping, request);
	}

	/**
	 * <p>
	 * 验证文号是否存在
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward checkIndiDocument(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		String text3 = request.getParameter("text3");
		//转义单引号,防止拼接SQL被注入
		String text3Sql = text3 == null ? null : text3.replace("'", "''");
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		//文号验证
		page = indiBO.findVouMain(page, new StringBuffer().append("(text3 = '").append(text3Sql).append("' or text2 = '").append(text3Sql).append("' or text8 = '").append(text3Sql).append("' )").toString());
		List list = page.getResult();
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// Any match prints a confirmation question instead of blocking, and an empty body means
		// unused. The client decides whether to continue.
		if(list != null && list.size() > 0){
			pw.print("文号已经使用，是否确定?");
		}else {
			pw.print("");
		}
		pw.flush();
		WebUtils.clearBrowerCache( response);
		return null;
	}

	/**
	 * <p>
	 * 查询文件需要数据
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryIndiDocumentAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//功能ID
		Integer menuid = new Integer(request.getParameter("submenu"));
		//UI配置信息
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		// Filter building and row processing match showIndiDocumentAction. The difference is that
		// the paged object is written straight to the response.
		String elementfilter = toQueryCondition("elementfilter", request.getParameter("elementfilter"));

		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		if(elementfilter != null && !"".equals(elementfilter.trim())){
			if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(elementfilter).append("").toString();
            } else {
            	sql = elementfilter;
            }
		}

		PaginationDTO page = this.setPage(request);
		//调用指标文件业务服务层
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		//查询列表
		page = indiBO.findIndiDocumentinfo(sql, page,menuid);
		List result = page.getResult();
		String oaurl = indiBO.getSystemSetParamValue("indi_1090_oaurl");
		CommonElementDTO commonElementDTO1 = ServiceFactory.getDicService().findElementInfoByCode("INDFLAG", "02");
		for(int i=0;i<result.size();i++){
			Map map = (Map)result.get(i);
			if (map.get("urloadbifileno")!=null) {
				map.put("oaurl", new StringBuffer().append(oaurl).append("").append(map.get("urloadbifileno").toString()).toString());
			}
			if (map.get("indflag") != null){
				if (commonElementDTO1 != null){
					if (map.get("indflag").toString().equals(commonElementDTO1.getItemid().toString())){
						if (map.get("fileautocode")!=null && !map.get("fileautocode").toString().equals("")){
							map.put("billid", map.get("fileautocode").toString());
						}else {
							map.put("billid", "0");
						}
					}
				}
			}
		}

		//处理explain
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        page.setResult(result);
        String json = IfmisJsonUtils.ObjectToJson(page);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * <p>
	 * 添加文件<原文稿>的连接
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward showUrloadbifilenoAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		String text3 = request.getParameter("text3");
		PaginationDTO page = this.setPage(request);
		//调取服务类对象
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		//文号中的单引号转义后再拼接SQL
		page = indiBO.getAppVouDAO().findIndiDocumentinfo(new StringBuffer().append("indexfileno = '").append((text3 = text3 !=null ? text3 : "").trim().replace("'", "''")).append("'").toString(), page);
		List result = page.getResult();
		String oaurl = indiBO.getSystemSetParamValue("indi_1090_oaurl");
		Map map = new HashMap();
		if(result != null && result.size() > 0){
			map =(Map)result.get(0);
			if (map.get("urloadbifileno") != null) {
				map.put("oaurl", new StringBuffer().append(oaurl).append("").append(map.get("urloadbifileno").toString()).toString());
			}
		}
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// Prints the assembled link when one exists, otherwise an empty body.
		if( map != null && !map.isEmpty() && map.get("oaurl") != null && !"".equals(map.get("oaurl").toString())){
			pw.print(map.get("oaurl").toString());
		}else {
			pw.print("");
		}
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * <p>
	 * 设置各个明细金额为0
	 * </p>
	 * <p></p>
	 *
	 * @param detailList
	 */
	protected void setAmt(List detailList) {
		// Each element must be a HashMap, or the cast throws ClassCastException. After the loop
		// every row's amt is a BigDecimal zero.
		for (int i = 0; i < detailList.size(); i++) {
			HashMap map = (HashMap) detailList.get(i);
			map.remove("amt");
			map.put("amt", new BigDecimal(0.0));
		}
	}

	/**
	 * <p>
	 * 显示来源指标<文号>树的节点
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward showSummaryTreeAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//UI配置信息
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		//是否只查询启用(0)的节点(默认为查询启用、停用的节点)
		String useStatus = request.getParameter("tapIndex");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		// Only tapIndex "0" adds a usestatus filter, using the itemid of dictionary item "0" under
		// USESTATUS. Any other value, or none, shows both active and stopped nodes.
		if (useStatus != null && "0".equals(useStatus)){
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
			int status = Integer.parseInt(commonElementDTO.getItemid().toString());
			if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
            } else {
            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
            }
		}
		PaginationDTO page = this.setPage(request);

		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// showSummaryTrees limits the nodes to the current user in addition to the built filter.
		page = payVoucherBO.showSummaryTrees(userid, sql, page);
		List result = page.getResult();
		//设置备注,进行转码
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        String json = IfmisJsonUtils.ListToJson(result);
		request.setAttribute("mainlist", json);
		WebUtils.clearBrowerCache( response);
		return getNewForwardWithOldReq( mapping, request);
	}

	/**
	 * <p>
	 * 适用于树的分页展示
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward querySummaryTreeAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//标签值处理
		processTab(request);
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//UI配置信息
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		PaginationDTO page = this.setPage(request);

		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.showSummaryTrees(userid, sql, page);
		List result = page.getResult();
		//进行转码
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        page.setResult(result);
        // Unlike showSummaryTreeAction, there is no status filter here, and the whole page object
        // is written as JSON.
        CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		return null;
	}
	/**
	 * <p>
	 * 搜索列表查询
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryConditionsAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//UI配置信息
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		//是否只查询启用的节点
		String useStatus = request.getParameter("tapIndex");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		// Any non-null tapIndex filters: "0" maps to the itemid of USESTATUS "0" and every other
		// value to the itemid of USESTATUS "1". A missing dictionary item throws
		// NullPointerException.
		if(useStatus != null){
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
			CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","1");
			int status = Integer.parseInt(commonElementDTO.getItemid().toString());
			int status2 = Integer.parseInt(commonElementDTO2.getItemid().toString());
			if ("0".equals(useStatus)){
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
	            }
			} else {
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status2).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status2).toString();
	            }
			}
		}
		PaginationDTO page = this.setPage(request);
		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.showSummaryTrees(userid, sql, page);
		List result = page.getResult();
		//进行转码
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        String json = IfmisJsonUtils.ListToJson(result);
        response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * <p>
	 * 新增来源指标<文号>
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addSummaryAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		//专属于指标来源<文号>单据的编辑表配置信息
		request.getSession().setAttribute("IndipayEditFormList", request.getSession().getAttribute("EditFormList"));
		return mapping.findForward("success");
	}

	/**
	 * <p>
	 * 修改来源指标<文号>
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modSummaryAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		String result = request.getParameter("maindatas");
		// The posted maindatas text is passed to the page unchanged.
		request.setAttribute("maindatas", result);
		//专属于指标来源<文号>单据的编辑表配置信息
		request.getSession().setAttribute("IndipayEditFormList", request.getSession().getAttribute("EditFormList"));
		return mapping.findForward("success");
	}

	/**
	 * <p>
	 * 删除来源指标<文号>
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delSummaryAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//被删节点
		String itemid = request.getParameter("itemid");
		//是否只查询启用的节点
		String useStatus = request.getParameter("tapIndex");
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");

		if (defValueSet != null && !"".equals(defValueSet.trim()))
		{
            if (sql != null && !"".equals(sql.trim()))
            {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            }
            else
            {
            	sql = defValueSet;
            }
        }
		if(useStatus != null)
		{
			// The dictionary lookups happen only when tapIndex is present. If either item is
			// missing, the getItemid call throws.
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
			CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","1");

			int status = Integer.parseInt(commonElementDTO.getItemid().toString());
			int status2 = Integer.parseInt(commonElementDTO2.getItemid().toString());
			if ("0".equals(useStatus))
			{
				if (sql != null && !"".equals(sql.trim()))
				{
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
	            }
				else
				{
	            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
	            }
			}
			else
			{
				if (sql != null && !"".equals(sql.trim()))
				{
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status2).toString();
	            }
				else
				{
	            	sql = new StringBuffer().append(" usestatus=").append(status2).toString();
	            }
			}
		}
		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		//删除树形节点
		payVoucherBO.delSummaryTrees(userid, itemid);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		// tapIndex is echoed back so the client can reload the tab it was on. A missing parameter
		// prints "null".
		pw.print(useStatus);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * <p>
	 * 设置来源指标<文号>的状态
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward dosetSummaryAction(	ActionMapping mapping,
											ActionForm form,
											HttpServletRequest request,
											HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//被停用节点
		String itemid = request.getParameter("itemid");
		//是否只查询启用的节点
		String useStatus = request.getParameter("tapIndex");
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim()))  {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		// Here both USESTATUS lookups run whether or not tapIndex is present.
		CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
		CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","1");

		int status = Integer.parseInt(commonElementDTO.getItemid().toString());
		int status2 = Integer.parseInt(commonElementDTO2.getItemid().toString());
		if(useStatus != null)	{
			if ("0".equals(useStatus))
			{
				if (sql != null && !"".equals(sql.trim()))
				{
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
	            }
				else {
	            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
	            }
			}
			else
			{
				if (sql != null && !"".equals(sql.trim()))  {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status2).toString();
	            }
				else
				{
	            	sql = new StringBuffer().append(" usestatus=").append(status2).toString();
	            }
			}
		}

		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		//设置树节点的状态(启用)
		payVoucherBO.resetSummaryTrees(userid, itemid, status);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(useStatus);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * <p>
	 * 新增一个来源指标<文号>树
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addTreesAction(	ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response) throws Exception {
		String maindata = request.getParameter("maindata");
		int userid = SecureUtil.getCurrentUser().getUserid();
		// When maindata is absent nothing is written and null is returned.
		if (maindata != null) {
			//将受影响数据实体表的DTO转成实体DTO
            SummaryDTO data = (SummaryDTO) IfmisJsonUtils.JsonToObject(maindata,new SummaryDTO());
			//获取树节点属性值
			String use = data.getUse();
			data.setUserid(userid);
			//调用服务类
			PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
			String str = "true";
			// If the user already has a node with the same use value, the response is "false" and
			// nothing is saved. Otherwise the node is saved with the current user id and "true" is
			// returned.
			List list = payVoucherBO.queryForSummary(userid, use);
			//判断树节点是否存在
			if(list.size() > 0) {
				str = "false";
			} else
				payVoucherBO.saveSummary(data);
			//输出信息到客户端
			response.setHeader("Content-Type", "application/json;charset=GBK");
			PrintWriter pw = response.getWriter();
			pw.print(str);
			pw.flush();
			WebUtils.clearBrowerCache(response);
		}
		return null;
	}

	/**
	 * <p>
	 * 修改来源指标<文号>树节点
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modTreesAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {

		int userid = SecureUtil.getCurrentUser().getUserid();
		String oldUse = request.getParameter("oldUse");
		String oldUsestatus = request.getParameter("oldUsestatus");
		String maindata = request.getParameter("maindata");
		if(maindata != null){
			//将受影响数据实体表的DTO转成实体DTO
            SummaryDTO data = (SummaryDTO) IfmisJsonUtils.JsonToObject(maindata,new SummaryDTO());
			//获取树节点属性值
			String use = data.getUse();
			int usestatus = data.getUsestatus();
			data.setUserid(userid);
			//调用服务类
			PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
			String str = "true";
			//判断树结点用途及状态是否被修改
			if(use.equals(oldUse) && String.valueOf(usestatus).equals(oldUsestatus)){
				payVoucherBO.updateSummary(data, userid, oldUse, oldUsestatus,request);//没有修改
			}else {
				List list = payVoucherBO.queryForSummary(userid, use, usestatus);
				//判断树用途是否存在
				if (list.size()>0){
					str = "false";
				}else
					payVoucherBO.updateSummary(data, userid, oldUse, oldUsestatus,request);
			}
			//输出信息到客户端
			response.setHeader("Content-Type", "application/json;charset=GBK");
			PrintWriter pw = response.getWriter();
			pw.print(str);
			pw.flush();
			WebUtils.clearBrowerCache(response);
		}
		return null;
	}

	/**
	 * <p>
	 * 显示计划<文号>树的节点
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward showPlanSumTreeAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//UI配置信息
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		//是否只查询启用(0)的节点(默认为查询启用、停用的节点)
		String useStatus = request.getParameter("tapIndex");

		if (defValueSet != null && !"".equals(defValueSet.trim()))  {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		// As in showSummaryTreeAction, only tapIndex "0" restricts the listing to the status for
		// USESTATUS "0".
		if (useStatus != null && "0".equals(useStatus)){
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
			int status = Integer.parseInt(commonElementDTO.getItemid().toString());
			if (sql != null && !"".equals(sql.trim()))  {
                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
            } else {
            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
            }
		}

		PaginationDTO page = this.setPage(request);

		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.showPlanSummaryTrees(userid, sql, page);
		List result = page.getResult();
		//设置备注,进行转码
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        String json = IfmisJsonUtils.ListToJson(result);
		request.setAttribute("mainlist", json);
		WebUtils.clearBrowerCache( response);
		return getNewForwardWithOldReq( mapping, request);
	}
	/**
	 * <p>
	 * 适用于树的分页展示
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryPlanSumTreeAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//标签值处理
		processTab(request);
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//UI配置信息
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		PaginationDTO page = this.setPage(request);

		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		// The plan tree is listed through showPlanSummaryTrees. The rest follows
		// querySummaryTreeAction.
		page = payVoucherBO.showPlanSummaryTrees(userid, sql, page);
		List result = page.getResult();
		//进行转码
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        page.setResult(result);
        CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
		return null;
	}

	/**
	 * <p>
	 * 搜索列表查询
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryPlanConditionsAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//UI配置信息
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		//是否只查询启用的节点
		String useStatus = request.getParameter("tapIndex");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		// As in queryConditionsAction, any non-null tapIndex picks one of the two USESTATUS
		// itemids.
		if(useStatus != null){
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
			CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","1");
			int status = Integer.parseInt(commonElementDTO.getItemid().toString());
			int status2 = Integer.parseInt(commonElementDTO2.getItemid().toString());
			if ("0".equals(useStatus)){
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
	            }
			} else {
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status2).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status2).toString();
	            }
			}
		}
		PaginationDTO page = this.setPage(request);
		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		page = payVoucherBO.showPlanSummaryTrees(userid, sql, page);
		List result = page.getResult();
		//进行转码
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        result = voucherUtil.appendMainVouchExplain(request, result);
        String json = IfmisJsonUtils.ListToJson(result);
        response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
		WebUtils.clearBrowerCache(response);
		return null;
	}

	/**
	 * <p>
	 * 新增指标文件类型
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addPlanSummaryAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		//专属于指标来源<文号>单据的编辑表配置信息
		request.getSession().setAttribute("IndipayEditFormList", request.getSession().getAttribute("EditFormList"));
		return mapping.findForward("success");
	}

	/**
	 * <p>
	 * 修改指标文件类型
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modPlanSummaryAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		String result = request.getParameter("maindatas");
		request.setAttribute("maindatas", result);
		//专属于指标来源<文号>单据的编辑表配置信息
		request.getSession().setAttribute("IndipayEditFormList", request.getSession().getAttribute("EditFormList"));
		return mapping.findForward("success");
	}

	/**
	 * <p>
	 * 删除指标文件类型
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward delPlanSummaryAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//被删节点
		String itemid = request.getParameter("itemid");
		//是否只查询启用的节点
		String useStatus = request.getParameter("tapIndex");
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");

		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		if(useStatus != null){
			CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
			CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","1");
			int status = Integer.parseInt(commonElementDTO.getItemid().toString());
			int status2 = Integer.parseInt(commonElementDTO2.getItemid().toString());
			if ("0".equals(useStatus)){
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
	            }
			} else {
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status2).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status2).toString();
	            }
			}
		}
		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		//删除树形节点
		payVoucherBO.delPlanSummaryTrees(userid,itemid);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(useStatus);
		pw.flush();
		WebUtils.clearBrowerCache(response);

		return null;
	}

	/**
	 * <p>
	 * 设置指标文件类型的状态
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward dosetPlanSummaryAction(	ActionMapping mapping,
												ActionForm form,
												HttpServletRequest request,
												HttpServletResponse response) throws Exception {
		//获取用户id
		int userid = SecureUtil.getCurrentUser().getUserid();
		//被停用节点
		String itemid = request.getParameter("itemid");
		//是否只查询启用的节点
		String useStatus = request.getParameter("tapIndex");
		String sql = (String) request.getAttribute("sql_param");
		String defValueSet = (String)request.getAttribute("DEFVALUESET");
		if (defValueSet != null && !"".equals(defValueSet.trim())) {
            if (sql != null && !"".equals(sql.trim())) {
                sql = new StringBuffer().append(sql).append(" and ").append(defValueSet).append("").toString();
            } else {
            	sql = defValueSet;
            }
        }
		CommonElementDTO commonElementDTO = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","0");
		CommonElementDTO commonElementDTO2 = ServiceFactory.getDicService().findElementInfoByCode("USESTATUS","1");
		int status = Integer.parseInt(commonElementDTO.getItemid().toString());
		int status2 = Integer.parseInt(commonElementDTO2.getItemid().toString());
		if(useStatus != null){
			if ("0".equals(useStatus)){
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status).toString();
	            }
			} else {
				if (sql != null && !"".equals(sql.trim())) {
	                sql = new StringBuffer().append(sql).append(" and usestatus=").append(status2).toString();
	            } else {
	            	sql = new StringBuffer().append(" usestatus=").append(status2).toString();
	            }
			}
		}

		//调用服务类
		PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
		//设置树节点的状态(启用)
		payVoucherBO.resetPlanSummaryTrees(userid, itemid, status);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(useStatus);
		pw.flush();
		WebUtils.clearBrowerCache(response);

		return null;
	}

	/**
	 * <p>
	 * 新增一个指标文件类型树
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addPlanTreesAction(	ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response) throws Exception {
		String maindata = request.getParameter("maindata");
		int userid = SecureUtil.getCurrentUser().getUserid();
		if (maindata != null) {
			//将受影响数据实体表的DTO转成实体DTO
            SummaryDTO data = (SummaryDTO) IfmisJsonUtils.JsonToObject(maindata,new SummaryDTO());
			//获取树节点属性值
			String use = data.getUse();
			data.setUserid(userid);
			//调用服务类
			PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
			String str = "true";
			// The duplicate check uses the plan-summary store. The responses "true" and "false"
			// mean the same as in addTreesAction.
			List list = payVoucherBO.queryForPlanSummary(userid, use);
			//判断树节点是否存在
			if(list.size() > 0) {
				str = "false";
			} else
				payVoucherBO.savePlanSummary(data);
			//输出信息到客户端
			response.setHeader("Content-Type", "application/json;charset=GBK");
			PrintWriter pw = response.getWriter();
			pw.print(str);
			pw.flush();
			WebUtils.clearBrowerCache(response);
		}
		return null;
	}

	/**
	 * <p>
	 * 修改计划<文号>树结点
	 * </p>
	 * <p></p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward modPlanTreesAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {

		int userid = SecureUtil.getCurrentUser().getUserid();
		String oldUse = request.getParameter("oldUse");
		String oldUsestatus = request.getParameter("oldUsestatus");
		String maindata = request.getParameter("maindata");
		if(maindata != null){
			//将受影响数据实体表的DTO转成实体DTO
            SummaryDTO data = (SummaryDTO) IfmisJsonUtils.JsonToObject(maindata,new SummaryDTO());
			//获取树节点属性值
			String use = data.getUse();
			int usestatus = data.getUsestatus();
			data.setUserid(userid);
			//调用服务类
			PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
			String str = "true";
			//判断树结点用途及状态是否被修改
			if(use.equals(oldUse) && String.valueOf(usestatus).equals(oldUsestatus)){
				payVoucherBO.updatePlanSummary(data, userid, oldUse, oldUsestatus,request);//没有修改
			}else {
				List list = payVoucherBO.queryForPlanSummary(userid, use, usestatus);
				//判断树用途是否存在
				if (list.size()>0){
					str = "false";
				}else
					payVoucherBO.updatePlanSummary(data, userid, oldUse, oldUsestatus,request);
			}
			//输出信息到客户端
			response.setHeader("Content-Type", "application/json;charset=GBK");
			PrintWriter pw = response.getWriter();
			pw.print(str);
			pw.flush();
			WebUtils.clearBrowerCache(response);
		}
		return null;
	}

	/**
	 * <p>当指标审核及辅助功能为保存指标时，文号、来源系统流水号自动重号</p>
	 *
	 * @param request
	 * @throws AppException
	 */
	public String inittext3(HttpServletRequest request) throws AppException {
		ConfigElement configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");

		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTORule = systemSetService.findSystemSetByCode("indi_text3_createrule");
		// Follows the same rules as init, but the declarations have no "var" prefix and there is
		// no program_filter. The string is returned instead of stored. Rule 2 with getText3
		// returning X gives "indi_date='<today>';inittext3='2';indi_text3='X';".
		String initdata = new StringBuffer().append("indi_date='").append(DataHelp.getCurrentDate()).append("';").toString();
		if(systemSetDTORule != null){
			initdata = new StringBuffer().append(initdata).append("inittext3='").append(systemSetDTORule.getParamdata()).append("';").toString();
			if("2".equals(systemSetDTORule.getParamdata()))	{//生成方式2：文号直接取单号
				initdata = new StringBuffer().append(initdata).append("indi_text3='").append(indiBO.getText3()).append("';").toString();
			} else if("3".equals(systemSetDTORule.getParamdata())) {//生成方式3：获取最小本次追加指标文号取得
				// For rules 3, 6 and 7 the indi_sync_type setting must exist, as in init.
				SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("indi_sync_type");
				if(systemSetDTO.getParamdata() != null) {
					String[] vouchTypeCodes = systemSetDTO.getParamdata().split(";");
					for(int i=0; i<vouchTypeCodes.length; i++) {
						if(vouchTypeCodes[i].equals(vouchTypeCode)){
							initdata = new StringBuffer().append(initdata).append("indi_text3='").append(indiBO.getText3()).append("';").toString();
							initdata = new StringBuffer().append(initdata).append("indi_sync_type='1';").toString();
						}
					}
				}
			} else if("5".equals(systemSetDTORule.getParamdata())) {//生成方式5：获取同类指标文号取得
				List tempCodes = indiBO.getTemps(vouchTypeCode);
				if(tempCodes.size() == 0) {
					initdata = new StringBuffer().append(initdata).append("indi_text3='").append(indiBO.getText3()).append("';").toString();
				} else if(tempCodes.size() == 1){
					initdata = new StringBuffer().append(initdata).append("indi_text3='").append(indiBO.getText3((String)tempCodes.get(0))).append("';").toString();
				} else {
					initdata = new StringBuffer().append(initdata).append("select='1';").toString();
				}
			} else if("6".equals(systemSetDTORule.getParamdata())) { //生成方式6：获取最小本次追加指标文号或者同类指标文号
				SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("indi_sync_type");
				if(systemSetDTO.getParamdata() != null) {
					String[] vouchTypeCodes = systemSetDTO.getParamdata().split(";");
					for(int i=0; i<vouchTypeCodes.length; i++) {
						if(vouchTypeCodes[i].equals(vouchTypeCode)) {
							List tempCodes = indiBO.getTemps(vouchTypeCode);
							if(tempCodes.size() == 0) {
								initdata = new StringBuffer().append(initdata).append("indi_text3='").append(indiBO.getText3()).append("';").toString();
							} else if(tempCodes.size() == 1) {
								initdata = new StringBuffer().append(initdata).append("indi_text3='").append(indiBO.getText3((String)tempCodes.get(0))).append("';").toString();
							} else {
								initdata = new StringBuffer().append(initdata).append("select='1';").toString();
							}
							initdata = new StringBuffer().append(initdata).append("indi_sync_type='1';").toString();
						}
					}
				}
			} else if("7".equals(systemSetDTORule.getParamdata())) { //生成方式7：获取最小本次追加指标文号
				SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("indi_sync_type");
				if(systemSetDTO.getParamdata() != null) {
					String[] vouchTypeCodes = systemSetDTO.getParamdata().split(";");
					for(int i=0; i<vouchTypeCodes.length; i++) {
						if(vouchTypeCodes[i].equals(vouchTypeCode)){
							initdata = new StringBuffer().append(initdata).append("indi_sync_type='1';").toString();
						}
					}
				}
			}
		}
		return initdata;
	}

	/**
	 * <p>给前台提供获取数据</p>
	 *
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward queryAjaxTabAction(	ActionMapping mapping,
													ActionForm form,
													HttpServletRequest request,
													HttpServletResponse response) throws Exception {

		// isWfQuery is fixed to false, so only stepidAllList is ever used and both query branches
		// below make the same call.
		boolean isWfQuery = false;
		String newurl = request.getParameter("newurl");
    	ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
    	// newurl picks the tab's configuration from the configContext attribute. A missing
    	// configuration or a missing vouchTypeCode throws RuntimeException.
    	ConfigElement configElement = configContext.find(newurl);
    	if(configElement == null){
    		throw new RuntimeException("无法获取单据编码");
    	}else{
	    	String vouchTypeCode = null;
	    	VoucherTypeDTO vouchertype = null;
	    	if(null != configElement.get("vouchTypeCode")){
	    		vouchTypeCode = configElement.get("vouchTypeCode").toString();
	    		//用于获取vchtypeid
		    	vouchertype = ServiceFactory.getVoucherUtil().getVoucherType().findVchTypeByVchCode(vouchTypeCode);
		    	request.setAttribute("UIConfigElement", configElement);
		    	// The tab's configuration is stored as UIConfigElement and its paging is built
		    	// into the Pagination attribute before processTab and setPage run.
		    	this.getPageInfoTab(request, configElement);
	    	}else{
	    		throw new RuntimeException("无法获取单据编码");
	    	}

		//获取标签值
			processTab(request);

	        if(!isQueryData(request)){
	        	WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
	        	return null;
	        }
	        //提取生成SQL条件的值
	        String wfstatus = request.getParameter("wfstat");
	        if (wfstatus != null && !"".equals(wfstatus)) {
	        	// The status list is normalised by toIdList as in queryIndi, and condition
	        	// building then follows the same steps.
	        	wfstatus = toIdList(wfstatus);
	        }
	        Integer menuid = new Integer(request.getParameter("submenu"));
	        String sqlWhere = (String) request.getAttribute("sql_param");
	        String vchtypeid = String.valueOf(vouchertype.getVchtypeid());
	        List stepidList = null;
	        if(isWfQuery){
	        	stepidList = (List)request.getAttribute("wfstepidList");
	        }else{
	        	stepidList = (List)request.getAttribute("stepidAllList");
	        }

	        //装载page对象
	        PaginationDTO page = this.setPage(request);

	        if (sqlWhere != null && !sqlWhere.equals("")) {
	            if (wfstatus!= null)
	            {
	            	if (!"".equals(wfstatus)) {
			            sqlWhere = new StringBuffer().append(sqlWhere).append(" and wfstatus in (").append(wfstatus).append(")").toString();
					}
	            }
	        } else {
	            if (wfstatus != null)
	            {
	            	if (!"".equals(wfstatus)) {
	            		sqlWhere = new StringBuffer().append(" wfstatus in (").append(wfstatus).append(")").toString();
					}
	            }
	        }

	        //类似：vchtypeid = 1;
	        if (sqlWhere != null && !sqlWhere.equals("")) {
	            if (vchtypeid != null)
	            {
	            	if (!"".equals(vchtypeid)) {
	            		sqlWhere = new StringBuffer().append(sqlWhere).append(" and vchtypeid = ").append(vchtypeid).toString();
					}
	            }
	        } else {
	            if (vchtypeid != null)
	            {
	            	if (!"".equals(vchtypeid)) {
	            		sqlWhere = new StringBuffer().append(" vchtypeid = ").append(vchtypeid).toString();
					}
	            }
	        }

	        //获取服务层对象
	        IndiBO indibo = BcommonServiceFactory.getIndiBO();

	        //查询列表
	        if(isWfQuery){
	        	page = indibo.findVouMainBySubCaAccordingToUI(menuid, stepidList, sqlWhere, page);
	        }else{
	        	page = indibo.findVouMainBySubCaAccordingToUI(menuid, stepidList, sqlWhere, page);
	        }

	        //将page对象中的IndiMmainDTO的值转成Json对象
	        List list = page.getResult();

	        //备注
	        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
	        list = voucherUtil.appendMainVouchExplain(request, list);
	        page.setResult(list);
			// The whole page object is written as JSON, so tab requests get paging details along
			// with the rows.
			CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
	        return null;
    	}
    }

	/**
	 * <p>获得tab页面分页信息</p>
	 * @param request
	 * @param configElement
	 * @throws ServletException
	 */
	@SuppressWarnings("unchecked")
	private void getPageInfoTab(ServletRequest request, ConfigElement configElement) throws ServletException {

		PaginationDTO pagination = new PaginationDTO();

		// A null configuration means no paging and no filter. The attribute is stored and the
		// method returns.
		if (configElement == null) {
			pagination.setAllflag(1);
			request.setAttribute("Pagination", pagination);
			return;
		}

		// ORDERBY from the configuration becomes string2 on the pagination object.
		if (configElement.get("ORDERBY") != null) {
			pagination.setString2((String)configElement.get("ORDERBY"));
		}
		//配置allflag为1时分页，否则不分页
		if ( configElement.get("allflag") != null && "1".equals(configElement.get("allflag"))) {
			pagination.setAllflag(0);
			//设定缺省分页条数
			if (configElement.get("DEFAULTROWS") != null) {
				// DEFAULTROWS sets the page size, and a current page of 0 is raised to 1 first.
				if (pagination.getCurrpage() == 0) {
					pagination.setCurrpage(1);
				}
				pagination.setRows(Integer.parseInt((String)configElement.get("DEFAULTROWS")));
			}

			//bind page form enter pagination
			//在后面加多类型判断因为tabstrip中用ajaxform提交便无法提交多类型form
			if (request.getParameter("advancedQuery") == null && (request.getContentType() != null) && request.getContentType().startsWith("application/x-www-form-urlencoded")) {
				RequestUtils.populate(pagination, (HttpServletRequest)request);
				// Populating from the form could reset allflag to 1, so it is forced back to 0 to
				// keep this tab paged.
				if (pagination.getAllflag() == 1) {
					pagination.setAllflag(0);
				}
			} else if (request.getParameter("advancedQuery") == null && (request.getContentType() != null) && !request.getContentType().startsWith("multipart/form-data")) {
				//非表单编码提交时直接从请求参数中读取分页信息
				if (request.getParameter("currpage") != null && request.getParameter("rows") != null) {
					pagination.setCurrpage(Integer.parseInt(request.getParameter("currpage")));
					pagination.setRows(Integer.parseInt(request.getParameter("rows")));
					pagination.setTotalpages(Integer.parseInt(request.getParameter("totalpages")));
					pagination.setTotalrows(Integer.parseInt(request.getParameter("totalrows")));
					if (pagination.getAllflag() == 1) {
						pagination.setAllflag(0);
					}
				}
			} else if (request.getParameter("advancedQuery") != null) {
				pagination.setCurrpage(Integer.parseInt(request.getParameter("ad_currpage")));
				if (request.getParameter("ad_rows") != null && !"".equals(request.getParameter("ad_rows"))) {
					pagination.setRows(Integer.parseInt(request.getParameter("ad_rows")));
				}
				if (request.getParameter("ad_totalpages") != null && !"".equals(request.getParameter("ad_totalpages"))) {
					pagination.setTotalpages(Integer.parseInt(request.getParameter("ad_totalpages")));
				}
				if (request.getParameter("ad_totalrows") != null && !"".equals(request.getParameter("ad_totalrows"))) {
					pagination.setTotalrows(Integer.parseInt(request.getParameter("ad_totalrows")));
				}
				if (pagination.getAllflag() == 1) {
					pagination.setAllflag(0);
				}
			}


		//不分页
		} else if(configElement.get("allflag") == null || !"1".equals(configElement.get("allflag"))) {
			pagination.setAllflag(1);
		}

		//不论分页与否 都设置好Filter
		ConfigElement MainlistColumn = (ConfigElement) configElement.get("MainList");
		// The filter lists visible columns whose ISSOURCE is "3" or "4" and whose TOTALTAG is not
		// "2". Columns amt and curbal give "amt,curbal", with the trailing comma cut off.
		if (MainlistColumn != null) {
			List list = (ArrayList)MainlistColumn.getAttributeList(new String[] { "COLID", "TOTALTAG", "ISSOURCE","ISVISIBLE" });
			StringBuffer filterBuffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				Map tmp = (Map) list.get(i);
				//控制显示的字段不能加入过滤条件
				if(!"0".equals(tmp.get("ISVISIBLE"))){
					if (("3".equals(tmp.get("ISSOURCE")) || "4".equals(tmp.get("ISSOURCE"))) && !"2".equals(tmp.get("TOTALTAG"))) {
						filterBuffer.append(tmp.get("COLID").toString()).append(",");
					}
				}
			}
			if (filterBuffer.length() > 0) {
				pagination.setFilter(filterBuffer.toString().substring(0, filterBuffer.length() - 1));
			}
		}
		//多tab页面的分页,保存在session中的分页对象集合里面,用于保存与取值
		getSessionPageTab(request,configElement,pagination);
		request.setAttribute("Pagination", pagination);

	}

	/**
	 * <p>保持和获取多页面分页方式</p>
	 * @param request
	 * @param configElement
	 * @param pagination
	 */
	@SuppressWarnings("unchecked")
	private void getSessionPageTab(ServletRequest request, ConfigElement configElement, PaginationDTO pagination){
		Map mp = new HashMap();
		PaginationDTO sessionpagination = null;
		// isMenu=yes clears the remembered pages, so opening a menu starts every tab afresh.
		if(request.getParameter("isMenu")!=null && request.getParameter("isMenu").equalsIgnoreCase("yes")){
			((HttpServletRequest)request).getSession().removeAttribute("PaginationMap");
		}
		//单配置情况下
		if (configElement.get("TABPAGECONFIG") == null) {
		if(((HttpServletRequest)request).getSession().getAttribute("PaginationMap")!=null){
			mp = (Map)((HttpServletRequest)request).getSession().getAttribute("PaginationMap");
			if(mp.containsKey(configElement.get("LINKNAME"))){
				sessionpagination = (PaginationDTO)mp.get(configElement.get("LINKNAME"));
			}
		}
		// A request with no totals yet counts as fresh. It takes rows, current page and totals
		// from the entry stored under its LINKNAME, with page 0 raised to 1. Otherwise a changed
		// pagination is stored under that key, and the map is created when the session has none.
		if(( pagination.getTotalpages() == 0 && pagination.getTotalrows() == 0 ) && sessionpagination != null)
		{
			pagination.setRows(sessionpagination.getRows());
			pagination.setCurrpage(sessionpagination.getCurrpage());
			if(sessionpagination.getCurrpage() == 0){
				pagination.setCurrpage(1);
			}
			pagination.setTotalpages(sessionpagination.getTotalpages());
			pagination.setTotalrows(sessionpagination.getTotalrows());
		}else if(!pagination.equals(sessionpagination)){
			mp.put(configElement.get("LINKNAME"), pagination);
			((HttpServletRequest)request).getSession().setAttribute("PaginationMap", mp);
			}
		}
	}
   /**
	 * <p>
	 * 废除
	 * </p>
	 * <p></p>
	 *
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public HashMap abolishIndi(HttpServletRequest request,
									HttpServletResponse response) throws Exception {

		String selectedBillids = request.getParameter("selectedbillids");
		//获取指标业务总线服务层
        IndiWfBO indiWfBO = BcommonServiceFactory.getIndiWfBO();
        //开始处理单据
		String[] billids = selectedBillids.split(",");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The selected bills are loaded with their details in one unpaged query, as in the other
		// workflow helpers.
		page = indiWfBO.getIndiBO().findVouMainSubByBillids(page, billids);
		List list = page.getResult();
		// The constant 51 is passed unchanged as the first argument of abolishVou. The result map
		// goes back to the caller.
		return indiWfBO.abolishVou(51, list);//废除操作
	}

	/**
	 * <p>转到批量增加文件</p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward addIndiFileAction(	ActionMapping mapping,
										ActionForm form,
										HttpServletRequest request,
										HttpServletResponse response) throws Exception {
		// Same gating and lookup as turnToAddFileAction. A single id in maindata such as "8" gives
		// " billid = 8".
		if (!this.isQueryData(request) && request.getParameter("maindata") == null) {
			return this.getNewForward(mapping, request);
		}
		String billid = request.getParameter("maindata");
		String sqlWhere = new StringBuffer().append(" billid = ").append(toIdList(billid)).toString();
		//装载分页对象
		PaginationDTO page = this.setPage(request);
		//获取服务类
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		//查询某一条数据
		page = indiBO.findVouMainByCa(0, null, sqlWhere, page);
		List list = page.getResult();
		//处理explain
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        list = voucherUtil.appendMainVouchExplain(request, list);
		String json = JsonUtils.ListToJson(list);
		request.setAttribute("json",json);
		WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
        return getNewForward(mapping, request);
	}

	/**
	 * <p>将主单据ID封装进子单据单据,生成子单据列表给后台返回单据列表</p>
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ActionForward queryAjaxAgencyIndiAction(	ActionMapping mapping,
														ActionForm form,
														HttpServletRequest request,
														HttpServletResponse response) throws Exception {
		if (!this.isQueryData(request)) {
			WebUtils.clearBrowerCache(response);//清除缓存，必须用新的
			return null;
		}
		//功能ID
		Integer menuid = new Integer(request.getParameter("submenu"));
		String fromctrlid = request.getParameter("fromctrlid");
		// The raw fromctrlid is printed to standard output before it is validated.
		System.out.println(new StringBuffer().append("fromctrlid = ").append(fromctrlid).toString());
		//查询属性信息
		PaginationDTO page = this.setPage(request);
		//调用服务类
		IndiBO indiBO = BcommonServiceFactory.getIndiBO();
		// The sub vouchers are filtered by " fromctrlid=12" style text, with the id checked by
		// toIdList. Null is passed for both middle arguments.
		page = indiBO.findVouSubByDataRight(menuid, null, null, page, new StringBuffer().append(" fromctrlid=").append(toIdList(fromctrlid)).toString());
		List list = page.getResult();
        VoucherUtil voucherUtil = BcommonServiceFactory.getVoucherUtil();
        // Detail explain text is used here because the rows are sub vouchers. The whole page
        // object is written so the grid gets its paging details.
        list = voucherUtil.appendDetailVouchExplain(request, list);
        page.setResult(list);
		CommonTools.forWrite(response, IfmisJsonUtils.ObjectToJson(page));
        return null;
	}


    /**
     * <p>验证功能科目是否是末级</p>
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ActionForward checkFuncIsLeaf(	ActionMapping mapping,
    													ActionForm form,
    													HttpServletRequest request,
    													HttpServletResponse response) throws Exception {

    	response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
    	try {
    		//获取功能科目编码
    		String funccode = request.getParameter("expfunc_code");

    		//验证功能科目是否末级
    		IDictionaryService dicService =  BcommonServiceFactory.getDicService();
    		// The FUNC dictionary is looked up by the posted code. An unknown code returns null
    		// and throws NullPointerException, which the AppException catch does not handle.
    		CommonElementDTO commonElementDTO = dicService.findElementInfoByCode("FUNC", funccode);
    		// A non-leaf code raises an AppException with code "0", which the catch turns into
    		// error JSON. A leaf code prints the empty object "{}".
    		if (!commonElementDTO.isLeaf()){
        		throw new AppException("0","功能科目是非末级，请重新选择！");
        	}
    		pw.print(json.toString());
    	} catch(AppException e) {
    		this.doErrorMessage(e, json);
    		pw.print(json.toString());
    	}
    	WebUtils.clearBrowerCache(response);
    	return null;

    }

}
