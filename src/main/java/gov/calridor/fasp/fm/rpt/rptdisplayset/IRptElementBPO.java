/*
 * Declares the business operations for report elements and their display settings; RptElementBO
 * offers public methods with these same six signatures, although it does not declare that it
 * implements this interface.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IRptElementBPO {

	public abstract List createRptDisplaySet(List rptDisplaySetDTOs)
			throws AppException;

	public abstract List findAllReportElement() throws AppException;

	public abstract List findDisplaySetByReport(int reportid)
			throws AppException;

	public abstract List findElementByReport(int reportid)
			throws AppException;

	public abstract List updateRptDisplaySet(int rptid, List rptDisplaySetDTOs)
			throws AppException;

	public abstract List updateRptElement(int rptid, List eles)
			throws AppException;

}
