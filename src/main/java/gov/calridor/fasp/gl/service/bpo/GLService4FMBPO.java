/*
 * Exposes general-ledger voucher operations to the fiscal side by passing each request unchanged
 * to one injected GLService4FMBO and returning its result. The class holds no other state and adds
 * no checks, conversions or exception handling. Validation, and any order needed between the
 * paired operations (audit and undo, keep-account and undo, confirm and undo, unite and un-unite,
 * deliver and undo), live in the business object.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.bo.GLService4FMBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class GLService4FMBPO extends CommonBPO implements IGLService4FM {
	/**
	 * Set by setGlService4FMBO; the delegating methods dereference it, so calling them before
	 * wiring throws NullPointerException.
	 */
	private GLService4FMBO glService4FMBO;

	public void setGlService4FMBO(GLService4FMBO theGLService4FMBO) {
		this.glService4FMBO = theGLService4FMBO;
	}

	// 总帐对财政提供的接口
	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.saveGLVoucher(glVoucher);
	}

	/**
	 * Deletion returns nothing, so the caller sees only side effects inside the business object or
	 * a thrown AppException.
	 */
	public void deleteGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		glService4FMBO.deleteGLVoucher(glVoucher);
	}

	public GLVoucherDTO audit(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.audit(glVoucher);
	}

	public GLVoucherDTO undoAudit(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.undoAudit(glVoucher);
	}

	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.keepAccount(glVoucher);
	}

	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.undoKeepAccount(glVoucher);
	}

	public GLVoucherDTO confirm(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.confirm(glVoucher);
	}

	/**
	 * The target voucher and the list of vouchers to merge are both handed on as given; the list
	 * is untyped, so its element type is not checked here.
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher, List glVouchers) throws AppException {
		return glService4FMBO.uniteVoucher(glVoucher, glVouchers);
	}

	public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.unUniteVoucher(glVoucher);
	}

	public GLVoucherDTO undoConfirm(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.undoConfirm(glVoucher);
	}

	/**
	 * Returns the business object's Map as is; its keys and values are defined there.
	 */
	public Map checkBalance(FmAccountSystemTypeDTO acctSysType) throws AppException {
		return glService4FMBO.checkBalance(acctSysType);
	}

	public List findGLVoucher(FmAccountSystemTypeDTO acctSysType, String sFilter) throws AppException {
		return glService4FMBO.findGLVoucher(acctSysType, sFilter);
	}

	// 获得GLRecord以及对应的Subject,Assist
	public void findGLRecords(GLVoucherDTO glVoucher) throws AppException {
		glService4FMBO.findGLRecords(glVoucher);
	}

	// 根据glvoucher的id获得glvoucher及其相关的信息
	public GLVoucherDTO findGLVoucher(int vchId, FmAccountSystemTypeDTO acctSysType) throws AppException {
		return glService4FMBO.findGLVoucher(vchId, acctSysType);
	}

	/**
	 * The term argument goes through as an int with no range check here.
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType, int term) throws AppException {
		return glService4FMBO.getNoSeriesVchNo(acctSysType, term);
	}

	public void arrangeVchNo(FmAccountSystemTypeDTO acctSysType) throws AppException {
		glService4FMBO.arrangeVchNo(acctSysType);
	}

	/**
	 * Overloaded by argument type: this one takes a numeric account system type id, the next a DTO
	 * plus a QueryType.
	 */
	public Map findVoucherAndVchSub(int acctSysTypeID, String sFilter) throws AppException {
		return glService4FMBO.findVoucherAndVchSub(acctSysTypeID, sFilter);
	}

	/**
	 * Declares no AppException, so under Java's checked-exception rules the business-object method
	 * it calls cannot throw one either.
	 */
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, QueryType queryType) {
		return glService4FMBO.findVoucherAndVchSub(acctSysType, sFilter, queryType);
	}

	/**************** 以下是对接供财政使用的接口 **********************/
	/**
	 * 查询未合并凭证,不应该出现合并后为草稿.
	 * 
	 * @return 凭证的集合
	 * @throws AppException
	 */
	public List findNoUniteVouchers() throws AppException {
		return glService4FMBO.findNoUniteVouchers();
	}

	public GLVoucherDTO deliverGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		// Delivery and its undo each return whatever voucher the business object hands back, not
		// the argument itself.
		return glService4FMBO.deliverGLVoucher(glVoucher);
	}

	public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		return glService4FMBO.undoDeliverGLVoucher(glVoucher);
	}

	@Override
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType, String sFilter, PaginationDTO paginationDTO,
			QueryType queryType) {
		return null;
	}

	@Override
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String filter) {
		// Overload with a raw string filter; the other findGLVoucher4FM takes a list of SQL DTOs
		// and a pagination object instead.
		return glService4FMBO.findGLVoucher4FM(acctSysType, filter);
	}

	@Override
	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int vchId, int acctId, int dcFlag,
			PaginationDTO paginationDTO) {
		// The pagination object is forwarded as is, so any paging limit is applied inside the
		// business object.
		return glService4FMBO.findGLRecordByVoucherAndSub(fmAccountSysType, vchId, acctId, dcFlag, paginationDTO);
	}

	@Override
	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, List sqlDTOs, PaginationDTO pagin) {
		return glService4FMBO.findGLVoucher4FM(acctSysType, sqlDTOs, pagin);
	}

	@Override
	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId, int acctSeq,
			PaginationDTO pagin) {
		return glService4FMBO.findGLRecordByVoucherAndVchSub4Unite(acctSysType, vchId, acctSeq, pagin);
	}

	@Override
	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		return glService4FMBO.findGLVoucherMemrely4FM(acctSysType, sfilter, pagin);
	}

	@Override
	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		return glService4FMBO.findVoucherSub4FM(acctSysType, sfilter, pagin);
	}

}
