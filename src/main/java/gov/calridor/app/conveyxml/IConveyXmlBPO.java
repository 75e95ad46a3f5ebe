/*
 * Contract for writing voucher lists to exchange files and loading them back.
 */
package gov.calridor.app.conveyxml;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IConveyXmlBPO {
	
	public void importXml(String filename) throws AppException;
	public void exportXml(List list) throws AppException;

}
