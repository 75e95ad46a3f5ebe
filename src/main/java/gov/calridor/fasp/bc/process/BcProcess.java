/*
 * Base for BC processing services in which every lifecycle hook passes one voucher to
 * convertToList and returns its result. Save and action hooks use the new voucher, and delete
 * hooks use the old one. A subclass can change the output of all six hooks by overriding
 * convertToList alone. The static helpers write log entries under the "BC" category and raise
 * AppException with code "0".
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

public abstract class BcProcess implements IBCProcessService {

	public BcProcess() {
		super();
	}

	public List onAction(VoucherDTO oldVou, VoucherDTO nVou) throws AppException {
		return convertToList(nVou); 
	}

	public List onDelete(VoucherDTO oldVou) throws AppException {
		return convertToList(oldVou); 
	}

	public List onSave(VoucherDTO newVou) throws AppException {
		return convertToList(newVou); 
	}

	public List afterDelete(VoucherDTO oldVou) throws AppException {
		return convertToList(oldVou); 
	}

	public List afterSave(VoucherDTO newVou) throws AppException {
		return convertToList(newVou); 
	}

	public List afterAction(VoucherDTO oldVou, VoucherDTO newVou) throws AppException {
		return convertToList(newVou); 
	}

	/**
	 * Wraps the whole voucher in one BcVoucherDTO with flag 3 and ignores its details, so the
	 * returned list always has exactly one element.
	 */
	public List convertToList(VoucherDTO voucher){
		ArrayList glvchs = new ArrayList();
		//定义此bc单据已经通过预处理。
		glvchs.add(new BcVoucherDTO(voucher, 3));
		return glvchs;
	}

	
	
	public static void log(String s){
		// The logging class is resolved by name on the first call and cached in
		// controlBdgBalanceClass, and later calls reuse the cached Class.
		DTOLogger.log("BC", s, controlBdgBalanceClass == null ? controlBdgBalanceClass = loadClass("gov.calridor.fasp.bc.process.biz.ControlBdgBalance") : controlBdgBalanceClass); 
	}
	public static void throwExp(String errmsg) throws AppException{
		throw new AppException("0", errmsg);
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an unchecked NoClassDefFoundError that carries the
			// original exception as its cause, so callers of log need no checked handler.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	static Class controlBdgBalanceClass;
}
