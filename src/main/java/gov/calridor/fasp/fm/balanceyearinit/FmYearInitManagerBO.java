/*
 * Service for entering opening balances and recording changes to them across accounting years.
 * getYears lists every year data source except the current one and caches a year-to-data-source
 * map through the DAO. getSelectYearAcctsys switches to the chosen year's data source only for the
 * time of one query. The remaining methods delegate to FmBalYearInitRecBO or FmPriorYearInitRecBO
 * and repack their array results into maps keyed for the UI.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.balanceyearinit.bo.FmPriorYearInitRecBO;
import gov.calridor.fasp.fm.util.DataSourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述：期初余额录入BO处理类
 *
 */
public class FmYearInitManagerBO {
	/**
	 * Used only inside getSelectYearAcctsys, after the data source has been switched.
	 */
	private FmAccountSystemTypeBO fmAccountSystemTypeBO;
	private FmBalYearInitRecBO fmBalYearInitRecBO;
	/**
	 * Injected by the setter further down. It handles the change-registration, temp-table and save
	 * operations.
	 */
	private FmPriorYearInitRecBO fmPriorYearInitRecBO;
	private IFmBalYearInitRecDAO fmBalYearInitRecDAO;
	public void setFmBalYearInitRecDAO(IFmBalYearInitRecDAO fmBalYearInitRecDAO) {
		this.fmBalYearInitRecDAO = fmBalYearInitRecDAO;
	}
	
	public void setFmBalYearInitRecBO(FmBalYearInitRecBO fmBalYearInitRecBO) {
		this.fmBalYearInitRecBO = fmBalYearInitRecBO;
	}
	public void setFmAccountSystemTypeBO(FmAccountSystemTypeBO fmAccountSystemTypeBO) {
		this.fmAccountSystemTypeBO = fmAccountSystemTypeBO;
	}
	
	/**
	 * 功能描述：获取所有年度
	 */
	public List getYears() {
		// Each data-source string is split on ";", and segment index 3 becomes the year. For
		// example, "a;b;c;2019" gives the row {year: "2019"} and the cache entry 2019 →
		// "a;b;c;2019". A string with fewer than four segments throws
		// ArrayIndexOutOfBoundsException. If two data sources share a year, the list gets two rows
		// but the map keeps only the last one.
		String currentYear = DataSourceManager.getCurrentSelectYear();
		Set<String> years = DataSourceManager.getYears();
		List list = new ArrayList();
		Map datasources = new HashMap();
		for (Iterator it = years.iterator(); it.hasNext();) {
			String datasource = (String) it.next();
			if (datasource.equals(currentYear)) {
				continue;
			}
			// 数据源串以分号分隔，第四段为年度
			String[] strings = datasource.split(";");
			Map rowMap = new HashMap();
			rowMap.put("year", strings[3]);
			datasources.put(strings[3], datasource);
			list.add(rowMap);
		}
		// The cache is rewritten on every call, so it follows the most recent getYears result.
		fmBalYearInitRecDAO.pubDatasourceToCache(datasources);
		return list;
		
	}
	
