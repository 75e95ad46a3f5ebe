/*
 * Declares the business operations for FmPreGive definitions and the GL vouchers tied to them.
 * These cover list-based create, update and delete of definitions, voucher search and generation
 * returning Maps, voucher update and delete, paged GL record queries, and four status changes that
 * each take and return a GLVoucherDTO. findFmPreGiveDefines, findFmPreGiveVoucher and
 * updateFmPreGiveVoucher declare no AppException.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import java.util.List;
import java.util.Map;

/**
 * 由 FmPreGiveBPO 实现
 */
public interface IFmPreGiveBPO {

	public List createFmPreGiveDefine(List defines) throws AppException;

	public void deleteFmPreGiveDefine(List defines) throws AppException;

	public List findFmPreGiveDefines(int acctSysTypeId);

	/**
	 * Searches by bsTypeId and a list of account codes, with a PaginationDTO controlling paging,
	 * and returns the result as a Map.
	 */
	public Map findFmPreGiveVoucher(int bsTypeId, List acctCodeList, PaginationDTO pagination);

	public Map generatorFmPreGiveData(int acctSysTypeId, List acctCodeList) throws AppException;

	public List updateFmPreGiveDefine(List defines) throws AppException;

	public Map findFmVoucher(int acctSysTypeId, int vchid) throws AppException;

	/**
	 * This method declares no AppException, so the delegated call cannot throw a checked
	 * AppException either; failures reach callers only as unchecked exceptions.
	 */
	public void updateFmPreGiveVoucher(GLVoucherDTO glVoucherDto, List vchSubDtoList, List vchTypeDtoList);

	public void deleteFmPreGiveVoucher(GLVoucherDTO voucher) throws AppException;

	public List findReceiptTables(int acctSysTypeId) throws AppException;

	/**
	 * findGLRecordByVoucherAndSub and findGLRecordByVoucherAndVchSub4Unite take the same year,
	 * period, account code and paging arguments, and both return Maps.
	 */
	public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int acctYear, int acctPeriod, int acctCode, PaginationDTO paginationDto) throws AppException;

	public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId, int acctYear, int acctPeriod, int acctCode, PaginationDTO paginationDto) throws AppException;

	public GLVoucherDTO auditFmVoucher(GLVoucherDTO dto) throws AppException;

	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO dto) throws AppException;

	public GLVoucherDTO keepAccount(GLVoucherDTO dto) throws AppException;

	public GLVoucherDTO undoKeepAccount(GLVoucherDTO dto) throws AppException;
}
