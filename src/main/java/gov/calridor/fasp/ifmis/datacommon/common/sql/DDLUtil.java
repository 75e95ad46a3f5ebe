/*
 * Builds SQL text for Oracle-style schema changes and existence checks; nothing here runs the SQL,
 * and callers execute the returned strings. Both table builders and the add-column builder get
 * each column's type from getSQLType, which maps the form type returned by
 * TableUtil.getColumn2TableType to an Oracle column type. The existence queries place names inside
 * quoted literals through escapeLiteral, while the DDL builders append table, column, view and
 * sequence names exactly as given.
 */
package gov.calridor.fasp.ifmis.datacommon.common.sql;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;

import java.util.Iterator;
import java.util.List;

public class DDLUtil {
	
	/**
	 * 创建CREATE TABLE 数据库表的SQL语句
	 */	
	public static String createTableDDL(FormInfoDTO tableInfo)throws AppException {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE ");
		sb.append("TABLE " + tableInfo.getTableCode() + "(" + "\n");	
		// The flag puts the ",\n" separator before every column but the first, so two columns A
		// and B come out as "A type,\nB type" with no trailing comma.
		boolean first=true;
		for (Iterator iter = tableInfo.getColumns().iterator(); iter.hasNext();) {
			FormColumnDTO column = (FormColumnDTO) iter.next();			
			if(first)
				first=false;
			else
				sb.append(",\n");
			sb.append(column.getColumncode()+ " "
					+ getSQLType(column));
			// The key column is matched by exact, case-sensitive string equality; if getKeyColName
			// returns null, this call throws NullPointerException.
			if(tableInfo.getKeyColName().equals(column.getColumncode()))
			  sb.append(" PRIMARY KEY");	
		} 
				
		sb.append("\n)");
		return sb.toString();
	}	
	
	/**
	 * Produces the same text as the overload above, but takes the table name, the key column code
	 * and the column list directly; each list element is cast to FormColumnDTO.
	 */
	public static String createTableDDL(String tableCode,String key,List columnList)throws AppException {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE ");
		sb.append("TABLE " + tableCode + "(" + "\n");	
		boolean first=true;
		for (Iterator iter = columnList.iterator(); iter.hasNext();) {
			FormColumnDTO column = (FormColumnDTO) iter.next();			
			if(first)
				first=false;
			else
				sb.append(",\n");
			sb.append(column.getColumncode()+ " "
					+ getSQLType(column));
			if(key.equals(column.getColumncode()))
			  sb.append(" PRIMARY KEY");	
		} 
				
		sb.append("\n)");
		return sb.toString();
	}	
	/**
	 * 创建DROP TABLE 数据库表的SQL语句
	 */	
	public static String dropTableDDL(String tableCode){
		
		// Plain statement with no existence check; pair it with hasTableDDL if the table may be
		// absent.
		return "DROP TABLE " + tableCode;
	}
	
	/**
	 * 创建 drop column 数据库表的SQL语句
	 */
	public static String  dropColumnDDL(String tableCode,String columnCode)  {
		StringBuffer sb = new StringBuffer();
		sb.append("ALTER TABLE ").append(tableCode);
		sb.append(" DROP COLUMN ").append(columnCode);
		return sb.toString();
	}
	
	
	/**
	 * 创建ADD COLUMN 数据库表的SQL语句
	 */
	public static String addColumnDDL(String tableCode,FormColumnDTO column)throws AppException {
		StringBuffer sb = new StringBuffer();
		sb.append("ALTER TABLE "+tableCode);
		sb.append(" ADD "+column.getColumncode()+" "+getSQLType(column));
		return sb.toString();
	}	
	
	public static String unPrimaryKey(String tableCode)throws AppException {
		StringBuffer sb= new StringBuffer();
		// Oracle allows one primary key per table, so run this before setPrimaryKey when moving
		// the key to another column.
		sb.append("ALTER TABLE ").append(tableCode).append(" drop primary key");
		return sb.toString();
	}
	
	public static String setPrimaryKey(String tableCode,String columnCode)throws AppException {
		StringBuffer sb= new StringBuffer();
		sb.append("ALTER TABLE ").append(tableCode).append(" modify ").append(columnCode).append(" primary key ");
		return sb.toString();
	}
	
