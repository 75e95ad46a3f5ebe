/*
 * Business layer for report and menu relation rows that forwards every call unchanged to an
 * injected FmRptMenuRelatDAO. As in the DAO, create and update return the same list they were
 * given.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.rptMenuRelat.dao.FmRptMenuRelatDAO;

import java.util.List;

public class FmRptMenuRelatBO {

	/**
	 * This field is package-private and stays null until setTheFmRptMenuRelatDAO runs.
	 */
	FmRptMenuRelatDAO theFmRptMenuRelatDAO;

	public List createData(List data) throws AppException {
		return theFmRptMenuRelatDAO.createData(data);
	}

	public List updateData(List data) throws AppException {
		return theFmRptMenuRelatDAO.updateData(data);
	}

	public void deleteData(List data) throws AppException {
		theFmRptMenuRelatDAO.deleteData(data);
	}

	public List findAll() throws AppException {
		return theFmRptMenuRelatDAO.findAll();
	}
	
	/**
	 * Matches rows whose sysaccttypecode equals the type as a string, and also rows where it is
	 * null.
	 */
	public List findByAcctSysType(int AcctSysType) throws AppException {
		return theFmRptMenuRelatDAO.findByAcctSysType(AcctSysType);
	}

	/**
	 * @param theFmRptMenuRelatDAO
	 *            the theFmRptMenuRelatDAO to set
	 */
	public void setTheFmRptMenuRelatDAO(FmRptMenuRelatDAO theFmRptMenuRelatDAO) {
		this.theFmRptMenuRelatDAO = theFmRptMenuRelatDAO;
	}

}
