/*
 * Applies one operation type to a batch of vouchers sent as JSON. The vouchers are keyed by
 * billid, their stored copies are loaded for the voucher type of the submenu, and CommonWorkBO
 * carries out the operation. The result or error is written as GBK JSON straight to the response,
 * and browser caching is then cleared.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.CommonWorkBO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

public class CommonWorkAction extends IPPAction {
	/**
	 * 通用操作
	 */
	public ActionForward commonOperateAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		VouDTO voucherDTO = new VouDTO();
		String json = request.getParameter("maindata");
		String submenu = request.getParameter("submenu");
		String operateType = request.getParameter("operatetype");
		String isCancel = request.getParameter("iscancel");
		// The submenu must be numeric; otherwise parseInt throws before any output is written.
		int vchtypeid = getVchtypeidByMenu(Integer.parseInt(submenu));
		CommonWorkBO commonWorkBO = BcommonServiceFactory
				.getCommonWorkBO();
		List vouchers = new ArrayList();
		try {
			vouchers = IfmisJsonUtils.JsonToVou(json);
		} catch (Exception e) {
			// Any conversion failure is rethrown as an AppException with the cause's text, and it
			// is not caught in this method.
			throw new AppException("0", "属性复制错误，异常如下：" + e.toString());
		}
		HashMap m = new HashMap();
		StringBuffer ids = new StringBuffer("");
		int pSize = vouchers.size();
		for (int i = 0; i < pSize; i++) {
			voucherDTO = (VouDTO) vouchers.get(i);
			// Vouchers with the same billid overwrite one another in the map, but each one is
			// still added to ids.
			m.put(voucherDTO.getBillid() + "", voucherDTO);
			ids.append(voucherDTO.getBillid());
			// The test is always true, so every id is followed by a comma; billids 5 and 7 give
			// "5,7,".
			if (i < pSize) {
				ids.append(",");
			}
		}
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		JSONObject json1 = new JSONObject();
		try {
			List list = commonWorkBO.findOldVou(ids.toString(), m, vchtypeid);
			HashMap rstMap = commonWorkBO.doOperateVou(list, operateType,
					"true".equals(isCancel));
			doResult(request, json1, rstMap);
			doErrorMessage(request, json1, rstMap);
			pw.print(json1.toString());
		} catch (AppException ap) {
			doErrorMessage(ap, json1);
			pw.print(json1.toString());
		}
		WebUtils.clearBrowerCache(response);
		// The JSON is already written, yet the "success" forward is still returned.
		return mapping.findForward("success");
	}

	/**
	 * 获取菜单的单据类型
	 */
	protected int getVchtypeidByMenu(int menuid) throws AppException {
		IMenuBPO menuBPO = (IMenuBPO) ServiceFactory
				.getBean("fasp.ca.MenuBPO");
		MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
		if (menu.getVchtypeid() != null) {
			return menu.getVchtypeid().intValue();
		}
		return 0;

	}
}
