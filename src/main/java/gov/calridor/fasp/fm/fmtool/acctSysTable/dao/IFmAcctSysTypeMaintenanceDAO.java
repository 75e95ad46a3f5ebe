/*
 * Mirrors the maintenance service method for method, with the same List-based writes and the same
 * two queries, each declaring AppException.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmAcctSysTypeMaintenanceDAO 实现
 */
public interface IFmAcctSysTypeMaintenanceDAO {

	public void createData(List data) throws AppException;

	public void updateData(List data) throws AppException;

	public void deleteData(List data) throws AppException;

	public List findAll() throws AppException;

	public List findByAcctSysType(int AcctSysType) throws AppException;
}
