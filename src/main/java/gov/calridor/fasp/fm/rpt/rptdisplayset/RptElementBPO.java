/*
 * Each method forwards its arguments unchanged to the injected RptElementBO and returns that
 * object's result, adding no logic of its own. setRptElementBO must run before any other call,
 * since every method dereferences the field.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;

import java.util.List;

public class RptElementBPO implements IRptElementBPO {
	/**
	 * Starts null and is filled only by setRptElementBO; a call made before injection throws
	 * NullPointerException.
	 */
	private RptElementBO rptElementBO;

	public List createRptDisplaySet(List RptDisplaySetDTOs) throws AppException {
		return rptElementBO.createRptDisplaySet(RptDisplaySetDTOs);
	}

	public List createRptElement(List RptElementDTOs) throws AppException {
		return rptElementBO.createRptElement(RptElementDTOs);
	}

	public List findAllReportElement() throws AppException {
		return rptElementBO.findAllReportElement();
	}

	public List findDisplaySetByReport(int reportid) throws AppException {
		return rptElementBO.findDisplaySetByReport(reportid);
	}

	public List findElementByReport(int reportid) throws AppException {
		return rptElementBO.findElementByReport(reportid);
	}

	public void setRptElementBO(RptElementBO rptElementBO) {
		this.rptElementBO = rptElementBO;
	}

	/**
	 * The report id and the DTO list go through together, so the business object decides how the
	 * id relates to the listed rows.
	 */
	public List updateRptDisplaySet(int rptid, List RptDisplaySetDTOs) throws AppException {
		return rptElementBO.updateRptDisplaySet(rptid, RptDisplaySetDTOs);
	}

	public List updateRptElement(int rptid, List RptElementDTOs) throws AppException {
		return rptElementBO.updateRptElement(rptid, RptElementDTOs);
	}

}
