package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Service facade that hands each call to one of two business objects, receiptFileBO or
 * receiptImportBO, and returns their results unchanged. Both must be injected through the setters
 * before use. Several methods fix the table type argument, so callers choose between inner and
 * outer receipt data only by picking the method. The only logic of its own is building the map of
 * unimported files.
 */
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
	
	/**
	 * Returns whatever receiptImportBO finds for the name; no checks are made here.
	 */
	public String getTableNameByFileName(String fileName) throws AppException{
    	return receiptImportBO.findTableNameByFileName(fileName);
    }
	
	/**
	 * Always queries the outer table type.
	 */
	public List findReceiptDataByFileName(String dataTableCode, String fileName) throws AppException {
		return receiptImportBO.findReceiptDataByFileName(dataTableCode, fileName, ReceiptTableDTO.TABLETYPE_OUTER);
	}
	
	public void saveReceiptData(List receiptColumns, ReceiptFileDTO receiptFile, String tableCode, List datas)
		throws AppException	{
		receiptImportBO.saveReceiptDataAll(receiptColumns, receiptFile, tableCode, datas);
	}

	/**
	 * Delegates straight to receiptFileBO with the list as given.
	 */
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

	/**
	 * The six-filter overload always searches the outer table type; the seven-argument overload
	 * below passes its filters through without choosing a type.
	 */
	public List findReceiptData(String dataTableCode,String fileName, String departCode,
			String recDate,String importTime , String periodCode) throws AppException {
		return receiptFileBO.findReceiptData(dataTableCode,fileName,departCode,recDate,importTime,periodCode,ReceiptTableDTO.TABLETYPE_OUTER);
	}

	public List findReceiptData(String tableCode, String fileCode, String acctyear, String filestatus,
			String fromDate, String toDate, int snidx) throws AppException {
		return receiptFileBO.findReceiptData(tableCode, fileCode, acctyear, filestatus, fromDate, toDate, snidx);
	}

	public List findAllReceiptFile() throws AppException {
		// Passes null for all six filters to fetch every receipt file.
		return receiptFileBO.findReceiptFile(null, null, null, null, null, null);
	}

	/**
	 * 保存回单文件及数据
	 */
	public void saveReceiptFileData(List dataList, ReceiptFileDTO fileDTO, String receiptType, List dataType)
			throws AppException {
		// Arguments go on in this order as receiptColumns, receiptFile, tableCode and datas of
		// saveReceiptDataAll.
		receiptImportBO.saveReceiptDataAll(dataList, fileDTO, receiptType, dataType);
	}

	/**
	 * 查询某类回单中未导入（未保存到内部表）的回单文件及其数据，键为文件名
	 */
	public Map findReceiptFileAndDataUnImported(String fileCode) throws AppException {
		Map result = new HashMap();
		// A null list yields an empty map rather than null.
		List files = receiptImportBO.findReceiptFileByCode(fileCode);
		if (files == null)
			return result;
		for (Iterator it = files.iterator(); it.hasNext();) {
			ReceiptFileDTO fileDTO = (ReceiptFileDTO) it.next();
			// Files flagged 1 are skipped; any other value, including the default 0, counts as not
			// yet imported.
			if (fileDTO.getIssaved() == 1)
				continue;
			// Values are outer-table rows. Files with the same name overwrite each other, so the
			// last one in the list is kept.
			result.put(fileDTO.getFilename(), receiptImportBO.findReceiptDataByFileName(fileCode,
					fileDTO.getFilename(), ReceiptTableDTO.TABLETYPE_OUTER));
		}
		return result;
	}

	public List findAllReceiptImportLog() {
		return receiptImportBO.findAllReceiptImportLog();
	}

	public List findReceiptImportLog(String fileCode) {
		return receiptImportBO.findReceiptImportLog(fileCode);
	}

	public List findPayBillDatas(String fileCode, String acctyear, String period, List codeList) throws AppException {
		return receiptImportBO.findPayBillDatas(fileCode, acctyear, period, codeList);
	}

	/**
	 * The receipt type goes first and the file name second, the reverse of this method's
	 * parameters; the table type picks inner rows.
	 */
	public List findReceiptDataInnerByFileName(String fileName, String receiptType) throws AppException {
		return receiptImportBO.findReceiptDataByFileName(receiptType, fileName, ReceiptTableDTO.TABLETYPE_INNER);
	}

	/**
	 * Same argument order as the inner lookup, but with the outer table type.
	 */
	public List findReceiptDataOuterByFileName(String fileName, String receiptType) throws AppException {
		return receiptImportBO.findReceiptDataByFileName(receiptType, fileName, ReceiptTableDTO.TABLETYPE_OUTER);
	}

	public List checkAccountForReciiptFile(String fileCode, String fileName) throws AppException {
		return receiptImportBO.checkAccountForReciiptFile(fileCode, fileName);
	}

	public void saveReceiptFileDataOuter(ReceiptFileDTO fileDTO, String receiptType, List rangeBank) throws AppException {
		receiptImportBO.saveReceiptDataOuter(fileDTO, receiptType, rangeBank);
	}

	public List saveReceiptFileDataInner(String receiptType, List rangeBankInner) throws AppException {
		return receiptImportBO.saveReceiptDataInner(receiptType, rangeBankInner);
	}

	/**
	 * The parameter map is passed on unchanged; the meaning of its keys is left to
	 * receiptImportBO.
	 */
	public List findReckonedReciptFileDataByData(String receiptType, HashMap params) throws AppException {
		return receiptImportBO.findReckonedReciptFileData(receiptType, params);
	}

	/**
	 * Calls the by-file variant of receiptImportBO, despite the month wording in this method's
	 * name.
	 */
	public List findReckonedReciptFileDataAllMonth(String receiptType) throws AppException {
		return receiptImportBO.findReckonedReciptFileDataByFile(receiptType);
	}

	public List findReckonedReciptFileData(List list) throws AppException {
		return receiptImportBO.findReckonedReciptFileData(list);
	}

	public void sendReceiptFileToBank(String fileCode, HashMap receiptType) throws AppException {
		receiptImportBO.sendReceiptFileToBank(fileCode, receiptType);
	}

	/**
	 * 导入某类回单的回单文件（从共享目录或交换组件取得）
	 */
	public List loadReceiptImportFiles(String fileCode) throws AppException {
		// Returns the list produced by receiptImportBO, with no filtering here.
		return receiptImportBO.loadReceiptImportFiles(fileCode);
	}

	public List findPayBillBatch(List params, String fileCode) throws AppException {
		return receiptImportBO.findPayBillBatch(params, fileCode);
	}
}
