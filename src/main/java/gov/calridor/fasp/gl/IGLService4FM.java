/*
 * Declares general-ledger voucher operations and queries. The voucher actions take a GLVoucherDTO
 * and, except deleteGLVoucher, return one. Audit, keepAccount, confirm, uniteVoucher and
 * deliverGLVoucher each have an undo counterpart. Queries are scoped by an FmAccountSystemTypeDTO
 * or an account-system id, narrowed by a filter string or a list of SQL DTOs, and some are paged
 * with PaginationDTO. Results come back as raw List and Map types, so callers cast the elements
 * themselves.
 */
package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 资金会计使用的总账凭证服务(bean "gl.GLService4FM")
 */
public interface IGLService4FM {

	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVoucher) throws AppException;

	public void deleteGLVoucher(GLVoucherDTO glVoucher) throws AppException;

	public GLVoucherDTO audit(GLVoucherDTO glVoucher) throws AppException;

	public GLVoucherDTO undoAudit(GLVoucherDTO glVoucher) throws AppException;

	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException;

	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException;

	public GLVoucherDTO confirm(GLVoucherDTO glVoucher) throws AppException;

	/**
	 * The extra vouchers come in a raw List, so the interface does not fix their element type.
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher, List glVouchers) throws AppException;

	public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher) throws AppException;

	public GLVoucherDTO undoConfirm(GLVoucherDTO glVoucher) throws AppException;

	public Map checkBalance(FmAccountSystemTypeDTO acctSysType) throws AppException;

	public List findGLVoucher(FmAccountSystemTypeDTO acctSysType, String sFilter) throws AppException;

	public void findGLRecords(GLVoucherDTO glVoucher) throws AppException;

	/**
	 * Same name as the list-returning query above, but it looks up a single voucher by its int id.
	 */
	public GLVoucherDTO findGLVoucher(int vchId, FmAccountSystemTypeDTO acctSysType) throws AppException;

	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType, int term) throws AppException;

	public void arrangeVchNo(FmAccountSystemTypeDTO acctSysType) throws AppException;

	public Map findVoucherAndVchSub(int acctSysTypeID, String sFilter) throws AppException;

	/**
	 * Unlike the int-id overload above, this overload and the paged one below declare no
	 * AppException. They take the account-system DTO plus a QueryType.
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType);

	public List findNoUniteVouchers() throws AppException;

	public GLVoucherDTO deliverGLVoucher(GLVoucherDTO glVoucher) throws AppException;

	public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO glVoucher) throws AppException;

	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, PaginationDTO paginationDTO, QueryType queryType);

	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String filter);

	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int vchId, int acctId, int dcFlag, PaginationDTO paginationDTO);

	/**
	 * Overloads the filter-string version above, taking a list of SQL DTOs and a PaginationDTO in
	 * place of one filter string.
	 */
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqlDTOs, PaginationDTO pagin);

	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId, int acctSeq, PaginationDTO pagin);

	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin);

	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin);

}
