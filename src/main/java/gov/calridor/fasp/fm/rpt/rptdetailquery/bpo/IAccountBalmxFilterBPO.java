/*
 * Declares reading and saving the balance-detail filter list as raw Lists.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import java.util.List;

/**
 * 余额明细过滤条件的业务接口
 */
public interface IAccountBalmxFilterBPO {
	public List findData();

	public void saveData(List accountBalmxFilter);
}
