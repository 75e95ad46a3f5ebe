/*
 * Declares data access for users, adding a single lookup by integer key to the shared support
 * contract.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.framework.dao.IDAOSupport;

public interface IUserDAO extends IDAOSupport {

	public UserDTO find(int pk);

}
