/*
 * Data access contract for user categories, adding lookup by id.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.framework.dao.IDAOSupport;

/**
 * 用户类别的访问DAO
 */

public interface IUserClsDAO extends IDAOSupport {

	public UserClsDTO find(int id);

}
