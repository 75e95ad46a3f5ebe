/*
 * Service-layer facade for account-table queries. Each query method passes its conditions and
 * element or level strings unchanged to the injected AccountTableBO and returns that object's
 * list, so the BO must be set through setTheAccountTableBO before any query is called.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.bo.AccountTableBO;

import java.util.List;

public class AccountTableBPO implements IAccountTableService {
	private AccountTableBO theAccountTableBO;

	public List queryAccountGL(List conditions) throws AppException {

		return this.theAccountTableBO.queryAccountGL(conditions);
	}

	public AccountTableBO getTheAccountTableBO() {
		return theAccountTableBO;
	}

	public void setTheAccountTableBO(AccountTableBO theAccountTableBO) {
		this.theAccountTableBO = theAccountTableBO;
	}

	public List queryAccountDetail(List conditions, String elementCodes) throws AppException {

		return this.theAccountTableBO.queryAccountDetail(conditions, elementCodes);
	}

	/**
	 * Forwards to queryMutilColumn on the BO, whose name differs from this method's.
	 */
	public List querytMutilColumn(List conditions, String elementCode) throws AppException {

		return this.theAccountTableBO.queryMutilColumn(conditions, elementCode);
	}

	public List querytAcctElement(List conditions, String elementCodes, String levels) throws AppException {

		return this.theAccountTableBO.queryAcctElement(conditions, elementCodes, levels);
	}
}
