/*
 * Struts action helpers for dynamic monitoring. uploadImg stores an uploaded signature image and
 * its explanation in the temporary image table through the PayLtInspectBO bean.
 * parseInspectException copies the fields of a monitoring AppException (code 440001, built by
 * PayLtInspectBO) into a JSON object. parseLtInspectCodeCompare turns a system parameter into the
 * code-to-class map that PayLtInspectBO uses to let a bill pass, demand an explanation or stop it.
 */
package gov.calridor.fasp.ifmis.pay.common.action;

import com.jspsmart.upload.File;
import com.jspsmart.upload.Request;
import com.jspsmart.upload.SmartUpload;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.action.VouAction;
import gov.calridor.fasp.ifmis.pay.common.bo.PayLtInspectBO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.DBUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * 社保支付-动态监控相关业务
 */
public class PayLtInspectUtil extends VouAction{
	public static final String TableName = "T_INDISIGNDATA";//签名图片表
	public static final String TempTableName = "T_INDISIGNDATATMP";//临时签名图片表
	
	/**
	 * 获取PayLtInspectBO
	 * @return
	 */
	public PayLtInspectBO getBO(){
		return (PayLtInspectBO)BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
	}
	
	/**
	 * 上传图片
	 */
	public ActionForward uploadImg(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			SmartUpload mySmartUpload = new SmartUpload();
			mySmartUpload.initialize(servlet.getServletConfig(), request, response);
			// 104857600 bytes is 100 MiB, so larger files are rejected by the upload step and end
			// in the catch below.
			mySmartUpload.setMaxFileSize(104857600L);//设置上传文件最大,根据需要修改
			mySmartUpload.upload();
			
			Request req = mySmartUpload.getRequest();
			String billid = req.getParameter("imgid");
			String explainInfo = req.getParameter("explainInfo");
			Map map = new HashMap();
			// Only the first file is read, byte by byte, into a buffer. With no file, or a missing
			// one, the row is still saved without signimg, while an uploaded empty file is
			// refused.
			if (mySmartUpload.getFiles().getCount() > 0) {
				File file = mySmartUpload.getFiles().getFile(0);
				if (!file.isMissing()) {
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					int loop = file.getSize();
					for (int j = 0; j < loop; j++) {
						bout.write(file.getBinaryData(j));
					}
					byte[] bs = bout.toByteArray();
					if (bs.length == 0) {
			               throw new AppException("0", "上传的图片信息为空，请检查！");
					}
					map.put("signimg", bs);
				}
			}
			int userid = SecureUtil.getCurrentUser().getUserid();
			map.put("explaininfo", explainInfo);
			map.put("userid", new Integer(userid));
			map.put("itemid", billid);
			List list = new ArrayList();
			list.add(map);
			getBO().insertSignImage(list, TempTableName);
		} catch (Exception e) {
			request.setAttribute("warnmsg", e.getMessage());
		}
		
		return mapping.findForward("success");
	}
	
	/**
	 * 捕获异常，解析动态监控异常
	 * ex.code的编码需固定为"440001"，表明是动态监控相关异常，否则返回false
	 * ex.message的规则为"440001-控制类别;规则代码数组;规则名称:结果依据;是否必填;上传图片id",否则抛“动态监控异常解析失败！”异常
	 * @param ap
	 * @param json
	 * @return
	 * @throws AppException
	 */
	public static boolean parseInspectException(AppException ap,JSONObject json) throws AppException{
		// Only code 440001 with a message is handled; other exceptions return false. Text up to
		// the first "-" is dropped and the ";" fields fill five keys, so "440001-2;R01;超限;1;57"
		// gives controltypecode 2 and imgseq 57. No "-" or fewer than five fields raise the
		// parse-failure exception.
		if(PayLtInspectBO.InspectExceptionCode.equals(ap.getCode()) && null != ap.getMessage()){
			try {
				String message = ap.getMessage();
				String[] infos = message.substring(message.split("-")[0].length()+1).split(";");
				json.put("controltypecode", infos[0]);
				json.put("rulearray", infos[1]);
				json.put("inspectresult", infos[2]);
				json.put("ismust", infos[3]);
				json.put("imgseq", infos[4]);
			} catch (Exception e) {
				throw new AppException("0","动态监控异常解析失败！");
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Parses inspectStatusCompare, written as class:code,code;..., into a code-to-class map, so
	 * "0:A,B;2:C" gives A to 0, B to 0 and C to 2. A code listed twice keeps its last class, and
	 * each entry needs a ":".
	 */
	public static Map parseLtInspectCodeCompare() throws AppException{
		String paramdata = "";
		ISystemSetService systemSetService=(ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		try {
			paramdata = systemSetService.findSystemSetByCode("inspectStatusCompare").getParamdata();
		} catch (Exception ex) {
			throw new AppException("0","请配置动态监控状态对照关系参数inspectStatusCompare！");
		}
		String[] vals = paramdata.split(";");
		HashMap map = new HashMap();
		for (int i = 0; i < vals.length; i++) {
			String[] values = vals[i].split(":");
			String[] inspectcodes = values[1].split(",");
			for (int j = 0; j < inspectcodes.length; j++) {
				map.put(inspectcodes[j],values[0]);
			}
		}
		return map;
	}
}
