/*
 * Service contract for test support: converting list codes to IDs, reading a whole table, and
 * clearing application data.
 */
package gov.calridor.app.test;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IAppTestService {

	public List convertCodeToID(String tableCode, List dataList) throws AppException ;
	
	public List findTableData(String tableName) throws AppException;
	
	public void clearAppData();

}
