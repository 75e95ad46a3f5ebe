package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Saves imported receipt data against a template id.
 */
public interface IReceiptImportDataBPO {
	
	/**
	 * Returns an Integer, unlike the void saveReceiptData in IReceiptImportBPO.
	 */
	Integer saveReceiptData(Integer tempID, ReceiptFileDTO receiptFile, String result, List listColumns) throws AppException;
}
