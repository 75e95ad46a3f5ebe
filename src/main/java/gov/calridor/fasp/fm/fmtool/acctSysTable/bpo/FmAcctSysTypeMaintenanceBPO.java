/*
 * Forwards each account system type maintenance call unchanged to a FmAcctSysTypeMaintenanceBO.
 * That object must be injected through the setter first, and each method is one delegating call
 * with no checks of its own.
 */
package gov.calridor.fasp.fm.fmtool.acctSysTable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctSysTable.bo.FmAcctSysTypeMaintenanceBO;

import java.util.List;

public class FmAcctSysTypeMaintenanceBPO implements
		IFmAcctSysTypeMaintenanceBPO {

	/**
	 * This stays null until setTheFmAcctSysTypeMaintenanceBO runs, so any call before injection
	 * fails with a NullPointerException.
	 */
	private FmAcctSysTypeMaintenanceBO theFmAcctSysTypeMaintenanceBO;

	public void createData(List data) throws AppException {
		theFmAcctSysTypeMaintenanceBO.createData(data);
	}

	public void updateData(List data) throws AppException {
		theFmAcctSysTypeMaintenanceBO.updateData(data);
	}

	public void deleteData(List data) throws AppException {
		theFmAcctSysTypeMaintenanceBO.deleteData(data);
	}

	public List findAll() throws AppException {
		return theFmAcctSysTypeMaintenanceBO.findAll();
	}

	public List findByAcctSysType(int AcctSysType) throws AppException {
		return theFmAcctSysTypeMaintenanceBO.findByAcctSysType(AcctSysType);
	}

	public void setTheFmAcctSysTypeMaintenanceBO(
			FmAcctSysTypeMaintenanceBO theFmAcctSysTypeMaintenanceBO) {
		this.theFmAcctSysTypeMaintenanceBO = theFmAcctSysTypeMaintenanceBO;
	}

}
