/*
 * Serves a page that manages user groups and control ("console") groups, handing every lookup and
 * save to the business object that `getFormModelPermSetBO` fetches. `loadComponent` fills the
 * caller's config map from request parameters. Each other public method reads string values from a
 * `HashMap`, calls that object and returns a new map keyed mainly by "result". The save methods
 * report "1" for success or "0" for failure and then reload the user group list for the page.
 * Besides the logger, the class keeps no state between calls.
 */
package gov.calridor.fasp.ifmis.datacommon.formrule.service;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.fillform.service.ExcelBaseService;
import gov.calridor.fasp.ifmis.datacommon.formrule.bo.DataCommonOfficeRuleBO;
import gov.calridor.fasp.ifmis.datacommon.json.JSONDeserializer;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *功能：公共模块控件信息设置服务层
 */
public class DataCommonOfficesRuleService extends ExcelBaseService {
	/**
	 * Only `getBdgagencyData` logs through this. The other catch blocks print the stack trace
	 * instead.
	 */
	private static final Log logger = LogFactory.getLog(DataCommonOfficesRuleService.class);

	/**
	 * Every method reaches the business object through this lookup, and it is fetched from the
	 * framework bean registry again on each call.
	 */
	public DataCommonOfficeRuleBO getFormModelPermSetBO() {
		return (DataCommonOfficeRuleBO) FramestrutsFactory.getBean("dc.DCOfficeRuleBOTx");
	}
	
	/**
	 * 加载公共模块控件界面数据
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// `result` stays 1 unless any step in the try throws. `menuId` is declared outside the
		// try, so "menuid" is still written, as 0, when reading "submenu" fails.
		int result = 1;
		int menuId = 0;
		try {
			DefaultRequestReader reqReader = new DefaultRequestReader(request);
			menuId = reqReader.readInt("submenu");
			int mainmenu = reqReader.readInt("mainmenu");
			config.put("mainmenu", String.valueOf(mainmenu));

			List productList = getDataUtil().getProductList(null);
			config.put("productList", productList);

			List bdgmanagedivisionUsers = getFormModelPermSetBO().getBdgmanageUser(menuId);
			List userGroup = getFormModelPermSetBO().getUserGroup();
			List consoleGroup = getFormModelPermSetBO().getConsoleGroup();

			RecordSet rs = new RecordSet(bdgmanagedivisionUsers);
			RecordSet rsuserGroup = new RecordSet(userGroup, false);
			RecordSet rsconsoleGroup = new RecordSet(consoleGroup, false);

			config.put("userData", rs);
			// The menu id is stored as text, so submenu 12 becomes "12".
			config.put("modelId", new StringBuffer().append(String.valueOf(menuId)).append("").toString());
			config.put("userGroup", rsuserGroup);
			config.put("consoleGroup", rsconsoleGroup);

		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		// Stored as text, so success gives "1" and any failure above gives "0".
		config.put("result", new StringBuffer().append(result).append("").toString());
		config.put("menuid", String.valueOf(menuId));
		return config;
	}

	public Map getBdgagencyData(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		List bdgagencyList = null;
		List checkBdgagencyList = null;
		RecordSet rs = null;
		try {
			String userCode = (String) hm.get("userCode");
			// A null or non-numeric "menuid" makes `parseInt` throw. The error is logged and
			// "result" is returned as null.
			int menuid = Integer.parseInt((String) hm.get("menuid"));
			// Checked agencies are looked up only for a non-empty user code. Otherwise
			// "checkBdgagency" is returned as null.
			if (userCode != null && !userCode.equals("")) {
				checkBdgagencyList = getFormModelPermSetBO().getBdgagencyByUserCode(userCode);
			}
			bdgagencyList = getFormModelPermSetBO().getUserBdgagency(menuid, 0);
			rs = new RecordSet(bdgagencyList, false);
			rs.setLowerColumnName(true);
		} catch (Exception e) {
			logger.error("获取数据错误:", e);
		}
		temmaps.put("result", rs);
		temmaps.put("checkBdgagency", checkBdgagencyList);
		return temmaps;
	}

	public Map saveUserGroup(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String resultflag = "1";
		String messageString = "";
		try {
			String bdgagencyString = (String) hm.get("bdgagency");
			String username = (String) hm.get("username");
			// A missing "status" throws on `toString`, which is caught here and reported as "0".
			int status = Integer.parseInt(hm.get("status").toString());
			int size = getFormModelPermSetBO().getUserDataByName(username);
			// A name that already exists is rejected only when status is 0. With size 1 and status
			// 1, the save still goes ahead.
			if (size > 0 && status == 0) {
				resultflag = "0";
				messageString = "单位分类名称已存在，请检查!";
			} else {
				String userCode = (String) hm.get("userCode");
				getFormModelPermSetBO().saveUserGroup(bdgagencyString, username, userCode, status);
			}
		} catch (Exception e) {
			// On an exception the message stays empty, so the caller sees only "0".
			resultflag = "0";
		}
		// This reload is outside the try, so a failure here reaches the caller instead of setting
		// the flag.
		List userGroup = getFormModelPermSetBO().getUserGroup();
		temmaps.put("result", resultflag);
		temmaps.put("userData", userGroup);
		temmaps.put("message", messageString);
		return temmaps;
	}

	/**
	 * Has no try block, so any failure while fetching or wrapping reaches the caller.
	 */
	public Map getFromSubData(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String formidString = (String) hm.get("formid");
		String consoleCodeString = (String) hm.get("consoleCode");
		List subDataList = getFormModelPermSetBO().getFromSubData(consoleCodeString, formidString);
		RecordSet rs = new RecordSet(subDataList, false);
		temmaps.put("result", rs);
		return temmaps;
	}

