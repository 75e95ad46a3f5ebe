/*
 * Declares reading the filter list and saving it through saveDtata.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import java.util.List;

/**
 * 余额明细过滤条件的数据库访问接口
 */
public interface IAccountBalmxFilterDAO {
	public List findData();

	public void saveDtata(List accountBalmxFilter);
}
