package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.SQLDTO;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description:回单导入基础实现。
 */
public abstract class ReceiptImportBaseBO {
	
	/**
	 * The DAOs and services are set through setters after construction. Until then they are null,
	 * and every call that delegates to them fails.
	 */
	public ReceiptImportBaseBO(){
		
	}
	
	/**
	 * receiptBaseSetDAO 接收配置信息
	 */
	protected IReceiptBaseSetDAO receiptBaseSetDAO;
	
	/**
	 * receiptImportDAO 接收回单导入（data）信息
	 */
	protected IReceiptImportDAO receiptImportDAO;

	protected IDictionaryService dictionaryService;
	
	protected ISystemSetService systemSetService;
	
	/**
	 * @param systemSetService
	 */
	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
	
	/**
	 * @param dictionaryService
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}
	
	/**
	 * @param receiptBaseSetDAO
	 */
	public void setReceiptBaseSetDAO(IReceiptBaseSetDAO receiptBaseSetDAO) {
		this.receiptBaseSetDAO = receiptBaseSetDAO;
	}
	
	/**
	 * @param receiptImportDAO
	 */
	public void setReceiptImportDAO(IReceiptImportDAO receiptImportDAO) {
		this.receiptImportDAO = receiptImportDAO;
	}
	
	/**
	 * 执行未知sql
	 * @param sql 需要执行的sql
	 * @return
	 * @throws AppException
	 */
	protected boolean executeSql(String sql) throws AppException {
		return receiptImportDAO.executeSql(sql);
	}

