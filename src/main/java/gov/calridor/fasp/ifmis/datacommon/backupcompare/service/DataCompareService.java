/*
 * Sets up the data-compare page and passes compare requests to a BO bean looked up by name.
 * loadComponent copies the menu, jump and backup request parameters into the config map. It then
 * adds the form models for the product type and the agency tree for the submenu.
 * listBackupByTableCode lists backups of a single table for the current user, and compareData
 * hands the compare arguments to the BO.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.bo.DataCompareBO;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataCompareService extends AbstractComponentService {
	/**
	 * Looked up from the bean factory on each call; it supplies the agency tree used by
	 * loadComponent.
	 */
	protected DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	private DataCompareBO getDataCompareBO() {
		return (DataCompareBO) FramestrutsFactory.getBean("dc.DataCompareBOTx");
	}

	/**
	 * submenu must be a numeric string, because it is later parsed with Integer.parseInt, which
	 * throws NumberFormatException when the parameter is missing or not a number.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String backupId = request.getParameter("backupId");
		String tablecode = request.getParameter("tablecode");
		String bdgagency = request.getParameter("agency");
		// 父菜单Id
		String mainmenu = request.getParameter("mainmenu");
		// 子菜单Id
		String submenu = request.getParameter("submenu");
		// 是否为跳转页面菜单
        String isjump = request.getParameter("isjump");
        // 跳转时请求页面的URL
        String fromURL = request.getParameter("fromURL");
        config.put("mainmenu", mainmenu);
		config.put("submenu", submenu);
        config.put("isjump", isjump);
        config.put("fromURL", fromURL);
		config.put("backupId", backupId);
		// A request for V_BUDGETBASEINFOFORM is served with T_BUDGETBASEINFOFORM. Every other code
		// passes unchanged.
		if ("V_BUDGETBASEINFOFORM".equals(tablecode)) {
			tablecode = "T_BUDGETBASEINFOFORM";
		}
		config.put("tablecode", tablecode);
		config.put("agency", bdgagency);
		// 表列表，获取所有实例化表
		String productType = request.getParameter("productType");
		// The list from getAllFormmodel is stored as returned, not wrapped in a RecordSet with
		// lowercased columns as the backup page does.
		config.put("tables", getDataCompareBO().getAllFormmodel(productType));
		// 取当前任务的单位供选择
		RecordSet agencyRS = getDataUtil().getBdgagencyQtree(Integer.parseInt(submenu));
		config.put("allAgency", agencyRS);
		
		return config;
	}

	public List listBackupByTableCode(String tableCode, String backupType) {
		// The current user's code is passed to listBackup together with the backup type.
		UserDTO userDTO = SecureUtil.getCurrentUser();
		List tables = new ArrayList();
		tables.add(tableCode);
		// Passes null for the agency list and a one-element table list holding tableCode.
		return getDataCompareBO().listBackup(null, tables, userDTO.getCode(), backupType);
	}

	public Map compareData(String benchmarkID, String tagetID,
			ArrayList agencys, String type, String menuId) {
		// The component console is handed to the BO along with the request arguments. The returned
		// map is passed back unchanged.
		return getDataCompareBO().compareData(benchmarkID, tagetID, agencys, type, menuId, console);
	}
}
