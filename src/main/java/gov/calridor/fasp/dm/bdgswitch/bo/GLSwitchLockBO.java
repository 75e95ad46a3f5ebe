/*
 * Locks and unlocks control records together with the general-ledger vouchers posted against them,
 * recursively walking each record's subrecords of every enabled control type. A lock sets a
 * record's status to 4 and moves its open vouchers to the locked status. An unlock sets status-4
 * records back to 0 and reopens their locked vouchers. The record the caller names is locked
 * unless it is already at status 4, while a subrecord is locked only when its account is listed in
 * the comma-separated system setting gl_lock_acctid. Batch methods take maps keyed ctrlid and
 * ctrltypeid and process them one by one; the paged query and the bulk lock by account and budget
 * version go straight to DAOs.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchLockDAO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLControlDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GLSwitchLockBO {
	private IGLVoucherDAO glVoucherDAO;

	private ICtrlService ctrlService;

	private IControlTypeDAO ctrlTypeDAO;

	private IGLControlDAO glControlDAO;

	private GLSwitchLockDAO glSwitchLockDAO;

	/**
	 * Read again on every needLock call, so the lock account list comes from the setting as it is
	 * during the walk.
	 */
	private ISystemSetService sysSetService;

	/**
	 * 锁定控制号及其下级控制号
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @throws AppException
	 */
	public void lock(int ctrlId, int ctrlTypeId) throws AppException {
		// 查找启用的控制号类型
		List ctrlTypes = ctrlTypeDAO.findEnabledCtrlTypes();
		// The enabled types are fetched once here and reused for the whole recursive walk below
		// this root record.
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlId, ctrlTypeId, true);
		lockCtrlRecord(ctrlRecord, ctrlTypes, true);
	}

	private void lockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes, boolean isFirst) throws AppException {
		int ctrlId = ctrlRecord.getCtrlid();
		// An already locked record returns before its subrecords are searched, so re-locking a
		// tree stops at the first status-4 record and the account setting is never read for it.
		if (ctrlRecord.getStatus() == 4)
			return;
		// 选择的控制号直接锁定,下级控制号须属于指定的锁定科目
		if (isFirst || needLock(ctrlRecord)) {
			// isFirst is true only for the root call, so the chosen record is locked whatever its
			// account; subrecords depend on needLock.
			updateCtrlRecord(ctrlRecord, 4);
			lockGLVoucher(ctrlRecord);
		}
		// Subrecords are searched under every enabled type, not only the parent's, and a subrecord
		// left unlocked is still descended into, so a deeper one whose account is configured can
		// still be locked.
		for (Iterator itCtrlType = ctrlTypes.iterator(); itCtrlType.hasNext();) {
			CtrlTypeDTO subCtrlType = (CtrlTypeDTO) itCtrlType.next();
			List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId, subCtrlType);
			for (Iterator itSub = arrSubCtrlRecord.iterator(); itSub.hasNext();) {
				CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO) itSub.next();
				lockCtrlRecord(subCtrlRecord, ctrlTypes, false);
			}
		}
	}

	/**
	 * 解除控制号的锁定,包括凭证
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @throws AppException
	 */
	public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
		// 获得启用的控制号类型
		List ctrlTypes = ctrlTypeDAO.findEnabledCtrlTypes();
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlId, ctrlTypeId, true);
		unLockCtrlRecord(ctrlRecord, ctrlTypes);
	}

	/**
	 * Reverse of lock: only records at status 4 are reset to 0 and have their vouchers unlocked, but
	 * the subrecords of every record are visited, as lock visits them below a record it skipped. A
	 * record's vouchers are unlocked after its subrecords.
	 */
	private void unLockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes) throws AppException {
		int ctrlId = ctrlRecord.getCtrlid();
		// Captured before updateCtrlRecord sets the status to 0, so the check after the loop still
		// sees the original status.
		boolean locked = ctrlRecord.getStatus() == 4;
		if (locked)
			updateCtrlRecord(ctrlRecord, 0);

		for (Iterator itCtrlType = ctrlTypes.iterator(); itCtrlType.hasNext();) {
			CtrlTypeDTO subCtrlType = (CtrlTypeDTO) itCtrlType.next();
			List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId, subCtrlType);
			for (Iterator itSub = arrSubCtrlRecord.iterator(); itSub.hasNext();) {
				CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO) itSub.next();
				unLockCtrlRecord(subCtrlRecord, ctrlTypes);
			}
		}
		if (locked)
			unLockGLVoucher(ctrlRecord);
	}

	private void lockGLVoucher(CtrlRecordDTO ctrlRecord) {
		// Vouchers are found by the record's id and control type id; each record's vouchers are
		// handled only when that record itself changes status.
		List glRecordList = glVoucherDAO.findGLRecords(ctrlRecord.getCtrlid(), ctrlRecord.getCtrltypeid());
		Iterator it = glRecordList.iterator();
		while (it.hasNext()) {
			GLRecordDTO glRecordDTO = (GLRecordDTO) it.next();
			GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
			// Only open vouchers become locked, and vouchers in any other status are left alone;
			// unLockGLVoucher reverses only the locked status.
			if (glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_OPEN) {
				glVoucherDTO.setStatus(GLVoucherDTO.STATUS_LOCK);
				glVoucherDAO.updateGLVoucher(glVoucherDTO);
			}
		}
	}

	private void unLockGLVoucher(CtrlRecordDTO ctrlRecord) {
		List glRecordList = glVoucherDAO.findGLRecords(ctrlRecord.getCtrlid(), ctrlRecord.getCtrltypeid());
		Iterator it = glRecordList.iterator();
		while (it.hasNext()) {
			GLRecordDTO glRecordDTO = (GLRecordDTO) it.next();
			GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
			if (glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_LOCK) {
				glVoucherDTO.setStatus(GLVoucherDTO.STATUS_OPEN);
				glVoucherDAO.updateGLVoucher(glVoucherDTO);
			}
		}
	}

	private void updateCtrlRecord(CtrlRecordDTO ctrlRecordDTO, int status) throws AppException {
		// The status is set on the caller's DTO in place before it is persisted, so the same
		// object carries the new value afterwards.
		ctrlRecordDTO.setStatus(status);
		ctrlService.updateCtrlRecord(ctrlRecordDTO);
	}

	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page) throws AppException {
		return glSwitchLockDAO.findYearCtrl4Lock(sqlDTOs, page);
	}

	public void lockCtrls(List datas) throws AppException {
		if (CollectionUtils.isNotEmpty(datas)) {
			for (Iterator iter = datas.iterator(); iter.hasNext();) {
				Map rec = (Map) iter.next();
				// Values must be Integer objects: the cast then auto-unboxing means a missing key
				// throws NullPointerException and another numeric type throws ClassCastException.
				// An exception stops the loop after earlier entries were already locked.
				lock((Integer) rec.get("ctrlid"), (Integer) rec.get("ctrltypeid"));
			}
		}

	}

	/**
	 * 解锁指定控制号及其下面的凭证
	 * 
	 * @param datas
	 * @throws AppException
	 */
	public void unLockCtrls(List datas) throws AppException {
		// An empty list does nothing; each entry is unlocked in turn as in lockCtrls.
		if (CollectionUtils.isNotEmpty(datas)) {
			for (Iterator iter = datas.iterator(); iter.hasNext();) {
				Map rec = (Map) iter.next();
				unlock((Integer) rec.get("ctrlid"), (Integer) rec.get("ctrltypeid"));
			}
		}

	}

	/**
	 * 判断控制号所属科目是否需要锁定
	 * 
	 * @param rec
	 * @return
	 */
	private boolean needLock(CtrlRecordDTO rec) {
		// With no configured accounts, no subrecord is locked and only the chosen root changes.
		String[] lockAccts = getLockAccts();
		if (lockAccts == null || lockAccts.length == 0) {
			return false;
		}

		for (int i = 0; i < lockAccts.length; i++) {
			// Example: "101, ,102" splits into "101", " " and "102"; after trimming, the blank
			// entry is skipped and 101 and 102 are compared. A non-numeric entry throws
			// NumberFormatException.
			String acct = lockAccts[i].trim();
			// 跳过空的科目配置项
			if (acct.length() == 0) {
				continue;
			}
			int acctId = Integer.parseInt(acct);
			if (rec.getAccount() == acctId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得需要锁定的科目
	 * 
	 * @return
	 */
	private String[] getLockAccts() {
		SystemSetDTO set = sysSetService.findSystemSetByCode("gl_lock_acctid");
		String val = set.getParamdata();
		// String.split drops trailing empty strings, so "101,102," yields two entries.
		return val.split(",");
	}

	/**
	 * 按科目和预算版本锁定控制预算
	 * 
	 * @param acctid
	 * @param bdgversion
	 * @throws AppException
	 */
	public void lockControlBdg(int acctid, int bdgversion) throws AppException {
		// Handled entirely by the DAO: no subrecord walk and no voucher status changes happen
		// here.
		glControlDAO.lockControlBdg(acctid, bdgversion);
	}

	/**
	 * All six dependencies are injected by setters; lock uses every one except glSwitchLockDAO,
	 * and a field left unset fails with NullPointerException on first use.
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setGlControlDAO(IGLControlDAO glControlDAO) {
		this.glControlDAO = glControlDAO;
	}

	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

	public void setGlSwitchLockDAO(GLSwitchLockDAO glSwitchLockDAO) {
		this.glSwitchLockDAO = glSwitchLockDAO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
}
