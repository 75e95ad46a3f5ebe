/*
 * Resolves and switches the accounting-year data source for the current user. The user's selected
 * year is a semicolon-separated string: its first field is a four-digit year and its second is a
 * data source key. Helper methods split that string and parse the year. Data source records are
 * maps fetched from the "fasp.sec.dataSourceBPO" bean. They are matched by "acctyear" or
 * "acctmainbodyname", and each returns its "all" string, which has the same layout. Switching the
 * active source goes through MultiDataSource.changeYear.
 */
package gov.calridor.fasp.fm.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class DataSourceManager {
	private static final String DATASOURCE_ACCTYEAR = "acctyear";// 年度
	private static final String DATASOURCE_KEY = "datasourcekey"; // 数据源key值
	private static final String DATASOURCE_ACCTNAME = "acctmainbodyname"; // 帐套
	private static final String DATASOURCE_ALL = "all"; // 数据库拼串

	/**
	 * 得到所有用户配置了权限的年度
	 * 
	 * @return
	 */
	public static Set getYears() {
		MultiDataSource multiDataSource = (MultiDataSource) DBUtil
				.getBeanByName("dataSource");
		return multiDataSource.getDataSources().keySet();
	}

	public static void changeDataSourceToYear(String year) {
		// Only the user's selected year string changes here. MultiDataSource.changeYear is not
		// called, so the active data source stays as it was.
		SecureUtil.getAuthUser().setSelectYear(year);
		System.out.println("curr year is " + getCurrentSelectYear());
	}

	public static void changeDataSourceByAcctyear(int acctyear) {
		MultiDataSource.changeYear(acctyear);
	}

	/**
	 * 当前select的年度
	 * 
	 * @return
	 */
	public static String getCurrentSelectYear() {
		return SecureUtil.getUserSelectYear();
	}

	/**
	 *用户当前选择的年度对应的数据源和年度，返回的字符串数组为:str[0]:模块内各业务数据查询用atcyear属性 str[1]:模块内各业务数据查询用DataSourceKey属性
	 * 
	 * @return
	 */
	private static String[] getCurrAcctsysyear() {
		return getAcctyearAndDatasourcekey(getCurrentSelectYear());
	}

	/**
	 * 根据"acctyear;datasourcekey;manageorgcode"形式的字符串，返回acctyear和datasourcekey形式的字符串数据
	 * 
	 * @param acctyearAndKey
	 * @return
	 */
	private static String[] getAcctyearAndDatasourcekey(String acctyearAndKey) {
		// For example, "2023;main;001" gives {"2023","main"}. A string with no semicolon throws
		// ArrayIndexOutOfBoundsException at index 1, and null throws NullPointerException.
		String[] fields = acctyearAndKey.split(";");
		return new String[] { fields[0], fields[1] };
	}

	/**
	 * 通过acctyear到数据源集合中找到对应的数据源字符串
	 * 
	 * @param acctyear
	 * @return
	 */
	private static String getAcctsysyear(String acctyear) throws AppException {
		List list = findDataSources();
		if (list == null || list.isEmpty()) {
			return "";
		}
		HashMap dataSource;
		for (Iterator localIterator = list.iterator(); localIterator.hasNext();) {
			dataSource = (HashMap) localIterator.next();
			// The match ignores case, and the first matching record wins. A record without an
			// "acctyear" value throws NullPointerException here.
			if (((String) dataSource.get("acctyear")).equalsIgnoreCase(acctyear)) {
				return (String) dataSource.get("all");
			}
		}
		return "";
	}

	private static List findDataSources() throws AppException {
		IDatasourceService bo = (IDatasourceService) DBUtil
				.getBeanByName("fasp.sec.dataSourceBPO");
		List list = bo.getAllDatasource();
		// This method never returns null, so callers iterate without a check. An empty list makes
		// both lookups return "".
		return list == null ? new ArrayList() : list;
	}

	/**
	 * 通过账套名称,取得对于acctsysyear
	 * 
	 * @param acctName
	 * @return
	 */
	public static String getDataSourceByAcctname(String acctName)
			throws AppException {
		// Null, empty and single-space names return "" before the service is called.
		if ((acctName == null) || (acctName.equals(""))
				|| (acctName.equals(" "))) {
			return "";
		}
		List list = findDataSources();
		for (Iterator localIterator = list.iterator(); localIterator.hasNext();) {
			HashMap dataSource = (HashMap) localIterator.next();
			if (((String) dataSource.get("acctmainbodyname"))
					.equalsIgnoreCase(acctName))
				return (String) dataSource.get("all");
		}
		return "";
	}

	/**
	 * 通过帐套名称得到对于年度
	 * 
	 * @param acctName
	 * @return
	 */
	public static int getAcctyearByAcctname(String acctName)
			throws AppException {
		// A missing or empty match gives 0. Otherwise the record's "all" string must start with a
		// four-digit year, or getAcctyear throws AppException.
		String acctsysyear = getDataSourceByAcctname(acctName);
		if ((acctsysyear == null) || (acctsysyear.equals("")))
			return 0;
		return getAcctyear(acctsysyear);
	}

	/**
	 * 设置下年度acctsys
	 */
	public static void setNextAcctsysAcctyear() throws AppException {
		String[] yearAndKey = getCurrAcctsysyear();
		if ((yearAndKey == null) || (yearAndKey.length == 0)) {
			return;
		}
		// The year field must be exactly four digits. For example, "2023" leads to a switch
		// attempt for 2024, while "23" throws AppException.
		Pattern p = Pattern.compile("[0-9]{4}");
		String acctyear = yearAndKey[0];
		String datasourceKey = yearAndKey[1];

		if (p.matcher(acctyear).matches()) {
			changeDatasourceByAcctyear(datasourceKey,
					Integer.parseInt(acctyear) + 1);
		} else {
			throw new AppException("0", "数据源配置错误,"
					+ "格式为[年度;显示数据源名称;会计主体编码;"
					+ "会计主体名称]！", "");
		}
	}

	/**
	 * 取当前acctyear
	 * 
	 * @return
	 */
	public static int getCurrAcctyear() throws AppException {
		String currDataSource = getCurrentSelectYear();
		if ((currDataSource == null) || (currDataSource.equals(""))) {
			return 0;
		}
		return getAcctyearByDataSource(currDataSource);
	}

	/**
	 * 根据数据源取得年度
	 * 
	 * @param dataSource
	 * @return int
	 */
	private static int getAcctyearByDataSource(String dataSource) throws AppException {
		String acctyear = "";
		int ret = 0;
		// Only the first field is read: "2023;main;001" gives 2023, and "FY23;main" throws
		// AppException.
		acctyear = dataSource.split(";")[0];
		Pattern p = Pattern.compile("[0-9]{4}");
		if (p.matcher(acctyear).matches()) {
			ret = Integer.parseInt(acctyear);
		} else {
			throw new AppException("0", "数据源配置错误,"
					+ "格式为[年度;显示数据源名称;会计主体编码;会计主体名称]！", "");
		}
		return ret;
	}

	/**
	 * 通过特定的datasource取得其相对应的acctyear，如果没有datasource，当前选择的datasoure
	 * 
	 * @param datasource
	 * @throws AppException
	 */
	public static int getAcctyear(String datasource) throws AppException {
		// Null or empty input falls back to the user's current selection, which gives 0 when
		// nothing is selected.
		if ((datasource == null) || (datasource.equals("")))
			return getCurrAcctyear();
		return getAcctyearByDataSource(datasource);
	}

	/**
	 * 设置上一会计年度
	 * 
	 * @throws AppException
	 */
	public static void setLastAcctyear() throws AppException {
		// Unlike setNextAcctsysAcctyear, this method does no record lookup or key check. With
		// nothing selected, getCurrAcctyear gives 0, so -1 is passed on.
		int lastAcctyear = getCurrAcctyear() - 1;
		changeDataSourceByAcctyear(lastAcctyear);
	}

	/**
	 * 根据数据源key值和acctyear动态切换数据源
	 * 
	 * @param datasourceKey
	 * @param acctyear
	 * @throws AppException
	 */
	private static void changeDatasourceByAcctyear(String datasourceKey,
			int acctyear) throws AppException {
		String datasourceString = getAcctsysyear(String.valueOf(acctyear));
		// With no entry for acctyear getAcctsysyear returns the empty string and nothing changes.
		if (datasourceString.equals(""))
			return;
		// The key comes from the target year's record. For example, the record "2024;main;001"
		// gives "main".
		String key = getAcctyearAndDatasourcekey(datasourceString)[1];
		// The switch happens only when the target record's key equals the current key, ignoring
		// case. Otherwise nothing changes and no error is raised.
		if (key.equalsIgnoreCase(datasourceKey))
			changeDataSourceByAcctyear(acctyear);
	}
}
