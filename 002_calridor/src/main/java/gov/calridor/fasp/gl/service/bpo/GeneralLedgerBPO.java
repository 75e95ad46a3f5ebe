/*
 * Routes general-ledger voucher work to a voucher business object and lock requests to a lock
 * business object. Both objects are injected through setters before any call, and divideRule alone
 * goes to a static helper. Save, audit and undo-audit are wrapped in timing that adds each call's
 * elapsed milliseconds to one shared static running total whenever the PerformanceTest debug level
 * is positive. No exception is caught here, so an AppException from the business objects reaches
 * the caller unchanged.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.service.bo.GLDivideBO;
import gov.calridor.fasp.gl.service.bo.GLLockBO;
import gov.calridor.fasp.gl.service.bo.GLVoucherBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.bpo.CommonBPO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GeneralLedgerBPO extends CommonBPO implements IGLService {

	/**
	 * Null until setTheVoucherBO runs; every voucher and record method dereferences it, so an
	 * unwired instance fails with NullPointerException.
	 */
	private GLVoucherBO theVoucherBO;
	/**
	 * Used only by lock and unlock, which pass the control id and control type id through
	 * untouched.
	 */
	private GLLockBO glLockBO;

	public GLVoucherDTO saveGLVoucher(VoucherDTO voucher, GLVoucherDTO glVoucher, Set ruleIDSet) throws AppException {
		long start = debugPerfTestStart();
		GLVoucherDTO oGLVoucherDTO = null;
		oGLVoucherDTO = theVoucherBO.saveGLVoucher(voucher, glVoucher, ruleIDSet);
		debugPerfTestFinish(start, "saveGLVoucher保存总帐凭证");
		return oGLVoucherDTO;
	}

	/**
	 * Unlike save and audit, deletion is not timed, so it adds nothing to the performance total.
	 */
	public void deleteGLVoucher(VoucherDTO voucher, boolean isBdg) throws AppException {
		theVoucherBO.deleteGLVoucher(voucher, isBdg);
	}

	public void auditVoucher(VoucherDTO voucher) throws AppException {
		long start = debugPerfTestStart();
		theVoucherBO.auditVoucher(voucher);
		debugPerfTestFinish(start, "auditVoucher审核总帐凭证");
	}

	public void undoAuditVoucher(VoucherDTO voucher) throws AppException {
		long start = debugPerfTestStart();
		theVoucherBO.undoAuditVoucher(voucher);
		debugPerfTestFinish(start, "undoAuditVoucher取消审核总帐凭证");
	}

	public void lock(int ctrlId, int ctrlTypeId) throws AppException {
		glLockBO.lock(ctrlId, ctrlTypeId);
	}

	public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
		glLockBO.unlock(ctrlId, ctrlTypeId);
	}

	public List findGlRecordsByQuery(String sql, FmAccountSystemTypeDTO acctSysType, QueryType queryType)
			throws AppException {
		return theVoucherBO.findGlRecordsByQuery(sql, acctSysType, queryType);
	}

	public List findGlRecordByBillId(int vchTypeId, int billId) throws AppException {
		return theVoucherBO.findGlRecordByBillId(vchTypeId, billId);
	}

	public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException {
		return theVoucherBO.findGlRecordByBillIds(vchTypeId, billIds);
	}

	public void setTheVoucherBO(GLVoucherBO theVoucherBO) {
		this.theVoucherBO = theVoucherBO;
	}

	public void setGlLockBO(GLLockBO glLockBO) {
		this.glLockBO = glLockBO;
	}

	/**
	 * Returns 0 when timing is off; the finish step checks the same flag before it subtracts this
	 * value from the clock.
	 */
	private static long debugPerfTestStart() {
		long start = 0;
		if ((PerformanceTest.Debug_PerfTest) > 0) {
			start = System.currentTimeMillis();
		}
		return start;
	}

	private static void debugPerfTestFinish(long start, String msg) {
		// Level 2 also prints the accumulated total, not this call's time: with a total of 100 and
		// a 30 ms call, the message ends with =130(毫秒).
		if ((PerformanceTest.Debug_PerfTest) > 0) {
			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceBcTime += exceTime;
			if (PerformanceTest.Debug_PerfTest == 2) {
				System.out.println(new StringBuffer(">>>>>>总帐处理：GeneralLedgerBPO.").append(msg).append("=")
						.append(PerformanceTest.exceBcTime).append("(毫秒)").toString());
			}
		}

	}

	/**
	 * Calls the static divider directly rather than an injected object, so it works even when
	 * neither setter has been called.
	 */
	public HashMap divideRule(List ctrlRecList, BigDecimal curAmt, int ruleID) throws AppException {
		return GLDivideBO.divideRule(ctrlRecList, curAmt, ruleID);
	}

	public List findSourceGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return theVoucherBO.findSourceGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}

	public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws AppException {
		return theVoucherBO.findTargetGlRecordByCtrlId(ctrlid, isIncludeOpen);
	}
}
