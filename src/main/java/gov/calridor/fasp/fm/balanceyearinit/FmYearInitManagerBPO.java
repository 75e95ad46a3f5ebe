/*
 * Service facade that passes each year-initialisation call unchanged to FmYearInitManagerBO. Any
 * side effects come from the BO: getYears refreshes the year-to-data-source cache, and
 * getSelectYearAcctsys switches data sources briefly.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public class FmYearInitManagerBPO implements IFmYearInitManagerBPO {

	/**
	 * Set by setFmYearInitManagerBO. Every method here calls through it.
	 */
	private FmYearInitManagerBO fmYearInitManagerBO;
	
	public void setFmYearInitManagerBO(FmYearInitManagerBO fmYearInitManagerBO) {
		this.fmYearInitManagerBO = fmYearInitManagerBO;
	}

	/**
	 * Besides returning the year rows, this call replaces the cached map of years to data sources.
	 */
	public List getYears()
		throws AppException {
		return fmYearInitManagerBO.getYears();
	}

	/**
	 * acctName is resolved to an accounting year by the BO. The data source is restored after the
	 * query, even when it fails.
	 */
	public List getSelectYearAcctsys(String acctName)
		throws AppException {
		return fmYearInitManagerBO.getSelectYearAcctsys(acctName);
	}

	public Map findAllFmBalYearInitRecs4UI(String year, int acctsysTypeId,
			int fmcontrolcaseid) throws AppException {
		return fmYearInitManagerBO.findAllFmBalYearInitRecs4UI(year, acctsysTypeId, fmcontrolcaseid);
	}

	public Map findChangedBalYearInitData4UI(String year, int acctsysTypeId,int fmcontrolcaseid) throws AppException {
		return this.fmYearInitManagerBO.findChangedBalYearInitData4UI(year,acctsysTypeId,fmcontrolcaseid);
	}
	public void saveBalYearInitData(int year, List rList )
			throws AppException {
		this.fmYearInitManagerBO.saveBalYearInitData(year,rList);
	}
	public void deleteBalYearInitRecDetailTemp(int fmcontrolcaseid) throws AppException {
		this.fmYearInitManagerBO.deleteBalYearInitRecDetailTemp(fmcontrolcaseid);
	}
	/**
	 * Passes both lists in the same order. The returned map is produced by FmPriorYearInitRecBO.
	 */
	public Map saveChangedBalYearInitDataToTempTable(String year,
			int acctsystypeid, int fmcontrolcaseid, List elementList , List rList ) throws AppException {
		return this.fmYearInitManagerBO.saveChangedBalYearInitDataToTempTable( year, acctsystypeid, fmcontrolcaseid, elementList ,rList ) ;
	}
	public void deleteChangedBalYearInitDatafromTempTable(
			List changedRecs) throws AppException {
		this.fmYearInitManagerBO.deleteChangedBalYearInitDatafromTempTable(changedRecs);
	}
	public int checkBalYearInitTempData(String year, int acctsystypeid, int fmcontrolcaseid) throws AppException {
		return this.fmYearInitManagerBO.checkBalYearInitTempData( year, acctsystypeid,fmcontrolcaseid) ;
	}
	public Map findChangedBalYearInitDataFromTemp4UI(String year,
			int acctsystypeid, int fmcontrolcaseid) throws AppException {
		return this.fmYearInitManagerBO.findChangedBalYearInitDataFromTemp4UI( year, acctsystypeid, fmcontrolcaseid);
	}

}
