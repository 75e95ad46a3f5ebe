/*
 * Struts action that answers an AJAX check on vouchers with a JSON status. isModified loads the
 * vouchers named by the "billids" request parameter and passes them to the audit signature
 * service's chekSignData. If that call returns normally, the reply is {"statuCode":200}. If it
 * throws AppException, doErrorMessageNew turns the exception into statuCode 100 plus a "warnmsg"
 * text. forWrite sends either reply.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.bo.AuditSignatureBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.bo.AccreditVouBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.action.VouAction;
import gov.calridor.fasp.ifmis.common.ServiceFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONException;
import org.json.JSONObject;

public class BankAction extends VouAction {
	/**
	 * Looked up once per action instance from the service factory by bean name, then shared by
	 * every request that instance handles.
	 */
	private AuditSignatureBO auditSignatureBO = (AuditSignatureBO) ServiceFactory.getBean("ifmis.common.bo.AuditSignatureBOTx");

	public ActionForward isModified(ActionMapping mapping, ActionForm form,
									HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String billids = request.getParameter("billids");
		AccreditVouBO accreditVouBO = BcommonServiceFactory.getAccreditVouBO();
		// This lookup sits outside the try, so its failures, AppException included, are not turned
		// into JSON and propagate to Struts instead.
		List list = accreditVouBO.findVouByIds(billids, "");
		// Only one of the two objects is ever written: vou on success, json on an AppException.
		JSONObject json = new JSONObject();
		JSONObject vou = new JSONObject();
		try {
			auditSignatureBO.chekSignData(list);
			vou.put("statuCode", 200 );
			forWrite(request, response, vou.toString());
		} catch (AppException ap) {
			doErrorMessageNew(ap, json);
			forWrite(request, response, json.toString());
		}
		// Null tells Struts there is no forward, because the reply has already been written.
		return null;
		
	}

	public void forWrite(HttpServletRequest request, HttpServletResponse response, String json) throws IOException {
		// Set before the writer is obtained and before anything is printed.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		// Flushing commits the reply; the writer is not closed here.
		pw.flush();
	}

	/**
	 * Overwrites any existing "warnmsg" and "statuCode" keys and returns the same object, so the
	 * call can be chained.
	 */
	public JSONObject doErrorMessageNew(gov.calridor.fasp.AppException e, JSONObject json) throws JSONException {
		json.put("warnmsg",e.getMessageNoCode());
		json.put("statuCode", 100);
		return json;
	}
}
