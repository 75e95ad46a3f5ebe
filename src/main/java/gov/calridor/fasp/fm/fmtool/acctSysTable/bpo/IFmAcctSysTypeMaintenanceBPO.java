/*
 * Declares List-based create, update and delete of account-system-type maintenance rows, plus
 * queries for every row or for the rows of one account system type.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmAcctSysTypeMaintenanceBPO 实现
 */
public interface IFmAcctSysTypeMaintenanceBPO {

	public void createData(List data) throws AppException;

	public void updateData(List data) throws AppException;

	public void deleteData(List data) throws AppException;

	public List findAll() throws AppException;

	public List findByAcctSysType(int AcctSysType) throws AppException;
}
