/*
 * Data-access contract for receipt registration setup. It covers base code entries, registered
 * receipt tables (receipt types) and their columns, and direct work on the underlying data tables:
 * record counts, per-column value counts, reference counts and dropping a table. ReceiptBaseInfoBO
 * calls findCodeInfoByCodeOrValue, findColumnsBySourceCode, createCodeInfo, updateCodeInfo and
 * deleteCodeInfo to validate code entries before writing them. Most methods declare AppException,
 * but the last group of lookups and bulk column writes do not.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.HashMap;
import java.util.List;

/**
 * 回单信息基础设置的数据访问层接口
 *  
 */
public interface IReceiptBaseSetDAO {

	/**
	 * 获得所有代码基础代码信息
	 */
	public List findAllCodeInfos() throws AppException;

	/**
	 * 获得所有代码基础信息
	 */
	public List findAllCodes() throws AppException;

	/**
	 * 创建数据字段
	 */
	public ReceiptColumnDTO createReceiptColumn(ReceiptColumnDTO column) throws AppException;

	/**
	 * 删除数据字段
	 */
	public void deleteReceiptColumn(ReceiptColumnDTO column) throws AppException;

	/**
	 * 创建数据表
	 */
	public ReceiptTableDTO createReceiptTable(ReceiptTableDTO table) throws AppException;

	/**
	 * 删除数据表
	 */
	public void deleteReceiptTable(ReceiptTableDTO table) throws AppException;

	/**
	 * 创建基础代码
	 */
	public ReceiptBaseInfoDTO createCodeInfo(ReceiptBaseInfoDTO info) throws AppException;

	/**
	 * 删除基础代码
	 */
	public void deleteCodeInfo(ReceiptBaseInfoDTO info) throws AppException;

	/**
	 * 获得所有的回单注册信息
	 */
	public List findAllReceiptTables() throws AppException;

	/**
	 * 校验表名是否已注册
	 */
	public int checkTableCode(String tableCode) throws AppException;

	/**
	 * 获得数据表的数据量
	 */
	public int getDataTableRecordCount(String tableCode) throws AppException;

	/**
	 * 删除数据表
	 */
	public void dropDataTable(String checkTable) throws AppException;

	/**
	 * 更新基础代码
	 */
	public void updateCodeInfo(ReceiptBaseInfoDTO info) throws AppException;

	/**
	 * 查找定义的重复基础代码
	 */
	public List findCodeInfoByCodeOrValue(Integer id, String code, String codeValue) throws AppException;

	/**
	 * 查找源项目是这个基础代码的数据字段
	 */
	public List findColumnsBySourceCode(String code) throws AppException;

	/**
	 * 按某个数据字段和值查询数据是否已经存在
	 */
	public int findDataCountByColumn(String columnName, String tableCode, String columnValue) throws AppException;

	/**
	 * 查询代码项为code的基础代码信息
	 */
	public List findCodeInfosByCode(String code) throws AppException;

	/**
	 * 更新数据表的数据
	 */
	public void updateReceiptTable(ReceiptTableDTO table) throws AppException;

	/**
	 * 更新数据字段的数据
	 */
	public void updateReceiptColumn(ReceiptColumnDTO info) throws AppException;

	/**
	 * 根据账套ID号查找下属的回单类型信息
	 */
	public List findReceiptTablesByAcctID(Integer id) throws AppException;

	/**
	 * 根据回单类型名称查找回单信息
	 */
	public List findReceiptTables(List typeNames) throws AppException;

	/**
	 * 根据回单类型字段，查找不同场合下对应的数据字段
	 */
	public List findColumnsByTableCode(String code, int initType) throws AppException;

	/**
	 * 查找所有数据字段
	 */
	public List findAllColumns() throws AppException;

	/**
	 * 根据回单类型和数据字段场合查看数据字典的回单信息
	 */
	public List findDicColumnsByTableCode(String code, int initType) throws AppException;

	/**
	 * 根据回单类型和数据字段场合查看数据字典的回单信息,以map方式返回.
	 */
	public HashMap findDicColumnsMapByTableCode(String code, int initType) throws AppException;

	/**
	 * 获得回单注册中数据字段已被引用的次数
	 */
	public int getColumnCountRefed(String tableCode, String column) throws AppException;

	/**
	 * 按意义和数据顺序查找注册的字段信息代码字段
	 */
	public ReceiptColumnDTO getColumnCountByIndex(String tableCode, int index, int columnmeaning) throws AppException;

	/**
	 * 将数据字段中的列索引置为空
	 */
	public void setIndexNullByTableCode(String tabCode) throws AppException;

	/**
	 * 删除回单的数据字段
	 */
	public void deleteByTableCode(String tabCode) throws AppException;

	/**
	 * 按表编码查找回单类型信息
	 */
	public List findReceiptTablesByCode(String tabCode) throws AppException;

	/**
	 * 按表名称查找回单结构类型信息
	 */
	public ReceiptTableDTO findBankreceipttypeByTableCode(String tabCode) throws AppException;

	/**
	 * Lookup by inner table name. It returns a list, so callers must handle zero or several
	 * receipt types. Like the next several methods, it declares no checked exception.
	 */
	public List findBankreceiptTypeByInnerTable(String innerTableName);

	/**
	 * Lookup of the physical columns of the given table, as opposed to the registered
	 * ReceiptColumnDTO rows.
	 */
	public List findPhyColumnByTable(String tabCode);

	/**
	 * Single-result lookup by numeric id, in contrast to the list-returning finders above.
	 */
	public ReceiptTableDTO findReceiptTableById(int id);

	/**
	 * Bulk insert of column definitions, scoped by the table code passed alongside the list.
	 */
	public void createReceiptColumns(String tabCode, List list);

	/**
	 * Bulk removal of the listed columns for one table code. deleteByTableCode, by contrast, takes
	 * only the code.
	 */
	public void deleteReceiptColumns(String tabCode, List list);

	/**
	 * Bulk update of column definitions. Unlike the neighbouring bulk methods, it declares
	 * AppException.
	 */
	public void updateReceiptColumns(List list) throws AppException;

	/**
	 * Single-result form of findReceiptTablesByCode for a table code.
	 */
	public ReceiptTableDTO findReceiptTableByCode(String tabCode);
}
