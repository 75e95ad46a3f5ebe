/*
 * Rejects any amount that would leave a control record's current balance below zero. check reports
 * a failure by throwing AppException code "70004", while controlCheck returns the same code, or
 * null when the amount is allowed. The voucher-level controlCheck and every balance and
 * record-lifecycle callback do nothing, so this rule acts only on record-level checks.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.math.BigDecimal;

public class CommonBalCtrlBO implements ICtrlRule {


    public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
            throws AppException {
        // The current balance plus the actual amount must not be negative. For example, 100 +
        // (-150) = -50 fails, while 100 + (-100) = 0 passes.
        if (ctrlRecord.getCurbal().add(ctrlContext.getActualAmt())
        		.signum() < 0) {
		    
            throw new AppException("70004");
		
		}

    }

    /**
     * Uses the same test as check but returns the code instead of throwing, so the caller decides
     * what to do with it.
     */
    public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext)
            throws AppException {
        if (ctrlRecord.getCurbal().add(ctrlContext.getActualAmt())
        		.signum() < 0) {
		    return "70004";
		}
        return null;
    }

    /**
     * Always returns null, so every voucher passes this rule.
     */
    public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) {
        return null;
    }

    public void onChangeCurBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
            throws AppException {

    }

    public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
            throws AppException {

    }

    public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt)
            throws AppException {

    }

    public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord)
            throws AppException {

    }

    public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord)
            throws AppException {

    }

}
