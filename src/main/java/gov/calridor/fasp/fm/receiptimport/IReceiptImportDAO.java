package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 回单导入数据访问层接口
 */
public interface IReceiptImportDAO {

	/***************************************************************************
	 * 向数据库创建接盘数据文件
	 */
	public ReceiptFileDTO createReceiptFile(ReceiptFileDTO fileDTO) throws AppException;

	/**
	 * 删除上传文件的信息
	 */
	public void deleteReceiptFile(ReceiptFileDTO fileDTO) throws AppException;

	/**
	 * 执行单个SQL,删除,插入
	 */
	public boolean executeSql(String sql) throws AppException;

	/**
	 * 根据代码查询接盘文件
	 */
	public List findReceiptFileByCode(String fileCode) throws AppException;

	/**
	 * 根据文件编码查询数据表编码
	 */
	public String findDataTableCodeByFile(String fileCode) throws AppException;

	/**
	 * 根据文件名称查询回单文件
	 */
	public ReceiptFileDTO findReceiptFileByFileName(String fileName) throws AppException;

	/**
	 * 查询核对账务日期
	 */
	public List findDateByTableCodeAndFile(String tableCode, String fileName) throws AppException;

	/**
	 * 保存上传操作日志信息
	 */
	public ReceiptImportLogDTO createReceiptImportLog(ReceiptImportLogDTO logDTO) throws AppException;

	/**
	 * 按条件查询上传操作日志
	 */
	public List findReceiptImportLog(String columnValue, Date nowDate, Integer operationType)
			throws AppException;

	/**
	 * 根据某个字段查询另一个字段的值
	 */
	public String findTargetValueBySourceColumn(String columnCode, String columnValue, String code,
			String tableCode) throws AppException;

	/**
	 * 按条件查询接盘文件信息.fileCode,fileName,acctyear,filestatus,fromDate,toDate
	 */
	public List findReceiptFile(String fileCode, String fileName, String acctyear, String filestatus,
			String fromDate, String toDate) throws AppException;

	/**
	 * 执行多条件SQL,查询操作
	 */
	public List executeFindSql(String sql) throws AppException;

	/**
	 * 根据指标代码来查询指标类型代码
	 */
	public Map findGLRecordBDGByParam(String searchField, String acctCode, int acctPeriod, String tabName);

	/**
	 * 根据指标代码来查询指标类型代码
	 */
	public Map findGLRecordBdgCtrlid(String searchField, String acctCode, int acctPeriod);

	/**
	 * 查询回单类型
	 */
	public Map findBankReceiptType(int typeId, String typeElementCode);

	/**
	 * 查询所有文件日志
	 */
	public List findAllReceiptImportLog();

	/**
	 * 查询某一文件日志信息
	 */
	public List findReceiptImportLog(String fileCode);

	/**
	 * 查询某一文件数据是否已经存在
	 */
	public boolean findReceiptDataExist(String tableCode, int columnType, String columnCode);

	/**
	 * 查询出内部账户的所有列信息
	 */
	public List findAllDataInnerTable(String tableCode);

	/**
	 * 查询某一回单类型所拥有的数据字段
	 */
	public List findReceiptColumn(String receiptType, String dicColumnCode);

	/**
	 * 查询过滤条件
	 */
	public Object findFilter(String acctCode, String sql);

	/**
	 * 查询拨款单数据
	 */
	public List findPayBillDatas(String fileCode, List acctCodeList, List transDateList, String acctyear);

	/**
	 * 查询某一文件名的数据
	 */
	public List findReceiptFile(String fileName);

	/**
	 * 按条件查询拨款批次信息
	 */
	public List findPayBillBatch(String tableCode, StringBuffer whereSql, StringBuffer orderBySql)
			throws AppException;

	/**
	 * 获得文件交易数据中的账户信息
	 */
	public List checkAccountForReciiptFile(String fileCode) throws AppException;

	/**
	 * 查询业务表中的数据是否被使用过
	 */
	public int checkIsUserdBusinessDataByVoucher(String vchCode, String innerTelCode);

	/**
	 * 按类型查询数据字段
	 */
	public String findColumnByFieldtype(String tableCode, int fieldType);
}
