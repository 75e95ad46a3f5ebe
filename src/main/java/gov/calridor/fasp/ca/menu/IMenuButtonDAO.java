/*
 * Adds listing all entries and deleting by query string, returning a count.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * MenuButtonDAO 的服务接口
 */
public interface IMenuButtonDAO extends IDAOSupport {

	public List findAll();

	public int delete(String queryString);

}