	/**
	 * 转义sql字符串常量中的单引号
	 */
	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote so the value can sit inside a '...' literal, e.g. a'b becomes
		// a''b. Null stays null, and StringBuffer.append then writes the text null into the SQL.
		return value == null ? null : value.replace("'", "''");
	}

	/**================代码参照维护(ReceiptBaseSetDAO)=================**/
	/**
	 * 功能描述：查找所有的代码参照集合
	 * 
	 * @return 所有代码参照的集合
	 * @throws AppException
	 */
	public List findAllCodeInfos() throws AppException {
		return receiptBaseSetDAO.findAllCodeInfos();
	}

	/**
	 * 功能描述：根据代码参照查找对应的代码参照信息
	 * 
	 * @param codInfoID
	 *            代码参照编号
	 * @return 代码参照信息
	 * @throws AppException
	 */
	public List findCodeInfosByCode(String codInfoID) throws AppException {
		return receiptBaseSetDAO.findCodeInfosByCode(codInfoID);
	}
	
	/**
	 * 功能描述：查找所有的代码参照
	 * 
	 * @return 代码参照集合
	 * @throws AppException
	 */
	public List findAllCodes() throws AppException {
		return receiptBaseSetDAO.findAllCodes();
	}
	
	/**=================回单文件(ReceiptImportDAO)=================**/
	/**
	 * 功能描述：根据文件编码查找回单文件(中间表)
	 * 
	 * @param fileCode
	 *            回单文件编码
	 * @return 回单文件集合
	 * @throws AppException
	 */
	public List findReceiptFileByCode(String fileCode) throws AppException {
		return receiptImportDAO.findReceiptFileByCode(fileCode);
	}
	
	/**
	 * 功能描述：根据文件名查找回单文件(中间表)
	 * 
	 * @param fileName
	 *            回单文件名
	 * @return 回单文件信息
	 * @throws AppException
	 */
	public ReceiptFileDTO findReceiptFileByFileName(String fileName)
			throws AppException {
		return receiptImportDAO.findReceiptFileByFileName(fileName);
	}

	/**
	 * 功能描述：批量插入回单文件
	 * 
	 * @param receiptFiles
	 *            回单文件集合
	 * @return 回单文件集合
	 * @throws AppException
	 */
	public List createReceiptFiles(List receiptFiles) throws AppException {
		ReceiptFileDTO receiptFile = null;
		for (Iterator iter = receiptFiles.iterator(); iter.hasNext();) {
			receiptFile = (ReceiptFileDTO) iter.next();

			// 若文件已经存在则不更新
			if (null != findReceiptFileByFileName(receiptFile.getFilename())) {
				continue;
			}

			// An import time already set by the caller is kept.
			if (null == receiptFile.getImporttime()) {
				receiptFile.setImporttime(getCurrentTime());
			}
			receiptImportDAO.createReceiptFile(receiptFile);
		}
		return receiptFiles;
	}

	/**
	 * 删除凭证导入回单文件数据
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void deleteReceiptFiles(List list) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return;
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ReceiptFileDTO dto = (ReceiptFileDTO) iterator.next();
			String filename = dto.getFilename();
			String datatablecode = dto.getDatatablecode();

			// 验证当前文件名对应的业务单据是否已经使用过
			int result = checkIsUserdBusinessDataByVoucher(datatablecode,
					filename);

			// 若业务单据已经使用过则不能删除，反之可以删除
			if (result == 1) {
				// Throws as soon as one file's bill has a voucher. By then the delete statements
				// for files earlier in the list have already been issued, and later files are not
				// touched.
				throw new AppException("0", "文件名为：" + filename + "业务单据"
						+ datatablecode + "已生成凭证，不能删除！", "");
			}
			// 根据文件名删除回单数据
			deleteDataByFile(dto);
			// 删除回单文件
			receiptImportDAO.deleteReceiptFile(dto);
		}
	}

	/**
	 * 功能描述：根据导入代码、文件名、回单类型、导入状态及开始时间、结束时间查找回单文件(中间表)
	 * 
	 * @param importCode
	 *            导入代码
	 * @param fileName
	 *            导入文件名
	 * @param receiptType
	 *            回单类型
	 * @param status
	 *            导入状态
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @return 回单文件集合
	 * @throws AppException
	 */
	public List findReceiptFile(String importCode, String fileName,
			String receiptType, String status, String startDate,
			String endDate) throws AppException {
		return receiptImportDAO.findReceiptFile(importCode, fileName,
				receiptType, status, startDate, endDate);
	}

	/**
	 * 功能描述：根据文件编码、文件名、回单类型、导入状态、开始时间及结束时间，查找回单数据
	 * 
	 * @param fileCode
	 *            文件编码(同时作为导入代码)
	 * @param fileName
	 *            回单文件名
	 * @param receiptType
	 *            回单类型
	 * @param status
	 *            导入状态
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param tableType
	 *            表类型(inner表或正常表)
	 * @return
	 * @throws AppException
	 */
	public List findReceiptData(String fileCode, String fileName,
			String receiptType, String status, String startDate,
			String endDate, int tableType) throws AppException {

		List receiptFiles = new ArrayList();
		List receiptDatas = new ArrayList();
		
		//根据导入代码、文件名、回单类型和导入状态查找回单文件
		receiptFiles = receiptImportDAO.findReceiptFile(fileCode, fileName,
				receiptType, status, startDate, endDate);
	
		// No matching file gives an empty list rather than null.
		if (null == receiptFiles || receiptFiles.isEmpty()) {
			return receiptDatas;
		}

		//根据回单文件名查找回单数据
		for (int i = 0, len = receiptFiles.size(); i < len; i++) {
			ReceiptFileDTO receiptFile = (ReceiptFileDTO) receiptFiles.get(i);
			// Each file's rows are looked up through the receipt type of fileCode, not the file's
			// own data table code. The requested table type is passed for every file, with one query
			// per file. Results are concatenated in file order.
			receiptDatas.addAll(findReceiptDataByFileName(fileCode, receiptFile
					.getFilename(), tableType));
		}
		return receiptDatas;
	}

	/**
	 * 功能描述:根据回单类型编码及文件名查找表数据
	 * 
	 * @param fileCode
	 *            回单类型编码
	 * @param fileName
	 *            文件名
	 * @param tableType
	 *            表类型（inner 或 正常）
	 * @return 表数据
	 * @throws AppException
	 */
	public List findReceiptDataByFileName(String fileCode, String fileName,
			int tableType) throws AppException {
		List dataList = new ArrayList();
		ReceiptTableDTO tableDto = findReceiptTablesByCode(fileCode);
		// An unregistered receipt type gives an empty list. Only TABLETYPE_INNER selects the inner
		// table; any other tableType reads the normal table.
		if (null != tableDto) {
			String tableName = tableDto.getTablecode();
			if (tableType == ReceiptTableDTO.TABLETYPE_INNER) {
				tableName = tableDto.getTablecodeinner();
			}
			dataList = receiptImportDAO.findDateByTableCodeAndFile(tableName,
					fileName);
		}
		return dataList;
	}

	/**
	 * 执行查询sql
	 * 
	 * @param sql
	 *            所需要执行的sql语句
	 * @return
	 * @throws AppException
	 */
	protected List executeFindSql(String sql) throws AppException {
		return receiptImportDAO.executeFindSql(sql);
	}
	/**
	 * 功能描述:根据文件名查询数据表代码
	 * 
	 * @param fileName
	 *            文件名
	 * @return 表代码
	 * @throws AppException
	 */
	public String findDataTableCodeByFile(String fileName) throws AppException {
		return receiptImportDAO.findDataTableCodeByFile(fileName);
	}

	/**================回单字段(ReceiptBaseSetDAO)=================**/
	/**
	 * 功能描述:根据代码码参照编码查询回单字段信息
	 * 
	 * @param codeid
	 *            代码参照编码
	 * @return 回单字段信息
	 * @throws AppException
	 */
	public List findColumnsBySourceCode(String codeid) throws AppException {
		return receiptBaseSetDAO.findColumnsBySourceCode(codeid);
	}

	/**
	 * 功能描述:根据字段名称、表名、字段值查找个数
	 * 
	 * @param columnName
	 *            字段名称
	 * @param tableName
	 *            表名
	 * @param codeID
	 *            字段内容
	 * @return 所有包含此字段的表的个数
	 * @throws AppException
	 */
	public int findDataCountByColumn(String columnName, String tableName,
			String codeID) throws AppException {
		return receiptBaseSetDAO
				.findDataCountByColumn(columnName, tableName, codeID);
	}
	
	/**
	 * 功能描述:根据代码参照code查找被参照的次数
	 * 
	 * @param codeID
	 *            代码参照code
	 * @param keyword
	 *            字段内容
	 * @return 被参照的次数
	 * @throws AppException
	 */
	public Integer getCodeReferedCount(String codeID, String keyword)
			throws AppException {
		int referedCount = 0;
		// 查询对应的字段集合
		List columnList = receiptBaseSetDAO.findColumnsBySourceCode(codeID);
		// When no columns refer to the code the count is zero. Otherwise the counts from each
		// column's table are summed, e.g. two columns with 3 and 5 matching rows give 8.
		if (null == columnList || columnList.isEmpty()) {
			return new Integer(referedCount);
		}
		// 计算个数
		ReceiptColumnDTO receiptColumn = null;
		for (Iterator iterator = columnList.iterator(); iterator.hasNext();) {
			receiptColumn = (ReceiptColumnDTO) iterator.next();
			String columnName = receiptColumn.getColumnname();
			String tableName = receiptColumn.getTablecode();
			referedCount += findDataCountByColumn(columnName, tableName, keyword);
		}
		return new Integer(referedCount);
	}
	
	/**
	 * 功能描述:根据文件名获取表名
	 * 
	 * @param fileName
	 *            文件名
	 * @return 表名
	 * @throws AppException
	 */
	public String findTableNameByFileName(String fileName) throws AppException {
		ReceiptFileDTO fileDTO = findReceiptFileByFileName(fileName);
		if (null == fileDTO) {
			throw new AppException("0", "此文件尚未导入!");
		}
		// Returns the normal table code, not the inner one. A missing file and an unregistered
		// receipt type raise separate errors.
		ReceiptTableDTO tableDTO = findReceiptTablesByCode(fileDTO
				.getDatatablecode());
		if (null == tableDTO) {
			throw new AppException("0", "次文件对应回单类型未注册!");
		}
		return tableDTO.getTablecode();

	}
	
	/**================回单类型(ReceiptBaseSetDAO)=================**/
	/**
	 * 功能描述:查找所有的回单类型信息
	 * 
	 * @return 所有回单类型的信息集合
	 * @throws AppException
	 */
	public List findAllReceiptTables() throws AppException {
		return receiptBaseSetDAO.findAllReceiptTables();
	}

	/**
	 * 功能描述：根据核算主体ID获取回单类型集合
	 * 
	 * @param acctID
	 *            核算主体ID
	 * @return 回单类型集合
	 * @throws AppException
	 */
	public List findReceiptTablesByAcctID(Integer acctID) throws AppException {
		return receiptBaseSetDAO.findReceiptTablesByAcctID(acctID);
	}
	
	/**
	 * 功能描述：根据mis集合查找回单类型
	 * 
	 * @param mis
	 *        mis集合
	 * @return 包含mis信息的集合
	 * @throws AppException
	 */
	public List findReceiptTables(List mis) throws AppException {
		return receiptBaseSetDAO.findReceiptTables(mis);
	}
	/**
	 * 功能描述:查找所有PFTABLE类别下的物理表
	 * @return 物理表集合
	 * @throws AppException
	 */
	public List findAllPftPhysicalTable() throws AppException{
		int pftTableClassId = dictionaryService.getIDByAlias("TABLECLASS",
				"PFTABLE");
		List tableList = dictionaryService
				.findTableByTableClass(pftTableClassId);
		List<TableDTO> allPftTables = new ArrayList();
		for (Iterator it = tableList.iterator(); it.hasNext();) {
			TableDTO tableDTO = (TableDTO) it.next();
			// Only dictionary tables whose table type is 1 are kept.
			if (tableDTO.getTabletype() == 1) {
				allPftTables.add(tableDTO);
			}
		}
		return allPftTables;
	}

	/**
	 * 功能描述：查找所有的字段信息
	 * @return 字段信息集合
	 * @throws AppException
	 */
	public List findAllColumns() throws AppException {
		return receiptBaseSetDAO.findAllColumns();
	}
	
	/**
	 * 功能描述: 根据表的编码查询表的字段信息
	 * 
	 * @param tableCode
	 *            表的编码
	 * @param tabletype
	 *            表的类别 （inner 或 正常）
	 * @return 字段信息集合
	 * @throws AppException
	 */
	public List findColumnsByTableCode(String tableCode, int tabletype)
			throws AppException {
		return receiptBaseSetDAO.findColumnsByTableCode(tableCode, tabletype);
	}
	
	/**
	 * 功能描述：在字典中，根据表的编码查询所有的字段
	 * 
	 * @param tableCode
	 *            中间表code
	 * @param tableCodeInner
	 *            inner表code
	 * @return 字段集合
	 * 
	 * @throws AppException
	 */
	public List findDicColumnsByTableCode(String tableCode, String tableCodeInner)
			throws AppException {
		// Columns come only from the dictionary entry of the inner table; tableCode is just
		// written onto each result. Type, length and scale go into both the normal and inner
		// fields, so both start identical.
		List dicColumns = receiptBaseSetDAO.findDicColumnsByTableCode(tableCodeInner, 0);
		List columns = new ArrayList();
		if (null == dicColumns || dicColumns.isEmpty()) {
			return columns;
		}
		for (Iterator i = dicColumns.iterator(); i.hasNext();) {
			ColumnDTO colDTO = (ColumnDTO) i.next();
			ReceiptColumnDTO column = new ReceiptColumnDTO();
			column.setColumncode(colDTO.getColumncode());
			column.setColumnname(colDTO.getName());
			column.setDatalength(colDTO.getDatalength());
			column.setDatalengthinner(colDTO.getDatalength());
			column.setDatatype(colDTO.getDatatype());
			column.setDatatypeinner(colDTO.getDatatype());
			column.setScale(colDTO.getScale());
			column.setScaleinner(colDTO.getScale());
			column.setSourceelement(colDTO.getSourceelement());
			column.setSourcetable(colDTO.getSourcetable());
			column.setTablecode(tableCode);
			column.setTablecodeinner(tableCodeInner);
			columns.add(column);
		}

		return columns;
	}
	
	/**
	 * 获取字段被引用的个数
	 * 
	 * @param tableCode
	 *            表的编码
	 * @param columnCode
	 *            字段的编码
	 * @return 个数
	 * @throws AppException
	 */
	public int getColumnCountRefed(String tableCode, String columnCode)
			throws AppException {
		return receiptBaseSetDAO.getColumnCountRefed(tableCode, columnCode);
	}
	
	/**
	 * 根据导入的文件删除回单数据
	 * 
	 * @param dto
	 * @throws AppException
	 */
	protected void deleteDataByFile(ReceiptFileDTO dto) throws AppException {
		// Returns silently, deleting nothing, when the DTO is null, its data table code is null or
		// empty, or no receipt type is registered for that code.
		if (dto == null) {
			return;
		}
		String datatablecode = dto.getDatatablecode();
		if (null == datatablecode || "".equalsIgnoreCase(datatablecode)) {
			return;
		}
		ReceiptTableDTO tableDTO = findReceiptTablesByCode(datatablecode);
		if (null == tableDTO) {
			return;
		}
		//删除中间表数据
		StringBuffer sql = new StringBuffer("delete from ");
		//删除inner表数据
		StringBuffer sqlInner = new StringBuffer("delete from ");
		// Both the intermediate table and its inner table lose the rows whose billids equals the
		// file name. Only the file name is quoted and escaped; the table names are taken from the
		// receipt type registration as they are.
		sql.append(tableDTO.getTablecode()).append(" where billids = '").append(escapeSqlLiteral(dto.getFilename())).append("'");
		sqlInner.append(tableDTO.getTablecodeinner()).append(" where billids = '").append(escapeSqlLiteral(dto.getFilename())).append("'");	
		executeSql(sql.toString());
		executeSql(sqlInner.toString());
	}

	/**
	 * 功能描述：根据回单类型编码查找回单类型信息
	 * 
	 * @param receipttypecode
	 *            回单类型编码
	 * @return 回单类型信息
	 */
	public ReceiptTableDTO findReceiptTablesByCode(String receipttypecode)
			throws AppException {
		return receiptBaseSetDAO.findReceiptTableByCode(receipttypecode);
	}

	/**
	 * 创建回单日志
	 * @param importlogDto
	 * @return receiptlogDTO 回单日志
	 * @throws AppException
	 */
	public ReceiptImportLogDTO createReceiptImportLog(ReceiptImportLogDTO importlogDto) throws AppException {
		if (null == importlogDto.getImporttime()) {
			importlogDto.setImporttime(getCurrentTime());
		}
		return receiptImportDAO.createReceiptImportLog(importlogDto);
	}

	/**
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public ReceiptTableDTO findReceiptTableByTable(String tableCode) throws AppException {
		ReceiptTableDTO dto = receiptBaseSetDAO.findBankreceipttypeByTableCode(tableCode);
		if (dto == null){
			throw new AppException("0",tableCode + "未在数据接口表中注册！", "");
		}
		return dto;
	}

	/**
	 * @param innerTableName
	 * @return
	 * @throws AppException
	 */
	public List findDicColumnDTOByTable(String innerTableName) throws AppException {
		List dicColumns = dictionaryService.findColumnByTableCode(innerTableName);
		if (dicColumns==null || dicColumns.isEmpty()){
			throw new AppException("0", innerTableName + "未在数据字典中注册！", "");
		}
		return dicColumns;
	}

	/**
	 * @param tableName
	 * @return
	 * @throws AppException
	 */
	public List findPhyColumnByTable(String tableName) throws AppException {
		List columns = receiptBaseSetDAO.findPhyColumnByTable(tableName);
		if (columns==null || columns.isEmpty()){
			throw new AppException("0", "物理表" + tableName + "不存在！", "");
		}
		return columns;
	}

	/**
	 * @param tableCodeId
	 * @return
	 */
	public ReceiptTableDTO findReceiptTableById(int tableCodeId) {
		return receiptBaseSetDAO.findReceiptTableById(tableCodeId);
	}

	/**
	 * 获取系统时间
	 * @return 系统时间
	 */
	protected Date getCurrentTime() {
		// Wraps the current millisecond clock in a java.sql.Date. It fills import times that the
		// caller left empty.
		long time = System.currentTimeMillis();
		return new Date(time);
	}
	/*****************************************************************************
	 * transfer receipt data to formal data 2 
	 ****************************************************************************/

	/**
	 * 返回 max、list 的数量与 map 中 key 的个数三者中的最小值
	 * @param valueMap
	 * @param allColumns
	 * @param max
	 * @return
	 */
	protected int getMinSize(HashMap valueMap, List allColumns, int max){
		// Example: max 10, 4 columns and 6 map keys give 4. A negative max is returned as is.
		// Neither the map nor the list may be null.
		if (max>allColumns.size()){
			max=allColumns.size();
		}
		if (max>valueMap.keySet().size()){
			max=valueMap.keySet().size();
		}
		return max;
	}

	/**
	 * 根据表代码查找回单类型
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public ReceiptTableDTO findReceiptTable(String tableCode) throws AppException {
		return receiptBaseSetDAO.findBankreceipttypeByTableCode(tableCode);
	}

	/**
	 * @param receiptType
	 *            回单表inner表名称
	 * @return
	 * @throws AppException
	 */
	public ReceiptTableDTO findReceiptTableByInnerTable(String receiptType) throws AppException {
		return findBankreceiptByInnerTable(receiptType);
	}

	public ReceiptTableDTO findBankreceiptByInnerTable(String innerTableCode) throws AppException {
		List dtoList = receiptBaseSetDAO.findBankreceiptTypeByInnerTable(innerTableCode);
		// When several receipt types share the inner table, the first one returned is used.
		if (dtoList == null || dtoList.isEmpty()) {
			throw new AppException("0", "inner表名为" + innerTableCode + "的表未在回单类型表中注册，请刷新缓存或与管理员联系！", "");
		} else {
			return (ReceiptTableDTO) dtoList.get(0);
		}
	}

	/**
	 * 功能描述:根据文件名和表类型获取表数据<br>
	 * 当 tableType 为 inner类型的时候，fileName 中使用的是当初导入的时候使用的文件名<br>
	 *        即原始文件名<br>
	 *    <br>
	 * @param filePath 文件名，包括路径名和文件名
	 * @param tableType 表类型（inner 或 正常）
	 * @return 表数据
	 * @throws AppException
	 */
	public List findReceiptDataByFileName(String filePath, int tableType)
			throws AppException {
		List dataList = new ArrayList();
		
		ReceiptFileDTO receiptFile = findReceiptFileByFileName(filePath);
		// A file not yet recorded gives an empty list. Otherwise the file's own data table code
		// picks the receipt type.
		if (null != receiptFile) {
			dataList = findReceiptDataByFileName(receiptFile.getDatatablecode(), filePath, tableType);
		}
		return dataList;
	}

	/**
	 * 根据模块名、导入时间及导入类型查找导入日志*/
	public List findReceiptImportLog(String modulename, Date importtime, Integer importtype) throws AppException {
		return receiptImportDAO.findReceiptImportLog(modulename, importtime, importtype);
	}
	
	/**
	 * 功能描述:根据第一个","拆分字符串，获取拆分后的两段字符串<br>
	 * 
	 * @param receiptCode 回单类型代码(回单类型代码，回单文件名称) 
	 * @return 分割后的数组（","之前的部分与","之后的部分）
	 */
	public String[] getSubStringByParams(String receiptCode) {
		// The input must contain a comma. Otherwise indexOf gives -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException. Only the first comma splits, so "T01,a,b.txt" gives
		// "T01" and "a,b.txt". A leading or trailing comma yields an empty part.
		int commaIndex = receiptCode.indexOf(",");
		String [] params = new String[2];
		params[0] = receiptCode.substring(0,commaIndex);
		params[1] = receiptCode.substring(commaIndex+1,receiptCode.length());
		return params;
	}
	
	/**
	 * 功能描述：根据文件名查找导入日志<br>
	 *         
	 * 
	 * @param filepath 文件路径
	 * @return 导入日志
	 */
	public List findReceiptImportLog(String filepath) {
		return receiptImportDAO.findReceiptImportLog(filepath);
	}

	/**
	 * @param importtype
	 * @param innerTable
	 * @param fileName
	 */
	public boolean findReceiptDataExist(int importtype,String innerTable, String fileName) {
		return receiptImportDAO.findReceiptDataExist(innerTable, importtype, fileName);
	}

	/**
	 * @param tableName
	 * @return
	 */
	public List findReceiptColumnForPayBill(String tableName) throws AppException {
		List list = receiptImportDAO.findReceiptColumn(tableName, "(ischeck=1 or getinfo=1)");
		List finalList = new ArrayList();
		Set codeSets = new HashSet();
		// Columns are deduplicated by column code, keeping the first occurrence in the DAO's
		// order.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			ReceiptColumnDTO rcolumn = (ReceiptColumnDTO) iter.next();
			String columnCode = rcolumn.getColumncode();
			if (codeSets.contains(columnCode)){
				continue;
			}else{
				codeSets.add(columnCode);
				finalList.add(rcolumn);
			}
		}
		return finalList;
	}

	public List transSQLDTO(List columns, List sqlConditions)
			throws AppException {
		List finalSQlConditions = new ArrayList();
		// Null or empty conditions give an empty list, never null.
		if (null == sqlConditions || sqlConditions.isEmpty()) {
			return finalSQlConditions;
		}
		for (Iterator iter = sqlConditions.iterator(); iter.hasNext();) {
			SQLDTO sqldto = (SQLDTO) iter.next();
			for (int i = 0; i < columns.size(); i++) {
				ReceiptColumnDTO column = (ReceiptColumnDTO) columns.get(i);
				// Only the first column whose code matches the condition item, ignoring case, is
				// applied. The minimum value is mapped only when the column has a source element,
				// but the datatype becomes N either way. Conditions that match no column are kept
				// unchanged.
				if (column.getColumncode().equalsIgnoreCase(sqldto.getItem())) {
					// min 值处理
					String oldMinValue = sqldto.getMinvalue();
					String newMinValue = oldMinValue;
					String sourceColumn = column.getSourceelement();
					if (!(null == sourceColumn || sourceColumn.equals(""))) {
						newMinValue = findTargetValueBySourceColumn(column,
								oldMinValue);
					}
					// The SQLDTO objects are changed in place, so the caller's list sees the new
					// values too.
					sqldto.setMinvalue(newMinValue);
					sqldto.setDatatype("N");
					break;
				}

			}
			finalSQlConditions.add(sqldto);
		}
		return finalSQlConditions;
	}

	protected String findTargetValueBySourceColumn(ReceiptColumnDTO column,
			String oldMinValue) throws AppException {
		// 是不需要控制，就原值返回
		if (column.getGetinfo() == 1){
			return oldMinValue;
		}
		String sourceParam = column.getSourcecolumn();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(sourceParam)){
			sourceParam = "";
		}
		// Builds sourcecolumn='value' with single quotes doubled, so the value a'b becomes 'a''b'.
		// A blank source column name leaves just ='value'.
		String queryCondition = new StringBuffer( ).append(sourceParam).append("=").append("'").append(escapeSqlLiteral(oldMinValue)).append("'").toString();
		String sourceelement = column.getSourceelement();
		// The table name is compared without regard to case. For this table the condition is also
		// narrowed by elementcode, written in upper case.
		if (column.getSourcetable().toUpperCase().equals("T_DICENUMITEM")){
			queryCondition = new StringBuffer()	.append(queryCondition).append(" and elementcode ='").append(escapeSqlLiteral(sourceelement.toUpperCase())).append("'").toString();
		}
		List dataList = dictionaryService.findElementCodeByElement(sourceelement,queryCondition);
		if (ValidateFmVoucherUtil.isNullOrEmpty(dataList)){
			throw new AppException("0","数据项："+sourceelement+queryCondition+"数据不存在！", "");
		}
		String targetValue = null;
		//根据源值获取目标值
		String findColName = column.getTargetcolumn();
		for (Iterator iter = dataList.iterator(); iter.hasNext();) {
			HashMap datahashMap = (HashMap) iter.next();
			// Result rows are read by lower-case column names, so the source and target column
			// names are lowered before lookup.
			String findSourceValue = (String)datahashMap.get(sourceParam.toLowerCase());
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(findSourceValue)){
				continue;
			}
			// The loop does not stop at a match, so when several dictionary rows carry the source
			// value, the target value of the last such row is returned. Rows with a blank source
			// value are passed over.
			if (findSourceValue.equalsIgnoreCase(oldMinValue)) {
				targetValue = (String) datahashMap.get(findColName.toLowerCase());
			}
		}
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(targetValue)){
			throw new AppException("0", "数据项："+sourceelement+queryCondition+"数据不存在！", "");
		}
		return targetValue;
	}

	/**
	 * 功能描述：根据目标字段的值查询数据字典
	 * @param column
	 *            回单字段
	 * @param value
	 *            目标字段的值
	 * @return 数据字典的查询结果
	 * @throws AppException
	 */
	protected String getSourceValueByTargetValue(ReceiptColumnDTO column, String value) throws AppException {
		// A null or blank value returns an empty string without querying the dictionary.
		if (null == value || "".equals(value.trim())) {
			return "";
		}
		String targetParam = column.getTargetcolumn();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(targetParam)){
			targetParam = "";
		}
		String queryCondition = new StringBuffer()
			.append(targetParam).append("=").append("'").append(escapeSqlLiteral(value)).append("'").toString();
		String sourceelement = column.getSourceelement();
		List codeList = dictionaryService.findElementCodeByElement(sourceelement,queryCondition);
		if (ValidateFmVoucherUtil.isNullOrEmpty(codeList)){
			throw new AppException("0", "数据项："+sourceelement+queryCondition+"数据不存在！", "");
		}
		// Only the first dictionary row is used, read by the lower-cased source column name.
		Map map = (Map) codeList.get(0);
		return (String) map.get(column.getSourcecolumn().toLowerCase());
	}
	
	/**
	 * 根据业务单据验证是否已经使用过
	 * 
	 * @param billType
	 *            业务单据
	 * @param fileType 文件名
	 * @throws AppException
	 */
	private int checkIsUserdBusinessDataByVoucher(String billType,
			String fileType) throws AppException {
		int result = receiptImportDAO.checkIsUserdBusinessDataByVoucher(
				billType, fileType);
		// A result of -1 is raised as an error. The caller refuses deletion on 1 and treats any
		// other value as free to delete.
		if (result == -1) {
			throw new AppException("0", "业务单据：" + billType + "不存在！", "");
		}
		return result;
	}

}
