/*
 * Menu persistence contract: adds lookup by id, delete by query string and an update statement
 * with bound values to IDAOSupport.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IMenuDAO extends IDAOSupport {

	MenuDTO find(int menuid);
	int delete(String queryString);
	public void executeUpdate(String queryString, List values);
}
