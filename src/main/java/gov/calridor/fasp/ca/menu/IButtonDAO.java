/*
 * Adds find by id, list all, and a query-string delete that returns a count.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * ButtonDAO 的服务接口
 */
public interface IButtonDAO extends IDAOSupport {

	public ButtonDTO find(int button_id);

	public List findAll();

	public int delete(String queryString);

}
