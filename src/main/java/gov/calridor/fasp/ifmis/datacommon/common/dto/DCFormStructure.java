/*
 * Builds a flat field catalogue for one form table. Columns are loaded with
 * DataUtil.getFormColumns, and init turns each column into DCFormField entries in fieldMap, keyed
 * by field code and kept in column order. A column with a source table produces its own id field.
 * Where the referenced table defines code and name columns, it also produces fields keyed
 * "<column>.<refcolumn>", plus a DCJoinTable giving the left join needed to reach them. After
 * construction, callers read the results through getField, getFieldList, getNumberFieldList and
 * getJoinTable.
 */
package gov.calridor.fasp.ifmis.datacommon.common.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 表单结构：字段信息及参照关联信息
 */
public class DCFormStructure{
  List columnsList;

  String tableCode;

  private DataUtil getDataUtil() {
    return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
  }

  public DCFormStructure(String tableCode){
    this.tableCode = tableCode;
    try {
      // If loading the columns fails, the error is printed and an empty list is used. The
      // structure then has no fields or joins, but construction still completes.
      this.columnsList =getDataUtil().getFormColumns(tableCode, null);
    } catch (AppException e) {
      e.printStackTrace();
      this.columnsList = new ArrayList();
    }//栏目集合
    init();
  }
  // 根据字段代码得到字段信息
  public DCFormField getField(String fieldCode) {
    return (DCFormField) fieldMap.get(fieldCode);
  }
  
  /**
   * This field initializer runs before the constructor body, even though it appears later in the
   * source, so init can fill the map. LinkedHashMap keeps the column order that getFieldList
   * returns.
   */
  Map fieldMap = new LinkedHashMap();//实体字段集合Map<DCFormField>

  private List joinList;//关联参照集合List<DCJoinTable>

  // 初始化
  private void init(){
    joinList = new ArrayList();

    // 遍历所有列，保存所有字段信息、引用信息
    Iterator iter = columnsList.iterator();
    while(iter.hasNext()){
      // 获取当前处理的列信息
      FormColumnDTO column = (FormColumnDTO) iter.next();

      // 是否是参照
      if(column.getSourcetable()!=null){
        // 取得要参照的表的信息
        DCTableInfoDTO refTableInfo = new DCTableInfoDTO();
        // If the referenced table cannot be read or comes back null, the whole column is skipped:
        // it gets no id field and no join.
        try {
          refTableInfo = getDataUtil().getTableInfo(column.getSourcetable());
          if(refTableInfo==null){
        	  continue;
          }
        } catch (AppException e) {
          e.printStackTrace();
          continue;
        }

        // 将本字段保存
        ColumnDTO refColumn = refTableInfo.getColumn(refTableInfo.getKeyColName());
        // 填充要参照的字段-ID 信息
        DCFormField idField = new DCFormField();
        
        idField.name = column.getName();
        idField.code = column.getColumncode();
        idField.type =column.getDatatype();
        idField.isref = true;
        // The id field keeps the form's own column code, and that same code is the field recorded
        // in the join below.
        fieldMap.put(idField.code, idField);
        // 将上述关联信息保存
        joinList.add(new DCJoinTable(
            column.getColumncode(),
            refTableInfo.getTableCode(),
            refColumn.getColumncode()));

        // 将参照表的代码字段保存
        refColumn = refTableInfo.getColumn(refTableInfo.getCodeColName());
        if(refColumn!=null){
          // 填充要参照的字段-code 信息
          DCFormField codeField = new DCFormField();
          
          codeField.name =column.getName()+refColumn.getName();
          // Example: form column AGENCY referring to a table whose code column is CODE yields the
          // field "AGENCY.CODE". Its name is the form column's name followed by the referenced
          // column's name, and its type is taken from the referenced column.
          codeField.code = column.getColumncode()+"."+refColumn.getColumncode();
          codeField.type =refColumn.getDatatype();
          codeField.isref = true;
          fieldMap.put(codeField.code, codeField);
        }
        // 将参照表的名称字段保存
        refColumn = refTableInfo.getColumn(refTableInfo.getNameColName());
        if(refColumn!=null){
          // 填充要参照的字段-名称 信息
          DCFormField nameField = new DCFormField();
          
          nameField.name =column.getName()+refColumn.getName();
          nameField.code = column.getColumncode()+"."+refColumn.getColumncode();
          nameField.type =refColumn.getDatatype();
          nameField.isref = true;
          fieldMap.put(nameField.code, nameField);
        }
      }else{
        // 无参照简单字段，将字段信息保存
        String code = column.getColumncode();
        String name = column.getName();
        String type = column.getDatatype();
        DCFormField field = new DCFormField(code,name,type);
        fieldMap.put(field.code, field);
      }
    }
  }
  
  // 获取字段列表
  public List getFieldList() {
    // Returns a fresh list, so callers can change it without affecting fieldMap.
    List list = new ArrayList();
    list.addAll(fieldMap.values());
    return list;
  }
  // 获取数值型字段列表
  public List getNumberFieldList(){
    List list = new ArrayList();
    Iterator iter = fieldMap.values().iterator();
    while(iter.hasNext()){
      DCFormField field = (DCFormField)iter.next();
      // Only fields typed "N" are counted; fields typed "I" are left out.
      if(field.type.equals("N")){
        list.add(field);
      }
    }
    return list;
  }
  // Map取值
  public Map getFieldMap(){
    // Returns the live map, so changes made through it are seen by getField and the list methods.
    return fieldMap;
  }
  
  // Join表
  public List getJoinList() {
    return joinList;
  }
  
  // 根据字段取对应的Join表
  public DCJoinTable getJoinTable(String field) {
    // Linear scan where the first match wins, and null is returned when there is none. The
    // argument is matched against the plain form column code, not the dotted field names.
    Iterator iter = joinList.iterator();
    while (iter.hasNext()) {
      DCJoinTable join = (DCJoinTable)iter.next();
      if (join.getField().equals(field))
        return join;
    }
    return null;
  }
  // 设置Join表
  public void setJoinList(List joinList) {
    this.joinList = joinList;
  }
  
  // 设置表名
  public void setTableCode(String tablecode) {
    this.tableCode = tablecode;
  }
  public String getTableCode(){
    return this.tableCode;
  }
}
