/*
 * Declares persistence for accredit records on top of IDAOSupport. The two user-list queries may
 * throw AppException; find, delete, findAccreditUserids and the three single-record writes declare
 * no checked exception.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;
import java.util.Set;

public interface IAccreditDAO extends IDAOSupport {
	
	public AccreditDTO find(int accreditId);
	
	public int delete(String sql);

	public List findManagerIdByUser(List userList) throws AppException;

	public List findAccreditDTOByUserList(List userList) throws AppException;

	public Set findAccreditUserids();

	public void createAccredit(AccreditDTO accredit);

	public void updateAccredit(AccreditDTO accredit);

	public void deleteAccredit(AccreditDTO accredit);
}
