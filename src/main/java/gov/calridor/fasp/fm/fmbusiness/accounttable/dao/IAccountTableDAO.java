/*
 * Declares the data-access form of the same four account-book queries, parameter for parameter.
 * The service's querytMutilColumn and querytAcctElement correspond to queryAccountMutilColumn and
 * queryAcctElement here.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 AccountTableDAO 实现
 */
public interface IAccountTableDAO {

	public List queryAccountGL(final List conditions) throws AppException;

	public List queryAccountDetail(final List conditions,final String elementCodes) throws AppException;

	public List queryAccountMutilColumn(final List conditions,final String elementCode) throws AppException;

	public List queryAcctElement(final List conditions,final String elementCodes,final String levels) throws AppException;
}
