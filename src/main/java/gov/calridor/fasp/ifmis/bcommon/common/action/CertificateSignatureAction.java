/*
 * Serves three JSON endpoints for document signing through a shared CertificateSignatureBO. One
 * checks whether bills need a signature, one returns the server time and the sign columns for a
 * voucher type, and one checks that main and sub tables agree. Each endpoint writes its JSON
 * straight to the response with forWrite and returns null, so Struts forwards nowhere. Failures
 * are reported as statuCode 100 with a warnmsg, and success as 200.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.bo.CertificateSignatureBO;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:校验本个app单据是否需要签章并调用签章接口.
 */
public class CertificateSignatureAction extends MappingDispatchAction {

	private CertificateSignatureBO certificateSignatureBO = BcommonServiceFactory
			.getCertificateSignatureBO();

	/**
	 * 功能:校验本个app单据是否需要签章并调用签章接口.
	 */
	public ActionForward checkSignAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		req.setAttribute("submenu", req.getParameter("submenu"));
		req.setAttribute("mainmenu", req.getParameter("mainmenu"));
		String billids = req.getParameter("billids");
		String tablename = req.getParameter("tablename");
		JSONObject json = new JSONObject();
		JSONObject vou = new JSONObject();
		try {
			
			String[] tableNameArray ;
			// 只接受单个表名，或第二个表名为t_glbdgctrl的配置
			if (null == tablename || "".equals(tablename) || ((null != (tableNameArray = tablename.split(","))) && tableNameArray.length >=2 && !"t_glbdgctrl".equals(tableNameArray[1]))) {
				vou.put("statuCode", 100);
				vou.put("warnmsg", "tablename参数配置错误");
				forWrite(req, res, vou.toString());
				return null;
			}
			List list = certificateSignatureBO // 获取需校验数据
					.getCheckData(billids, tablename);
			certificateSignatureBO.chekSignData(list); // 判断是否需要验印
			vou.put("statuCode", 200);
			forWrite(req, res, vou.toString());
		} catch (AppException ap) {
			doErrorMessageNew(ap, json);
			forWrite(req, res, json.toString());
		}

		return null;
	}

	
	public ActionForward getSignInfo(ActionMapping mapping,
			ActionForm form, HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		JSONObject result = new JSONObject();
		try {

			// 单据类型ID
			String vchtypeid = req.getParameter("vchtypeid");
			if (null == vchtypeid || "".equals(vchtypeid)) {
				throw new AppException("0", "vchtypeid为空");
			}

			// The server time in milliseconds is added before validation can fail, so an error
			// reply still carries it.
			result.put("serverTime", String.valueOf(System.currentTimeMillis()));
			String signColumns = certificateSignatureBO
					.findSignColumnsByVchtypeid(Integer.parseInt(vchtypeid));
			if (null != signColumns && !"".equals(signColumns)) {
				result.put("signColumns", signColumns);
			}

		} catch (Exception ap) {
			doErrorMessageNew(ap, result);
		}
		forWrite(req, res, result.toString());

		return null;
	}

	/**
	 * 功能:校验总分账数据一致性.
	 */
	public ActionForward checkMainSubAccordance(
			ActionMapping mapping, ActionForm form,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		JSONObject result = new JSONObject();
		try {

			certificateSignatureBO.checkMainSubAccordance(
					req.getParameter("vchtypeid"),
					req.getParameter("billids"),
					req.getParameter("mainTable"), 
					req.getParameter("subTable"),
					req.getParameter("subForeignKeyForMain"),
					req.getParameter("checkColumn"));

			result.put("statuCode", 200);

		} catch (Exception ap) {
			doErrorMessageNew(ap, result);
		}
		forWrite(req, res, result.toString());

		return null;
	}

	/**
	 * Fills the given object in place and returns the same object.
	 */
	public JSONObject doErrorMessageNew(Exception e, JSONObject json)
			throws JSONException {
		json.put("warnmsg", e.getMessage());
		json.put("statuCode", 100);
		return json;
	}

	public void forWrite(HttpServletRequest request,
			HttpServletResponse response, String json) throws IOException {
		// The body is sent as GBK-encoded JSON, and the writer is flushed but not closed.
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
	}
}
