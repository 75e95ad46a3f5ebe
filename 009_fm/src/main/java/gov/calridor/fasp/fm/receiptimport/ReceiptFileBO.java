package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

public class ReceiptFileBO extends ReceiptImportBaseBO
{

	public void parseReceiptFileName(String fileName) throws AppException 
	{
	}

	public ReceiptFileBO()
	{
		
	}
}
