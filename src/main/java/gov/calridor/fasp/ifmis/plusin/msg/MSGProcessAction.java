/*
 * Struts action that serves list, edit, save and delete requests for message-remind records, each
 * reaching the data layer through the business object that getMSGProcessBO looks up. The list and
 * edit actions pass their records through voucherUtil.appendMainVouchExplain, turn them into JSON
 * request attributes and forward to the view. Save parses a JSON parameter into a DTO and inserts
 * or updates a row of t_plus_msgremind. Delete writes its JSON answer straight to the response
 * instead of forwarding.
 */
package gov.calridor.fasp.ifmis.plusin.msg;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.framework.util.DTOUtil;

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

public class MSGProcessAction extends IPPAction {

	/**
	 * The bean is looked up by name on every call; nothing is cached in the action.
	 */
	private VoucherUtil getVoucherUtil() {
		return (VoucherUtil) ServiceFactory.getBean("WaitTaskVoucherUtil");
	}

	public ActionForward listAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		MSGProcessBO mSGProcessBO = getMSGProcessBO();

		List result = mSGProcessBO.findAll();

		VoucherUtil voucherUtil = getVoucherUtil();
		// The list returned by the util replaces the one from findAll, so the JSON is built from
		// the returned list.
		result = voucherUtil.appendMainVouchExplain(request, result);

		String json = JsonUtils.ListToJson(result);
		request.setAttribute("json", json);

		return getNewForward(mapping, request);
	}

	private MSGProcessBO getMSGProcessBO() {
		MSGProcessBO mSGProcessBO = (MSGProcessBO) BcommonServiceFactory.getBean("ifmis.plusin.msg.process");
		return mSGProcessBO;
	}

	public ActionForward editAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String selectedbillids = request.getParameter("selectedbillids");
		MSGProcessDTO oMSGProcessDTO = new MSGProcessDTO();
		// Without selectedbillids the empty DTO stays, so the view gets a blank record.
		if (selectedbillids != null) {
			oMSGProcessDTO = getMSGProcessBO().getMSGProcess(selectedbillids);
		}
		request.setAttribute("mainVouDTO", oMSGProcessDTO);
		VoucherUtil voucherUtil = getVoucherUtil();
		List result = new ArrayList();
		// The single DTO is wrapped in a list so the same list-based append and JSON conversion
		// used by listAction apply; mainJson is therefore a one-element array.
		result.add(oMSGProcessDTO);
		result = voucherUtil.appendMainVouchExplain(request, result);

		String json = JsonUtils.ListToJson(result);
		request.setAttribute("mainJson", json);
		return getNewForward(mapping, request);
	}

	public ActionForward saveAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String maindata = request.getParameter("maindata");

		// A missing maindata parameter ends the request with no forward and nothing saved.
		if (maindata == null)
			return null;

		MSGProcessDTO oMSGProcessDTO = (MSGProcessDTO) IfmisJsonUtils.JsonToObject(maindata, new MSGProcessDTO());
		MSGProcessBO mSGProcessBO = getMSGProcessBO();
		HashMap hmVoucher = DTOUtil.Object2HashMap(oMSGProcessDTO);
		// The map carries the target table name under the VouDAO.table key alongside the DTO
		// fields.
		hmVoucher.put(VouDAO.table, "t_plus_msgremind");
		// itemid 0 means a new record; otherwise update the existing one
		if (oMSGProcessDTO.getItemid() == 0) {
			List vouchers = new ArrayList();
			vouchers.add(hmVoucher);
			mSGProcessBO.getMsgprocessdao().insertData(vouchers, "t_plus_msgremind", null, "itemid", "s_plus_msgremind");
		} else {
			// Rows are matched on the itemid column for the update.
			mSGProcessBO.getMsgprocessdao().updateData(hmVoucher, new String[] { "itemid" });
		}

		WebUtils.clearBrowerCache(response);
		return getNewForward(mapping, request);
	}

	public ActionForward deleteAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// The header is set before getWriter is called so the GBK charset applies to the writer.
		response.setHeader("Content-Type", "application/json;charset=GBK");

		PrintWriter pw = response.getWriter();
		JSONObject json = new JSONObject();
		try {
			String selectedbillids = request.getParameter("selectedbillids");
			MSGProcessBO mSGProcessBO = getMSGProcessBO();
			if (selectedbillids != null) {
				mSGProcessBO.deleteMSGProcess(selectedbillids);
			}
			// With no error, the still-empty JSON object prints as {}; on failure doErrorMessage
			// fills it first.
			pw.print(json.toString());
		} catch (Exception e) {
			doErrorMessage(new AppException("0", e.getMessage()), json);
			pw.print(json.toString());
		}

		WebUtils.clearBrowerCache(response);

		// Null is returned because the answer was already written to the response.
		return null;
	}
}
