/*
 * Declares two list-returning queries: findByHsql takes query text, a return alias and a class,
 * and executeQuery takes query text with a parameter list.
 */
package gov.calridor.fasp.pa.paservice.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

public interface IPaServiceDAO {

	public List findByHsql(String sql, String returnAlias, Class returnClass) throws AppException;

	// 以下由 CommonHibernateDAOSupport 实现
	public List executeQuery(String sql, List params);
}
