/*
 * Declares persistence for FmPayAcctDTO records: list them by account set or by pay type, save a
 * list, update one or a list, and delete one or all for a pay type. Every method may throw
 * AppException.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;
import java.util.List;

/**
 * 由 FmPayAcctDAO 实现
 */
public interface IFmPayAcctDAO {

	public void deleteAllFmPayAcct(int payTypeId) throws AppException;

	public void deleteFmPayAcct(FmPayAcctDTO fmPayAcct) throws AppException;

	public List findAllFmPayAcct(int acctSysId) throws AppException;

	public List findFmPayAcct(int payTypeId) throws AppException;

	public void saveFmPayAcct(List fmPayAcctList) throws AppException;

	public List updateAllFmPayAcct(List fmPayAcctsList) throws AppException;

	public FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO fmPayAcct) throws AppException;
}
