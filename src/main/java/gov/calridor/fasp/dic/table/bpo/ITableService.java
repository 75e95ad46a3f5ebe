/*
 * Declares what the data-dictionary service layer offers for table definitions. Reads cover every
 * table, element tables, tables by table class (as a String or an int), tables by one code or a
 * list of codes, and a table's element column info. Writes are list-based create, update and
 * delete. A validation check returns its report as a String.
 */
package gov.calridor.fasp.dic.table.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;

public interface ITableService {

	/**
	 * 查找所有的表
	 * 
	 * @return
	 * @throws AppException
	 */
	public java.util.List findAllTable() throws AppException;

	/**
	 * 查找指定表类型的表
	 * 
	 * @param tableClass
	 * @return
	 */
	abstract public java.util.List findTableByTableClass(String tableClass)
			throws AppException;

	/**
	 * 
	 * 获得所有业务表
	 * 
	 * @return
	 */
	public java.util.List findElementTable() throws AppException;

	/**
	 * Takes and returns a list of table objects; TableBPO hands back the list its delegate
	 * returns.
	 */
	public java.util.List createTable(java.util.List tables)
			throws AppException;

	public java.util.List updateTable(java.util.List tables)
			throws AppException;

	/**
	 * TableBPO's implementation returns null whatever was deleted, so callers cannot rely on the
	 * returned list.
	 */
	public java.util.List deleteTable(java.util.List tables)
			throws AppException;

	/**
	 * 查找指定的表
	 * 
	 * @param tableCode
	 * @return
	 */
	public gov.calridor.fasp.dic.table.dto.TableDTO findTableByCode(String tableCode)
			throws AppException;

	/**
	 * 查找指定的表
	 * 
	 * @param tableCodes
	 * @return
	 */
	public java.util.Map findTableByCodes(java.util.List tableCodes)
			throws AppException;
	
	
	/**
	 * 查找指定的表的元数据表的属性
	 * 
	 * @param tableCode
	 * @return
	 */
	public gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(
			String tableCode);

	/**
	 * 查找指定表类型的表
	 * 
	 * @param tableClass
	 * @return
	 */
	abstract public java.util.List findTableByTableClass(int tableClass);

	/**
	 * 
	 * 分析t_dictable表中没有字段符合规则的字段
	 * 
	 * @return
	 */
	public String validateTables() throws AppException;
}
