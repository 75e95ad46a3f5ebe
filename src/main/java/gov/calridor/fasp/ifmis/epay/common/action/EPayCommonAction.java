/*
 * Struts action methods that read request parameters, pass voucher data to the EPayVoucherBO
 * obtained from BcommonServiceFactory, and reply with JSON printed to the response writer,
 * returning null so that Struts does no forward. toBankShowAction is the one exception: it puts
 * bank counter data into request attributes and forwards to "success". The audit, cancel and send
 * actions report statuCode 200 on success. The check and log actions instead report a "success"
 * key. Failures are written into the same JSON object, mostly through doErrorMessage, before it is
 * printed.
 */
package gov.calridor.fasp.ifmis.epay.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.epay.common.bo.EPayVoucherBO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: EPayCommonAction
 * Description：电子交换平台的公共ACTION
 */
public class EPayCommonAction extends IPPAction {
    /**
     * 审核到电子交换平台
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     * @return ActionForward
     */
    public ActionForward auditToEPaySysAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        String vtCode = request.getParameter("vtcode");
        String seldata = request.getParameter("seldata");
        String fCertID = request.getParameter("certid");
        String isPilotStr = request.getParameter("signtype");
        String vchrCode = request.getParameter("vchcode");
        List auditToEPays = new ArrayList();
        // The GBK content type is set before getWriter is called, so the writer encodes the JSON
        // reply in GBK.
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        JSONObject json = new JSONObject();
        try {
            // seldata is a JSON array of objects, and each one must carry a "billid" and a "data"
            // value; if parsing fails, the catch below reports the error as JSON.
            auditToEPays = IfmisJsonUtils.JsonToArrayList(seldata);
            EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
            for (int j = 0; j < auditToEPays.size(); j++) {
                Map aBill = (Map) auditToEPays.get(j);
                String billId = (String) aBill.get("billid");
                String aSignData = (String) aBill.get("data");
                // The regex matches a literal "$$", and each pair becomes "?", so "ab$$cd" becomes
                // "ab?cd". A bill without "data" gives null here, and the resulting exception is
                // reported by the catch.
                aSignData = aSignData.replaceAll("\\$\\$", "?");
                // Bills are audited one call at a time and share vtCode, the certificate id,
                // signtype and vchcode. If a later bill fails, nothing here undoes the calls
                // already made for earlier bills.
                ePayVoucherBO.auditToEPaySys(billId, vtCode, aSignData, fCertID, isPilotStr, vchrCode);
            }
            json.put("statuCode", 200);
            pw.print(json.toString());
            return null;
        } catch (Exception ap) {
            doErrorMessage(ap, json);
            pw.print(json.toString());
            return null;
        }
    }

    /**
     * 取消到电子交换平台
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     * @return ActionForward
     */
    public ActionForward cancelAuditToEPaySysAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        JSONObject json = new JSONObject();
        String fCertID = request.getParameter("certid");
        String vtCode = request.getParameter("vtcode");
        // billIDs and billCodes are built in step, so the n-th id and the n-th code belong to the
        // same voucher.
        StringBuffer billCodes = new StringBuffer();
        StringBuffer billIDs = new StringBuffer();
        try {
            String maindata = request.getParameter("maindata");
            List vouchs = IfmisJsonUtils.JsonToPayVch(maindata);
            for (int i = 0; i < vouchs.size(); i++) {
                billIDs.append(((PayVoucherDTO) vouchs.get(i)).getBillid());
                billCodes.append(((PayVoucherDTO) vouchs.get(i)).getBillcode());
                // The separator is only added before the last element, so three vouchers give
                // "1,2,3" and "A,B,C" with no trailing comma. An empty list passes two empty
                // strings.
                if (i < vouchs.size() - 1) {
                    billIDs.append(",");
                    billCodes.append(",");
                }
            }
            EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
            ePayVoucherBO.cancelAuditToEPaySys(billIDs.toString(), billCodes.toString(), fCertID, vtCode);
            json.put("statuCode", 200);
        } catch (Exception ap) {
            doErrorMessage(ap, json);
        }
        // The printing is outside the try, so the reply is written in both the success and the
        // error case.
        pw.print(json.toString());
        return null;
    }


    /**
     * 调用电子交换平台的Action
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     * @return ActionForward
     */
    public ActionForward sendToEPaySysAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        JSONObject json1 = new JSONObject();
        String json = request.getParameter("maindata");
        String fCertID = request.getParameter("certid");
        String vtCode = request.getParameter("vtcode");
        String vchrCode = request.getParameter("vchcode");
        String srcOrgType = request.getParameter("srcorgtype");
        try {
            // Only AppException is caught in this method, so a missing or non-numeric submenu, or
            // any other exception type, leaves the method instead of producing a JSON reply.
            int subMenuId = Integer.parseInt(request.getParameter("submenu"));
            List vouchs = IfmisJsonUtils.JsonToPayVch(json);
            int loop = vouchs.size();
            EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
            // Vouchers are sent in batches of 20 using loop / 20 + 1 groups. With 45 vouchers that
            // is 3 groups covering indexes 0-19, 20-39 and 40-44. With 40 vouchers the third group
            // is empty and sends just "0". With none, a single call sends "0".
            for (int group = 1; group <= (loop / 20 + 1); group++) {
                StringBuffer sb = new StringBuffer();
                // Every batch string starts with "0", so it is never empty and reads like
                // "0,101,102".
                sb.append("0");
                for (int i = (group - 1) * 20; i < group * 20 && i < loop; i++) {
                    sb.append(",").append(((PayVoucherDTO) vouchs.get(i)).getBillid());
                }
                ePayVoucherBO.sendToEPaySys(sb.toString(), subMenuId, fCertID, vtCode, srcOrgType, vchrCode);
            }

            json1.put("statuCode", 200);
            pw.print(json1.toString());

        } catch (AppException ap) {

            doErrorMessage(ap, json1);
            pw.print(json1.toString());
        }
        return null;
    }

    /**
     * 验证是否入库
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     * @return ActionForward
     */
    public ActionForward checkIsToEPaySysAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        JSONObject json1 = new JSONObject();
        // submenu is parsed outside the try, so a bad value propagates instead of being turned
        // into a JSON error.
        int subMenuId = Integer.parseInt(request.getParameter("submenu"));
        try {
            String fCertID = request.getParameter("certid");
            String vtcode = request.getParameter("vtcode");
            // Appending "" turns a missing parameter into the text "null", which the check below
            // catches. The check also catches "undefined" in any letter case, as well as an empty
            // string.
            String billcodes = request.getParameter("billcode") + "";
            EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
            if("null".equals(billcodes.toLowerCase()) || "".equals(billcodes) || "undefined".equals(billcodes.toLowerCase())){
                throw new AppException("0","页面未配置 billcode字段,请检查配置！");
            }
            boolean ret = ePayVoucherBO.ePayCheckIsSuccess(fCertID, vtcode, billcodes, subMenuId);
            json1.put("success", ret);
            pw.print(json1.toString());
        } catch (Exception ap) {
            // Every exception, including the AppException thrown above, is rewrapped with a
            // prefixed message before doErrorMessage fills the JSON.
            doErrorMessage(new AppException("0","调用科友接口验证是否入库失败，失败原因："+ap.getMessage()), json1);
            pw.print(json1.toString());
        }
        return null;
    }

    /**
     * 符合临时电子章的凭证报文
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     * @return ActionForward
     */
    public ActionForward readyForSignature(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception {
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        JSONObject json = new JSONObject();
        try {
            Integer menuid = new Integer(request.getParameter("submenu"));
            String billIds = request.getParameter("selectedbillids");
            String agency = request.getParameter("admdivcode");
            String vtcode = request.getParameter("vtcode");
            String mainview = request.getParameter("mainview");
            String subview = request.getParameter("subview");
            String countStr = request.getParameter("evouchercount");
            String signature = request.getParameter("specialstamp");
            // index stays -1 unless specialstamp is exactly "true". In that case it comes from
            // tabindex, which defaults to 0. The value selects which stamp number
            // getSignatureStampNo returns.
            int index = -1;
            if(signature != null  && "true".equals(signature)){
                String tabpageidex = request.getParameter("tabindex") == null ? "0":request.getParameter("tabindex");
                index = Integer.parseInt(tabpageidex);
            }
            // evouchercount sets how many rows go into one signature message. A value of 0 makes
            // the division below throw, and that error is reported by the catch as statuCode 100.
            int count = Integer.parseInt(countStr);
            EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
            List list = ePayVoucherBO.findEpayDataByView(billIds, mainview, subview);
            // The comma-separated id count must equal the number of rows returned, so "5,6,7"
            // requires exactly three rows from the views.
            int billidCount = billIds.split(",").length;
            if (list == null || billidCount != list.size()) {
                throw new AppException("0", "查询视图问题,请检查!");
            }
            int loop = list.size(); //总的条数
            JSONArray vous = new JSONArray(); //报文
            // Only the first four characters of the selected year are used, both in the message
            // and in the styear field.
            String year = SecureUtil.getAuthUser().getSelectYear().substring(0, 4);
            int userid = SecureUtil.getCurrentUser().getUserid();
            String stamp = ePayVoucherBO.getSignatureStampNo(menuid, userid, index);
            Map signTypeMap = ePayVoucherBO.getSignatureSet(menuid, userid);
            // Appending "" turns a missing SIGNATURE entry into the text "null" rather than a null
            // value.
            String signtype = new StringBuffer().append(signTypeMap.get("SIGNATURE")).append("").toString();
            // Rows are split into loop / count + 1 groups. With 10 rows and count 4, the groups
            // hold 4, 4 and 2 rows. With 8 rows and count 4, the third group is empty and is
            // skipped by the size check below.
            for (int group = 1; group <= (loop / count + 1); group++) { //将数据分组
                List newList = new ArrayList();
                StringBuffer billids = new StringBuffer();
                for (int i = (group - 1) * count; i < group * count && i < loop; i++) { //将每组的数据拼起来
                    Map vchMap = (Map) list.get(i);
                    // Each id is followed by a comma, so the billids field ends with one, for
                    // example "5,6,".
                    billids.append(vchMap.get("id")).append(",");
                    newList.add(vchMap);
                }
                if (newList.size() > 0) {
                    String voucher = ePayVoucherBO.getSignaturevoucher(agency, year, vtcode, newList);
                    // An empty or null message aborts the whole request, so no partial vou array
                    // is returned.
                    if (voucher == null || "".equals(voucher)) {
                        throw new AppException("0", "报文拼装错误!");
                    }
                    // Each group becomes one JSON entry that carries its own message and ids. The
                    // stamp, sign type, year and URLs are the same for every entry.
                    JSONObject vou = new JSONObject();
                    vou.put("vous", voucher);
                    vou.put("stamps", stamp);
                    vou.put("signtype", signtype);
                    vou.put("styear", year);
                    vou.put("vtcode", vtcode);
                    vou.put("billids", billids.toString());
                    vou.put("stampurl", signTypeMap.get("STAMPURL"));
                    vou.put("vouchurl", signTypeMap.get("VOUCHURL"));
                    vous.put(vou);
                }
            }
            json.put("vou", vous);
            pw.print(json.toString());
        } catch (Exception ap) {
            // Unlike the other actions, errors here are reported directly as warnmsg plus
            // statuCode 100 rather than through doErrorMessage.
            json.put("warnmsg", new StringBuffer().append("异常信息：").append(ap.getMessage()).toString());
            json.put("statuCode", 100);
            pw.print(json.toString());
        }
        return null;
    }
    
    /**
     * 跳转到签名登陆页面
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     * @return ActionForward
     */
    public ActionForward toBankShowAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
        HttpServletResponse response) throws Exception{
        
        String vtcode = request.getParameter("vtcode");
        EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
        List list = ePayVoucherBO.queryBuffetCounterConfig(vtcode);//多家银行的国库自助柜信息
        Map map = ePayVoucherBO.queryUsuallyBuffetCounter(vtcode);//默认的国库自助柜
        // When no default counter is configured, the first configured counter is used. An empty
        // list then throws, and nothing in this method catches it.
        if(map==null){
            map=(Map)list.get(0);
        }
        request.setAttribute("bcConfig", list);
        request.setAttribute("usuallyBank", map);
        request.setAttribute("vtcode", vtcode);
        WebUtils.clearBrowerCache(response);
        // The page reads bcConfig, usuallyBank and vtcode from the request attributes set above.
        return mapping.findForward("success");
    }
    
    /**
     * 跳转页面到签名登陆页面是一个URL，
     * 这里将登陆了哪个网银柜面记入日志表中。
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws Exception
     * @return ActionForward
     */
    public ActionForward insertBuffetCounterLogAction(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception{
        
        response.setHeader("Content-Type", "application/json;charset=GBK");
        PrintWriter pw = response.getWriter();
        JSONObject json1 = new JSONObject();
        try{
            String vtcode = request.getParameter("vtcode");
            String buffetcounterid = request.getParameter("buffetcounterid");
            EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
            ePayVoucherBO.insertBuffetCounterLog(vtcode,buffetcounterid);
            // The client only receives an empty "success" value here; on failure doErrorMessage
            // fills the JSON instead, with a prefixed message.
            json1.put("success", "");
            pw.print(json1.toString());
        }catch(Exception ap){
            doErrorMessage(new AppException("0","自助柜面URL日志入库失败，失败原因："+ap.getMessage()), json1);
            pw.print(json1.toString());
        }
        return null;
    }
}