	/**
	 * 功能描述：获取选定年度的所有账套
	 * @param acctName 选定的年度acctname
	 * @throws AppException 
	 */
	public List getSelectYearAcctsys(String acctName) throws AppException {
		// The current selection is captured before switching so that the finally block can restore
		// it. The restore runs even when the query throws, so later calls in the same context keep
		// using the original year's data source.
		String currentAcctname = DataSourceManager.getCurrentSelectYear();
	
		int acctYear = DataSourceManager.getAcctyearByAcctname(acctName);
		DataSourceManager.changeDataSourceByAcctyear(acctYear);
		try {
			List acctsyses = fmAccountSystemTypeBO.findAllAccountSystemType();
			return acctsyses;
		} finally {
			DataSourceManager.changeDataSourceByAcctyear(DataSourceManager.getAcctyear(currentAcctname));
		}
	}
	/**
	 * 功能描述: 查询选定年度账套的所有科目数据或工控数据
	 * @param year
	 * @param acctsysTypeId
	 * @param fmcontrolcaseid
	 * @return
	 * @throws AppException 
	 */
	public Map findAllFmBalYearInitRecs4UI(String year, int acctsysTypeId,
			int fmcontrolcaseid) throws AppException {
		// Index 0 holds the balance records and index 1 holds the account list. The account list
		// is stored under the key "account" in the map built from the records.
		List difRecs[] = fmBalYearInitRecBO.findFlexiRecords4Acctyear(year, acctsysTypeId, fmcontrolcaseid);
		List rList = difRecs[0];
		List accountList = difRecs[1];
		Map rMap = fmBalYearInitRecBO.makeHashMap(rList);
		rMap.put("account", accountList);
		return rMap;
	}
	
	/**
	 * 功能描述:查询期初变更数据
	 * @param year
	 * @param acctsystypeid
	 * @param fmcontrolcaseid
	 * @return
	 * @throws AppException 
	 */
	public Map findChangedBalYearInitData4UI(String year, int acctsystypeid,
			int fmcontrolcaseid) throws AppException {
		// The four result slots are, in order: changed details, unchanged details, management
		// elements and accounts. Each is stored under a fully qualified class-name string, or
		// "account", which the caller must use as lookup keys.
		List difRecs[] = fmPriorYearInitRecBO.findYearInitRecords4AcctyearOptimize(year, acctsystypeid, fmcontrolcaseid);
		List changeDetailList = difRecs[0];
		List unChangedDetailList = difRecs[1];
		List elementList = difRecs[2];
		List accountList = difRecs[3];
		Map difRecMap = new HashMap();
		difRecMap.put("gov.calridor.fasp.fm.balanceyearinit.dto.FmBalYearInitRecDetailTempDTO", changeDetailList);
		difRecMap.put("gov.calridor.fasp.fm.balanceyearinit.dto.FmPriorBalYearInitRecDetailDTO", unChangedDetailList);
		difRecMap.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO", elementList);
		difRecMap.put("account", accountList);
		return difRecMap;
	}
	
	
	public void saveBalYearInitData(int year, List rList)
	throws AppException {
		fmPriorYearInitRecBO.saveBalYearInitData(year, rList);
	}
	public void deleteBalYearInitRecDetailTemp(int fmcontrolcaseid) throws AppException {
		fmBalYearInitRecDAO.deleteBalYearInitRecDetailTemp(fmcontrolcaseid);
	}
	public void setFmPriorYearInitRecBO(FmPriorYearInitRecBO fmPriorYearInitRecBO) {
		this.fmPriorYearInitRecBO = fmPriorYearInitRecBO;
	}
	public Map saveChangedBalYearInitDataToTempTable(
			String year, int acctsystypeid, int fmcontrolcaseid, List elementList ,List rList ) throws AppException {

		return fmPriorYearInitRecBO.saveChangedBalYearInitDataToTempTable(year, acctsystypeid, fmcontrolcaseid,elementList,rList);
	}
	public void deleteChangedBalYearInitDatafromTempTable(
			List changedRecs) throws AppException {
		fmPriorYearInitRecBO.deleteChangedBalYearInitDatafromTempTable(changedRecs);
	}
	public int checkBalYearInitTempData(String year, int acctsystypeid, int fmcontrolcaseid) throws AppException {
		return fmPriorYearInitRecBO.checkBalYearInitTempData(year, acctsystypeid, fmcontrolcaseid);
	}
	public Map findChangedBalYearInitDataFromTemp4UI(String year, int acctsystypeid, int fmcontrolcaseid) throws AppException {
		return fmPriorYearInitRecBO.findChangedBalYearInitDataFromTemp4UI(year, acctsystypeid, fmcontrolcaseid);
	}

}
