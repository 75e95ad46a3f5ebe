/*
 * Business layer for test support that sends table reads and data clearing to the injected DAO and
 * code conversion to the dictionary service. Both collaborators arrive through setters and must be
 * set before any call.
 */
package gov.calridor.app.test.bo;

import gov.calridor.app.test.dao.IAppTestDAO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;

import java.util.List;

public class AppTestBO {

	private IDictionaryService dicService;

	private IAppTestDAO appTestDAO;

	public List convertCodeToID(String tableCode, List dataList) throws AppException {

		 // Any value the dictionary call returns is discarded, and the caller's own list object is
		 // what comes back.
		 dicService.convertCodeToID(tableCode, dataList);
		 
		 return dataList ;
	}

	public List findTableData(String tableName) throws AppException {
		
		return this.appTestDAO.findTableData(tableName);
		
	}

	public void clearAppData() {
		
		appTestDAO.clearAppData();
		
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setAppTestDAO(IAppTestDAO appTestDAO) {
		this.appTestDAO = appTestDAO;
	}
}
