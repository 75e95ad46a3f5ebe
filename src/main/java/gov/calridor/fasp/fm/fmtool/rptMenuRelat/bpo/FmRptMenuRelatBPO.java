/*
 * Implements IRptMenuRelatBPO by handing each argument to the injected FmRptMenuRelatBO and
 * returning its result unchanged, so the persistence rules live in FmRptMenuRelatDAO.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.rptMenuRelat.bo.FmRptMenuRelatBO;

import java.util.List;

public class FmRptMenuRelatBPO implements IRptMenuRelatBPO {

	/**
	 * This field is package-private and must be injected through setTheFmRptMenuRelatBO before
	 * use.
	 */
	FmRptMenuRelatBO theFmRptMenuRelatBO;

	public List createData(List data) throws AppException {
		return theFmRptMenuRelatBO.createData(data);
	}

	public List updateData(List data) throws AppException {
		return theFmRptMenuRelatBO.updateData(data);
	}

	/**
	 * Returns nothing, and the DAO removes the rows one by one by itemid.
	 */
	public void deleteData(List data) throws AppException {
		theFmRptMenuRelatBO.deleteData(data);
	}

	public List findAll() throws AppException {
		return theFmRptMenuRelatBO.findAll();
	}

	public List findByAcctSysType(int AcctSysType) throws AppException {
		return theFmRptMenuRelatBO.findByAcctSysType(AcctSysType);
	}

	/**
	 * @param theFmRptMenuRelatBO
	 *            the theFmRptMenuRelatBO to set
	 */
	public void setTheFmRptMenuRelatBO(FmRptMenuRelatBO theFmRptMenuRelatBO) {
		this.theFmRptMenuRelatBO = theFmRptMenuRelatBO;
	}

}
