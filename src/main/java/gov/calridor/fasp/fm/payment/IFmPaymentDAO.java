/*
 * Declares the payment data-access operations: building payment details from voucher ids, saving
 * any DTO, finding and deleting payments with their details and relations, reading unpaid
 * information, and reading or writing FmTaxTurninDTO records. All lists are raw, so their element
 * types depend on the implementation. The five turnin methods declare no AppException, so their
 * failures can only surface as unchecked exceptions.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 FmPaymentDAO 实现
 */
public interface IFmPaymentDAO {

	/**
	 * vouchids and historyRecTable are plain Strings supplied by the caller; buildPaymentDetail1
	 * takes the same two values but has no account-system argument.
	 */
	public List buildPaymentDetail(final int acctSysTypeId, final String vouchids,final String historyRecTable) throws AppException;

	public void saveDTO(Object dto) throws AppException;

	public FmPaymentDTO findPayment(final int paymentid) throws AppException;

	public List findPaymentDetailByPaymentID(final int paymentid) throws AppException;

	public List findPaymentRelationByPaymentID(final int paymentid) throws AppException;

	public List getPaymentRelationList() throws AppException;

	public FmPaymentRelationDTO getPaymentRelation(int vchattr_yearfundacctid) throws AppException;

	public List getFmPaymentRelationList() throws AppException;

	public List findFmPayment(final int acctSysTypeId, final List sqldtos) throws AppException;

	/**
	 * The ids to delete arrive as one String rather than a list.
	 */
	public void deleteFmpayment(final String ids) throws AppException;

	public void clearPaymentTab() throws AppException;

	/**
	 * sqldtos carries the query conditions, and both history table names are chosen by the caller.
	 */
	public List getUnPayedInfo(final List sqldtos,final int acctSysTypeId,final String historyVchTable,final String historyRecTable) throws AppException;

	public FmPayInfoDTO findFmPayInfoById(int recid) throws AppException;

	public List buildPaymentDetail1(final String vouchids,final String historyrectable) throws AppException;

	/**
	 * 查询v_turnin视图数据
	 */
	public List findFmTurninDatas(final String where);

	/**
	 * 数据查询
	 */
	public List findFmTurnin(final String where);

	public int findFmTurninSnoMax(final int month);

	/**
	 * 保存
	 */
	public void createFmturmin(FmTaxTurninDTO turnin);

	/**
	 * 更新
	 */
	public void updateFmturmin(FmTaxTurninDTO turnin);
}
