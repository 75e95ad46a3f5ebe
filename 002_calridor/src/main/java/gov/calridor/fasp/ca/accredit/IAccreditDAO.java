package gov.calridor.fasp.ca.accredit;

import gov.calridor.framework.dao.IDAOSupport;

/**
 * Adds a lookup by id and a delete by query string to IDAOSupport.
 */
public interface IAccreditDAO extends IDAOSupport {
	
	public AccreditDTO find(int accreditId);
	
	public int delete(String sql);
}
