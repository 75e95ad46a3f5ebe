package gov.calridor.fasp.fm.fmtool.rptMenuRelat.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * FmRptMenuRelatDAO's createData and updateData return the list they received, so the persisted
 * objects come back to the caller.
 */
public interface IFmRptMenuRelatDAO {
	/**
	 * Persist a list of objects
	 * 
	 * @param data
	 *            the objects to persist
	 * @throws AppException
	 *             when error occurs
	 */
	public List createData(List data) throws AppException;

	/**
	 * Update a list of objects
	 * 
	 * @param data
	 *            the objects to update
	 * @throws AppException
	 *             when error occurs
	 */
	public List updateData(List data) throws AppException;

	/**
	 * Delete a list of objects
	 * 
	 * @param data
	 *            the objects to delete
	 * @throws AppException
	 *             when error occurs
	 */
	public void deleteData(List data) throws AppException;

	/**
	 * Returns all rows, with no account system type filter.
	 */
	public List findAll() throws AppException;
	
	public List findByAcctSysType(int AcctSysType) throws AppException;

}
