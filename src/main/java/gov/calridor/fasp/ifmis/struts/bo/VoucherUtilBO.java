/*
 * Holds three injected collaborators for voucher work: system-settings and dictionary services
 * exposed through getters, and an AppUtil used only to build query conditions. createAllWhere
 * hands every argument straight to AppUtil, so setAppUtil must have been called first or the call
 * fails with a NullPointerException.
 */
package gov.calridor.fasp.ifmis.struts.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.util.List;

/**
 * 单据公共服务（bean ifmis.struts.VoucherUtilBO）：系统参数、代码平台和单据查询条件
 */
public class VoucherUtilBO {

	private ISystemSetService sysSetService;

	private IDictionaryService dicService;

	/**
	 * Has a setter but no getter; createAllWhere is its only reader.
	 */
	private AppUtil appUtil;

	/**
	 * 单据查询条件：页面条件 + 菜单数据权限 + 工作流节点 + SQLDTO 条件
	 */
	public String createAllWhere(int menuID, String where, List stepids, List sqlDTOs, String tableName)
			throws AppException {
		return appUtil.createAllWhere(menuID, where, stepids, sqlDTOs, tableName);
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}
}