	public Map saveConsoleGroup(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String resultflag = "1";
		String messageString = "";
		try {
			String mainarrays = (String) hm.get("mainarrays");
			String subarrays = (String) hm.get("subarrays");
			String consoleNameString = (String) hm.get("consoleName");
			String code = (String) hm.get("code");
			// The status comes from the "formtag" parameter.
			int status = Integer.parseInt(hm.get("formtag").toString());
			int size = getFormModelPermSetBO().getConsoleDataByName(consoleNameString);
			// Both arrays are parsed before the duplicate-name check. Malformed JSON therefore
			// gives "0" with an empty message, even when the name is a duplicate.
			List mainList = JsonUtils.JsonToArrayList(mainarrays);
			JSONDeserializer jsonDeserializer = new JSONDeserializer();
			List subList = (List) jsonDeserializer.deserialize(subarrays, List.class);
			// Same rule as `saveUserGroup`: the duplicate check applies only when status is 0.
			if (size > 0 && status == 0) {
				resultflag = "0";
				messageString = "控制组名称已存在，请检查!";
			} else {
				getFormModelPermSetBO().saveConsoleGroup(consoleNameString, mainList, subList, code, status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultflag = "0";
		}
		// After a console group save, the user group list is returned under "userData".
		List userGroup = getFormModelPermSetBO().getUserGroup();
		temmaps.put("result", resultflag);
		temmaps.put("userData", userGroup);
		temmaps.put("message", messageString);
		return temmaps;
	}

	public Map saveConsoleAndUserGroup(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String resultflag = "1";
		try {
			String userarrays = (String) hm.get("userarrays");
			String userCode = (String) hm.get("userCode");
			String consoleCode = (String) hm.get("consoleCode");
			// The user array is passed on as the raw JSON string without being parsed here.
			getFormModelPermSetBO().saveUserAndConsoleGroup(consoleCode, userarrays, userCode);
		} catch (Exception e) {
			e.printStackTrace();
			resultflag = "0";
		}
		temmaps.put("result", resultflag);
		return temmaps;
	}

	public Map getFromData(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String consoleCodeString = (String) hm.get("consoleCode");
		List formDataList = getFormModelPermSetBO().getFromData(consoleCodeString);
		RecordSet rs = new RecordSet(formDataList, false);
		temmaps.put("result", rs);
		return temmaps;
	}

	public Map getMainList(HashMap hm) throws Exception {
		Map config = new HashMap();
		String product = (String) hm.get("product");
		List mainPermList = getFormModelPermSetBO().getFormModelMainPermSet(product);
		RecordSet rs = new RecordSet(mainPermList, false);
		config.put("mainList", rs);
		return config;
	}

	/**
	 * Returns the raw list, not a `RecordSet`, unlike the other getters.
	 */
	public Map getUserAndConsoleGroup(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String userid = (String) hm.get("userid");
		List formData = getFormModelPermSetBO().getUserAndConsoleGroup(userid);
		temmaps.put("result", formData);
		return temmaps;
	}

	/**
	 * Reports "1" whenever the delete call returns. Exceptions are not caught and reach the
	 * caller.
	 */
	public Map deleteConsoleGroup(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String resultflag = "1";
		String consoleCode = (String) hm.get("consoleCode");
		getFormModelPermSetBO().deleteConsoleGroup(consoleCode);
		temmaps.put("result", resultflag);
		return temmaps;
	}

	public Map deleteUserGroup(HashMap hm) throws Exception {
		Map temmaps = new HashMap();
		String resultflag = "1";
		String userCode = (String) hm.get("userCode");
		getFormModelPermSetBO().deleteUserGroup(userCode);
		temmaps.put("result", resultflag);
		return temmaps;
	}
}
