/*
 * Supports the column-mapping screens of a table definition. It builds grid column descriptors for
 * the target-column list and the source-column list, and passes loads, saves and checks through to
 * TablesColumnDAO. It also turns a formula into a test SELECT, replacing each {table.column}
 * reference with the physical table and column codes the DAO returns. The DAO must be set before
 * any delegating method runs or any braced reference is resolved.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dao.TablesColumnDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TablesColumnBO {
	/**
	 * Injected through the setter. Both title builders and the type "1" path of resolveExp never
	 * use it; every other public method dereferences it.
	 */
	private TablesColumnDAO tablesColumnDAO;



	public TablesColumnDAO getTablesColumnDAO() {
		return tablesColumnDAO;
	}

	public void setTablesColumnDAO(TablesColumnDAO tablesColumnDAO) {
		this.tablesColumnDAO = tablesColumnDAO;
	}
	
	/**
	 * Returns "returnList", six descriptor maps that all share datatype "S", an empty
	 * SelectDatavalues list, and filter and edit set to false. It also returns "mappercol", the
	 * twelve field names of a column row.
	 */
	public Map getFormTiltle() throws AppException
	{
		Map resultMap = new HashMap();
		List returnList = new ArrayList();
		Map rowMap = new HashMap();
		
		rowMap.put("name", "COLNAME");
		rowMap.put("alias", "目标列");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", new ArrayList());
		returnList.add(rowMap);
		
		// A fresh map is needed for each descriptor; reusing one instance would leave returnList
		// holding the same map several times, all showing the last values put.
		rowMap = new HashMap();
		rowMap.put("name", "EXPCONTENT");
		rowMap.put("alias", "来源表达式");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "EXPTYPE");
		rowMap.put("alias", "表达式类型");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		// EXPTYPE, REFRELACTION and ISVALID take a mapper list from RefDefinition by key ("exp" or
		// "boolean") together with the "#name" format; COLNAME has an empty mapper and the rest
		// have none.
		rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("exp"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "REFRELACTION");
		rowMap.put("alias", "引用关系");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("boolean"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "ISVALID");
		rowMap.put("alias", "是否有效性检查");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("boolean"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "COLUMNCODE");
		rowMap.put("alias", "物理列名");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		returnList.add(rowMap);
		
		
		// Also names ITEMID, DEFINEID, LEVELNO, PRODUCT, EXPCONDITION and EXPNAME, which have no
		// descriptor in returnList.
		String[] mapperCol = {"ITEMID","DEFINEID","COLNAME","EXPCONTENT",
				"EXPTYPE","REFRELACTION","ISVALID","LEVELNO","COLUMNCODE",
				"PRODUCT","EXPCONDITION","EXPNAME"};
		
		resultMap.put("returnList", returnList);
		resultMap.put("mappercol", mapperCol);
		return resultMap;
	}
	
	public List loadColumnData(String tableCode)
	{
		return tablesColumnDAO.loadColumnData(tableCode);
	}
	
	public List loadColumnDataByTableCode(String sourceTable,boolean tag,String defineid,String product,int levelno) throws Exception 
	{			
			return getTablesColumnDAO().loadColumnDataByTableCode(sourceTable,tag,defineid,product,levelno);	
	}
	
	public boolean isExitColunm(String tableCode)
	{
		return getTablesColumnDAO().isExitColunm(tableCode);
	}
	
	public List loadSourceColumnData(String sourceTable,String defineid)
	{
		return getTablesColumnDAO().loadSourceColumnData(sourceTable,defineid);
	}
	
	public List loadSourceTable(String defineid)
	{
		return getTablesColumnDAO().loadSourceTable(defineid);
	}
	
	/**
	 * Same structure as getFormTiltle but with three descriptors: TYPE takes its mapper from the
	 * "columntype" key, and mappercol lists seven field names.
	 */
	public Map getSourceTiltle() throws AppException
	{
		Map resultMap = new HashMap();
		List returnList = new ArrayList();
		Map rowMap = new HashMap();
		
		
		rowMap.put("name", "NAME");
		rowMap.put("alias", "列名称");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", new ArrayList());
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "TYPE");
		rowMap.put("alias", "类型");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("columntype"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);

		rowMap = new HashMap();
		rowMap.put("name", "COLUMNCODE");
		rowMap.put("alias", "物理表名");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		returnList.add(rowMap);

		String[] mapperCol = {"ITEMID","NAME","COLUMNCODE","DATATYPE","SOURCEELEMENT","ELEMENTTYPE","TYPE"};
		
		resultMap.put("returnList", returnList);
		resultMap.put("mappercol", mapperCol);
		
		return resultMap;
	}
	
	
	public void deleteColumnList(String defineid,int levelno) throws Exception
	{
		tablesColumnDAO.deleteColumnList(defineid, levelno);
	}
	
	public void saveDatas(List dataList,String product,String defineid, int level) throws Exception
	{
		tablesColumnDAO.saveDatas(dataList, product,defineid, level);
	}
	

	/**
	 * Returns "expSql", a runnable SELECT, and "express", the formula with references resolved. A
	 * null or empty expression returns an empty map with neither key.
	 */
	public Map resolveExp(String expression,String type,String sourceTable) throws Exception
	{
		Map expMap = new HashMap();
		if(expression == null || "".equals(expression))
		{
		   return expMap;
		}
		StringBuffer sb = new StringBuffer();
		StringBuffer expressBuffer = new StringBuffer();
		// Type "1" copies the expression verbatim, with no brace resolution, and tests it against
		// dual, e.g. "a+b" gives "select  a+b  from dual"; sourceTable is ignored on this path.
		if("1".equals(type))
		{
			sb.append("select  ");
			sb.append(expression);
			sb.append("  from dual");
			expressBuffer.append(expression);
		}else
		{
			sb.append("select ");
			// "1": operator copied as is, "2": opens a {...} reference, "3": closes it
			Map symbol = new HashMap();
			symbol.put("(", "1");
			symbol.put(")", "1");
			symbol.put("+", "1");
			symbol.put("-", "1");
			symbol.put("*", "1");
			symbol.put("/", "1");
			symbol.put("{", "2");
			symbol.put("}", "3");
			boolean isexp = false;
			StringBuffer expBuffer = null;
			// returnDelims is true, so operators and braces come back as tokens of their own; "."
			// is not a delimiter. For example, "{T.C}*2" yields "{", "T.C", "}", "*", "2".
			StringTokenizer token = new StringTokenizer(expression, "()+-*/{}",true);
			while(token.hasMoreElements())
			{
				String ele = (String)token.nextElement();
				if("1".equals(symbol.get(ele)))
				{
					sb.append(ele);
					expressBuffer.append(ele);
				}else if("2".equals(symbol.get(ele)))
				{
					// A second "{" before a "}" replaces the buffer, so text collected after the
					// first brace is dropped.
					expBuffer = new StringBuffer();
					isexp = true;
				}else if("3".equals(symbol.get(ele)))
				{
					if(!isexp)
						throw new AppException("0", "公式表达式格式错误，请检查！");
					// Example: with sourceTable S and the DAO mapping T.C to T1.C1, "{T.C}*2"
					// gives expSql "select T1.C1*2 from S" and express "T1.C1*2".
					String eleString = getExpCondition(expBuffer.toString());
					sb.append(eleString);
					expressBuffer.append(eleString);
					isexp = false;
				}else{
					// Text outside braces, such as numbers or comparison signs, goes to both
					// buffers unchanged; text inside braces is held until the closing "}".
					if(isexp)
					{
						expBuffer.append(ele);
					}else
					{
						sb.append(ele);
						expressBuffer.append(ele);
					}
				}
			}
			sb.append(" from ");
			sb.append(sourceTable);
		}
		expMap.put("expSql", sb.toString());
		expMap.put("express", expressBuffer.toString());
		return expMap;
	}

	
	/**
	 * Splits on a literal dot, since the regex is escaped. The table name is resolved first
	 * because the column lookup needs the table code; any parts after the second are ignored.
	 */
	private String getExpCondition(String express)
	{
		String[] parts = express.split("\\.");
		String tableName = parts[0];
		String colName = parts[1];
		
		String tableCode = tablesColumnDAO.getTableCodeByName(tableName);
		String columnCode = tablesColumnDAO.getColCodeByName(colName,tableCode);
		
		// Returns a qualified "TABLECODE.COLUMNCODE", so the resolved formula can mention columns
		// from several tables.
		return new StringBuffer().append(tableCode).append(".").append(columnCode).toString();
	}	
	
	
	public boolean isValidSql(String sql) throws Exception {
		return tablesColumnDAO.isValidSql(sql);
	}
	
	public boolean checkTable(String defineid) throws Exception {
		return tablesColumnDAO.checkTable(defineid);
	}
}
