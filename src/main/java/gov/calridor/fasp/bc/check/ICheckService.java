/*
 * Declares one balance-check operation over a list of vouchers, given a StringBuffer.
 */
package gov.calridor.fasp.bc.check;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 余额检查服务
 */
public interface ICheckService {

	public void check(List vouchers,StringBuffer buffer) throws AppException;
}
