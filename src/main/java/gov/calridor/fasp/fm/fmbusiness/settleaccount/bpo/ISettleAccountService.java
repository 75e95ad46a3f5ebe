/*
 * Declares the settle-account service contract. It has one query that returns a report list, plus
 * settle and undo operations that each take and return raw Lists. Every method can throw
 * AppException.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 SettleAccountBPO 实现
 */
public interface ISettleAccountService {

	/**
	 *账务凭证结账查询
	 * @return List
	 * @throws AppException
	 */
	public List findSettleReport() throws AppException;

	public List settleAccount(List accountSysTypes) throws AppException;

	public List undoSettleAccount(List accountSysTypes) throws AppException;
}
