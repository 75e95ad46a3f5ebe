/*
 * Data-access contract behind the test BO: whole-table reads and clearing of application data.
 */
package gov.calridor.app.test.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IAppTestDAO {

	public List findTableData(String tableName) throws AppException ;
	
	public void clearAppData();
}
