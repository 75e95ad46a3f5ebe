/*
 * Renders one data row as an HTML detail form. The constructor narrows the form's leaf columns to
 * the visible, non-default ones and tags each with a widget type. toHtml then lays them out in
 * rows of columnNum label/input pairs. Multi-line text and label columns take a whole row, and the
 * layout loop looks one column ahead so it can stretch the cell before such a column. Each widget
 * reads its value from dataMap by column code, and every element id is prefixed with a random
 * per-instance GUID. setColumnNum has to be called before toHtml to change the default of two
 * pairs.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.ui.IHtmlComponent;
import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.framework.util.RandomGUID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProjectMainView implements IHtmlComponent {
	
	/**
	 * Visible columns in display order, filled once by the constructor and read by the layout
	 * code.
	 */
	private List tempColumn;
	private FormInfoDTO info;
	private Map dataMap;
	private int columnNum=2;//版面栏数
	/**
	 * Counts the same two types that isFullWidth recognises. remainderCol subtracts this count.
	 */
	private int multipleNum=0;//多栏位数量
	/**
	 * A GUID set in the constructor that prefixes every element id and radio group name, so ids
	 * from different views on one page don't collide.
	 */
	private String sequence ="";
	
	/**
	 * Looked up on each call from the table's product. Only the bool widget uses it, to fetch its
	 * options.
	 */
	private RefDefinition getRefDefinition(){
		return RefDefinition.getInstance(info.getTableDTO().getProduct());
	}
	
	public ProjectMainView(FormInfoDTO info,Map dataMap) throws AppException{
		this.dataMap=dataMap;
		this.info=info;
		sequence = RandomGUID.geneGuid();		
		List columnList =info.getColumnsLeaf();
		int n = columnList.size();
		tempColumn = new ArrayList(columnList.size()/2);
		for(int i=0;i<n;i++){
			FormColumnDTO column=(FormColumnDTO)columnList.get(i);
			FormHeadDTO head = info.getHeadColumn(column.getColumncode());
			// Only non-default columns whose head is not hidden are kept. The column's datatype is
			// overwritten with the widget type, and all later rendering switches on that value.
			if (column.getIsdefaultcol()==0 && head.getIshide() == 0) {
				String typeCol = TableUtil.getColumn2TableType(column);
				column.setDatatype(typeCol);
				if("mutilinetext".equals(typeCol) || "label".equals(typeCol)){//多栏位数量
					multipleNum++;
				}
				tempColumn.add(column);
			}
		}
	}
	
	/**
	 * 版面剩余栏位数量
	 * @return int
	 */
	public int remainderCol(){
		// Full-width columns are left out, and the remainder of the narrow ones modulo columnNum
		// gives how many slots the last row uses. Example with columnNum 2: five columns, one of
		// them full-width, give 2-(4%2)=2; three narrow columns give 2-(3%2)=1. A completely
		// filled last row reports columnNum, not 0.
		int size=tempColumn.size();
		return columnNum-(size-multipleNum)%columnNum;
	}
	
	/**
	 * 产生Html
	 * @throws AppException
	 */
	public String toHtml() throws AppException {
		// The hidden, absolutely placed div after the table reuses the table's GUID in its id,
		// sequence plus _tempContainer.
		StringBuffer sb = new StringBuffer();
		sb.append("<div>");
		sb.append(new StringBuffer().append("<table class=\"tableview\" id=\"").append(sequence).append("\"   ").toString());	
		sb.append(new StringBuffer().append(" product=\"").append(info.getTableDTO().getProduct()).append("\" ").toString());	
		sb.append(">");
		// getTableHead returns an empty string, so every row comes from getTableBody.
		sb.append(getTableHead());
		sb.append(getTableBody());
		sb.append("</table>");
		sb.append(new StringBuffer().append("<div id=\"").append(sequence).append("_tempContainer\" class='tempContainerClass' ").toString());
		sb.append(" style=\"display:none;height:290px;overflow:scroll;position:absolute;background-color:#FCFCFC;border:1px solid #ccc;\">");
		sb.append("</div>");
		sb.append("</div>");
		return sb.toString();
	}
	
	/**
	 * 产生表头
	 * @return 表头列
	 */
	public String getTableHead() {
		return "";
	}
	
	/**
	 * 产生表体
	 * @return 表体(包括表头)
	 * @throws AppException
	 */
	public String getTableBody() throws AppException {
		StringBuffer sb = new StringBuffer();
		int size = tempColumn.size();
		int currentNum = 0;
		// True when the current column is full-width and was already announced by the lookahead on
		// the previous column, or is the first column. The column is then drawn here, and the !mark
		// guards below stop it being drawn twice.
		boolean mark = size>0 && this.isFullWidth((FormColumnDTO)tempColumn.get(0));
		// One row is opened before the loop, and each branch below closes it with </tr> or
		// </tr><tr>.
		sb.append("<tr>");
		for(int i=0;i<size;i++){
			FormColumnDTO column =(FormColumnDTO)tempColumn.get(i);
			StringBuffer nameSB = new StringBuffer();
			// The label text is the column name, followed by a red asterisk when the head marks
			// the item required.
			nameSB.append("<span>").append(column.getName()).append("</span>");
			
			FormHeadDTO head = this.info.getHeadColumn(column.getColumncode());
			if(head.getRequired()==1){
				nameSB.append("<span class=\"tip\" style=\"color:#ff0000;\" >*</span>");
			}
			// Draws a full-width column. Multi-line text gets a label cell plus an input cell
			// spanning columnNum*2-1, and a label gets one header cell spanning columnNum*2. With
			// columnNum 2 these spans are 1+3 and 4, so each fills a 4-cell row. Setting
			// currentNum to -1 lets the increment below return it to 0 for the new row.
			if(mark){
				if("mutilinetext".equals(column.getDatatype())){//多行文本框
					sb.append("<th>").append(new StringBuffer().append("<label>").append(nameSB.toString()).append("</label>").toString()).append("</th>");
					sb.append(new StringBuffer().append("<td colspan='").append(columnNum*2-1).append("'>").toString())
					.append(this.getInputByType(column.getDatatype(), column,"100"))
					.append("</td>");	
				}
				if ("label".equals(column.getDatatype())) {
					sb.append(new StringBuffer().append("<th colspan='").append(columnNum*2).append("'>").toString())
					.append(new StringBuffer().append("<label>").append(nameSB.toString()).append("</label>").toString())
					.append("</th>");	
				}
				sb.append(this.isLastCol(i,size)?"</tr>":"</tr><tr>");
				currentNum=-1;
			} 
			FormColumnDTO nextColumn =null;
			// Lookahead step. When the next column is full-width, the current narrow column's
			// input cell is stretched to fill the rest of the row, and the row is closed before
			// the full-width column.
			if(!this.isLastCol(i,size)){
				nextColumn = (FormColumnDTO)tempColumn.get(i+1);
				if(this.isFullWidth(nextColumn)){
					if(!mark){
						sb.append("<th>").append(new StringBuffer().append("<label>").append(nameSB.toString()).append("</label>").toString()).append("</th>");
						// The span covers this input plus every pair still free in the row. With
						// columnNum 2 and currentNum 0 the span is (2-1-0)*2+1=3 and the width is
						// 100/3=33 under integer division. At currentNum 1 the span is 1 and the
						// width is 100.
						int width=100/((columnNum-1-currentNum)*2+1);
						sb.append(new StringBuffer().append("<td colspan='").append((columnNum-1-currentNum)*2+1).append("'>").toString())
						.append(this.getInputByType(column.getDatatype(), column,String.valueOf(width)))
						.append("</td>");						
						sb.append("</tr><tr>");
					}
					// Setting mark makes the next iteration draw the full-width column in the
					// branch above, and keeps this branch from drawing it again.
					mark=true;
					currentNum=-1;
				}else{
					// A plain narrow column gets one header cell and one input cell. The row
					// closes once currentNum reaches columnNum-1, that is, after the last pair
					// that fits.
					if(!mark){
						sb.append("<th>").append(new StringBuffer().append("<label>").append(nameSB.toString()).append("</label>").toString()).append("</th>");
						sb.append("<td>").append(this.getInputByType(column.getDatatype(), column,"100")).append("</td>");
						 if(currentNum==(columnNum-1)){
							sb.append("</tr><tr>");
							currentNum=-1;
						 }
					}
					// If the current column was full-width, it was already drawn above. Clearing
					// mark lets the next narrow column be drawn normally.
					mark=false; 				
				}
				// currentNum is the zero-based count of pairs already placed in the current row.
				currentNum++;
			}else{
				 // The last column is drawn here only if the mark branch has not drawn it. A
				 // narrow last column is stretched over the remaining slots, just as it is before
				 // a full-width column.
				 if(!mark){
					if("mutilinetext".equals(column.getDatatype())){//多行文本框
						sb.append("<th>").append(new StringBuffer().append("<label>").append(nameSB.toString()).append("</label>").toString()).append("</th>");
						int width=100/(columnNum*2-1);
						sb.append(new StringBuffer().append("<td colspan='").append(columnNum*2-1).append("'>").toString())
						.append(this.getInputByType(column.getDatatype(), column,String.valueOf(width)))
						.append("</td>");	
					}else if ("label".equals(column.getDatatype())) {
						sb.append(new StringBuffer().append("<th colspan='").append(columnNum*2).append("'>").toString())
						.append(new StringBuffer().append("<label>").append(nameSB.toString()).append("</label>").toString())
						.append("</th>");								
					}else{
						sb.append("<th>").append(new StringBuffer().append("<label>").append(nameSB.toString()).append("</label>").toString()).append("</th>");
						// Example: with columnNum 2 and the last column landing in slot 0, the
						// span is 3 and the width is 33. In slot 1 they are 1 and 100.
						int width=100/((columnNum-1-currentNum)*2+1);
						sb.append(new StringBuffer().append("<td colspan='").append((columnNum-1-currentNum)*2+1).append("'>").toString())
						.append(this.getInputByType(column.getDatatype(), column,String.valueOf(width)))
						.append("</td>");
					}
					sb.append("</tr>");	
				 }
				// This was the final index, so the loop ends here.
				break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 判断是不是版尾
	 * @param i 当前栏位
	 * @param size 栏位总数
	 * @return boolean
	 */
	private boolean isLastCol(int i,int size){
		return i==(size-1);
	}
	
	private boolean isFullWidth(FormColumnDTO column){
		// These are the same two widget types the constructor counts in multipleNum.
		return "mutilinetext".equals(column.getDatatype()) || "label".equals(column.getDatatype());
	}
	
	/**
	 * 设置columnNum
	 * @param columnNum int
	 */
	public void setColumnNum(int columnNum){
		// Zero falls back to the default of two pairs per row.
		if(columnNum==0){
			columnNum=2;
		}
		this.columnNum=columnNum;
	}
	
	/**获取控件
	 * @param typeCol 控件类型
	 * @param column 栏位
	 * @param percentage 宽度百分比
	 */
	private String getInputByType(String typeCol,FormColumnDTO column,String percentage)  throws AppException {
		// Picks the widget by type. An unrecognised type yields an empty string, and so does
		// label, because label columns render only as a header cell.
		String _temp = "";
		FormHeadDTO head = this.info.getHeadColumn(column.getColumncode());
		if("mutilinetext".equals(typeCol)){//多行文本框
			_temp = this.mutilinetext(column,head,percentage);
		}else if("singlelinetext".equals(typeCol)){//单行文本框
			_temp = this.singlelinetext(column,head,percentage);			
		}else if("number".equals(typeCol)){//数字文本框
			_temp = this.number(column,head,percentage);			
		}else if("bool".equals(typeCol)){//布尔单选钮
			_temp = this.bool(column,head,percentage);			
		}else if("reference".equals(typeCol)){//引用弹出框
			_temp = this.reference(column,head,percentage);			
		}else if("datetime".equals(typeCol)){//日期文本框
			_temp = this.datetime(column,head,percentage);			
		}else if("label".equals(typeCol)){//标签
			_temp = this.label(percentage);			
		}
		return _temp;
	}
	/**
	 * mutilinetext 多行文本框
	 * @return String
	 */
	private String mutilinetext(FormColumnDTO column,FormHeadDTO head,String percentage){
		StringBuffer sb = new StringBuffer();
		// The value goes between the textarea tags, HTML-escaped. The field is disabled when the
		// head's isedit is 0. Length limits and regexp are written as extra attributes.
		Object value = this.dataMap.get(column.getColumncode());
		sb.append("<textarea id=\"").append(sequence).append("_").append(column.getColumncode()).append(new StringBuffer().append("\" style='width:").append(percentage).append("%;").append(column.getStyle()).append("'").toString());
		sb.append(" dataType=\"").append("mutilinetext").append("\" ");				
		if(head.getIsedit()==0){
			sb.append(" disabled=\"disabled\" ");
		}
		sb.append(" maxLength=\"").append(column.getMaxlength()).append("\" ");
		sb.append(" minLength=\"").append(column.getMinlength()).append("\" ");
		sb.append(" regexp=\"").append(column.getRegexp()).append("\" ");
		sb.append(" > ");
		sb.append(escapeHtml(value));
		sb.append("</textarea>");
		return sb.toString();	
	}
	
	
	/**
	 * singlelinetext 单行文本框
	 * @return String
	 */
	private String singlelinetext(FormColumnDTO column,FormHeadDTO head,String percentage) {
		StringBuffer sb = new StringBuffer();
		Object value = this.dataMap.get(column.getColumncode());	
		sb.append(new StringBuffer().append("<input style='width:").append(percentage).append("%;' type=\"text\" id=\"").toString()).append(sequence).append("_").append(column.getColumncode()).append("\" ");
		sb.append(" dataType=\"").append("singlelinetext").append("\" ");	
		// The value is escaped for use inside the double-quoted attribute, and a null value
		// becomes empty.
		sb.append(" value=\"").append(escapeHtml(value)).append("\"");
		if(head.getIsedit()==0){
			sb.append(" disabled=\"disabled\" ");
		}		
		sb.append(" maxLength=\"").append(column.getMaxlength()).append("\" ");
		sb.append(" minLength=\"").append(column.getMinlength()).append("\" ");
		sb.append(" regexp=\"").append(column.getRegexp()).append("\" ");
		sb.append("  >").append(" </input>");
		return sb.toString();
	}
	
	/**
	 * number 数字文本框
	 * @return String
	 */
	private String number(FormColumnDTO column,FormHeadDTO head,String percentage){
		StringBuffer sb = new StringBuffer();
		Object value = this.dataMap.get(column.getColumncode());	
		sb.append(new StringBuffer().append("<input style='width:").append(percentage).append("%;' type=\"text\" id=\"").toString()).append(sequence).append("_").append(column.getColumncode()).append("\" ");
		sb.append(" dataType=\"").append("number").append("\" ");
		// A null value is treated as "0". The raw value goes into itemid, while value holds it
		// after Tools formats it with the column's decimal places and thousands flag.
		value = value == null?"0":value.toString();
		sb.append(" itemid=\"").append(escapeHtml(value)).append("\"");
		// An empty decimal setting means 0 places. Any other text is parsed as an int, so
		// non-numeric text throws NumberFormatException. Thousands separators are used only when
		// the setting is exactly "true".
		int decimal=("".equals(column.getDecimalvalue())?0:Integer.parseInt(column.getDecimalvalue()));
		boolean thousand = "true".equals(column.getThousand());
		value = Tools.getFormateDoubleValue(value, decimal, thousand);
		sb.append(" value=\"").append(escapeHtml(value)).append("\"");
		if(head.getIsedit()==0){
			sb.append(" disabled=\"disabled\" ");
		}			
		sb.append(" maxValue=\"").append(column.getMaxvalue()).append("\" ");
		sb.append(" minValue=\"").append(column.getMinvalue()).append("\" ");
		sb.append(" decimal=\"").append(column.getDecimalvalue()).append("\" ");
		sb.append(" thousand=\"").append(column.getThousand()).append("\" ");
		sb.append("  >").append(" </input>");
		return sb.toString();
	}
	
	/**
	 * bool 布尔单选钮
	 * @throws AppException 
	 * @return String
	 */
	
	private String bool(FormColumnDTO column,FormHeadDTO head,String percentage) throws AppException{
		StringBuffer sb = new StringBuffer();
		String columnCode = column.getColumncode();
		// A null value counts as "0", so an option whose itemid text is "0" is checked by default.
		String value =this.dataMap.get(columnCode) == null?"0":this.dataMap.get(columnCode).toString();
		// The options come from the reference data named by the column's source element. Each map
		// must supply itemid, code and name, since each is dereferenced.
		List boolList = getRefDefinition().findRefData(column.getSourceelement());
		Iterator iterator = boolList.iterator();
		while(iterator.hasNext()){
			Map map =(Map)iterator.next();
			// There is one radio per option. They all share the name sequence_columnCode and so
			// form one group. Each id appends the option's itemid, and the label's for attribute
			// points at it.
			sb.append("<input type=\"radio\" name=\"").append(sequence).append("_").append(columnCode).append("\" value=\"").append(map.get("itemid")).append("\"");
			sb.append(" id=\"").append(sequence).append("_").append(columnCode).append(new StringBuffer().append("_").append(map.get("itemid")).append("\" ").toString());
			sb.append(" dataType=\"").append("bool").append("\" ");
			sb.append(map.get("itemid").toString().equals(value)?"checked=\"checked\"":"");
			if(head.getIsedit()==0){
				sb.append(" disabled=\"disabled\" ");
			}
			sb.append(" >");
			sb.append("<label for=\"").append(sequence).append("_").append(columnCode).append("_").append(map.get("itemid")).append("\">");
			String code = escapeHtml(map.get("code").toString());
			String name = escapeHtml(map.get("name").toString());
			String _tempValue ="";
			// The column format is a template: #code and #name are replaced with the escaped
			// option code and name. For example, format "#code #name" with code 1 and name Yes
			// gives "1 Yes".
			String format = column.getFormat();
			if(format.indexOf("#code")!=-1){
				format = format.replace("#code", code);
			}
			if(format.indexOf("#name")!=-1){
				format = format.replace("#name", name);
			}
			_tempValue = format;
			sb.append(_tempValue);
			sb.append("</label>");
		}
		return sb.toString();
	}
	
	/**
	 * reference 引用弹出框
	 * @return String
	 */
	
	private String reference(FormColumnDTO column,FormHeadDTO head,String percentage){
		StringBuffer sb = new StringBuffer();
		String columnCode = column.getColumncode();
		String code = new StringBuffer().append(columnCode).append("_CODE").toString();
		String name = new StringBuffer().append(columnCode).append("_NAME").toString();
		// Reads the raw id plus the companion values stored under the _CODE and _NAME keys, the
		// same suffixes that ProjectMainInfoDTO.getSelectSql aliases. Missing values become empty
		// strings.
		String value = this.dataMap.get(columnCode)==null?"":this.dataMap.get(columnCode).toString();
		String codeVal = this.dataMap.get(code) == null ? "" : this.dataMap.get(code).toString();
		String nameVal = this.dataMap.get(name) == null ? "" : this.dataMap.get(name).toString();
		String _tempValue = "";
		// The display text is filled only when an id is present, so an empty id shows an empty box
		// even if the template contains literal text.
		if (!"".equals(value)) {
			String format = column.getFormat();
			if (format.indexOf("#code") != -1) {
				format = format.replace("#code", codeVal);
			}
			if (format.indexOf("#name") != -1) {
				format = format.replace("#name", nameVal);
			}
			_tempValue = format;
		}
		sb.append(new StringBuffer().append("<input style='width:").append(percentage).append("%;' type=\"text\" id=\"").toString()).append(sequence).append("_").append(columnCode).append("\"");   
		sb.append(" code=\"").append(column.getSourceelement()).append("\" ");  
		// The raw id is kept in itemid, separate from the formatted text shown in value.
		sb.append(" itemid=\"").append(escapeHtml(value)).append("\" ");  
		sb.append(" readOnly=\"true\"  ");
		sb.append(" format=\"").append(column.getFormat()).append("\"");    
		sb.append(" dataType=\"").append("reference").append("\" ");
		sb.append(" value=\"").append(escapeHtml(_tempValue)).append("\" ");  
		if(head.getIsedit()==0){
			sb.append(" disabled=\"disabled\" ");
		}
		sb.append(" >");
		sb.append(" </input>");
		return sb.toString();
	}
	
	/**
	 * datetime 日期文本框
	 * @return String
	 */
	
	private String datetime(FormColumnDTO column,FormHeadDTO head,String percentage){
		StringBuffer sb = new StringBuffer();
		Object value = this.dataMap.get(column.getColumncode());
		sb.append(new StringBuffer().append("<input style='width:").append(percentage).append("%;' type=\"text\" id=\"").toString()).append(sequence).append("_").append(column.getColumncode()).append("\"");
		sb.append(" readOnly=\"true\" ");
		sb.append(" format=\"").append(column.getFormat()).append("\"");
		sb.append(" itemid=\"").append(escapeHtml(value))
				.append("\"");
		sb.append(" dataType=\"").append("datetime").append("\" ");
		String _tempValue = "";
		// The value is sliced by position: characters 0-3 fill YYYY, 4-5 fill MM and 6-7 fill DD
		// in the column format, and replaceAll fills every occurrence. A value shorter than the
		// highest slice used throws StringIndexOutOfBoundsException.
		if (value != null && !"".equals(value)) {
			_tempValue = value.toString();
			String format = column.getFormat();
			if (format.indexOf("YYYY") != -1) {
				format = format.replaceAll("YYYY", _tempValue.substring(0, 4));
			}
			if (format.indexOf("MM") != -1) {
				format = format.replaceAll("MM", _tempValue.substring(4, 6));
			}
			if (format.indexOf("DD") != -1) {
				format = format.replaceAll("DD", _tempValue.substring(6, 8));
			}
			_tempValue = format;
		}

		sb.append(" value=\"").append(escapeHtml(_tempValue)).append("\""); 
		if(head.getIsedit()==0){
			sb.append(" disabled=\"disabled\" ");
		}
		sb.append(" >");
		sb.append(" </input>");
		return sb.toString();
	}
	
    
    
    /**
	 * label 标签
	 * @return String
	 */
	private String label(String percentage){
		// Always empty. Label columns output only their header cell in getTableBody.
		return "";
	}
	
	/**
	 * Replaces &, <, >, double quote and single quote with entities and copies every other
	 * character unchanged. null becomes an empty string. Example: a<"b becomes a&lt;&quot;b.
	 */
	private static String escapeHtml(Object value) {
		if (value == null) {
			return "";
		}
		String s = value.toString();
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	

	public static void main(String[] args) throws Exception {
	}
}