	public static String hasColumnDDL(String tablecode,String columnCode){
		StringBuffer sb= new StringBuffer();
		// The count is 1 when the column exists and 0 when it does not; the names are compared
		// exactly, and Oracle stores unquoted names in upper case.
		sb.append(" select count(*) from user_tab_columns where table_name='");
		sb.append(escapeLiteral(tablecode)).append("' and column_name='").append(escapeLiteral(columnCode)+"' ");
		return sb.toString();
	}
	
	public static String hasTableDDL(String tablecode){
		StringBuffer sb=new StringBuffer();
		sb.append(" select count(*) from user_tables where table_name='");
		sb.append(escapeLiteral(tablecode)).append("'");
		return sb.toString();
	}
	
	private static String escapeLiteral(String value){
		// Doubles each single quote, so O'X becomes O''X inside the literal; a null passes through
		// and StringBuffer.append writes it as the text "null".
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the names of the listed tables that exist, for example {"A","B"} gives in ('A','B');
	 * an empty array gives an empty IN list.
	 */
	public static String hasTableDDL(String[] tableCodes){
		StringBuffer sb=new StringBuffer();
		sb.append(" select table_name from user_tables where table_name in (");
		for(int i=0;i<tableCodes.length;i++){
			sb.append("'").append(escapeLiteral(tableCodes[i])).append("'");
			if(tableCodes.length-1!=i)
				sb.append(",");
		}
		sb.append(")  ");
		return sb.toString();
	}
	
	
	public static String createViewDDL(String viewCode,String selectSql){
		StringBuffer sb= new StringBuffer();
		// "or replace" overwrites an existing view with the same name, so callers do not need
		// dropViewDDL first.
		sb.append("create or replace view "+viewCode+" as\n");
		sb.append(selectSql);
		return sb.toString();
	}
	
	public static String dropViewDDL(String viewCode){
		StringBuffer sb = new StringBuffer();
		sb.append("drop view ").append(viewCode);
		return sb.toString();
	}
	
	/**
	 * 根据column的column type返回SQL语句中对应字段类型
	 */
	protected static String getSQLType(FormColumnDTO column) throws AppException {
		// For a type that matches none of the branches below, the result is an empty string.
		String type = TableUtil.getColumn2TableType(column);
		StringBuffer sb = new StringBuffer();
		if (TableUtil.BOOL.equals(type)){					 
			sb.append("NUMBER(1)");
		}else if (TableUtil.MUTILINETEXT.equals(type)){
			sb.append("VARCHAR2("+column.getMaxlength()+")");
		}else if (TableUtil.REFERENCE.equals(type) || TableUtil.TABLEREFERENCE.equals(type)) {
			sb.append("VARCHAR2(32)");
		}else if (TableUtil.SINGLELINETEXT.equals(type))	{
			sb.append("VARCHAR2("+column.getMaxlength()+")");	
		}else if (TableUtil.NUMBER.equals(type)){
			// Precision comes from maxlength, and scale is added only when decimalvalue parses
			// above 0, with null or "" read as 0: maxlength 10 and "2" give NUMBER(10,2), while
			// "0" gives NUMBER(10); a non-numeric value throws NumberFormatException.
			sb.append("NUMBER("+column.getMaxlength());
			String decimal=column.getDecimalvalue();
			if(Integer.parseInt((decimal==null||"".equals(decimal))?"0":decimal)>0)
				sb.append(","+column.getDecimalvalue());
			sb.append(")");
		}else if (TableUtil.DATETIME.equals(type)){
			// Date and time values are stored as 8-character text, not as a DATE column.
			sb.append("VARCHAR2(8)");
		}else if(TableUtil.FILE.equals(type)){
			sb.append("VARCHAR2(32)");
		}else if(TableUtil.LABEL.equals(type)){
			sb.append("VARCHAR2(1)");
		}
		
		return sb.toString();
	}
	
	public static String createSequenceDDL(String seqName){
		// The sequence is created with the database's default start, increment and cache settings.
		return "CREATE SEQUENCE "+seqName;
	}
	
	public static String dropSequenceDDL(String seqName){
		return "DROP SEQUENCE "+seqName;
	}
}
