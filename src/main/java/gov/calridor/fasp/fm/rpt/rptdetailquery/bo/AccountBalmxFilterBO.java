/*
 * Passes filter-list reads and saves straight through to an injected DAO. The setter must run
 * first, because findData and saveData dereference the field without a null check.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bo;

import gov.calridor.fasp.fm.rpt.rptdetailquery.dao.IAccountBalmxFilterDAO;

import java.util.List;

/**
 * 余额明细过滤条件的业务处理
 */
public class AccountBalmxFilterBO {
	private IAccountBalmxFilterDAO accountBalmxFilterDAO;

	public void setAccountBalmxFilterDAO(IAccountBalmxFilterDAO accountBalmxFilterDAO) {
		this.accountBalmxFilterDAO = accountBalmxFilterDAO;
	}

	public List findData() {
		return accountBalmxFilterDAO.findData();
	}

	public void saveData(List accountBalmxFilter) {
		accountBalmxFilterDAO.saveDtata(accountBalmxFilter);
	}
}
