/*
 * Serves the data backup page. loadComponent copies request parameters into the config map and
 * adds the agency tree, the list of form tables and the backups already stored for the chosen
 * agencies, tables and current user. doBackup backs up each requested table in turn under one
 * shared batch number and collects a success or failure message for each. Restore and delete hand
 * straight to the backup business object, which is looked up by bean name on every call.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.bo.DataBackupBO;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataBackupService extends AbstractComponentService {
	/**
	 * A new bean lookup is made each time this is called; the result is not cached.
	 */
	protected DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}

	private DataBackupBO getDataBackupBO() {
		return (DataBackupBO) FramestrutsFactory.getBean("dc.DataBackupBOTx");
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The current user's code is used below so that only that user's backups are listed.
		UserDTO userDTO = SecureUtil.getCurrentUser();
		// 产品标识
    	String productType = request.getParameter("productType");
    	config.put("productType", productType);
    	// 数据备份标识
    	String backupType = request.getParameter("backupType");
    	config.put("backupType", backupType);
		// 父菜单Id
		String mainmenu = request.getParameter("mainmenu");
		config.put("mainmenu", mainmenu);
		// 子菜单Id
		String submenu = request.getParameter("submenu");
		config.put("submenu", submenu);
		// 是否为跳转页面菜单
        String isjump = request.getParameter("isjump");
        // 跳转时请求页面的URL
        String fromURL = request.getParameter("fromURL");
        config.put("isjump", isjump);
        config.put("fromURL", fromURL);
		// 单位ID
		String[] agencys = request.getParameterValues("agencys");
		// A missing parameter becomes an empty array, so Arrays.asList below and the page both get
		// a non-null value.
		if (agencys == null)
			agencys = new String[0];
		config.put("agencys", agencys);
		// 表名，逗号隔开
		String tablesStr = request.getParameter("tables");
		String [] tables = new String[0];
		// A null or empty parameter leaves a zero-length array. "A,,B" splits to three entries
		// including an empty one, which is dropped when tablesList is built.
		if(tablesStr != null && !"".equals(tablesStr))
			tables = tablesStr.split(",");
		if (tables == null)
			tables = new String[0];
		config.put("tables", tables);
		// 取当前任务的单位供选择
		RecordSet agencyRS = getDataUtil().getBdgagencyQtree(Integer.parseInt(submenu));
		config.put("allAgency", agencyRS);
		// 表列表
		List tableData = getDataBackupBO().getAllFormmodel(productType);
		RecordSet tableRS = new RecordSet(tableData, false);
		// Lower-case column names are requested only for the table list; the backup data set built
		// below is left with its default naming.
		tableRS.setLowerColumnName(true);
		config.put("allTable", tableRS);
		// 查询备份数据，忽略空表名
		List tablesList = new ArrayList();
		if (tables != null && tables.length != 0) {
			for (int i = 0; i < tables.length; i++) {
				if(tables[i]!=null && !"".equals(tables[i]))
					tablesList.add(tables[i]);
			}
		}
		// backupType is passed on as the raw request string and may be null.
		List backupData = getDataBackupBO().listBackup(Arrays.asList(agencys),tablesList, userDTO.getCode(), backupType);
		RecordSet dataRS = new RecordSet(backupData, false);
		config.put("data", dataRS);
		return config;
	}
	
	/**
	 * Lists backups for the current user, the same way loadComponent does, but takes the agency
	 * and table lists directly.
	 */
	public List listBackup(ArrayList agency, ArrayList table, String backupType){
		UserDTO userDTO = SecureUtil.getCurrentUser();
		return getDataBackupBO().listBackup(agency, table, userDTO.getCode(), backupType);
	}

	public Map doBackup(HashMap config) {
		Map message = new HashMap();
    	List agencys = (List)config.get("agencys");
    	List tables = (List)config.get("tables");
    	String menuId = (String)config.get("menuId");
    	String remark = (String)config.get("remark");
    	String productType = (String)config.get("productType");
		// Every table backed up in this call shares the same batch number. For example, series
		// number 42 gives "BAT42".
		String batchNO = new StringBuffer().append("BAT").append(getDataBackupBO().getASeriesNO()).toString();
		String msg;
		List msgs = new ArrayList();
		// A failing table does not stop the loop; its message is recorded and the next table is
		// tried.
		for (int i = 0; i < tables.size(); i++) {
			if(tables.get(i)==null || "".equals((String)tables.get(i)))
				continue;
			String tableCode = (String)tables.get(i);
			// Table codes are uppercased. menuId must be numeric, or parseInt throws and the loop
			// stops. 页面上的备份是手工备份：自动备份(按状态分组)只由 taskBackupData 带状态键进行
			msg = getDataBackupBO().backupData(batchNO, tableCode.toUpperCase(), agencys, remark, Integer.parseInt(menuId), DataBackupBO.BACKUP_MANUAL, null, productType);
			// Only the exact string "true" counts as success. Any other return value, including
			// null, is reported as a failure with that value appended.
			if ("true".equals(msg)) {
				console.println(new StringBuffer().append("备份").append(tableCode.toUpperCase()).append("表成功").toString());
				msgs.add(new StringBuffer().append("备份").append(tableCode.toUpperCase()).append("表成功").toString());
			} else {
				console.println(new StringBuffer().append("备份").append(tableCode.toUpperCase()).append("表失败：").append(msg).toString());
				msgs.add(new StringBuffer().append("备份").append(tableCode.toUpperCase()).append("表失败：").append(msg).toString());
			}
		}
		// success is set to TRUE whenever the loop finishes, even if every table failed. Per-table
		// results are only in the msg list.
		message.put("success", Boolean.TRUE);
		message.put("msg", msgs);
		return message;
	}

	public Map restoreBackup(String backupID, ArrayList agencys) {
		return getDataBackupBO().restoreBackup(backupID, agencys);
	}

	/**
	 * "true" is returned unconditionally; an exception from the business object propagates to the
	 * caller instead.
	 */
	public String deleteBackup(String backupID) {
		getDataBackupBO().deleteBackup(backupID);
		return "true";
	}
}
