/*
 * Declares data access for table definitions, split between direct database reads and cached
 * lookups. In TableDAO, findAllTable reads the database on each call. findAllCachedTable,
 * findTableByCode, findTableByTableClass and findColumnsMap are answered from a shared cache. The
 * create, update and delete methods do not touch that cache, so refreshCache and refreshTable are
 * how cached lookups come to see those changes.
 */
package gov.calridor.fasp.dic.table.dao;

import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ITableDAO {

	/**
	 * 查找所有的表
	 * 
	 * @return
	 */
	abstract public java.util.List findAllTable();

	/**
	 * 查找所有的表
	 * 
	 * @return
	 */
	abstract public java.util.List findAllCachedTable();

	abstract public java.util.List createTable(java.util.List tables);

	abstract public java.util.List updateTable(java.util.List tables);

	/**
	 * 修改表
	 * 
	 * @param tableDTO
	 */
	public TableDTO updateTable(TableDTO tableDTO);

	public java.util.List deleteTable(java.util.List tables);

	/**
	 * 查找指定的表
	 * 
	 * @param tableCode
	 * @return
	 */
	abstract public gov.calridor.fasp.dic.table.dto.TableDTO findTableByCode(
			String tableCode);

	/**
	 * 查找指定的表的元数据表的属性
	 * 
	 * @param tableCode
	 * @return
	 */
	abstract public gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(
			String tableCode);

	/**
	 * 查找指定表类型的表
	 * 
	 * @param tableClass
	 * @return
	 */
	abstract public java.util.List findTableByTableClass(int tableClass);

	abstract public void refreshCache();

	abstract public void refreshTable(String tableCode);

	/**
	 * In TableDAO the returned map is keyed "TABLECODE.COLUMNCODE" in upper case, with column
	 * objects as values.
	 */
	public Map findColumnsMap();

	public Map findTableMap(Set tableCodes);
}
