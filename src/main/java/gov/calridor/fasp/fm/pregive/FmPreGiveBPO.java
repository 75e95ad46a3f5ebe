/*
 * Forwards each call of the pre-give business interface, unchanged, to one FmPreGiveManaBO and
 * returns that object's result. The calls cover three groups: define lists keyed by account system
 * type, vouchers (find, update, delete, audit or undo audit, keep account or undo), and paginated
 * GL record queries. The only state is the injected FmPreGiveManaBO. setTheFmPreGiveManaBO must
 * run before any other method, because each method dereferences that field. Exceptions from the
 * delegate pass straight through.
 */
package gov.calridor.fasp.fm.pregive;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class FmPreGiveBPO implements IFmPreGiveBPO {
	/**
	 * Holds the single collaborator that every business method delegates to. It stays null until
	 * the setter is called.
	 */
	private FmPreGiveManaBO theFmPreGiveManaBO;

	public List createFmPreGiveDefine(List defines) throws AppException {
		return theFmPreGiveManaBO.createFmPreGiveDefine(defines);
	}

	public void deleteFmPreGiveDefine(List defines) throws AppException {
		theFmPreGiveManaBO.deleteFmPreGiveDefine(defines);
	}

	public List findFmPreGiveDefines(int acctSysTypeId) {

		return theFmPreGiveManaBO.findFmPreGiveDefines(acctSysTypeId);
	}

	/**
	 * The pagination object and the account code list go to the delegate as given. No paging or
	 * filtering happens here.
	 */
	public Map findFmPreGiveVoucher(int bsTypeId, List acctCodeList, PaginationDTO pagination) {

		return theFmPreGiveManaBO.findFmPreGiveVoucher(bsTypeId, acctCodeList, pagination);
	}

	public Map generatorFmPreGiveData(int acctSysTypeId, List acctCodeList) throws AppException {

		return theFmPreGiveManaBO.generatorFmPreGiveData(acctSysTypeId, acctCodeList);
	}

	public List updateFmPreGiveDefine(List defines) throws AppException {
		return theFmPreGiveManaBO.updateFmPreGiveDefine(defines);
	}

	public Map findFmVoucher(int acctSysTypeId, int vchid) throws AppException {
		return theFmPreGiveManaBO.findFmVoucher(acctSysTypeId, vchid);
	}

	public void updateFmPreGiveVoucher(GLVoucherDTO glVoucherDto, List vchSubDtoList, List vchTypeDtoList) {

		theFmPreGiveManaBO.updateFmPreGiveVoucher(glVoucherDto, vchSubDtoList, vchTypeDtoList);
	}

	public void deleteFmPreGiveVoucher(GLVoucherDTO voucher) throws AppException {
		theFmPreGiveManaBO.deleteFmPreGiveVoucher(voucher);

	}

	public List findReceiptTables(int acctSysTypeId) throws AppException {
		return theFmPreGiveManaBO.findReceiptTables(acctSysTypeId);
	}

	/**
	 * The year, period and account code arrive as ints and are forwarded in the same order.
	 * Callers must keep to the delegate's argument order.
	 */
	public Map findGLRecordByVoucherAndSub(int acctSysTypeId, int acctYear, int acctPeriod, int acctCode,
			PaginationDTO paginationDto) throws AppException {

		return theFmPreGiveManaBO.findGLRecordByVoucherAndSub(acctSysTypeId, acctYear, acctPeriod, acctCode,
				paginationDto);
	}

	public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId, int acctYear, int acctPeriod, int acctCode,
			PaginationDTO paginationDto) throws AppException {
		return theFmPreGiveManaBO.findGLRecordByVoucherAndVchSub4Unite(acctSysTypeId, acctYear, acctPeriod, acctCode,
				paginationDto);
	}

	public GLVoucherDTO auditFmVoucher(GLVoucherDTO dto) throws AppException {
		
		return theFmPreGiveManaBO.auditFmVoucher(dto);
	}

	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO dto) throws AppException {
		
		return theFmPreGiveManaBO.undoAuditFmVoucher(dto);
	}

	public GLVoucherDTO keepAccount(GLVoucherDTO dto) throws AppException {
		return theFmPreGiveManaBO.keepAccount(dto);
	}

	public GLVoucherDTO undoKeepAccount(GLVoucherDTO dto) throws AppException {
		return theFmPreGiveManaBO.undoKeepAccount(dto);
	}

	/**
	 * Injection point for the delegate. Without it, every business call fails with a
	 * NullPointerException.
	 */
	public void setTheFmPreGiveManaBO(FmPreGiveManaBO theFmPreGiveManaBO) {
		this.theFmPreGiveManaBO = theFmPreGiveManaBO;
	}
}
