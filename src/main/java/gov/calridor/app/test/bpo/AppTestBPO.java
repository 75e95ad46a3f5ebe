/*
 * Implements the test service by passing every call straight to an AppTestBO injected through
 * setAppTestBO, adding no logic of its own. Until the BO is set, each method fails with a
 * NullPointerException.
 */
package gov.calridor.app.test.bpo;

import gov.calridor.app.test.IAppTestService;
import gov.calridor.app.test.bo.AppTestBO;
import gov.calridor.fasp.AppException;

import java.util.List;

public class AppTestBPO implements IAppTestService {

	private AppTestBO appTestBO;

	public List convertCodeToID(String tableCode, List dataList) throws AppException {
		
		return appTestBO.convertCodeToID(tableCode, dataList);
	}

	public List findTableData(String tableName) throws AppException {
		
		return appTestBO.findTableData(tableName);
	}

	public void clearAppData() {

		appTestBO.clearAppData();
	}

	public void setAppTestBO(AppTestBO appTestBO) {
		this.appTestBO = appTestBO;
	}
}
