/*
 * Writes a voucher, and then each of its child entries, through the inherited log or debug
 * methods. Every method returns at once when Globals.DEBUG is false.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.log.LogHelper;

import java.util.Iterator;
import java.util.List;

public class DTOLogger extends LogHelper {
	/**
     * This logAll will do nothing if Globals.DEBUG = false;
	 * @param glvoucher GLVoucherDTO
	 * @param classz Class
	 */
	public static void logAll(GLVoucherDTO glvoucher, Class classz) {
        if (!Globals.DEBUG) {
            return;//如果是发布后, 则跳过
        }
		logAll(glvoucher,classz,null);
	}
	public static void logAll(GLVoucherDTO glvoucher, Class classz,String methodName) {
		if (!Globals.DEBUG) {
			return;//如果是发布后, 则跳过
		}
		// The voucher itself is written first, then each record in list order. With a null record
		// list, only the voucher line is written.
		log(glvoucher,classz,methodName);
		List records = glvoucher.getRecords();
        if (records == null) return;
        Iterator it = records.iterator();
        GLRecordDTO glrec;
        while (it.hasNext()) {
            // Every element of the record list must be a GLRecordDTO, or this cast throws
            // ClassCastException.
            glrec = (GLRecordDTO) it.next();
            log(glrec, classz,methodName);
        }
    }
	public static void debugAll(GLVoucherDTO glvoucher, Class classz,String methodName) {
		if (!Globals.DEBUG) {
			return;//如果是发布后, 则跳过
		}
        debug(glvoucher, classz, methodName);
        List records = glvoucher.getRecords();
        if (records == null) return;
        Iterator it = records.iterator();
        GLRecordDTO glrec;
        while (it.hasNext()) {
            glrec = (GLRecordDTO) it.next();
            debug(glrec, classz, methodName);
        }
    }
	public static void debugAll(VoucherDTO voucher, Class classz, String methodName) {
		if (!Globals.DEBUG) {
			return;//如果是发布后, 则跳过
		}
        debug(voucher, classz, methodName);
        // A VoucherDTO's children come from getDetails, not getRecords, and each must itself be a
        // VoucherDTO.
        List details = voucher.getDetails();
        if (details == null) return;
        VoucherDTO subVoucher;
        for (int i = 0; i < details.size(); i++) {
            subVoucher = (VoucherDTO) details.get(i);
            // The child's index is added to the method name so each child's line can be told
            // apart; a null methodName shows up as the text "null" followed by the index.
            debug(subVoucher, classz, methodName + "，子对象:" + i);
        }
    }
}
