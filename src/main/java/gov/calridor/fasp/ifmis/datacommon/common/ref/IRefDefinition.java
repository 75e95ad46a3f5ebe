/*
 * Contract for a reference item: its name, dictionary element code, table and column names, and
 * its rows. Rows come as raw positional lists, as name-keyed maps, or as a columns-and-datas map,
 * with optional filter variants.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IRefDefinition {
	/*
	 * 模板的格式
	 */
	String[] getMapperpro();
	/*
	 * 该引用项的名称
	 */
	String  getName();
	/*
	 * 字典项目代码
	 */
	String  getElementCode();
	/*
	 * 与该引用项对应的数据表名称
	 */
	String  getTableCode();
	/*
	 * 得到数据
	 */
	List    getDataList()throws AppException;
	/*
	 * 按过滤条件和其他数据项得到数据
	 */
	List    getDataList(String filter, String[] otherColumn)throws AppException;
	/*
	 * 通用Map数据，不是单层遍历，而是双层遍历，
	 * 所以效率较getMapperRef低。
	 */
	List    getRefList()throws AppException;
	/*
	 * 按过滤条件和其他数据项得到通用Map数据
	 */
	List    getRefList(String filter, String[] otherColumn)throws AppException;
	/*
	 * 得到包含列(columns)和数据(datas)的Map
	 */
	Map     getMapperRef()throws AppException;
	
}
