/*
 * Loads bank receipt records into the receipt tables and works with them afterwards, building each
 * INSERT or UPDATE as literal SQL text run through executeSql, with values quoted by toSqlLiteral
 * and sequence keys spliced in as NEXTVAL placeholders. Files arrive through
 * loadReceiptImportFiles, either from a directory or from DataExchangeManager, are parsed by the
 * injected ReceiptFileBO and are stored by saveReceiptDataOuter. saveReceiptDataInner and
 * saveReceiptDataAll write the inner table after translating values through dictionary lookups.
 * Other methods read pay bills from GL records, run reconciliation queries, and upload an
 * inner-table file through DataExchangeManager.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.SQLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReceiptImportBO extends ReceiptImportBaseBO {
	private static Log log = LogFactory.getLog(ReceiptImportBO.class);

	/**
	 * These are keys looked up in system settings: the three path keys are read by the directory
	 * import, and the exchange keys by the exchange download and upload.
	 */
	public static final String RECEIPT_FILE_PATH = "receipt_file_download_path";

	public static final String RECEIPT_FILE_BAKE_PATH = "receipt_file_bake_path";

	public static final String RECEIPT_FILE_FAIL_PATH = "receipt_file_fail_path";

	public static final String RECEIPT_EXCHANGE_IP = "receipt_exchange_ip";

	public static final String RECEIPT_EXCHANGE_PORT = "receipt_exchange_port";

	public static final String RECEIPT_EXCHANGE_USER = "receipt_exchange_user";

	public static final String RECEIPT_EXCHANGE_PASSWORD = "receipt_exchange_password";

	public static final String RECEIPT_EXCHANGE_APPCODE = "receipt_exchange_appcode";

	/**
	 * Only the upload in sendReceiptFileToBank reads these two keys. RECEIPT_EXCHANGE_YEAR is read
	 * by both exchange methods and must hold an integer, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	private static final String RECEIPT_EXCHANGE_RECEIVERCODE = "receipt_exchange_receivercode";

	private static final String RECEIPT_EXCHANGE_DATATYPE = "receipt_exchange_datatype";

	private static final String RECEIPT_EXCHANGE_YEAR = "receipt_exchange_year";

	/**
	 * Set through setReceiptFileBO; every file import and every outer or combined save calls it to
	 * parse file names, so it must be injected before those run.
	 */
	private ReceiptFileBO receiptFileBO;

	public void setReceiptFileBO(ReceiptFileBO receiptFileBO) {
		this.receiptFileBO = receiptFileBO;
	}

	/**
	 * 保存外部数据
	 * @param fileDTO
	 * @param tableCode
	 * @param sourseDatas
	 * @throws AppException
	 */
	public void saveReceiptDataOuter(ReceiptFileDTO fileDTO, String tableCode, List sourseDatas) throws AppException {
		// These are the columns registered for the outer table (type 1); their list order decides
		// which position of each source line goes into which column.
		List columns = findColumnsByTableCode(tableCode, 1);

		// Empty data or an unregistered table returns before anything is checked, deleted or
		// recorded, so no file record is created either.
		if (null == sourseDatas || sourseDatas.isEmpty() || null == columns || columns.isEmpty())
			return;
		
		// The file name serves as the bill id: it is written into every BILLIDS column and is the
		// key for the existence and replace checks below.
		String billIds = fileDTO.getFilename();
		
		ReceiptTableDTO receiptTableDTO = findReceiptTable(tableCode);
		
		//校验数据是否生成凭证
		String datatablecode_inner = receiptTableDTO.getTablecodeinner();
		// This check runs before any delete, so a refused file leaves its earlier rows untouched.
		if(findReceiptDataExist(receiptTableDTO.getId(), datatablecode_inner, billIds))
			throw new AppException("0", "该文件已生成凭证", "");
		
		int toReplace = fileDTO.getToreplace();
		ReceiptFileDTO existingFile = findReceiptFileByFileName(billIds);
		// Old data is removed when the replace flag is 1 or a record with the same file name
		// already exists. If the flag is set but no record is found, deleteReceiptDataByFile
		// receives null and does nothing.
		if (1 == toReplace || null != existingFile) {
			deleteReceiptDataByFile(existingFile);
		}

		String insertSql = null;
		String value = "";
		List lineData = null;
		ReceiptColumnDTO columnDTO = null;
		String columnCode = null;
		StringBuffer insertSb = null;
		StringBuffer valuesSb = null;

		int columnsLgh = columns.size();
		for (int i = 0; i < sourseDatas.size(); i++) {
			lineData = (List) sourseDatas.get(i);

			insertSb = new StringBuffer(2000);
			insertSb.append("insert into ");
			insertSb.append(tableCode).append(" (");
			valuesSb = new StringBuffer(" values(");

			for (int j = 0; j < columnsLgh; j++) {
				// A position past the end of the line, or one holding null, becomes an empty
				// string; for example, with 5 registered columns and a 3-value line, columns 4 and
				// 5 are written as ''.
				if (j + 1 <= lineData.size() && null != lineData.get(j))
					value = lineData.get(j).toString();
				else
					value = "";

				columnDTO =  (ReceiptColumnDTO) columns.get(j);
				columnCode = columnDTO.getColumncode();
				// The bank receipt type is only checked against t_fmbankreceipttype here; the raw
				// code is still the value that gets stored.
				if ("DATATABLECODE".equalsIgnoreCase(columnCode)) {
					Map map = receiptImportDAO.findBankReceiptType(receiptTableDTO.getId(), value);
					if (null == map || map.isEmpty())
						throw new AppException("0", "银行回单未在t_fmbankreceipttype中注册，请和管理员联系！", "");
				} else if ("RID".equalsIgnoreCase(columnCode)) {
					// The placeholder closes and reopens the quotes that processData puts around
					// RID values, so the INSERT reads '' || <sequence>.NEXTVAL || '' and the
					// database supplies the key.
					value = new StringBuffer().append("' || ").append(columnDTO.getSequencename()).append(".NEXTVAL || '").toString();
				} else if("BILLIDS".equalsIgnoreCase(columnCode)){
					// BILLIDS always takes the file name, whatever the line holds at that
					// position.
					value = billIds;
				} else if (1 == columnDTO.getGetinfo()){
					value = "";
				}
				
				// Both value arguments are the same string, so a date column is parsed from the
				// same text that other types would store.
				this.processData(value, value, insertSb, valuesSb, columnDTO.getDatatype(), columnCode);
				if (j < columnsLgh - 1){
					insertSb.append(", ");
					valuesSb.append(", ");
				}
			}
			insertSb.append(")").append(valuesSb).append(")");
			
			insertSql = insertSb.toString();
			
			// Each row runs as soon as it is built, so an exception on a later row comes after the
			// earlier rows were already executed.
			executeSql(insertSql);
		}
		

		// The file record is filled from its name and written only after all rows have been
		// inserted. issaved 0 marks data held only in the outer table, while saveReceiptDataAll
		// writes 1 and saveReceiptDataInner updates the record to 1.
		receiptFileBO.parseReceiptFileName(fileDTO, receiptTableDTO);
		
		fileDTO.setIssaved(0);		
		createReceiptFiles(fileDTO);
		
	}
	
	private List fillDataWithPayInfo(List payBillList,String datatablecode_outer) throws AppException{
		//支付令字符串
		StringBuffer payno = new StringBuffer();
		//支付单表的数据项定义
		String acctids = "";
		//业务单据信息项定义
		String entryid = "";
		List listTemp = new ArrayList();
		for (int i = 0 ;i < payBillList.size();i++){
			HashMap hashMap = (HashMap)payBillList.get(i);
			if (hashMap.get("payno")!=null){
				if (payno.toString().equals(""))
					payno.append(hashMap.get("payno").toString()) ;
				else
					payno.append(new StringBuffer().append(",").append(hashMap.get("payno").toString()).toString());
			}
			//查询出来支付单
			findPayBillDatas(payno.toString(),acctids,entryid,listTemp);
		}
		return null;
	}

	/**
	 * 保存内部数据
	 * @param tableCode
	 * @param sourseDatas
	 * @throws AppException
	 */
	public List saveReceiptDataInner(String tableCode, List sourseDatas) throws AppException {
		List result = null;
		
		// Empty input, and a table with no inner columns (type 2), both return a new empty list
		// rather than null.
		if (null == sourseDatas || sourseDatas.isEmpty())
			return new ArrayList();

		List columns = findColumnsByTableCode(tableCode, 2);
		if (null == columns || columns.isEmpty())
			return new ArrayList();
		
		// tableCode here is an inner table code; the receipt table is found from it, and that
		// table's inner code names the target of the INSERTs.
		ReceiptTableDTO receiptTableDTO = findReceiptTableByInnerTable(tableCode);
		String datatablecode_inner = receiptTableDTO.getTablecodeinner();
		
		// This map holds the inner table's dictionary columns keyed by column code;
		// findDicColumnByTable throws if the dictionary has none.
		HashMap inColumns = findDicColumnByTable(datatablecode_inner);				
		
		String billIds = null;
		ReceiptColumnDTO receiptColumnDTO = null;
		boolean set22DataValid = false;
		String fieldCode = null;
		
		//需要对人行对账结果做特殊处理
		List checkAccountResults = null;
		// For data table code 44 the rows are Maps, and the billids of the first row is used to
		// look for inner rows whose isok is still null. If any exist, the incoming rows only
		// update isok by rid through saveCheckAccountResult, and the input list is returned
		// without inserting anything.
		if("44".equalsIgnoreCase(receiptTableDTO.getDatatablecode())){
			String fileBillIds = ((Map)sourseDatas.get(0)).get("billids").toString();
			String exestr = new StringBuffer().append("select * from ").append(receiptTableDTO.getTablecodeinner()).append(" where billids = ").append(toSqlLiteral(fileBillIds)).append(" and isok is null").toString();
			checkAccountResults = executeFindSql(exestr);
			
			if(null != checkAccountResults && !checkAccountResults.isEmpty()){
				saveCheckAccountResult(fileBillIds, receiptTableDTO, sourseDatas);
				return sourseDatas;
			}
		}
		
		for (int j = 0; j < columns.size(); j++) {
			receiptColumnDTO = (ReceiptColumnDTO) columns.get(j);
			// When several columns have fieldtype 9, the last one wins; its code is passed on to
			// trunDataInner together with the flag.
			if(9 == receiptColumnDTO.getFieldtype()){
				set22DataValid = true;
				fieldCode = receiptColumnDTO.getColumncode();
			}
				
		}
		// The returned value is the BILLIDS value of the last inserted row, and that name selects
		// the file record that is marked issaved = 1 below.
		billIds = trunDataInner(sourseDatas, columns, receiptTableDTO, datatablecode_inner, 
									inColumns, set22DataValid, fieldCode);
		if(null != billIds){
			ReceiptFileDTO receiptFileDTO = findReceiptFileByFileName(billIds);
			if(null != receiptFileDTO){
				String sql = new StringBuffer().append("update t_fmreceiptimportfile set issaved = 1 where id = ").append(receiptFileDTO.getId()).toString();
				receiptImportDAO.executeSql(sql);
			}
		}
		// The result is every row read by findAllDataInner for the table, not only the rows just
		// inserted.
		result = findAllDataInner(tableCode);
		
		return result;
	}
	
	/**
	 * 校验回单并对显示值进行转义
	 * @param receiptTableDTO
	 * @param receiptColumnDTO
	 * @param value
	 * @param is22DataValid 
	 * @return
	 * @throws AppException
	 */
	private String trunData(ReceiptTableDTO receiptTableDTO, ReceiptColumnDTO receiptColumnDTO, String value, boolean is22DataValid) throws AppException {
		String data = "";
		
		if ((value == null || value.equals("")) && !"RID".equalsIgnoreCase(receiptColumnDTO.getColumncode())
				&& receiptColumnDTO.getNullable() != 0)
			return "0";
		
		// An empty value in a non-RID column whose nullable flag is not 0 has already returned "0"
		// above, before any BILLIDS, receipt-type or dictionary handling; for example, an empty
		// BILLIDS with nullable 1 becomes "0".
		String columnCode = receiptColumnDTO.getColumncode();
		//特殊项处理
		if("BILLIDS".equalsIgnoreCase(columnCode))
			return value;
		//银行回单类型
		else if(ReceiptColumnDTO.FIELDTYPE_RECEIPTTYPE == receiptColumnDTO.getFieldtype()){
			// The receipt type code is replaced by the bankreceipttypeid of its registered row, so
			// the inner table stores the id rather than the bank's code.
			Map map = receiptImportDAO.findBankReceiptType(receiptTableDTO.getId(), value);
			if (null == map || map.isEmpty())
				throw new AppException("0", "银行回单未在t_fmbankreceipttype中注册，请和管理员联系！", "");				
			return map.get("bankreceipttypeid").toString();
		}
		//RID
		else if("RID".equalsIgnoreCase(columnCode))
			return new StringBuffer().append("' || ").append(receiptColumnDTO.getSequencename()).append(".NEXTVAL || '").toString();
		//其他项
		else{			
			// Columns with no source element keep their raw value.
			String sourcetable = receiptColumnDTO.getSourceelement();
			if(null == sourcetable || "".equals(sourcetable))
				return value;
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
				if(receiptColumnDTO.getNullable() == 1)
					data = "0";
				if(receiptColumnDTO.getNullable() == 0)
					throw new AppException("0", new StringBuffer().append(receiptColumnDTO.getColumncode()).append("的值为空，不允许导入，因为业务单据信息项中，该字段设置成“不允许为空值”！").toString(), "");
			} else {
				// A non-empty value is translated by findTargetValueBySourceColumn, and
				// checkValueInner refuses an empty translation unless the column is marked to
				// pass.
				data = checkValueInner(receiptColumnDTO, findTargetValueBySourceColumn(receiptColumnDTO, value), value);
			}
			return data;
		}
	}
	/**
	 * Builds and runs one INSERT per Map row into the inner table. Map keys are the lower-cased
	 * column codes, so a row keyed in upper case yields empty values.
	 */
	private String trunDataInner(List datas, List columns, ReceiptTableDTO receiptTableDTO, String datatablecode_inner, 
					HashMap inColumns, boolean set22DataValid, String fieldCode) throws AppException{
		
		HashMap map = null;
		StringBuffer insertSql = null;
		StringBuffer values = null;
		ReceiptColumnDTO receiptColumnDTO = null;
		String value = "";
		String columnCode = null;
		ColumnDTO columnDTO = null;
		String datas_info = "";
		String returnValue = "";
		boolean toIsok = false;
		for (int i = 0; i < datas.size(); i++) {
			map = (HashMap)datas.get(i);
			insertSql = new StringBuffer(2000);
			insertSql.append("insert into ");
			insertSql.append(datatablecode_inner).append(" (");
			values = new StringBuffer(" values(");
			
			if(set22DataValid && null != fieldCode){
				Object valuetemp = map.get(fieldCode.toLowerCase());
				if (null != valuetemp && valuetemp.toString().trim().equals("22"))
				    toIsok = true;
			}	
			for (int j = 0; j < columns.size(); j++) {
				receiptColumnDTO = (ReceiptColumnDTO) columns.get(j);
				columnCode =  receiptColumnDTO.getColumncode();
				
				if (null != map.get(columnCode.toLowerCase()))
					value = map.get(columnCode.toLowerCase()).toString();
				else
					value = "";
				
				// The dictionary entry, not the receipt column, supplies the column name and data
				// type that are written. getDicColumn throws when a receipt column is missing from
				// the dictionary, which aborts the run before this row's INSERT.
				columnDTO = getDicColumn(datatablecode_inner, inColumns, columnCode);
				if("BILLIDS".equalsIgnoreCase(columnCode))
					returnValue = value;
				
				//特殊处理
				datas_info = trunData(receiptTableDTO, receiptColumnDTO, value, toIsok);
				// Both value arguments carry the translated text, so a date column is parsed from
				// its translated value.
				processData(datas_info, datas_info, insertSql, values, columnDTO.getDatatype(), columnDTO.getColumncode());
				if (j < columns.size() - 1) {
					insertSql.append(", ");
					values.append(", ");
				}
			}

			insertSql.append(")").append(values).append(")");
			executeSql(insertSql.toString());

		}
		return returnValue;
	}

	/**
	 * 同时保存外部表与内部表数据
	 * @param columns
	 * @param fileDTO
	 * @param tableCode
	 * @param sourseDatas
	 * @throws AppException
	 */
	public void saveReceiptDataAll(List columns, ReceiptFileDTO fileDTO,
			String tableCode, List sourseDatas) throws AppException {
		// Writes each source row to the outer table and a translated copy to the inner table, then
		// records the file with issaved = 1.
		if (null == sourseDatas || sourseDatas.isEmpty() || null == columns || columns.isEmpty())
			return;

		ReceiptTableDTO receiptTableDTO = findReceiptTable(tableCode);
		
		String datatablecode_inner = receiptTableDTO.getTablecodeinner();
		
		String fileName = fileDTO.getFilename();
		
		//校验数据是否生成凭证
		if(findReceiptDataExist(receiptTableDTO.getId(), datatablecode_inner, fileName))
			throw new AppException("0", "数据异常：存在相同名称的文件已生成凭证！", "");
		
		int toReplace = fileDTO.getToreplace();		//是否数据覆盖
		int isSaved = fileDTO.getIssaved();
		
		//toReplace = N && isSaved != N 时不进行数据导入
		if (0 == toReplace && 0 != isSaved)
			return;
		
		//toReplace = Y 替换数据
		if (1 == toReplace) {
			// Unlike saveReceiptDataOuter, which deletes the record found by file name, this
			// deletes by the DTO that was passed in.
			deleteReceiptDataByFile(fileDTO);
		}
		
		HashMap inColums = findDicColumnByTable(datatablecode_inner);
		StringBuffer outsql = null;
		StringBuffer insql = null;
		String insertSqlOut = null;
		String insertSqlIn = null;
		String value = "";
		String valueInner = null;
		List row = null;
		ReceiptColumnDTO colDTO = null;
		ColumnDTO columnDTO = null;
		String colCode = null;
		StringBuffer outValuesSb = null;
		StringBuffer inValuesSb = null;

		int columnLgh = columns.size();
		for (int i = 0; i < sourseDatas.size(); i++) {
			row = (List) sourseDatas.get(i);
			// The limit comes from getMinSize and is passed back in on the next row, so each row
			// starts from the previous row's limit.
			columnLgh = this.getMinSize(inColums, row, columnLgh);
			
			outsql = new StringBuffer(2000);
			outsql.append("insert into ");
			outsql.append(tableCode).append(" (");
			insql = new StringBuffer(2000);
			insql.append("insert into ");
			insql.append(datatablecode_inner).append(" (");
			outValuesSb = new StringBuffer(" values(");
			inValuesSb = new StringBuffer(" values(");

			for (int j = 0; j < columnLgh; j++) {//相对于xml采用最小记录条数
				// There is no size check here, so the limit from getMinSize must not exceed
				// row.size(), or get throws IndexOutOfBoundsException.
				if (null != row.get(j))
					value = row.get(j).toString();
				else
					value = "";

				// The inner copy starts equal to the outer value and changes only for the receipt
				// type and for columns that have a source element.
				valueInner = value;
				
				colDTO = (ReceiptColumnDTO) columns.get(j);
				colCode = colDTO.getColumncode();
				columnDTO = getDicColumn(datatablecode_inner, inColums, colCode);
				if("DATATABLECODE".equalsIgnoreCase(colCode)){
					Map bankMap = receiptImportDAO.findBankReceiptType(receiptTableDTO.getId(), value);
					if (null == bankMap || bankMap.isEmpty())
						throw new AppException("0", "银行回单未在t_fmbankreceipttype中注册，请和管理员联系！", "");
					// The outer table keeps the bank's code, while the inner table gets the
					// registered bankreceipttypeid.
					valueInner = bankMap.get("bankreceipttypeid").toString();
				} else {
					String sourcetable = colDTO.getSourceelement();
					if(null != sourcetable && !"".equals(sourcetable)) {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)) {
							// An empty value stores '' in the inner table when nullable is 1 and
							// throws when it is 0; any other nullable value keeps the raw empty
							// text.
							if (colDTO.getNullable() == 1) {
								valueInner = "";
							} else if (colDTO.getNullable() == 0) {
								throw new AppException("0", new StringBuffer().append(colDTO.getColumncode()).append("为空，与字段注册不符！").toString(), "");
							}
						} else {
							valueInner = checkValueInner(colDTO, findTargetValueBySourceColumn(colDTO, value), value);
						}
					}
				}
				
				// Both tables get the NEXTVAL placeholder of the same sequence; the two INSERTs
				// run separately, so each draws its own number.
				if ("RID".equalsIgnoreCase(colCode)){
					value = new StringBuffer().append("' || ").append(colDTO.getSequencename()).append(".NEXTVAL || '").toString();
					valueInner = new StringBuffer().append("' || ").append(colDTO.getSequencename()).append(".NEXTVAL || '").toString();
				}
				
				processData(value, value, outsql, outValuesSb, colDTO.getDatatype(), colCode);
				// Non-date inner columns get the translated value, but a date column is parsed
				// from the raw file value, and the dictionary's data type and column name are
				// used.
				processData(valueInner, value, insql, inValuesSb, columnDTO.getDatatype(), columnDTO.getColumncode());
				if (j < columnLgh - 1) {
					outsql.append(", ");
					insql.append(", ");
					outValuesSb.append(", ");
					inValuesSb.append(", ");
				}
			}
			outsql.append(")").append(outValuesSb).append(")");
			insql.append(")").append(inValuesSb).append(")");
			
			insertSqlOut = outsql.toString();
			insertSqlIn = insql.toString();
			
			// The outer row is executed before its inner twin, so a failing inner INSERT comes
			// after an outer one that has already run.
			executeSql(insertSqlOut);
			executeSql(insertSqlIn);
		}

		receiptFileBO.parseReceiptFileName(fileDTO, receiptTableDTO);
		
		fileDTO.setIssaved(1);
		
		createReceiptFiles(fileDTO);
	}
	/**
	 * 根据指定的表名找对应的字典信息（数据字典）
	 * @param tableName
	 * @param inColums
	 * @param colCode
	 * @return
	 * @throws AppException 
	 */
	private ColumnDTO getDicColumn(String tableName, HashMap inColums, String colCode) throws AppException {
		// HashMap lookup is case-sensitive, so colCode must match the stored key exactly.
		ColumnDTO columnDTO = (ColumnDTO) inColums.get(colCode);
		if(null == columnDTO)
			throw new AppException("0", new StringBuffer().append("字段 ").append(colCode).append(" 不存在于表 ").append(tableName).append(" 中").toString());
		return columnDTO;
	}
	/**
	 * 根据表名找字典表结构定义
	 * @param datatablecode_inner
	 * @return
	 * @throws AppException
	 */
	private HashMap findDicColumnByTable(String datatablecode_inner) throws AppException {
		HashMap map = receiptBaseSetDAO.findDicColumnsMapByTableCode(datatablecode_inner, 1);
		if(null == map || map.isEmpty())
			throw new AppException("0", new StringBuffer().append("数据字典中没有名为 ").append(datatablecode_inner).append("的表结构定义!").toString());
		return map;
	}
	/**
	 * 根据当前文件名或标记重新生成文件、并写入下载目录
	 * @param current
	 * @throws AppException 
	 */
	private void createReceiptFiles(ReceiptFileDTO current) throws AppException{
		// Wraps one DTO in a list for the list-based createReceiptFiles; a null DTO is ignored.
		if(null == current)
			return;		
		
		List fileDtos = new ArrayList();
		fileDtos.add(current);
		createReceiptFiles(fileDtos);
	}
	/**
	 * 删除数据
	 * @param current
	 * @throws AppException 
	 */
	private void deleteReceiptDataByFile(ReceiptFileDTO current) throws AppException{
		// Uses the same wrapping for deleteReceiptFiles. A null DTO is ignored, and
		// saveReceiptDataOuter relies on this when no old file record exists.
		if(null == current)
			return;		
		
		List fileDtos = new ArrayList();
		fileDtos.add(current);
		deleteReceiptFiles(fileDtos);
	}

	/**
	 * Appends colCode to the column list and one SQL value expression to the values. RID text goes
	 * between quotes without escaping, so its NEXTVAL placeholder works; other non-date types go
	 * through toSqlLiteral; data type D becomes to_date(datas_info, 'yyyy-mm-dd hh24:mi:ss'). For
	 * example, ab'c in a text column is written as 'ab''c'.
	 */
	private void processData(String value, String datas_info, StringBuffer insertSql, StringBuffer values,
			String colDataType, String colCode) {
		insertSql.append(colCode);
		if ("RID".equalsIgnoreCase(colCode)) {
			values.append("'").append(value).append("'");
		} else if (!"D".equalsIgnoreCase(colDataType)) {
			values.append(toSqlLiteral(value));
		} else
			values.append("to_date(").append(toSqlLiteral(datas_info)).append(",'yyyy-mm-dd hh24:mi:ss')");
			
	}

	/**
	 * Returns valueInner unchanged when it is non-empty. An empty translation throws an error
	 * naming the source table, source column and raw value, unless forcenonvalue equals
	 * FORCE_NON_VALUE_PASS, in which case it returns an empty string.
	 */
	private String checkValueInner(ReceiptColumnDTO colDTO, String valueInner,
			String value) throws AppException {
		if (null == valueInner || "".equalsIgnoreCase(valueInner)) {
			// 非强制录入时报错
			if (colDTO.getForcenonvalue() != ReceiptColumnDTO.FORCE_NON_VALUE_PASS) {
				StringBuffer errInfoBF = new StringBuffer();
				errInfoBF.append("表 ").append(colDTO.getSourcetable()).append(" 中不存在 ").append(colDTO.getSourcecolumn()).append(" = ").append(value).append(" 的记录！");
				throw new AppException("0", errInfoBF.toString(), "");
			}
			valueInner = "";
		}
		
		return valueInner;
	}

	/**
	 * 保存外部回单数据
	 * @param sql
	 * @throws AppException 
	 */
	public void saveReceiptsWithSql(String sql) throws AppException {
		// Executes the caller's SQL text as given, with no quoting or checking.
		executeSql(sql);
	}
	
	/**
	 *按照payno、ctrlno型号查表查出来对应需要的GL数据
	 * @param valuefields
	 * @param control_tag
	 * @param acctid
	 * @param payno
	 * @return
	 */
	public Map findGLRecordByParams(String valuefields, String control_tag, int acctid,String payno){
		return receiptImportDAO.findGLRecordBDGByParam(valuefields,control_tag,acctid,payno);
	}
	
	/**
	 * Scans every column and keeps the columnindex of the last case-insensitive match. A result of
	 * 0 means not found and throws, so a column registered with index 0 cannot be resolved. The
	 * index is 1-based, which is why findGLRecordBdg reads position idx-1.
	 */
	public int getReceiptColumnIdx(String columnCode, List columns) throws AppException {
		ReceiptColumnDTO colDTO = null;
		int idx = 0;
		for (int j = 0; j < columns.size(); j++) {
			colDTO = (ReceiptColumnDTO) columns.get(j);
			String tempCode = colDTO.getColumncode();
			if (tempCode.equalsIgnoreCase(columnCode)) {
				idx = colDTO.getColumnindex();				
			}
		}
		if(idx == 0)
			throw new AppException("0", new StringBuffer().append("未注册字段").append(columnCode).append("，请刷新缓存或与管理员联系").toString(), "");
		return idx;
	}
	
	/**
	* 获取gl对应的主业务数据 ,对于国库系统来说需要核对回单的支付金额与gl数据的剩余金额
	* @param datas
	* @param tableDTO
	* @param columns
	* @return
	* @throws AppException 
	*/
	public Map findGLRecordBdg(List datas, ReceiptTableDTO tableDTO, List columns) throws AppException {
		// With payno registered at columnindex 3, the pay number is datas.get(2). It is looked up
		// with control tag "0" and the table's value fields and acctid, and a missing GL record
		// throws an error naming the pay number, vchtypeid and acctid.
		int idx = getReceiptColumnIdx("payno", columns);
		String payno = datas.get(idx-1).toString();
		Map glRecord = findGLRecordByParams(tableDTO.getValuefields(), "0", tableDTO.getAcctid(), payno);
		if (null == glRecord || glRecord.isEmpty()) {
			StringBuffer strErr = new StringBuffer(2000);
			strErr.append(new StringBuffer().append("支付令为：").append(payno).toString());
			strErr.append(new StringBuffer().append(",交易凭证类型为：").append(tableDTO.getVchtypeid()).toString());
			strErr.append(new StringBuffer().append("，科目为：").append(tableDTO.getAcctid()).toString());
			strErr.append(new StringBuffer().append("的记录不存在，请刷新缓存或与管理员联系！").toString());
			throw new AppException("0", strErr.toString(), "");
		}
		return glRecord;		
	}
	
	public Map findGLRecordBdgCtrlid(String valuefields, String ctrl, int acctid){
		return receiptImportDAO.findGLRecordBdgCtrlid(valuefields,ctrl,acctid);
	}
	
	public List findAllReceiptImportLog(){
		return receiptImportDAO.findAllReceiptImportLog();
	}
	
	public List findAllDataInner(String datatablecode) {
		return receiptImportDAO.findAllDataInnerTable(datatablecode);
	}
	
	/**
	 * Returns false when the source or target column name is empty; findSourceByTargetValueColumn
	 * then returns an empty string.
	 */
	private boolean checkColumnValidate(ReceiptColumnDTO receiptColumnDTO){
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(receiptColumnDTO
				.getSourcecolumn())
				|| ValidateFmVoucherUtil.isNullOrEqualsEmpty(receiptColumnDTO
						.getSourcecolumn())
				|| ValidateFmVoucherUtil.isNullOrEqualsEmpty(receiptColumnDTO
						.getTargetcolumn())) {
			return false;
		}
		return true;
	}
	
	/**
	 * 根据被校验列（目标）的值找源字段的值
	 * 
	 * @param receiptColumnDTO
	 * @param value
	 * @return
	 * @throws AppException 
	 */
	private String findSourceByTargetValueColumn(ReceiptColumnDTO receiptColumnDTO, String value) throws AppException {
		// 源字段的获取 判断是否需要便利校验
		if (receiptColumnDTO.getGetinfo() != 1 && receiptColumnDTO.getIscheck() != 1
				|| (null != value && !value.equals("") && !value.equals("0")))
			;
		else
			return "";
		// 同时满足三个条件时才进行校验
		if (!this.checkColumnValidate(receiptColumnDTO)) {
			// Reaching this point requires that neither getinfo nor ischeck is 1, or that the
			// value is non-empty and not "0"; for example, ischeck 1 with value "0" has already
			// returned an empty string above.
			return "";
		}

		String targetcolumn = receiptColumnDTO.getTargetcolumn();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(targetcolumn))
			targetcolumn = "";
		StringBuffer whereSql = new StringBuffer();
		whereSql.append(targetcolumn).append("='").append(value).append("'");
		String sourceelement = receiptColumnDTO.getSourceelement();
		// Looks up source-element rows where targetcolumn equals the value, and throws if none
		// match.
		List sourceColumnValues = dictionaryService.findElementCodeByElement(sourceelement, whereSql.toString());
		if (ValidateFmVoucherUtil.isNullOrEmpty(sourceColumnValues))
			throw new AppException("0", new StringBuffer().append("数据项：").append(sourceelement).append(whereSql).append("数据不存在！").toString(), "");

		// Only the first matching row is used; its source column is read by lower-cased key and
		// cast to String.
		String sourceColumnValue = (String) ((Map) sourceColumnValues.get(0)).get(receiptColumnDTO.getSourcecolumn()
				.toLowerCase());
		return sourceColumnValue;
	}


	/**
	 * 根据过滤条件提取bills,gl对应的业务单据
	 * 
	 * @param payBillList
	 * @param bankReceiptType
	 * @return
	 * @throws AppException 
	 */
	public List findPayBillBatch(List payBillList, String bankReceiptType) throws AppException { 
		List result = null;

		// A null or empty list returns a new empty list without calling the DAO.
		if (ValidateFmVoucherUtil.isNullOrEmpty(payBillList))
			return new ArrayList();

		ReceiptTableDTO datatables = this.findReceiptTablesByCode(bankReceiptType);
		this.findReceiptColumnForPayBill(datatables.getTablecode());
		
		// These are the codes of the columns registered with fieldtype 7 and 6; each item map is
		// read by these codes to get its bill type and its pay number.
		String billTypeColumn = receiptImportDAO.findColumnByFieldtype(datatables.getTablecode(), 7);
		String payNOColumn = receiptImportDAO.findColumnByFieldtype(datatables.getTablecode(), 6);
		
		StringBuffer whereStrSB = new StringBuffer("");
		StringBuffer billIds = new StringBuffer("");
	  
		String lastFilter = "";
		String lastBillTypeCode = "";
		
		// Builds an OR of filters and a comma list of quoted pay numbers, comparing each item only
		// with the previous one. Filters F1, F1, F2 give (F1) or (F2); pay numbers A, B, A give
		// 'A','B','A'; filters F1, F2, F1 add (F1) twice.
		for (int i = 0; i <= payBillList.size() - 1; i++) {
			HashMap item = (HashMap) payBillList.get(i);
			Object billtypeCode = null;
			if (!billTypeColumn.equals("")) {
				billtypeCode = item.get(billTypeColumn);
			}
			//查出行回单类型记录的过滤信息；billtypeCode=bankreceipttype.bankreceipttypeid;查表bankreceipttype，获得filter字段的值
			if(billtypeCode == null || "".equals(billtypeCode.toString()))
				throw new AppException("0", "请在'业务单据信息项'表中配置银行单据字段！", "");
			
			// Every item needs a bill type code and a filter configured for it; if either is
			// missing the method throws and nothing is queried.
			Object filter = receiptImportDAO.findFilter(bankReceiptType, billtypeCode.toString());
			if(filter == null || "".equals(filter.toString()))
				throw new AppException("0", "请在'银行单据类型'表中配置过滤条件！", "");				 
			if (!lastFilter.toString().equals(filter.toString())) {
				if (lastFilter.equals("")) {
					whereStrSB.append(new StringBuffer().append(" (").append(filter).append(")").toString());
				} else {
					whereStrSB.append(new StringBuffer().append(" or ")
							.append("(").append(filter).append(")").toString());
				}
			}
			String billId= null;
			if (!payNOColumn.equals("")) {
				// String.valueOf turns a missing pay number into the text null, which is then
				// quoted like any other value.
				billId = toSqlLiteral(String.valueOf(item.get(payNOColumn)));
			}
			if (billId != null && !billId.equals("")) {
				if (!lastBillTypeCode.toString().equals(billId.toString())) {
					if (lastBillTypeCode.equals("")) {
						billIds.append(billId.toString());
					} else {
						billIds.append(new StringBuffer().append(",").append(billId.toString()).toString());
					}
				}
	
				// The previous filter and pay number are updated only when a pay number was read,
				// so with no pay-number column every item appends its filter again.
				lastFilter = filter.toString();
				lastBillTypeCode = billId.toString();
			}
	
		}
		result = receiptImportDAO.findPayBillBatch(bankReceiptType, whereStrSB, billIds);
		if(ValidateFmVoucherUtil.isNullOrEmpty(result))
			result = new ArrayList();
		return result;
	}
	/**
	 * 取gl中业务主单据表
	 * 
	 * @param payno_where
	 * @param bankReceiptType
	 * @param filterStr
	 * @return
	 * @throws AppException 
	 */
	public List findPayBillDatas(String payno_where, String bankReceiptType, String filterStr, List datas) throws AppException{
		List result = null;

		// Returns an empty list only when payno_where is null and datas is empty; either one alone
		// is enough for the query to run.
		if (payno_where == null && ValidateFmVoucherUtil.isNullOrEmpty(datas))
			return new ArrayList();
		//查询回单表下所有字段
		ReceiptTableDTO payReceiptTable = findReceiptTablesByCode(bankReceiptType);
		List columns = findReceiptColumnForPayBill(payReceiptTable.getTablecode());
		
		// filterStr selects a filter of bankReceiptType through findFilter; if none is configured
		// the method throws before querying.
		Object definet = receiptImportDAO.findFilter(bankReceiptType, filterStr);
		
		if (definet == null || "".equals(definet.toString()))
			throw new AppException("0", "请在'银行单据类型'表中配置过滤条件！", "");
		
		// datas is replaced by the converted conditions from transSQLDTO before it is passed to
		// the DAO.
		datas = transSQLDTO(columns, datas);
		result = receiptImportDAO.findPayBillDatas(payno_where, datas, columns, definet.toString());
		if (ValidateFmVoucherUtil.isNullOrEmpty(result))
			result = new ArrayList();
		List newResult = new ArrayList();
		// Each GL row becomes a new Map keyed by receipt column code, with GL values mapped back
		// to source values through findSourceByTargetValueColumn.
		for (int i = 0; i < result.size(); i++) {
			Map tmp = (Map) result.get(i);
			Map tmpCopy = new HashMap();
			for (int j = 0; j < columns.size(); j++) {
				ReceiptColumnDTO receiptColumnDTO = (ReceiptColumnDTO) columns.get(j);
				String tempColumn = receiptColumnDTO.getGlfieldname();
				
				// amt and payno are skipped here and filled after the loop from the GL row's amt
				// and objectids.
				if(receiptColumnDTO.getColumncode().toLowerCase().equals("amt")|| receiptColumnDTO.getColumncode().toLowerCase().equals("payno") )
					
					continue;		
				
				// A column flagged ischeck or getinfo = 1 must name a GL field; other columns
				// without one are skipped.
				if ((receiptColumnDTO.getIscheck() == 1 || receiptColumnDTO.getGetinfo() == 1)
						&& ValidateFmVoucherUtil.isNullOrEqualsEmpty(tempColumn))
					throw new AppException("0", "回单数据项定义中，需对应GL字段！", "");
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(tempColumn))
					continue;
					
				String receiptColumn = receiptColumnDTO.getColumncode();
				
				// The GL value is cast to String, so a non-String value in the row throws
				// ClassCastException; empty values are left out of the copy.
				String data = (String) tmp.get(tempColumn.toLowerCase());
				
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(data))
					continue;
				
				String sourceValue = findSourceByTargetValueColumn(receiptColumnDTO,data);
				
				tmpCopy.put(receiptColumn, sourceValue);
			}
			
			tmpCopy.put("payno", tmp.get("objectids"));
			tmpCopy.put("amt", tmp.get("amt"));
			newResult.add(tmpCopy);
		}
		
		return newResult;
	}
	
	/**
	 * 加载文件并解析保存
	 * @param tableCode
	 * @throws AppException
	 */
	public List loadReceiptImportFiles(String tableCode) throws AppException{
		if (log.isDebugEnabled())
			log.debug(new StringBuffer().append("开始执行loadReceiptImportFiles(").append(tableCode).append(")").toString());
		ReceiptTableDTO tableDTO = findReceiptTablesByCode(tableCode);
		if(null == tableDTO)
			throw new AppException("0", new StringBuffer().append("回单类型<").append(tableCode).append(">没有定义!").toString());
	
		int importType = tableDTO.getImporttype();
		
		// Dispatches on the table's import type; any other type returns null, and only in that
		// case is the closing debug line logged.
		if(importType == ReceiptTableDTO.IMPORTTYPE_FROM_NET_PATH)
			return loadReceiptImportFilesFromNet(tableDTO);
		else if(importType == ReceiptTableDTO.IMPORTTYPE_FROM_EXCHANGE_API)
			return loadReceiptImportFilesFromExchangeAPI(tableDTO);
		if (log.isDebugEnabled())
			log.debug(new StringBuffer().append("执行结束loadReceiptImportFiles(").append(tableCode).append(")").toString());
		return null;
	}
	
	/**
	 * 对文件作处理
	 * @throws AppException 
	 */
	private List loadReceiptImportFilesFromNet(ReceiptTableDTO tableDTO) throws AppException{
		if (log.isDebugEnabled())
			log.debug("开始执行loadReceiptImportFilesFromNet()");
		
		List receiptFiles = null;
		// The source, success-backup and failure-backup directory paths are read from system
		// settings on every call.
		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode(RECEIPT_FILE_PATH);
		String filePath = systemSetDTO.getParamdata();
		systemSetDTO = systemSetService.findSystemSetByCode(RECEIPT_FILE_BAKE_PATH);
		String bakestPath = systemSetDTO.getParamdata();
		systemSetDTO = systemSetService.findSystemSetByCode(RECEIPT_FILE_FAIL_PATH);
		String failPath = systemSetDTO.getParamdata();
		
		//备份目录
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
		String day = simpleDateFormat.format(new Date());
		// Backups go to per-day subfolders named yyyyMMdd under each backup path; these are
		// created only when the source directory lists at least one entry.
		String realBackFilePath = new StringBuffer().append(bakestPath).append("/").append(day).append("/").toString();
		String failFilePath = new StringBuffer().append(failPath).append("/").append(day).append("/").toString();
		
		
		System.out.println(new StringBuffer().append("Execution time start==").append(simpleDateFormat1.format(new Date())).toString());
		
		File dirFile = new File(filePath);
		
		File[] files = dirFile.listFiles();
		FileInputStream fileInputStream = null;

		
		// A missing directory, or one with no entries, returns null rather than an empty list.
		if(null != files && files.length > 0){
			
			//在备份目录下创建备份目录
			new File(realBackFilePath).mkdirs();
			new File(failFilePath).mkdirs();
			
			List columns = findColumnsByTableCode(tableDTO.getTablecode(), 1);
			
			receiptFiles = new ArrayList();
			List datas = null;
			ReceiptFileDTO current = null;
			String separator = "-";
			// regex is a plain substring, not a pattern: a file is processed only when its name
			// contains the data table code followed by "-", such as 44- for code 44.
			String regex = new StringBuffer().append(tableDTO.getDatatablecode()).append(separator).toString();
			for (int i = 0; i < files.length; i++) {
				boolean createSuccess = false;
				if (files[i].isFile()) {
					// Skipped files are not deleted, since continue jumps past the delete at the
					// end of the loop.
					if (files[i].getName().indexOf(regex) < 0)
						continue;
					
					fileInputStream = null;
					try {
						// A file that cannot be opened is also skipped and left in place.
						fileInputStream = new FileInputStream(files[i]);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						createSuccess = false;
						continue;
					}

					if(null != fileInputStream) {
						try {
							String fileName = files[i].getName();
							
							current = new ReceiptFileDTO();
							current.setFilename(fileName);
							// Parsing failures raise AppException, which is caught below; a file
							// that fails is still copied to the failure folder and then removed
							// from the source directory.
							receiptFileBO.parseReceiptFileName(current, tableDTO);
							
							datas = receiptFileBO.parseReceiptFileXML(fileName, fileInputStream, columns);

							saveReceiptDataOuter(current, tableDTO.getTablecode(), datas);
							
							receiptFiles.add(current);
							createSuccess  = true;
						} catch (AppException e) {
							e.printStackTrace();
							createSuccess = false;
						}
						
						// The parse stream is closed first, and the file is then reopened and
						// copied in 5,120-byte chunks to the success or failure folder.
						try {
							fileInputStream.close();
							
							String backFilePath = new StringBuffer().append(failFilePath).append("/").append(files[i].getName()).toString();
							if(createSuccess)
								backFilePath = new StringBuffer().append(realBackFilePath).append("/").append(files[i].getName()).toString();
							
							FileInputStream fis = new FileInputStream(files[i]);
							try {
								FileOutputStream fos = new FileOutputStream(backFilePath);
								try {
									byte[] buffer = new byte[1024*5];
									int size = 0;
									while ((size = fis.read(buffer))!=-1)
										fos.write(buffer, 0, size);
									fos.flush();
								} finally {
									fos.close();
								}
							} finally {
								fis.close();
							}
						} catch (IOException e) {
							// A copy failure throws out of the loop: the current file stays in
							// place and the remaining entries are not processed.
							if(createSuccess)
								throw new AppException("0", new StringBuffer().append("转移回单文件").append(files[i].getName()).append("到解析成功备份目录失败!").toString(), e.getMessage());
							throw new AppException("0", new StringBuffer().append("备份回单文件").append(files[i].getName()).append("到解析失败备份目录失败!").toString(), e.getMessage());
							
						}
					}
					
				}
				
				// Directory entries are handed to copyDirectiory with a backup path first and the
				// source path second, and are then deleted below.
				if(files[i].isDirectory()){
					if(createSuccess){
						try {
							 receiptFileBO.copyDirectiory(new StringBuffer().append(realBackFilePath).append("/").append(files[i].getName()).toString(), new StringBuffer().append(filePath).append("/").append(files[i].getName()).toString());
						} catch (IOException e) {
							throw new AppException("0", new StringBuffer().append("转移回单文件目录").append(files[i].getName()).append("到解析成功备份目录失败!").toString(), e.getMessage());
						}
						
					}
					else{
						try {
							receiptFileBO.copyDirectiory(new StringBuffer().append(failFilePath).append("/").append(files[i].getName()).toString(), new StringBuffer().append(filePath).append("/").append(files[i].getName()).toString());
						} catch (IOException e) {
							throw new AppException("0", new StringBuffer().append("转移回单文件目录").append(files[i].getName()).append("到解析成功备份目录失败!").toString(), e.getMessage());
						}
						
						
					}
				} 

				// Removes the source entry; File.delete returns false without throwing for a
				// non-empty directory, which leaves that directory in place.
				new File(new StringBuffer().append(filePath).append("/").append(files[i].getName()).toString()).delete();
			}
		}
		System.out.println(new StringBuffer().append("Execution time end==").append(simpleDateFormat1.format(new Date())).toString());
		
		if (log.isDebugEnabled())
			log.debug(new StringBuffer().append("执行结束loadReceiptImportFilesFromNet(), return receiptFiles=").append(receiptFiles).toString());
		return receiptFiles;
	}
	/**
	 * 人行回单对接
	 * @param tableDTO
	 * @throws AppException 
	 */
	private List loadReceiptImportFilesFromExchangeAPI(ReceiptTableDTO tableDTO) throws AppException {
		if (log.isDebugEnabled())	
			log.debug("开始执行loadReceiptImportFilesFromExchangeAPI()");
		// Each setting must exist, or findSystemSetByParamCode throws; the port and year values
		// must also parse as integers.
		String ip = findSystemSetByParamCode(RECEIPT_EXCHANGE_IP);
		String port = findSystemSetByParamCode(RECEIPT_EXCHANGE_PORT);
		String user = findSystemSetByParamCode(RECEIPT_EXCHANGE_USER);
		String password = findSystemSetByParamCode(RECEIPT_EXCHANGE_PASSWORD);
		String appCode = findSystemSetByParamCode(RECEIPT_EXCHANGE_APPCODE);
		int year = Integer.parseInt(findSystemSetByParamCode(RECEIPT_EXCHANGE_YEAR));

		List receiptFiles = new ArrayList();
		int port_Int = Integer.valueOf(port);
		DataExchangeManager dataExchangeManager= new DataExchangeManager(ip,port_Int);
		List l = null;
		try {
			l = dataExchangeManager.getDownloadFileList(user,password,year,appCode,0);
		} catch (Exception e){
			e.printStackTrace();
			throw new AppException("0", "从交换组件获取回单文件失败！", e.getMessage());
		}
		
		// When no files are found this returns the empty list, unlike the directory import, which
		// returns null when it finds nothing.
		if(null == l || l.isEmpty()){
			return receiptFiles;
		}
		
		ReceiptFileDTO current = null;
		int lgh = l.size();
		List columns = findColumnsByTableCode(tableDTO.getTablecode(), 1);	
		List datas = new ArrayList();
		for(int i=0;i<lgh;i++){
			Map map = (Map)l.get(i);
			String a = "";
			//按回单编码确定文件名中的标识
			if (null != map&&!map.isEmpty()){
				// File names are matched by a marker built from the data table code: 19T gives
				// _19-T-, 19 gives _19-0-, and any other code, such as 44, gives _44-. Only .txt
				// entries whose file_size is not "0" and that contain the marker are downloaded.
				if (tableDTO.getDatatablecode().equals("19T")){a = "_19-T-";}
				else if (tableDTO.getDatatablecode().equals("19")) {a="_19-0-";}
				else {a = new StringBuffer().append("_").append(tableDTO.getDatatablecode()).append("-").toString();}
				//txt文件、大小不为0且包含当前回单代码
				if (map.get("data_url").toString().indexOf(".txt") >= 0&&!map.get("file_size").toString().equals("0") && map.get("data_url").toString().indexOf(a) >= 0){ 
					//按照文件名获取回单数据
					InputStream input=dataExchangeManager.downloadFileReturnInputStream(user, password,map.get("data_url").toString().trim(), 2007,appCode,false);
					String file_name=map.get("data_url").toString();
					// File is used only to take the last path segment of data_url as the stored
					// file name.
					File file=new File(file_name);
					current = new ReceiptFileDTO();
					current.setFilename(file.getName());
					receiptFileBO.parseReceiptFileName(current, tableDTO);
					try {
						datas =receiptFileBO.parseReceiptFileTXT(file.getName(), input,columns,tableDTO);
					} catch (IOException e) {
						e.printStackTrace();
						throw new AppException("0", new StringBuffer().append("解析回单文件").append(file.getName()).append("失败!").toString(), e.getMessage());
					}
					// An exception while saving a file ends the loop; files saved before it stay
					// saved, and the caller gets no list.
					saveReceiptDataOuter(current, tableDTO.getTablecode(), datas);
					receiptFiles.add(current);
				}
					
			}
			
		}
		if (log.isDebugEnabled())
			log.debug(new StringBuffer().append("执行结束loadReceiptImportFilesFromExchangeAPI(), return receiptFiles=").append(receiptFiles).toString());
		return receiptFiles;
	}
	/**
	 * 获取系统参数结果
	 * @param key
	 * @throws AppException 
	 */
	private String findSystemSetByParamCode(String key) throws AppException{
		// Throws when the key is not configured; for a configured key, paramdata is returned as
		// is, even when it is null.
		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode(key);
		if(systemSetDTO == null)
			throw new AppException("0", new StringBuffer().append("数据异常：未配置参数“").append(key).append("”").toString(), "");
		return systemSetDTO.getParamdata();
	}
	
	/**
	 * 银行回单对账检查
	 * @param tableCode		回单种类代码
	 * @param fileName
	 * @throws AppException
	 */
	public List checkAccountForReciiptFile(String tableCode, String fileName) throws AppException{
		//判断回单定义是否存在
		ReceiptTableDTO tableDTO = findReceiptTablesByCode(tableCode);
		if(null == tableDTO)
			throw new AppException("0", new StringBuffer().append("回单类型<").append(tableCode).append(">未注册！").toString());
		
		// Drops the last extension before querying: 44-1.txt becomes 44-1, while a name with no
		// dot, or whose only dot is first such as .txt, is kept whole.
		int lastIndex = fileName.lastIndexOf(".");
		if(lastIndex < 1)
			lastIndex = fileName.length();
		fileName = fileName.substring(0, lastIndex);
		return receiptImportDAO.checkAccountForReciiptFile(fileName);
	}
	
	/**
	 * exestr carries the file's billids. Each row must have isok and rid entries, or toString on a
	 * missing value throws NullPointerException; one UPDATE runs per row.
	 */
	private void saveCheckAccountResult(String exestr, ReceiptTableDTO tableDTO, List checkResults) throws AppException{
		if(null == checkResults || checkResults.isEmpty())
			return;
		
		Map map = null;
		String sql = null;
		
		for (int i = 0; i < checkResults.size(); i++) {
			map = (Map)checkResults.get(i);
			sql = new StringBuffer().append("update ").append(tableDTO.getTablecodeinner()).append(" set isok = ")
						.append(toSqlLiteral(map.get("isok").toString())).append(" where rid = ")
						.append(toSqlLiteral(map.get("rid").toString())).toString();
			receiptImportDAO.executeSql(sql);
		}
		
		findReceiptDataByFileName(tableDTO.getDatatablecode(), exestr, 1);
	}
	
	/**
	 * 将回单数据生成文件并上传至交换组件
	 * @param tableCode
	 */
	private void sendReceiptFileToBank(String tableCode, List inputDatas) throws AppException{
		// Only inner tables of data table code 44 can be sent; unregistered columns, an
		// unregistered table or any other code throw before any setting is read.
		List columns = findColumnsByTableCode(tableCode, ReceiptTableDTO.TABLETYPE_INNER);
		ReceiptTableDTO tableDTO = findReceiptTableByInnerTable(tableCode);
		if(null == columns || columns.isEmpty()  || null == tableDTO)
			throw new AppException("0", new StringBuffer().append("回单内部表<").append(tableCode).append(">的字段没有注册！").toString());
		
		if(!"44".equals(tableDTO.getDatatablecode()))
			throw new AppException("0", new StringBuffer().append("回单数据表<").append(tableCode).append(">不是人行清算回单类型!").toString());

		//去除不需要的列信息
		columns = clearReceiptColumns(columns);
		// ReceiptFileBO turns the remaining columns of inputDatas into a stream using the table's
		// separator; a null stream ends the method without contacting the exchange.
		InputStream is = receiptFileBO.getInputStreamByDatas(tableDTO.getSeparatorname(), columns, inputDatas);
		//is为null时不上传
		String fileName = new StringBuffer().append(getNewFileName(tableDTO)).append(".txt").toString();
		if(null == is)
			return;
		
		String ip = findSystemSetByParamCode(RECEIPT_EXCHANGE_IP);
		String port = findSystemSetByParamCode(RECEIPT_EXCHANGE_PORT);
		String user = findSystemSetByParamCode(RECEIPT_EXCHANGE_USER);
		String password = findSystemSetByParamCode(RECEIPT_EXCHANGE_PASSWORD);
		String appCode = findSystemSetByParamCode(RECEIPT_EXCHANGE_APPCODE);
		String receiverCode = findSystemSetByParamCode(RECEIPT_EXCHANGE_RECEIVERCODE);
		String dataType = findSystemSetByParamCode(RECEIPT_EXCHANGE_DATATYPE);
		int year = Integer.parseInt(findSystemSetByParamCode(RECEIPT_EXCHANGE_YEAR));
		
		is = DataExchangeManager.comAndEncFiles(is);
		
		int port_Int = Integer.valueOf(port);
		DataExchangeManager dataExchangeManager = new DataExchangeManager(ip, port_Int);
		// The stream is wrapped by comAndEncFiles before pointUploadFile sends it under the
		// generated .txt name to the configured receiver.
		dataExchangeManager.pointUploadFile(appCode, user, password, fileName, is, false, true, receiverCode, dataType, year);
		
	}
	
	
	
	private void writeFile(InputStream is, String fileName, String filePath) {
		if(null == is || null == fileName || fileName.length() < 1 || null == filePath || filePath.length() < 1)
			return;
			
		try {
			new File(filePath).mkdirs();
			
			int size = 0;
			String realPath = new StringBuffer().append(filePath).append("/").append(fileName).toString();
			FileOutputStream fos = new FileOutputStream(realPath);
			byte[] buffer = new byte[1024*5];
			while((size = is.read(buffer)) != -1)
				fos.write(buffer, 0, size);
			fos.flush();
			fos.close();
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private String getNewFileName(ReceiptTableDTO info){
		// Fills five name parts at the 1-based positions stored in the table DTO, then joins them
		// with separatorfile and drops the trailing separator. With indexes 1, 2, 3 and 4 and
		// separator -, the result is 45-1-099-<current date>-01. The fifth slot is set to 01 last,
		// and a slot that no index points to is appended as the text null.
		String[] arr = new String[5];
		
		if(null != info){
			arr[info.getIndextablecode().intValue() - 1] = "45";
			arr[info.getIndexperiod().intValue() - 1] = "1";
			arr[info.getIndexdepart().intValue() - 1] = "099";
			arr[info.getIndexdate().intValue() - 1] = DateUtil.getCurrDate();
			arr[4] = "01";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < arr.length; i++) 
				sb.append(arr[i]).append(info.getSeparatorfile());
			return sb.substring(0, sb.lastIndexOf(info.getSeparatorfile()));
		}
		return null;
		
	}
	private List clearReceiptColumns(List columns){
		// Returns a new list without the BILLIDS, RID and DATATABLECODE columns or any column
		// whose systempretag is SYSTENORETAG_YES, keeping the original order; the input list is
		// not changed.
		List result = new ArrayList();
		if(null == columns || columns.isEmpty())
			return result;
		
		ReceiptColumnDTO column = null;
		
		Iterator it = columns.iterator();
		while (it.hasNext()) {
			column = (ReceiptColumnDTO)it.next();
			String code = column.getColumncode();
			if("BILLIDS".equalsIgnoreCase(code) 
				|| "RID".equalsIgnoreCase(code) 
				|| "DATATABLECODE".equalsIgnoreCase(code) 
				|| ReceiptColumnDTO.SYSTENORETAG_YES == column.getSystempretag())
				continue;
			result.add(column);
		}
		
		return result;
	}
	
	public void sendReceiptFileToBank(String tablecode, HashMap inputInfo) throws AppException{
		if(null != inputInfo){
			// billids must be present in inputInfo, or toString throws NullPointerException; a
			// null map does nothing.
			String exestr = inputInfo.get("billids").toString();
			List inputDatas = findReceiptDataByFileName(exestr, ReceiptTableDTO.TABLETYPE_INNER);
			sendReceiptFileToBank(tablecode, inputDatas);
		}
	}
	
	/**
	* findReckonedReciptFileData:提供奖金查询内部表复选框中数据，过滤出相同清算月、相同人员的下拉框参数
	*
	* @param billIds
	* @param inputInfo
	* @return
	*/
	public List findReckonedReciptFileData(String billIds, HashMap inputInfo) throws AppException {
		// Builds a condition for the inner table of receipt type 34, aliased a, that requires a
		// t_44_inner row with these billids whose paydate shares its first six characters with
		// a.voucherdate.
		StringBuffer strSQL = new StringBuffer(new StringBuffer()
							.append("EXISTS(SELECT 1 FROM ").append("t_44_inner")
							.append(" b WHERE ").append("substr(a.voucherdate, 1, 6) = substr(b.paydate, 1, 6)")
							.append(" AND b.billids = ").append(toSqlLiteral(billIds)).append(")").toString());
		// Every key read below must be present in inputInfo, and paydate needs at least six
		// characters, or the call throws; each value is compared as a quoted literal.
		if(null != inputInfo){
			String paytype = inputInfo.get("paytype").toString();
			strSQL.append(" and a.paytype = ").append(toSqlLiteral(paytype));
	    	
			String agentbank = inputInfo.get("agentbank").toString();
			strSQL.append(" and a.agentbank = ").append(toSqlLiteral(agentbank));
	    	
			String bdgagency = inputInfo.get("bdgagency").toString();
			strSQL.append(" and a.bdgagency = ").append(toSqlLiteral(bdgagency));
	    	
			String expfunc = inputInfo.get("expfunc").toString();
			strSQL.append(" and a.expfunc = ").append(toSqlLiteral(expfunc));
	    	
			String fundtype = inputInfo.get("fundtype").toString();
			strSQL.append(" and a.fundtype = ").append(toSqlLiteral(fundtype));
	    	
			String element09 = inputInfo.get("element09").toString();
			strSQL.append(" and a.element09 = ").append(toSqlLiteral(element09));
	    	
			String paydate = inputInfo.get("paydate").toString().substring(0, 6);
			strSQL.append(" and substr(a.voucherdate, 1, 6) = ").append(toSqlLiteral(paydate));
		}
		return findReckonedReciptFileDataBySql(strSQL.toString(), "34");
	}
	
	public List findReckonedReciptFileDataByFile(String billIds) throws AppException{
		// Builds the same condition without the extra equality filters.
		StringBuffer strSQL = new StringBuffer()
		.append("EXISTS(SELECT 1 FROM ").append("t_44_inner")
		.append(" b WHERE ").append("substr(a.voucherdate, 1, 6) = substr(b.paydate, 1, 6)")
		.append(" AND b.billids = ").append(toSqlLiteral(billIds)).append(")");
		String exestr = strSQL.toString();
		
		return findReckonedReciptFileDataBySql(exestr, "34");
	}
	/**
	* findReckonedReciptFileData:按给定条件查询回单内部表数据
	*
	* @param datatablecodes
	* @return
	*/
	public List findReckonedReciptFileData(List datatablecodes) throws AppException{
		String exe = null;
		// A null or empty list leaves the condition null, so every row of the inner table of type
		// 44 is returned.
		if(null != datatablecodes && !datatablecodes.isEmpty())
			exe = SQLUtil.Collction2SQL(datatablecodes);
		return findReckonedReciptFileDataBySql(exe, "44");
	}
	
	private static String toSqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any quote inside it, so ab'c becomes
		// 'ab''c'; null becomes the empty literal ''.
		if (null == value)
			return "''";
		return new StringBuffer().append("'").append(value.replace("'", "''")).append("'").toString();
	}
	
	private List findReckonedReciptFileDataBySql(String exe, String tableCode) throws AppException{
		List result = null;
		//判断回单定义是否存在
		ReceiptTableDTO tableDTO = findReceiptTablesByCode(tableCode);
		if(null == tableDTO)
			throw new AppException("0", new StringBuffer().append("回单类型<").append(tableCode).append(">未注册！").toString());
		// where 1=1 lets an optional condition be appended with and; a blank condition is ignored.
		String sql = new StringBuffer().append("select * from ").append(tableDTO.getTablecodeinner()).append(" a where 1=1").toString();
		if(null != exe && !"".equals(exe.trim()))
			sql = new StringBuffer().append(sql).append(" and ").append(exe).toString();
		result = executeFindSql(sql);
		return result;
	}
	
}
