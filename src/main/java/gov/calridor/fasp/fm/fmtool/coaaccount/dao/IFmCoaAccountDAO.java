/*
 * Generation here takes an account system type id plus an int flag, while the service passes a
 * single int.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.dao;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmCoaAccountDAO 实现
 */
public interface IFmCoaAccountDAO {

	public void CreateCoaAccountData(final int pAcctSysTypeID, int flag) throws AppException;

	public List findData(int acctsystype) throws AppException;
}
