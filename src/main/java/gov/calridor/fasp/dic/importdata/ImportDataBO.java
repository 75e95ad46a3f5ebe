/*
 * Parses tab-separated import text into one map per data line and passes those maps on for the
 * given element. importFromText looks up the element's physical table and that table's column
 * definitions, then parseTextToList uses them to drop unknown fields. Header codes are validated
 * by getHeader and checkColumnCode before any data line is read. The three BO fields must be set
 * before importFromText runs.
 */
package gov.calridor.fasp.dic.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @info
 * <ul>
 * <li>类型：BO类</li> 
 * <li>功能描述：导入数据ＢＯ类</li> 
 * </ul>
 *
 */

public class ImportDataBO {

    /**
     * Collaborators set through the setters: elementBO resolves the table, columnBO supplies its
     * columns, elementCodeBO receives the parsed records.
     */
    private ElementBO elementBO;
    private ColumnBO columnBO;
    private ElementCodeBO elementCodeBO;
    
    public ColumnBO getColumnBO() {
        return columnBO;
    }

    public void setColumnBO(ColumnBO columnBO) {
        this.columnBO = columnBO;
    }
    public ElementCodeBO getElementCodeBO() {
        return elementCodeBO;
    }

    public void setElementCodeBO(ElementCodeBO elementCodeBO) {
        this.elementCodeBO = elementCodeBO;
    }

    public ElementBO getElemntBO() {
    	 return elementBO;
    }

    public void setElementBO(ElementBO elementBO) {
    	this.elementBO = elementBO;
    }

//    字段名语法检查
    private void checkColumnCode(String columnCode) throws AppException {
         // An empty code passes, because the loop never runs.
         int len = columnCode.length();
         for(int i=0;i<len;i++){
             char c = columnCode.charAt(i);
             // Because && binds tighter than ||, this rejects any ASCII character other than a
             // letter, digit or underscore, and also a digit in first position. Characters above
             // 127 are allowed. For example "ab_1" passes, while "1ab" and "a-b" throw.
             if((c<'a' || c > 'z') &&
                (c < 'A' || c > 'Z') &&
                (c!='_') &&
                (c <= 127) &&//ASCII码
                (c != '0') &&
                !(c >= '1' && c<= '9') ||
                (i==0 &&(
                    (c== '0') ||
                    (c >= '1' && c<= '9'))
                )
               ){
                 throw new AppException("0", 
                                        "导入的字段名不正确，字段编码只能由：0-9,A-Z,a-z,下划线（_）,以及中文组成,且第一个字符不得为数字！",
                                        "0");
             }
         }
     }

// 从头部信息中截断字段代码
    private String[] getHeader(String header) throws AppException {
        // String.split drops trailing empty strings, so "a\tb\t" yields two codes.
        String[] result = header.split("\t");
        int len = result.length;
        for(int i=0;i<len;i++){
            // The first invalid code aborts the whole import.
            checkColumnCode(result[i]);
        }
        return result;
    }
    
    /**
     * 解析导入的文本数据
     * 
    */
    public List parseTextToList(String importData,List tableColumns) throws AppException{
        BufferedReader in = new BufferedReader(new StringReader(importData));
        String recStr;
        boolean isHeader = true;
        String[] columns = null;
        int colCnt = 0;
        // Only columns whose dboprflag is 1 count as table columns, so header fields matching any
        // other column are excluded as well.
        Set excludeColumns = new HashSet();
        Set tableColumnCodes = new HashSet();
        Iterator ir = tableColumns.iterator();
        while(ir.hasNext()){
            ColumnDTO columnDTO = (ColumnDTO)ir.next();
            if(columnDTO.getDboprflag()==1){
                tableColumnCodes.add(columnDTO.getColumncode().toLowerCase());
            }
        }
        
        boolean flag = false;
        List result = new ArrayList();
        try {
            // Only the first line is the header. Empty input returns an empty list.
            while((recStr = in.readLine()) != null){
                if(isHeader){
                    // Lowercased so it matches the lowercased table column codes collected above.
                    columns = getHeader(recStr.toLowerCase());
                    colCnt = columns.length;
                    //排除在字典里表中没有的字段
                    for(int i=0;i<colCnt;i++){
                        // An excluded field is still counted in colCnt, so data lines must supply
                        // a value for it, which is then dropped.
                        if(!tableColumnCodes.contains(columns[i])){
                            excludeColumns.add(columns[i]);
                        }
                    }
                    isHeader=false;
                    continue;
                }
                //判断每行信息是否以tab为结束符
                flag = false;
                // split with a negative limit keeps trailing empty fields, so "x\t" splits to
                // ["x", ""] and counts as 2 fields.
                if(recStr.length()>0 && recStr.charAt(recStr.length()-1)=='\t'){
                    flag = true;
                }
                String[] recs = recStr.split("\t", -1);
                int dataCnt = recs.length;
                //表头和数据行字段数不相等时抛出异常
                if(dataCnt != colCnt){
                    throw new AppException("0", 
                                           "字段名与数据不对应，请检查格式是否正确！",
                                           "0");
                }
                // Each record maps a lowercased header code to its raw string value, with no type
                // conversion.
                Map recMap = new HashMap();
                // Stops one short of the last column, which is handled separately below.
                for(int i=0;i<colCnt-1;i++){
                    if(!excludeColumns.contains(columns[i])){
                        recMap.put(columns[i],recs[i]);
                    }
                }
                //最后一个字段为空时处理
                if(!excludeColumns.contains(columns[colCnt-1])){
                    if(flag){
                        // A trailing tab means the last field is empty, and it is stored as "".
                        recMap.put(columns[colCnt-1], "");
                    }
                    else{
                    recMap.put(columns[colCnt-1], recs[colCnt-1]);
                    }
                }
                // Records keep the order of the lines in the text.
                result.add(recMap);
                isHeader = false;
            }
        } catch (IOException e) {
            new AppException("0", 
                                    "读取数据错误，请检查导入的文件的格式是否正确！",
                                    "0");

        }
        
        return result;
        
    }
    
    /**
     * 文件导入
     * 
     */
    public void importFromText(String elementCode,String importData) throws AppException {
        // The element's physical table supplies the column definitions used to filter the imported
        // fields.
        String tableCode = getElemntBO().findPhysicalTable(elementCode);
        
          // A missing or blank table code is rejected before any column lookup or parsing.
          if (tableCode == null || tableCode.trim().length() == 0) {
            throw new AppException("0", "数据项："+elementCode+"没有指定数据存放表！", "0");
        }

        // These definitions decide which header fields survive into the records.
        List tableColumns = getColumnBO().findColumnByTableCode(tableCode);
         List dataList = this.parseTextToList(importData,tableColumns);
         
         // Records are keyed by lowercased header codes and passed on in file order.
         getElementCodeBO().createElementCodeWithCode(elementCode,dataList);
    }
}
