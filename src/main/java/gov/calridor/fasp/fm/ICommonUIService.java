/*
 * Lookups for user-interface data: an element by its code, all users and bill vouchers, each
 * possibly failing with AppException.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import java.util.List;

/**
 * 由 CommonUIBPO 实现
 */
public interface ICommonUIService {

	public ElementDTO findElementByCode(String elementCode) throws AppException;

	public List findAllUser() throws AppException;

	public List findBillVoucher() throws AppException;
}
