/*
 * Declares one list lookup by account system type and role, throwing AppException.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 TransDealBPO 实现
 */
public interface ITransDealBPO {

	public List findCOATransDeal(int acctsystypeid, int transdealrole) throws AppException;
}
