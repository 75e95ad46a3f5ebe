/*
 * Prepares the page that shows the contents of one backup. The backupId and selected agencies are
 * passed to lookUpBackupData, its result map is merged into config, and the navigation and filter
 * parameters are echoed back. The business object is fetched once when the service is created and
 * kept in a field.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.service;

import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.datacommon.backupcompare.bo.DataBackupBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataShowBackupService extends AbstractComponentService {
	/**
	 * Resolved when the instance is constructed, not on each request.
	 */
	private DataBackupBO dataBackupBO = (DataBackupBO) FramestrutsFactory
			.getBean("dc.DataBackupBOTx");

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String mainmenu = request.getParameter("mainmenu");
		String submenu = request.getParameter("submenu");
		// Here agencys and tables may be null. Tables are read as repeated parameters, not as a
		// comma-separated string.
		String[] agencys = request.getParameterValues("agencys");
		String[] tables = request.getParameterValues("tables");
		String backupID = request.getParameter("backupId");
		
		// 是否为跳转页面菜单
        String isjump = request.getParameter("isjump");
        // 跳转时请求页面的URL
        String fromURL = request.getParameter("fromURL");
        config.put("isjump", isjump);
        config.put("fromURL", fromURL);
		Map resultData = dataBackupBO.lookUpBackupData(backupID, agencys);
		// Keys put after this merge (agencys, tables, mainmenu, submenu, productType, backupType)
		// override same-named keys from resultData. isjump and fromURL were put earlier, so
		// resultData overrides those.
		config.putAll(resultData);
		config.put("agencys", agencys);
		config.put("tables", tables);
		config.put("mainmenu", mainmenu);
		config.put("submenu", submenu);
		String productType = request.getParameter("productType");
		config.put("productType", productType);
		String backupType = request.getParameter("backupType");
		config.put("backupType", backupType);
		return config;
	}
}
