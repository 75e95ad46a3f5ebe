/*
 * Serves a request for the signature list of one voucher. It reads billid and vchtypeid, loads
 * rows through the view-signature DAO, renames and relabels each row's status and seal name, and
 * forwards to "success" with the rows as JSON.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.action;

import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.bo.ViewSignatureBO;
import gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.dao.ViewSignatureDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.action.VouAction;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.WebUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewSignatureAction extends VouAction {
	public ActionForward QuerySignature(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// Integer.parseInt throws NumberFormatException if either parameter is missing or not a
		// number.
		int billid = Integer.parseInt(request.getParameter("billid"));
		int vchtypeid = Integer.parseInt(request.getParameter("vchtypeid"));
		ViewSignatureBO viewSignatureBO = BcommonServiceFactory.getViewSignatureBO();
		ViewSignatureDAO dao = viewSignatureBO.getViewSignatureDAO();
 		List list = dao.viewSignature(vchtypeid, billid);
		for(int i=0;i<list.size();i++){
			ListOrderedMap hMap = (ListOrderedMap) list.get(i);
			String status =String.valueOf(hMap.get("STATUS"));
			String sealname =  (String)hMap.get("SEALNAME");
			// Removing the keys and adding them back in lowercase moves them to the end of the
			// ListOrderedMap's key order, and that order carries into the JSON.
			hMap.remove("STATUS");
			hMap.remove("SEALNAME");
			hMap.put("sealname",sealname);
			// Only a STATUS of 3 gets the first label. Any other value gets the second, e.g. 2
			// gives "2-有效", and so does a missing one, which String.valueOf turns into "null".
			if(status!=null && status.equals("3")){
				hMap.put("status","3-无效");
			}else{
				hMap.put("status","2-有效");
			}
		}  
		// 序列化为json
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute("signatureInfos",json);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
	}
}
