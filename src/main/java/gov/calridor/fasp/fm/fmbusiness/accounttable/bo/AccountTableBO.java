/*
 * Passes account-table queries for GL accounts, account detail, multi-column values and account
 * elements straight to the injected DAO, returning its lists unchanged.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.dao.IAccountTableDAO;

import java.util.List;

public class AccountTableBO {
	
	/**
	 * Set through its setter; each query method dereferences it, so calls before injection fail
	 * with a NullPointerException.
	 */
	private IAccountTableDAO theIAccountTableDAO;

	/**
	 * 查询会计科目GL
	 */
	public List queryAccountGL(List queryText) throws AppException{
		return this.theIAccountTableDAO.queryAccountGL(queryText);
	}

	/**
	 * 根据自定义科目代码查询对照表明细
	 * @param accountlist
	 * @param acctcode
	 * @return
	 */
	public List queryAccountDetail(List accountlist, String acctcode) throws AppException{
		return this.theIAccountTableDAO.queryAccountDetail(accountlist, acctcode);
	}
	
	/**
	 * The criteria and column name are handed to the DAO as is; this layer adds no checks.
	 */
	public List queryMutilColumn(List queryCriteria,String columnName) throws AppException{
		return this.theIAccountTableDAO.queryAccountMutilColumn(queryCriteria, columnName);
	}
	/**
	 * <pre>
	 * 查找条件，查询符合Column和Item的会计科目
	 * </pre>
	 * @param queryCriteria
	 * @param fieldName
	 * @param billId
	 * @return
	 * @throws AppException
	 */
	public List queryAcctElement(List queryCriteria,String fieldName,String billId) throws AppException{
		return this.theIAccountTableDAO.queryAcctElement(queryCriteria, fieldName, billId);
	}

	/**
	 * Returns the injected DAO, or null before the setter runs.
	 */
	public IAccountTableDAO getTheIAccountTableDAO() {
		return theIAccountTableDAO;
	}

	public void setTheIAccountTableDAO(IAccountTableDAO theIAccountTableDAO) {
		this.theIAccountTableDAO = theIAccountTableDAO;
	}
}
