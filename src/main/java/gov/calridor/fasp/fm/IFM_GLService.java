/*
 * General-ledger lookups and checks: a maximum term number for a list of account-system types,
 * boolean checks on a term, an account-system type and an account within a type, the chart of
 * accounts as a Map and ledger columns as a List.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;

import java.util.List;
import java.util.Map;

/**
 * 资金会计使用的总账服务:会计期间、账套与科目的使用检查,总账核算项
 */
public interface IFM_GLService {

	public int findMaxTermUsedbyGL(List arrAcctSysType);

	public boolean validateAcctTermDate(FmTermDTO fmterm);

	public boolean checkAcctSysType(FmAccountSystemTypeDTO acctsystype) throws AppException;

	public Map getGLCoa() throws AppException;

	public List getGLColumns() throws AppException;

	public boolean checkAccout(FmAccountSystemTypeDTO acctSysType, FmAccountDTO acct) throws AppException;
}
