/*
 * Declares storage for report elements and display-set rows: create, delete by row or by report
 * id, find by report or by report and elementcode, and update one row or a list of rows.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IRptElementDAO {

	public abstract RptDisplaySetDTO createRptDisplaySet(
			RptDisplaySetDTO rptDisplaySet) throws AppException;

	public abstract RptElementDTO createRptElement(RptElementDTO rptElement)
			throws AppException;

	/**
	 * The delete-by-report-id methods declare no AppException, so
	 * RptElementBO.deleteRptElementByRptid needs no throws clause.
	 */
	public abstract void deleteRptDisplaySet(int reportid);

	public abstract void deleteRptDisplaySet(RptDisplaySetDTO rptDisplaySet)
			throws AppException;

	public abstract void deleteRptElement(int reportid);

	public abstract void deleteRptElement(RptElementDTO rptElement)
			throws AppException;

	public abstract List findAllReportElement() throws AppException;

	public abstract List findDisplaySetByReport(int reportid)
			throws AppException;

	public abstract List findElementByReport(int reportid)
			throws AppException;

	/**
	 * RptElementBO treats a null result as meaning there is no display row for that report and
	 * element code.
	 */
	public abstract RptDisplaySetDTO findRptDisplaySet(int reportid, String elementcode)
			throws AppException;

	public abstract List updateRptDisplaySet(List rptDisplaySets)
			throws AppException;

	public abstract void updateRptDisplaySet(RptDisplaySetDTO rptDisplaySet)
			throws AppException;

	public abstract RptElementDTO updateRptElement(RptElementDTO rptElement)
			throws AppException;


}
