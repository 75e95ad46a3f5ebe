/*
 * Runs a raw SQL update through the inherited two-argument executeUpdate, passing null as its
 * second argument.
 */
package gov.calridor.fasp.gl.deloverdueData.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class DelOverdueDatasDAO extends CommonHibernateDAOSupport
        implements IDelOverdueDatasDAO {
    public void executeUpdate(String sql) throws AppException {
        executeUpdate(sql, null);
    }
}
