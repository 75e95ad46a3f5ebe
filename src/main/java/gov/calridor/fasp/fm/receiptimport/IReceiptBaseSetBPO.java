/*
 * Declares the business operations behind receipt import setup: batch create, update and delete of
 * code entries, receipt tables and receipt columns, plus lookups over codes, tables, physical
 * tables and columns. The lists are raw and untyped, so only the implementation fixes their
 * element types, and every operation reports failure through AppException.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IReceiptBaseSetBPO {
	
	/**
	 * Create and update calls take a list and return a list, while delete calls return nothing.
	 */
	List createCodeInfos(List baseInfos) throws AppException;
	
	List updateCodeInfos(List baseInfos) throws AppException;
	
	void deleteCodeInfos(List baseInfos) throws AppException;
	
	List createReceiptTables(List receiptTables) throws AppException;
	
	void deleteReceiptTables(List receiptTables) throws AppException;

	List createReceiptColumns(List receiptColumns) throws AppException;
	
	void deleteReceiptColumns(List receiptColumns) throws AppException;
	
	List findAllCodeInfos() throws AppException;
	
	List findAllCodes() throws AppException;
	
	List findAllReceiptTables() throws AppException;
	
	Integer getCodeReferedCount(String strElementCode, String strCodeValue) throws AppException;
	
	List updateReceiptTables(List receiptTables) throws AppException;

	List updateReceiptColumns(List receiptColumns) throws AppException;

	List findAllPhysicalTable() throws AppException;

	List findColumnsByTableCode(String code, int codeType) throws AppException;

	List findReceiptTables(List listDTO) throws AppException;
	
	List findDicColumnsByTableCode(String tableCode, String tableCodeInner) throws AppException;
	
	List findReceiptTablesByAcctID(Integer strAcctSysTypeID) throws AppException;
	
	List sortColumnIndex(List listColumn)throws AppException;
	
	/**
	 * Unlike the other finders, this returns one ReceiptTableDTO for a single data table code
	 * rather than a list.
	 */
	ReceiptTableDTO findReceiptTablesByCode(String strDataTableCode) throws AppException;
	
	//新建数据项表
	public String crateDataTableStru1(String strTableCode,int nDataTableType) throws AppException ;
}
