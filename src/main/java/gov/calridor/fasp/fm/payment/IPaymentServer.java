/*
 * Declares the payment service calls that sit above IFmPaymentDAO. Several mirror DAO methods but
 * drop their table-name arguments: buildPaymentDetail, buildPaymentDetail1 and getUnPayedInfo take
 * no history table, so the implementation has to supply one. The three turnin methods declare no
 * AppException, so their failures surface only as unchecked exceptions.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;
import java.util.List;
import java.util.Map;

/**
 * 由 FmPaymentServerBPO 实现
 */
public interface IPaymentServer {

	public Map findGLVoucherAndSub(int acctSysTypeId,int vchattr_yearfundacctid, List sqldtos, PaginationDTO page) throws AppException;

	public List buildPaymentDetail(int acctSysTypeId, String vouchids) throws AppException;

	/**
	 * savePayment takes the voucher ids, the payment header and a second raw list, and returns an
	 * FmPaymentDTO.
	 */
	public FmPaymentDTO savePayment(int acctSysTypeId, String vchids, FmPaymentDTO pDTO, List reDTO) throws AppException;

	public FmPaymentDTO findFmPaymentDTO(int paymentid) throws AppException;

	public FmPaymentDTO getFmPaymentDTOByNontaxVcherID(int id) throws AppException;

	public List getFmPaymentRelationList() throws AppException;

	public List findFmPayment(int acctSysTypeId, List list) throws AppException;

	public void deleteFmpayment(String ids) throws AppException;

	public List getUnPayedInfo(int acctSysTypeId, List list) throws AppException;

	public void savePayInfo(List list) throws AppException;

	public List buildPaymentDetail1(int acctSysTypeId, String vouchids) throws AppException;

	public List getFmPayInfo(int acctSysTypeId, int acctTypeId, List list) throws AppException;

	public List findFmTurninDatas(List sqldtos);

	/**
	 * 查询
	 */
	public List findFmTurnin(List listSql);

	/**
	 * 存储
	 */
	public void saveFmTaxTurnins(List turnins);
}
