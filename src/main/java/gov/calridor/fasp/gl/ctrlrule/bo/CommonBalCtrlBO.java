/*
 * Rejects an amount that would push a control record's current balance below zero; all of its
 * record and balance callbacks do nothing. check always throws 70004 when the sum is negative.
 * controlCheck treats a null amount as zero and acts on the control level's code: "3" returns
 * 70004, and "1" throws 70004 with placeholder values taken from the voucher's first record that
 * shares the control id. Any other level returns null.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlContext;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommonBalCtrlBO implements ICtrlRule{

	public void check(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext) throws AppException {
		// Worked case: a current balance of 100 plus an amount of -150 gives -50, whose signum is
		// -1, so the rule fails. A zero result is allowed.
		if(ctrlRecord.getCurbal().add(ctrlContext.getActualAmt()).signum() < 0){
			throw new AppException("70004");
		}
	}
	public String controlCheck(CtrlRecordDTO ctrlRecord, CtrlContext ctrlContext) throws AppException{
		BigDecimal actualAmt = ctrlContext.getActualAmt();
		if(actualAmt==null) actualAmt = new BigDecimal("0");
		if(ctrlRecord.getCurbal().add(actualAmt).signum() < 0){
			// Level "3" hands the code back to the caller to decide. Level "1" blocks with a
			// detailed message. Any other level falls through to null even when the balance would
			// go negative.
			if("3".equals(ctrlContext.getCtrlLevel().getCode())) {
				return "70004";
			}else if("1".equals(ctrlContext.getCtrlLevel().getCode())) {
				HashMap hm = new HashMap();
				String billCode = "";
				String acctName = "";
				Iterator it = ctrlContext.getGlvoucher().getRecords().iterator();
				while(it.hasNext()) {
					GLRecordDTO glRec = (GLRecordDTO)it.next();
					// The first matching record supplies both the bill code and the account name.
					// If no record matches, both placeholders stay as empty strings.
					if(glRec.getCtrlid() == ctrlRecord.getCtrlid() ){
						billCode = glRec.getBillcode();
						acctName = glRec.getFmAccount().getAcctname();
						break;
					}
					
				}
				hm.put("<BILLCODE>", billCode);
				hm.put("<ACCTNAME>", acctName);
				// Values are rounded half-up to two decimals and shown unsigned, so an amount of
				// -150.005 is reported as "150.01".
				String amt = actualAmt.setScale(2, BigDecimal.ROUND_HALF_UP).abs().toString();
				hm.put("<AMT>",amt);
				String curbal = ctrlRecord.getCurbal().setScale(2, BigDecimal.ROUND_HALF_UP).abs().toString();
				hm.put("<CURBAL>", curbal);
				throw new AppException("70004",hm);
			} 
		}
		
		return null;
	}
	
	public void onChangeCurBal(List ctrlRecord, List actualAmt) throws AppException {
		//nothing to do
		
	}
	public void onChangeEndBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		//nothing to do
		
	}
	public void onChangeBal(CtrlRecordDTO ctrlRecord, BigDecimal actualAmt) throws AppException {
		//nothing to do

	}

	public void onCreateCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
		//nothing to do

	}

	public void onDeleteCtrlRecord(CtrlRecordDTO ctrlRecord) throws AppException {
		//nothing to do

	}
	
	/**
	 * This rule does no voucher-level check and always passes.
	 */
	public String controlCheck(GLVoucherDTO glVoucher, CtrlContext ctrlContext) {
		return null;
	}

}
