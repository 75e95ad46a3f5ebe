package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiptImportBPO implements IReceiptImportBPO {
	
	//BO
	private ReceiptFileBO receiptFileBO;
	private ReceiptImportBO receiptImportBO;

	public void setReceiptImportBO(ReceiptImportBO receiptImportBO)
	{
		this.receiptImportBO = receiptImportBO;
	}
	public void setReceiptFileBO(ReceiptFileBO receiptFileBO)
	{
		this.receiptFileBO = receiptFileBO;
	}
	
	public String getTableNameByFileName(String fileName) throws AppException{
    	return receiptImportBO.findTableNameByFileName(fileName);
    }
	
	public List findReceiptDataByFileName(String dataTableCode, String fileName) throws AppException {
		return receiptImportBO.findReceiptDataByFile(dataTableCode, fileName);
	}
	
	public void saveReceiptData(List receiptColumns, ReceiptFileDTO receiptFile, String tableCode, List datas)
		throws AppException	{
		receiptImportBO.saveReceiptData(receiptColumns, receiptFile, tableCode, datas);
	}

	public List createReceiptFiles(List receiptFiles) throws AppException {
		return receiptFileBO.createReceiptFiles(receiptFiles);
	}

	public void deleteReceiptFiles(List receiptFiles) throws AppException {
		receiptFileBO.deleteReceiptFiles(receiptFiles);
	}

	public List findReceiptFileByCode(String datatablecode) throws AppException {
		return receiptFileBO.findReceiptFileByCode(datatablecode);
	}

	public ReceiptFileDTO findReceiptFileByFileName(String fileName) throws AppException {
		return receiptFileBO.findReceiptFileByFileName(fileName);
	}

	public List findReceiptFile(String dataTableCode,String fileName, String departCode,
			String recDate,String importTime , String periodCode) throws AppException {
		return receiptFileBO.findReceiptFile(dataTableCode,fileName,departCode,recDate,importTime,periodCode);
	}

	public List findReceiptData(String dataTableCode,String fileName, String departCode,
			String recDate,String importTime , String periodCode) throws AppException {
		return receiptFileBO.findReceiptData(dataTableCode,fileName,departCode,recDate,importTime,periodCode);
	}

	public List findAllReceiptFile() throws AppException {
		return receiptFileBO.findReceiptFile(null, null, null, null, null, null);
	}

}
