/*
 * Adds voucher editing and status moves to FmVoucherServerBO for fund accounting. Every status
 * change reloads the stored voucher by vchid, checks its current status, sets the new status and
 * writes it back through the DAO. It returns the stored copy rather than the argument. The DAO
 * must be injected via setFmVchDAO, and the query methods pass straight through to it.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.vch.vch.bo.FmVoucherServerBO;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 资金会计使用的总账凭证业务:记账、合并、断号等由 FmVoucherServerBO 完成,
 * 这里补充凭证的保存、删除与确认、审核、送审状态变化及分页查询。
 * 状态:0 录入,1 确认,2 审核,3 记账(见 GLVoucherDTO.STATUS_*)。
 */
public class GLService4FMBO extends FmVoucherServerBO {

	private IFMVoucherDAO fmVoucherDAO;

	/**
	 * Hands the DAO to the parent and also keeps a local reference, so methods here can call its
	 * GL voucher operations directly.
	 */
	public void setFmVchDAO(IFMVoucherDAO fmVchDAO) {
		super.setFmVchDAO(fmVchDAO);
		this.fmVoucherDAO = fmVchDAO;
	}

	/**
	 * 保存凭证(连同分录):vchid 为 0 时新增,否则修改录入状态的凭证
	 */
	public GLVoucherDTO saveGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		// Any vchid of 0 or less counts as new, not only 0.
		if (glVoucher.getVchid() <= 0) {
			glVoucher.setStatus(GLVoucherDTO.STATUS_OPEN);
			// The creator is taken from the current user and the creation time from the inherited
			// getCurrDate.
			glVoucher.setCreater(SecureUtil.getCurrentUser().getUserid());
			glVoucher.setCreatetime(getCurrDate());
			fmVoucherDAO.createGLVoucher(glVoucher);
		} else {
			GLVoucherDTO storageVoucher = findStorageVoucher(glVoucher);
			checkStatus(storageVoucher, GLVoucherDTO.STATUS_OPEN, "只能修改录入状态的凭证");
			// The caller's values are copied onto the loaded voucher, then the caller's record
			// list replaces the stored one, so the update saves the caller's records.
			glVoucher.copyTo(storageVoucher);
			storageVoucher.setRecords(glVoucher.getRecords());
			fmVoucherDAO.updateGLVoucher(storageVoucher);
			return storageVoucher;
		}
		// A new voucher returns the argument object itself, while an edit returns the stored copy.
		return glVoucher;
	}

	/**
	 * 删除录入状态的凭证
	 */
	public void deleteGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		GLVoucherDTO storageVoucher = findStorageVoucher(glVoucher);
		// Deletion is allowed only for vouchers still in entry status.
		checkStatus(storageVoucher, GLVoucherDTO.STATUS_OPEN, "只能删除录入状态的凭证");
		fmVoucherDAO.deleteGLVoucher(storageVoucher);
	}

	/**
	 * 确认:录入 -> 确认
	 */
	public GLVoucherDTO confirm(GLVoucherDTO glVoucher) throws AppException {
		return changeStatus(glVoucher, GLVoucherDTO.STATUS_OPEN, GLVoucherDTO.STATUS_CONFIRM, "只能确认录入状态的凭证");
	}

	/**
	 * 取消确认:确认 -> 录入
	 */
	public GLVoucherDTO undoConfirm(GLVoucherDTO glVoucher) throws AppException {
		return changeStatus(glVoucher, GLVoucherDTO.STATUS_CONFIRM, GLVoucherDTO.STATUS_OPEN, "只能取消确认状态的凭证");
	}

	/**
	 * 送审:录入 -> 确认(取消送审回到录入)
	 */
	public GLVoucherDTO deliverGLVoucher(GLVoucherDTO glVoucher) throws AppException {
		// Performs the same move as confirm; only the error text differs.
		return changeStatus(glVoucher, GLVoucherDTO.STATUS_OPEN, GLVoucherDTO.STATUS_CONFIRM, "只能送审录入状态的凭证");
	}

	/**
	 * 审核:确认 -> 审核,记录审核人与审核时间
	 */
	public GLVoucherDTO audit(GLVoucherDTO glVoucher) throws AppException {
		GLVoucherDTO storageVoucher = findStorageVoucher(glVoucher);
		// 已接入的凭证由调用方直接置为确认状态
		if (storageVoucher.getStatus() == GLVoucherDTO.STATUS_OPEN
				&& glVoucher.getStatus() == GLVoucherDTO.STATUS_CONFIRM) {
			storageVoucher.setStatus(GLVoucherDTO.STATUS_CONFIRM);
		}
		checkStatus(storageVoucher, GLVoucherDTO.STATUS_CONFIRM, "只能审核确认状态的凭证");
		storageVoucher.setStatus(GLVoucherDTO.STATUS_AUDIT);
		storageVoucher.setAuditor(SecureUtil.getCurrentUser().getUserid());
		storageVoucher.setAudittime(getCurrDate());
		fmVoucherDAO.updateGLVoucher(storageVoucher);
		return storageVoucher;
	}

	/**
	 * 取消审核:审核 -> 确认(调用方置为录入时回到录入),清除审核人
	 */
	public GLVoucherDTO undoAudit(GLVoucherDTO glVoucher) throws AppException {
		GLVoucherDTO storageVoucher = findStorageVoucher(glVoucher);
		checkStatus(storageVoucher, GLVoucherDTO.STATUS_AUDIT, "只能取消审核状态的凭证");
		// Only a caller status of entry sends the voucher back to entry; any other value, such as
		// audit, results in confirm.
		storageVoucher.setStatus(glVoucher.getStatus() == GLVoucherDTO.STATUS_OPEN ? GLVoucherDTO.STATUS_OPEN
				: GLVoucherDTO.STATUS_CONFIRM);
		// Setting 0 and null clears both audit fields.
		storageVoucher.setAuditor(0);
		storageVoucher.setAudittime(null);
		fmVoucherDAO.updateGLVoucher(storageVoucher);
		return storageVoucher;
	}

	public List findGLVoucher4FM(FmAccountSystemTypeDTO acctSysType, String filter) {
		return fmVoucherDAO.findGLVoucher4FM(acctSysType, filter);
	}

	public List findGLRecordByVoucherAndSub(FmAccountSystemTypeDTO fmAccountSysType, int vchId, int acctId,
			int dcFlag, PaginationDTO paginationDTO) {
		return fmVoucherDAO.findGLRecordByVoucherAndSub(fmAccountSysType, vchId, acctId, dcFlag, paginationDTO);
	}

	public List findGLRecordByVoucherAndVchSub4Unite(FmAccountSystemTypeDTO acctSysType, int vchId, int acctSeq,
			PaginationDTO pagin) {
		return fmVoucherDAO.findGLRecordByVoucherAndVchSub4Unite(acctSysType, vchId, acctSeq, pagin);
	}

	public List findGLVoucherMemrely4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		return fmVoucherDAO.findGLVoucherMemrely4FM(acctSysType, sfilter, pagin);
	}

	public List findVoucherSub4FM(FmAccountSystemTypeDTO acctSysType, String sfilter, PaginationDTO pagin) {
		return fmVoucherDAO.findVoucherSub4FM(acctSysType, sfilter, pagin);
	}

	private GLVoucherDTO changeStatus(GLVoucherDTO glVoucher, int fromStatus, int toStatus, String errMsg)
			throws AppException {
		// Shared by confirm, undoConfirm and deliverGLVoucher, which differ only in the status
		// pair and message.
		GLVoucherDTO storageVoucher = findStorageVoucher(glVoucher);
		checkStatus(storageVoucher, fromStatus, errMsg);
		storageVoucher.setStatus(toStatus);
		fmVoucherDAO.updateGLVoucher(storageVoucher);
		return storageVoucher;
	}

	private GLVoucherDTO findStorageVoucher(GLVoucherDTO glVoucher) throws AppException {
		// Looks up by vchid only; the rest of the argument is ignored here.
		GLVoucherDTO storageVoucher = fmVoucherDAO.findCurrTableGLVoucher(glVoucher.getVchid());
		if (null == storageVoucher) {
			// A missing voucher raises AppException with code "70016".
			throw new AppException("70016");
		}
		return storageVoucher;
	}

	private static void checkStatus(GLVoucherDTO storageVoucher, int status, String errMsg) throws AppException {
		if (storageVoucher.getStatus() != status) {
			// The error text carries the vchid, so status 2 on voucher 15 reports the message
			// followed by [vchid=15].
			throw new AppException("0", errMsg + "[vchid=" + storageVoucher.getVchid() + "]");
		}
	}
}
