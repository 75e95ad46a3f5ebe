/*
 * Declares generating chart-of-account data from one int parameter and reading that data back per
 * account system type.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmCoaAccountBPO 实现
 */
public interface IFmCoaAccount {

	public void createCoaAccountData(int param) throws AppException;

	public List findData(int acctsystype) throws AppException;
}
