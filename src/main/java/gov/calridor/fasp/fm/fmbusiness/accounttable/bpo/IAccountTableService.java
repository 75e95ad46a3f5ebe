/*
 * Declares four account-book queries: general ledger, detail, multi-column and account-element
 * summary. Each takes a list of conditions and returns a list of rows.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 AccountTableBPO 实现
 */
public interface IAccountTableService {

	public List queryAccountGL(List conditions) throws AppException;

	public List queryAccountDetail(List conditions, String elementCodes) throws AppException;

	public List querytMutilColumn(List conditions, String elementCode) throws AppException;

	public List querytAcctElement(List conditions, String elementCodes, String levels) throws AppException;
}
