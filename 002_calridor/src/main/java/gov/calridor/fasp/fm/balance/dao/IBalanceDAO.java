/*
 * Defines the balancing data operations that services call: finding balance logs, account system
 * types and terms, running stored procedures by name, and listing unbalanced vouchers and balance
 * records.
 */
package gov.calridor.fasp.fm.balance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexibityBalanceRecDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface IBalanceDAO {
	public FlexibityBalanceRecDTO findFlexibityBalanceRecByFlexID(
			Integer iFlexID, String acctDate) throws AppException;

	/**
	 * The int arguments are bound, in this declared order, to the procedure's positional
	 * parameters.
	 */
	public void callProcedure(int acctSysTypeId, int flexId, int isSettle,
			int iRequestType, int iVchId, String procedureName)
			throws AppException;

	public void doBalance(int acctSysTypeId, int flexId, int iRequestType,
			int iVchId, String procedureName) throws AppException;

	public void createLog(FlexibityBalanceRecDTO flexibitybalancerecDTO);

	public void updateLog(FlexibityBalanceRecDTO flexibitybalancerecDTO);

	public void executeUpdate(String sql) throws AppException;

	public FmAccountSystemTypeDTO findAcctSysTypeById(Integer iAcctSysType);

	public int findMaxTermNo() throws AppException;

	/**
	 * The SQL runs verbatim, and column 1 of each row is returned as a String.
	 */
	public List checkAccount(String sql) throws AppException;

	public void monthBalance(int acctSysTypeId, String procedureName)
			throws AppException;

	public List findAllStartedAcctsystype() throws AppException;

	public void createBalanceRecord(BalanceRecordDTO balanceRecord)
			throws AppException;

	public void updateBalanceRecord(BalanceRecordDTO balanceRecord)
			throws AppException;

	public List getNoBalancedVouchers(int acctSysTypeId) throws AppException;

	public PaginationDTO findUnbalancedVoucher(FlexInfoDTO flexibility,
			PaginationDTO page) throws AppException;

	/**
	 * pagin may be null, in which case the whole unpaged result is returned in a new
	 * PaginationDTO.
	 */
	public PaginationDTO findBalanceRecordPage(final String filter,
			String orderbyStr, PaginationDTO pagin) throws AppException;
	
	public List findBalanceRecord(String filter, String orderbyStr) throws AppException;
}
