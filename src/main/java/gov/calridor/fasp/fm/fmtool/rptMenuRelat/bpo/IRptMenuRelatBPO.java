package gov.calridor.fasp.fm.fmtool.rptMenuRelat.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * FmRptMenuRelatBPO's createData and updateData return the input list itself rather than a new
 * one.
 */
public interface IRptMenuRelatBPO {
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
	 * Returns every report-menu relation row, unfiltered.
	 */
	public List findAll() throws AppException;
	
	public List findByAcctSysType(int AcctSysType) throws AppException;

}
