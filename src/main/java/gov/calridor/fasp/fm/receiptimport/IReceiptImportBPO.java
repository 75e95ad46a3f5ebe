package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回单导入模块接口
 *  
 */
public interface IReceiptImportBPO {

	/**
	 * 
	 * 根据文件名获取文件类型
	 */
	public String getTableNameByFileName(String fileName) throws AppException;

	/**
	 * 保存回单文件的数据信息
	 */
	public void saveReceiptFileData(List dataList, ReceiptFileDTO fileDTO, String receiptType, List dataType)
			throws AppException;

	/**
	 * 根据文件名查询回单文件中的数据信息
	 */
	public List findReceiptDataByFileName(String fileName, String receiptType) throws AppException;

	/**
	 * 
	 * 创建回单文件信息
	 */
	public List createReceiptFiles(List dtoList) throws AppException;

	/**
	 * 删除回单文件信息
	 */
	public void deleteReceiptFiles(List dtoList) throws AppException;

	/**
	 * 根据指定文件编码查询指定的接盘文件信息
	 */
	public List findReceiptFileByCode(String fileCode) throws AppException;

	/**
	 * 查询未接盘数据的回单文件
	 */
	public Map findReceiptFileAndDataUnImported(String fileCode) throws AppException;

	/**
	 * 根据名称查找上传文件
	 */
	public ReceiptFileDTO findReceiptFileByFileName(String fileName) throws AppException;

	/**
	 * 按条件查询某一个文件信息.fileCode,fileName,acctyear,filestatus,fromDate,toDate
	 */
	public List findReceiptFile(String fileCode, String fileName, String acctyear, String filestatus,
			String fromDate, String toDate) throws AppException;

	/**
	 * 按条件查询某一个回单类型下数据信息
	 */
	public List findReceiptData(String tableCode, String fileCode, String word, String filestatus,
			String fromDate, String toDate) throws AppException;

	/**
	 * 按条件查询某一个回单类型下数据信息
	 */
	public List findReceiptData(String tableCode, String fileCode, String acctyear, String filestatus,
			String fromDate, String toDate, int snidx) throws AppException;

	/**
	 * 查询所有文件信息
	 */
	public List findAllReceiptFile() throws AppException;

	/**
	 * 查询所有文件日志
	 */
	public List findAllReceiptImportLog();

	/**
	 * 查询某一文件日志信息
	 */
	public List findReceiptImportLog(String fileCode);

	/**
	 * 查询拨款单数据
	 */
	public List findPayBillDatas(String fileCode, String acctyear, String period, List codeList) throws AppException;


	/**
	 * 查询内部账户某一文件信息的数据
	 */
	public List findReceiptDataInnerByFileName(String fileName, String receiptType) throws AppException;

	/**
	 * 查询外部账户某一文件信息的数据
	 */
	public List findReceiptDataOuterByFileName(String fileName, String receiptType) throws AppException;

	/**
	 * 获得文件交易数据中的账户信息
	 */
	public List checkAccountForReciiptFile(String fileCode, String fileName) throws AppException;

	/**
	 * 将数据信息保存到外部账户信息表中
	 */
	public void saveReceiptFileDataOuter(ReceiptFileDTO fileDTO, String receiptType, List rangeBank) throws AppException;

	/**
	 * 将数据信息保存到内部账户信息表中
	 */
	public List saveReceiptFileDataInner(String receiptType, List rangeBankInner) throws AppException;

	/**
	 * 将外部账户和内部账户的数据进行核对
	 */
	public List findReckonedReciptFileDataByData(String receiptType, HashMap params) throws AppException;

	/**
	 * 将外部账户和内部账户的数据进行核对,返回某一年的所有月份所对应的信息.
	 */
	public List findReckonedReciptFileDataAllMonth(String receiptType) throws AppException;

	/**
	 * 将外部账户和内部账户的数据进行核对
	 */
	public List findReckonedReciptFileData(List list) throws AppException;

	/**
	 * 将回单文件发送到银行
	 */
	public void sendReceiptFileToBank(String fileCode, HashMap receiptType) throws AppException;

	/**
	 * 加载文件数据信息
	 */
	public List loadReceiptImportFiles(String fileCode) throws AppException;

	/**
	 * 按条件查询拨款批次信息
	 */
	public List findPayBillBatch(List params, String fileCode) throws AppException;

}
