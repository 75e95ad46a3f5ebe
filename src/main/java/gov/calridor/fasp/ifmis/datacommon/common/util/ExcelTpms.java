/*
 * Converts the first sheet of an Excel workbook, read with jxl, into a list of row maps keyed by
 * column code and checked against the column definitions in tableMap. getBigLevel computes the
 * depth of the header tree, and that depth plus SPACEROW gives the first data row. Each cell is
 * converted by its column definition: reference cells are looked up through RefDefinition, numbers
 * lose their commas, dates lose their dashes, and boolean words become 1 or 0. getBigLevel and
 * getBigSuperitemid share the instance field bigcount, so one instance must not run them
 * concurrently.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class ExcelTpms{
	private static final int SPACEROW = 4;
	private DataUtil getDataUtil() {
        return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
    }
	//取得表头的层次结构，根据父项的itemid包含子项的superitemid的个数而定
	public int getBigLevel(List allList){
		// Each header item's level is found by climbing its superitemid chain, and the largest
		// level wins. For example, if C's parent is B, B's parent is A and A has an empty
		// superitemid, the walk from B counts 2, then A counts 3, and then it stops, so C's level
		// is 3.
		int LEVEL=1;
		int bigLevel=1;
		for(int i=0;i<allList.size();i++){
			String superitemid=((Map)allList.get(i)).get("superitemid").toString();
			LEVEL=getBigSuperitemid(allList,superitemid);
			if(LEVEL>bigLevel){
			   bigLevel=LEVEL;
			}
			// bigcount accumulates across the recursion, so it must be reset before the next item,
			// or levels would add up.
			bigcount=1;
		}
		return bigLevel;
	}
	
	/**
	 * Shared counter that getBigSuperitemid increments and getBigLevel resets; it starts at 1 for
	 * the item itself.
	 */
	int bigcount=1;
	/**
	 * Each item whose itemid equals superitemid adds one and recurses with that item's own parent.
	 * A null or empty superitemid ends the walk, and an id found in no item leaves the count
	 * unchanged. Every map needs non-null "itemid" and "superitemid" values.
	 */
	public int getBigSuperitemid(List allList,String superitemid){
		for(int i=0;i<allList.size();i++){
			String sub=((Map)allList.get(i)).get("itemid").toString();
			String sup=((Map)allList.get(i)).get("superitemid").toString();
			if(superitemid == null || "".equals(superitemid)){
				break;
			}
			if(superitemid.equals(sub)){
				bigcount=bigcount+1;
				String superitem=sup;
				getBigSuperitemid(allList,superitem);
			}
		}
		return bigcount;
	}
	public static HashMap cacheMap = new HashMap();
	
	/**
	 * tableMap must hold "head", the header tree used for getBigLevel, and "headList", one column
	 * definition per sheet column in order. Data starts at row index headNum + SPACEROW, so a
	 * two-level header starts at index 6. The workbook is closed in the finally block, even when a
	 * conversion error aborts the import.
	 */
	@SuppressWarnings("unchecked")
	public List readExcel(InputStream excelIn,Map tableMap) throws Exception{
		Workbook wb = Workbook.getWorkbook(excelIn); 
		try{
		Sheet excel = wb.getSheet(0);
		int excelRows = excel.getRows();
		int excelCols = excel.getColumns();
		//获取表头相关信息
		List head=(List)tableMap.get("head");
		//获取表头信息列表
		List headList = (List)tableMap.get("headList");
		if(headList == null || headList.isEmpty()){
			throw new AppException("0","采集表表头不存在请检查！");
		}
		int tableCols = headList.size();
		// The sheet's column count must equal the number of column definitions exactly; otherwise
		// the import stops.
		if(excelCols != tableCols){
			throw new AppException("0","模板列数不匹配,导入失败!");
		}
		int headNum = getBigLevel(head);
		List list=new ArrayList();
		//跳过表头共头的几行
		for(int row=headNum+SPACEROW; row<excelRows; row++){
			Map rowDataList=new HashMap();
			Cell[] excelRow = excel.getRow(row);
			int excelRowLength = excelRow.length;
			for(int col=0; col<excelCols; col++){
				Map cell=(Map)headList.get(col);
				String columncode = cell.get("columncode").toString();
				String dataType = cell.get("datatype")==null ? "S" : cell.get("datatype").toString();
				String sourcetable = cell.get("sourcetable")==null ? "" : cell.get("sourcetable").toString();
				String elementtype = cell.get("elementtype")==null ? "" : cell.get("elementtype").toString();
				String sourceelement = cell.get("sourceelement")==null ? "" : cell.get("sourceelement").toString();
				Object excelVal = null;
				// The row array can be shorter than excelCols, and columns beyond its end are
				// treated as empty.
				if(excelRowLength - 1 < col){
					excelVal = "";
				} else {
					Cell excelCell = excelRow[col];
					excelVal = excelCell.getContents();
				}
				// Empty cells are stored as null under the column code and skip all type
				// conversion.
				if(excelVal==null||"".equals(excelVal)){
					rowDataList.put(columncode, null);
				} else {
					// The reference check comes before the datatype checks, so a reference column
					// is never parsed as a number or date.
					if(TableUtil.getColumn2TableType(cell).equals(TableUtil.REFERENCE)){
						String ref = this.packageRefData(sourceelement,excelVal.toString(),elementtype);
						// The error message reports 1-based row and column numbers, so it adds one
						// to the zero-based loop indexes.
						if(ref == null || "".equals(ref)){
							throw new AppException("0","第"+(row+1)+"行第"+(col+1)+"列"+"引用类型转换错误,导入失败!");								
						}else{
							excelVal = ref;
						}						
					}
					else if("I".equals(dataType)){
						// Thousands separators are removed before validation, so "1,234" is
						// checked and stored as "1234".
						String str = this.changFormat(excelVal.toString());
						if(!Tools.isInteger(str)){
							throw new AppException("0","第"+(row+1)+"行第"+(col+1)+"列"+"数字类型转换错误,导入失败!");
							
						}else{
							excelVal = str;
						}
					}else if("F".equals(dataType)){
						String str = this.changFormat(excelVal.toString());
						if(!Tools.isDouble(str)){
							throw new AppException("0","第"+(row+1)+"行第"+(col+1)+"列"+"金额类型转换错误,导入失败!");	
						}else{
							excelVal = str;
						}
					}else if("D".equals(dataType)){
						// The text must be exactly ten characters in three dash-separated parts;
						// the parts are joined into eight digits with the dashes removed.
						if(excelVal.toString().length()!=10 || excelVal.toString().split("-").length!=3){
							throw new AppException("0","第"+(row+1)+"行第"+(col+1)+"列"+"日期类型转换错误,导入失败!");								
						}
						String yy = excelVal.toString().split("-")[0];
						String mm = excelVal.toString().split("-")[1];
						String dd = excelVal.toString().split("-")[2];
						excelVal = yy+mm+dd;
						excelVal = excelVal.toString();
					}
					else if("S".equals(dataType)&&"BOOLEAN".equals(sourceelement)){
						String cellVal = excelVal.toString();
						if("是".equals(cellVal) || "yes".equals(cellVal) || "true".equals(cellVal)){
							excelVal = new Integer(1);
						}else if("否".equals(cellVal) || "no".equals(cellVal) || "false".equals(cellVal)){
							excelVal = new Integer(0);
						}
					}
					else{
						excelVal = excelVal.toString();
					}
					rowDataList.put(columncode, excelVal);
				}
				
			}
			list.add(rowDataList);
		}
		return list;
		} finally {
			wb.close();
		}
	}
	
	/**
	 * Removes every comma, so "1,234,567" becomes "1234567"; text without commas is returned
	 * unchanged.
	 */
	protected String changFormat(String cellStr) throws AppException{
		String str = "";
		int index = cellStr.indexOf(",");
		if(index != -1){
			String[] strs = cellStr.split(",");
			for(int i = 0;i < strs.length;i++){
				str += strs[i];
			}
		}else{
			str = cellStr;
		}
		return str;
	}
	
	/**
	 * 对单元格内容进行处理,只取符号“-”前的有效部分，然后再去查找对应引用类型的值
	 * @param str 要处理的单元格String
	 * @param defType 元素业务元定义
	 * @return		 处理后的数据结果
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	protected String packageRefData(String element, String str,String defType) throws AppException{
		
		// Only the text before the first "-" is compared, so "01-Some name" matches code "01". The
		// first entry in the element's "TPMS" reference list whose "code" equals that text
		// supplies its "itemid". No match returns "", which readExcel reports as a reference
		// conversion error.
		RefDefinition refDef = RefDefinition.getInstance("TPMS");
    	String refId = "";
    	List refList=null;
    	str = str.trim();
    	refList=refDef.findRefData(element);
    	Iterator iterator=refList.iterator();
    	while(iterator.hasNext()){
    		Map refDTO=(Map)iterator.next();
    		String ref="";
			String strValue=str.split("-")[0];
			ref = refDTO.get("code").toString();
			if(ref.equals(strValue)){
				refId=refDTO.get("itemid").toString();
				break;
			}
    	}
		return refId;

	}
}
