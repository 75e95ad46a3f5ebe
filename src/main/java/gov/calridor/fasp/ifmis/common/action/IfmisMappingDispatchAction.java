/*
 * Base Struts action for finance modules, where each mapping's parameter picks the method to run,
 * plus helpers shared by those methods. The doErrorMessage overloads write the outcome into the
 * JSON reply and return the same object. Errors set statuCode to 100 and put the text in warnmsg,
 * and only the request overload sets 200 when there is nothing to report. The other helpers parse
 * page defaults from a request attribute, read a system parameter through a Spring bean, and
 * return the logged-in user's id.
 */
package gov.calridor.fasp.ifmis.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财政业务 Action 的基类（每个映射调用 parameter 指定的方法）：
 * Ajax 结果的错误信息、缺省值、系统参数和当前用户。
 * 返回的 json 中 statuCode 为 200 表示成功，100 表示有错误（warnmsg 为提示）。
 */
public class IfmisMappingDispatchAction extends MappingDispatchAction {

	/**
	 * 业务异常写入 json
	 */
	public JSONObject doErrorMessage(AppException appException, JSONObject json) throws JSONException {
		json.put("warnmsg", appException.getMessageNoCode());
		json.put("statuCode", 100);
		return json;
	}

	/**
	 * 其他异常写入 json
	 */
	public JSONObject doErrorMessage(Exception e, JSONObject json) throws JSONException {
		json.put("warnmsg", e.getMessage());
		json.put("statuCode", 100);
		return json;
	}

	/**
	 * 业务处理结果（rstMap 的 errorinfo：序号 → 错误信息）写入 json
	 */
	public JSONObject doErrorMessage(HttpServletRequest request, JSONObject json, HashMap rstMap) throws JSONException {
		// A null rstMap, a missing errorinfo entry, or an empty errorinfo map all count as
		// success.
		Map errorinfo = rstMap == null ? null : (Map) rstMap.get("errorinfo");
		if (errorinfo != null && !errorinfo.isEmpty()) {
			StringBuffer error = new StringBuffer();
			// Messages are joined without separators, in the map's iteration order. Newlines
			// become spaces so that warnmsg stays on one line.
			for (Iterator it = errorinfo.values().iterator(); it.hasNext();) {
				error.append(it.next());
			}
			json.put("warnmsg", error.toString().replaceAll("\n", " "));
			json.put("statuCode", 100);
		} else {
			json.put("statuCode", 200);
		}
		return json;
	}

	/**
	 * 成功后的跳转
	 */
	protected ActionForward getNewForward(ActionMapping mapping, HttpServletRequest request) {
		return mapping.findForward("success");
	}

	/**
	 * 界面配置的缺省值（请求属性 DEFVALUESET，"列=值;列=值"或"列=值 and 列=值"）转换为 Map
	 */
	protected Map convertDefValue(HttpServletRequest request) {
		Map map = new HashMap();
		String defValueSet = (String) request.getAttribute("DEFVALUESET");
		if (defValueSet == null || defValueSet.trim().length() == 0) {
			return map;
		}
		// Splits on ';' or on the word "and" in any case when it has whitespace on both sides. For
		// example, "t.AGENCY='001' and type=2" yields {agency=001, type=2}.
		String[] defValue = defValueSet.split(";|(?i)\\s+and\\s+");
		for (int i = 0; i < defValue.length; i++) {
			int pos = defValue[i].indexOf('=');
			// Skips pieces that have no '=' or an empty column name (pos 0).
			if (pos <= 0) {
				continue;
			}
			String column = defValue[i].substring(0, pos).trim();
			// Any table alias or qualifier before the last dot is dropped, and the column name is
			// stored in lower case.
			if (column.indexOf('.') >= 0) {
				column = column.substring(column.lastIndexOf('.') + 1);
			}
			String value = defValue[i].substring(pos + 1).trim();
			// Only single quotes that wrap the whole value are removed. A lone quote (length 1)
			// stays as it is.
			if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			map.put(column.toLowerCase(), value);
		}
		return map;
	}

	/**
	 * 系统参数
	 */
	protected SystemSetDTO findSystemSetByCode(String code) throws AppException {
		// The service is looked up by bean name on each call, not cached.
		ISystemSetService sysSetService = (ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
		return sysSetService.findSystemSetByCode(code);
	}

	/**
	 * 当前登录用户id
	 */
	protected int getUserid() {
		return SecureUtil.getCurrentUser().getUserid();
	}
}
