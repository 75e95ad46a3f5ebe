/*
 * Declares the single operation for saving a budget amount change against a control record.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.face;

import gov.calridor.fasp.AppException;

import java.math.BigDecimal;

public interface IIndi {
	public void doSaveIndi(int ctrlid,BigDecimal amt,int freezeType,int userid)throws AppException;
}
