/*
 * Wraps a dictionary table description (TableDTO) together with its columns, which are kept twice:
 * as a list in their original order and as a map from column code for lookups. The key, code,
 * name, leaf and parent accessors read column codes off the TableDTO, and the column getters
 * resolve them through the map. addColumn, removeColumn and setColumns update the list and the map
 * together. The no-argument constructor leaves the table, list and map unset, so the column
 * methods need setColumns or the full constructor to run first.
 */
package gov.calridor.fasp.ifmis.datacommon.common.dto;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

//数据大集中
public class DCTableInfoDTO {
  // 表类型
  // 1: 物理表 2:逻辑视图 4:枚举视图
  public static final short TABLETYPE_PHYSICAL = 1;

  public static final short TABLETYPE_LOGIC = 2;

  public static final short TABLETYPE_ENUM = 4;

  // 字段类型
  public static final short COLTYPE_SEQUENCE = 9;

  public static final String COLTYPE_VARCHAR = "S";

  public static final String COLTYPE_NUMBER = "N";

  public static final String COLTYPE_BOOLEAN = "L";

  public static final String COLTYPE_DATE = "D";

  public static final String COLTYPE_CLOB = "B";

  public static final String COLTYPE_TIME = "T";

  // 表信息
  private TableDTO table;

  // 列代码 -> 列
  private Map columnMap;

  // 所有列的集合
  private List columns;

  // 返回一个空的表对象，表信息须通过调用setTableDTO传入
  public DCTableInfoDTO() {
    return;
  }

  // 根据表信息和列信息生成表的对象实例
  public DCTableInfoDTO(TableDTO table, List columns) {
    this.table = table;
    this.columns = columns;

    // 生成列MAP
    columnMap = new HashMap();
    Iterator iter = columns.iterator();
    while (iter.hasNext()) {
      ColumnDTO column = (ColumnDTO) iter.next();
      // The full constructor also links each column back to this table; setColumns does not do
      // this.
      column.setTable(table);
      columnMap.put(column.getColumncode(), column);
    }
  }

  // 设置表信息，用于构建空表对象时设置表名等表信息
  public void setTableDTO(TableDTO table) {
    this.table = table;
  }

  // 判断表是否包含对应的列
  // 因为column都是存储的columncode,所以这里参数为code
  public boolean hasColumn(String columnCode) {
    return columnMap.containsKey(columnCode);
  }

  // 添加一个列，如果列已存在，则覆盖已存在的列
  public void addColumn(ColumnDTO column) {
    // Replacing a column removes the old entry from both the list and the map and then appends the
    // new one, so a replaced column moves to the end of the list.
    if (hasColumn(column.getColumncode()))
      removeColumn(column.getColumncode());
    columns.add(column);
    columnMap.put(column.getColumncode(), column);
  }

  // 移除一个列
  // 如果列不存在，不作处理
  public void removeColumn(String columnCode) {
    columnMap.remove(columnCode);

    // Every list entry with that code is removed, not only the first one.
    Iterator iter = columns.iterator();
    while(iter.hasNext()){
      ColumnDTO column = (ColumnDTO)iter.next();
      if(column.getColumncode().equals(columnCode)){
        iter.remove();
      }
    }
  }

  // 设置表的所有栏位
  public void setColumns(List columns) {
    // The list is kept as passed in. The map is built once here, so later changes the caller makes
    // to the list are not reflected in the map.
    this.columns = columns;
    // 生成列MAP
    columnMap = new HashMap();
    Iterator iter = columns.iterator();
    while (iter.hasNext()) {
      ColumnDTO column = (ColumnDTO) iter.next();
      columnMap.put(column.getColumncode(), column);
    }
  }

  // 表名
  public String getTableCode() {
    return table.getTablecode();
  }

  // 显示名
  public String getName() {
    return table.getName();
  }

  // 根据列名获取列的信息
  // 因为column都是存储的columncode,所以这里参数为code
  public ColumnDTO getColumn(String columnName) {
    return (ColumnDTO) columnMap.get(columnName);
  }

  // 表类型
  public short getTableType() {
    return table.getTabletype();
  }

  // 关键字列
  public ColumnDTO getKeyColumn() {
    // Returns null when the table's key column code is not among the loaded columns.
    return getColumn(table.getKeycolumn());
  }

  public String getKeyColName() {
    return table.getKeycolumn();
  }

  // 代码列
  public ColumnDTO getCodeColumn() {
    return getColumn(table.getCodecolumn());
  }

  public String getCodeColName() {
    return table.getCodecolumn();
  }

  // 名称列
  public ColumnDTO getNameColumn() {
    return getColumn(table.getNamecolumn());
  }

  public String getNameColName() {
    return table.getNamecolumn();
  }

  // 是否末级列
  public String getIsLeafColName() {
    return table.getIsleafcolumn();
  }

  // 父列
  public String getParentColName() {
    return table.getSupercolumn();
  }

  // 自增主键seqName
  public String getSeqName() {
    String seqName = null;
    ColumnDTO keyColumn = getKeyColumn();
    // Only when the key column's default type equals 9 is its default value returned as the
    // sequence name; otherwise the result is null.
    if (keyColumn != null && keyColumn.getDefaulttype() == COLTYPE_SEQUENCE) {
      seqName = getKeyColumn().getDefaultvalue();
    }
    return seqName;
  }

  // 取所有列
  public List getColumns() {
    return this.columns;
  }


  // 取所有列名
  public Set getColumnNames() {
    // A set loses order and duplicates; getColumnNamesForList keeps both.
    Set colNames = new HashSet();
    for (int i = 0; i < columns.size(); i++) {
      ColumnDTO column = (ColumnDTO) columns.get(i);
      colNames.add(column.getColumncode());
    }
    return colNames;
  }

  // 取所有列名,返回List
  public List getColumnNamesForList() {
    List colNames = new LinkedList();
    for (int i = 0; i < columns.size(); i++) {
      ColumnDTO column = (ColumnDTO) columns.get(i);
      colNames.add(column.getColumncode());
    }
    return colNames;
  }

  // 根据列名,取列代码
  public String getColumnCodeByColumnName(String columnName) {
    // Matches on the display name, and the first match wins. Returns "" rather than null when
    // nothing matches.
    String columnCode = "";
    for (int i = 0; i < columns.size(); i++) {
      ColumnDTO column = (ColumnDTO) columns.get(i);
      if (column.getName().equals(columnName)) {
        columnCode = column.getColumncode();
        break;
      }
    }
    return columnCode;
  }

  // 表信息
  public TableDTO getTableDTO() {
    return table;
  }
}
