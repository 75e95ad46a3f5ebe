/*
 * Adds a detail-view projection to the form info: it picks the leaf columns that the caller has
 * not hidden, then builds a one-row select over the form's table. Each reference column gets a
 * left join to its source table, plus name and code values aliased as COLUMN_NAME and COLUMN_CODE
 * next to the raw value. setdisplayColumn has to be called before getColumnsLeaf or getSelectSql
 * for the hidden list to apply.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.dto;

import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProjectMainInfoDTO extends FormInfoDTO {

	
	/**
	 *  key: itemid ;value displayItemid
	 */
	private Map displayMap = new HashMap();
	
	public ProjectMainInfoDTO(FormDTO table, List columns, List headColumns) {
		super(table, columns, headColumns);
	}
	
	/**
	 * 獲取百列的所有明細
	 * @return List<FormColumnDTO>
	 */
	public List getColumnsLeaf() {
		// A column is kept when the item id of its head entry is a leaf and its code is not a key
		// in displayMap. The head returned by getHeadColumn is dereferenced directly, so every
		// column needs a head entry.
		List _temp = new ArrayList();
		Iterator iterator = getColumns().iterator();
		while (iterator.hasNext()) {
			FormColumnDTO column = (FormColumnDTO) iterator.next();
			FormHeadDTO head = this.getHeadColumn(column.getColumncode());
			if (isLeaf(head.getItemid()) 
					&& this.displayMap.get(column.getColumncode()) == null) {	
					_temp.add(column);
			}
		}
		return _temp;
	}
	
	/**
	 * 取得查詢SQL
	 * @return String
	 */
	public String getSelectSql(){
		StringBuffer sql = new StringBuffer();
		List columnList = getColumnsLeaf();
		// With no leaf columns the result is an empty string rather than a select statement.
		if (columnList == null || columnList.isEmpty()) {
			return sql.toString();
		}
		sql.append(" select ");
		StringBuffer joinSql = new StringBuffer();
		Iterator iterator = columnList.iterator();
		// The list is known to be non-empty here, so the first next() always has an element. A
		// comma is written after every column except the last.
		while (true) {
			FormColumnDTO column = (FormColumnDTO)iterator.next();
			sql.append(" t.").append(column.getColumncode());
			if (column.getSourcetable() != null 
					&& !"".equals(column.getSourcetable())) {//如果对应的是引用表
				// Aliases come from an instance counter that is never reset. For example, source
				// table R gives R_1 for the first reference column, and a second getSelectSql call
				// on the same object continues at R_2 and up rather than restarting at 1.
				String byName = column.getSourcetable()+"_"+getIndex();
				sql.append(",").append(byName).append(".name as ").append(column.getColumncode()).append("_NAME");
				sql.append(",").append(byName).append(".code as ").append(column.getColumncode()).append("_CODE");
				// Joins are collected separately so they can be emitted after the from clause.
				joinSql.append(joinTable(column.getColumncode(), column.getSourcetable(), byName));
			}
			if (!iterator.hasNext()) {
				break;
			}
			sql.append(",");
		}		
		sql.append(" from ").append(getTableCode()).append(" t ");		
		sql.append(joinSql.toString());
		// The single bind parameter is the key value of the row to load.
		sql.append(" where t.").append(getKeyColName()).append("= ?");
		return sql.toString();
	}
	
	/**
	 * 取得关连表名
	 * @param column
	 * @param joinTable
	 * @param byName
	 * @return 关连SQL
	 */
	private String joinTable(String column,String joinTable,String byName){
		// For example, joinTable("A", "R", "R_1") yields " left join R R_1 on t.A = R_1.itemid  ",
		// which matches the column's stored value against the source table's itemid.
		StringBuffer sb = new StringBuffer();
		sb.append(" left join ").append(joinTable).append(" ");
		sb.append(byName).append(" on t.").append(column).append(" = ");
		sb.append(byName).append(".itemid  ");
		return sb.toString();
	}
	
	/**
	 * Counter for join aliases. It starts at 1 and only grows for the life of the object.
	 */
	private int i = 1;
	private int getIndex(){
		return i++;		
	}	
	
	
	/**
	 * 设置在详情呈现上隐藏数据项
	 * @param displayColumn
	 */
	public void setdisplayColumn(String [] displayColumn) {
		// Replaces any earlier hidden list. getColumnsLeaf looks up its keys by column code.
		this.displayMap = Tools.array2Map(displayColumn);		
	}
}
