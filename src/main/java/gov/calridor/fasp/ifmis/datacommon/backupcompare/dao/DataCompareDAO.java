/*
 * Supplies the key columns of a collect table, which are used to order and align backup and
 * current data for comparison.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.dao;

import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.util.List;

/**
 * 数据对比DAO
 */
public class DataCompareDAO extends BaseDAO {

	/**
	 * 采集表中标为主键(iskey=1)的字段，用来对齐两组数据；没有时返回null
	 */
	public String[] getKeyColumns(String tableCode) {
		// Codes are sorted by columncode so the order stays stable across calls. Null, not an
		// empty array, means there are no key columns.
		List list = getJdbcTemplate().queryForList(
				"select columncode from t_dccolumn where tablecode=? and iskey=1 order by columncode", new Object[] { tableCode },
				String.class);
		if (list.isEmpty()) {
			return null;
		}
		return (String[]) list.toArray(new String[list.size()]);
	}
}
