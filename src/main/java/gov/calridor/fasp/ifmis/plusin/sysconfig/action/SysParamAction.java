/*
 * Shows and saves three settings from the system-set service: the task reminder switch, the SMS
 * switch and the to-do reminder switch. editSysparamAction copies each setting's paramdata into a
 * request attribute for the page. saveSysparamAction reads request parameters with those same
 * three names, writes them into the settings it looks up, and sends the changed ones in a single
 * updateSystemSet call. It then prints "ok" or an error message as the response body.
 */
package gov.calridor.fasp.ifmis.plusin.sysconfig.action;

import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SysParamAction extends IPPAction {
	
	public ActionForward editSysparamAction(ActionMapping mapping, ActionForm actionForm,HttpServletRequest request, HttpServletResponse response) throws Exception {
		//任务提醒启用
		SystemSetDTO tasktlag = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_tag");
		// If a setting code is missing, its attribute is not set and the page sees nothing for it.
		if (tasktlag != null) {
			String tasktlagdata = tasktlag.getParamdata();
			request.setAttribute("tasktlag", tasktlagdata);
		}
		//短信
		SystemSetDTO tasktlagstatus = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_smgstatus");
		if (tasktlagstatus != null) {
			String tasktlagstatusdata = tasktlagstatus.getParamdata();
			request.setAttribute("tasktlagstatus", tasktlagstatusdata);
		}
		//待办提醒
		SystemSetDTO tasktlagwait = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_wait");
		if (tasktlagwait != null) {
			String tasktlagwaitdata = tasktlagwait.getParamdata();
			request.setAttribute("tasktlagwait", tasktlagwaitdata);
		}
		// Called before forwarding, as in the other actions here.
		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	public ActionForward saveSysparamAction(ActionMapping mapping, ActionForm actionForm,HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// msg keeps "ok" unless an exception replaces it with the failure text.
		String msg = "ok";
		try {
			//任务提醒开关（页面选择）
			String tasktlagdata=request.getParameter("tasktlag");
			//任务提醒短信（页面选择）
			String tasktlagstatusdata=request.getParameter("tasktlagstatus");
			//任务待办开关（页面选择）
			String tasktlagwaitdata=request.getParameter("tasktlagwait");
			// Only settings that exist and whose parameter was posted are added. If only tasktlag
			// is posted, the list holds one DTO. If nothing is posted, an empty list is passed to
			// updateSystemSet.
			List systemSetList=new ArrayList();
			SystemSetDTO tasktlag = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_tag");
			// An absent parameter leaves the stored value unchanged instead of clearing it.
			if(tasktlag!=null&&tasktlagdata!=null){
				tasktlag.setParamdata(tasktlagdata);
				systemSetList.add(tasktlag);
			}
			SystemSetDTO tasktlagstatus = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_smgstatus");
			if(tasktlagstatus!=null&&tasktlagstatusdata!=null){
				tasktlagstatus.setParamdata(tasktlagstatusdata);
				systemSetList.add(tasktlagstatus);
			}
			SystemSetDTO tasktlagwait = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_wait");
			if(tasktlagwait!=null&&tasktlagwaitdata!=null){
				tasktlagwait.setParamdata(tasktlagwaitdata);
				systemSetList.add(tasktlagwait);
			}
			FramestrutsFactory.getVoucherUtilBO().getSysSetService().updateSystemSet(systemSetList);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the lookups or the update ends up here, and its message is
			// appended after the failure prefix.
			msg = "保存失败:" + e.getMessage();
		}
		// The body written below is the bare msg text, not a JSON object.
		response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        pw.print(msg);
        WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}
}
