/*
 * Manages table definitions through TablesDefineDAO: listing, saving, updating and deleting them,
 * checking for duplicate names, and building grid descriptors. Before a save or update whose
 * source type is 2, the source SQL is checked by executing it. resolveCondition turns a filter
 * with {column} references into a WHERE clause on the source table, resolving each name through
 * the DAO. The remaining methods store conditions and public expression settings by element code
 * and product.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dao.TablesDefineDAO;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dto.TablesDefineDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TablesDefineBO {
	/**
	 * Injected through the setter; every method except getFormTiltle needs it, and
	 * resolveCondition needs it only when the filter has a braced reference.
	 */
	private TablesDefineDAO tablesDefineDAO;

	public TablesDefineDAO getTablesDefineDAO() {
		return tablesDefineDAO;
	}

	public void setTablesDefineDAO(TablesDefineDAO tablesDefineDAO) {
		this.tablesDefineDAO = tablesDefineDAO;
	}
	
	public List loadTablesDefineData(String product)
	{
		return tablesDefineDAO.loadTablesDefineData(product);
	}
	
	public List loadTablesData(String product)
	{
		return tablesDefineDAO.loadTablesData(product);
	}
	
	/**
	 * Only sourcetype 2 is checked; a failing SQL raises AppException before anything is written.
	 * updateTablesDefineData repeats the same guard.
	 */
	public void saveTablesDefineData(TablesDefineDTO tableMap) throws Exception
	{	
		if(tableMap.getSourcetype() == 2 && !checkSourceSql(tableMap.getSourcesql(),tableMap.getTagtable())) 
			throw new AppException("0", "来源SQL校验错误，请检查！");
		tablesDefineDAO.saveTablesDefineData(tableMap);
	}
	
	/**
	 * Both DAO checks always run because each is evaluated before the ||; the result is true when
	 * either the name or the target table already matches for the given product and itemid.
	 */
	public boolean isContainsName(TablesDefineDTO td,String itemid,String product)
	{	
		boolean isContainName = tablesDefineDAO.isContainsName(td.getName(), itemid,product);
		boolean isContainTagTable = tablesDefineDAO.isContainsTagTable(td.getTagtable(), itemid,product);
		return isContainName || isContainTagTable;
	}
	
	public void updateTablesDefineData(TablesDefineDTO tableMap) throws Exception
	{	
		if(tableMap.getSourcetype() == 2 && !checkSourceSql(tableMap.getSourcesql(),tableMap.getTagtable())) 
			throw new AppException("0", "来源SQL校验错误，请检查！");
		
		tablesDefineDAO.updateTablesDefineData(tableMap);
	}
	
	
	/**
	 * Builds six descriptors; this form also sets "width" (150 for NAME, 250 for the source and
	 * target columns). mappercol holds eight names, including ISCHANGE, ISSET and LEVELNO but not
	 * SOURCESQL.
	 */
	public  Map getFormTiltle() throws AppException
	{
		Map resultMap = new HashMap();
		List returnList = new ArrayList();
		Map rowMap = new HashMap();
		
		rowMap.put("name", "NAME");
		rowMap.put("alias", "名称");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("width", "150");
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", new ArrayList());
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "SOURCETABLE");
		rowMap.put("alias", "来源表");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("width", "250");
		// SOURCETABLE and TAGTABLE both use the "form" mapper, so their values are shown through
		// the same reference list.
		rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("form"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "SOURCESQL");
		rowMap.put("alias", "来源SQL");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("width", "250");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "TAGTABLE");
		rowMap.put("alias", "目标表");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("width", "250");
		rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("form"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "ISENABLE");
		rowMap.put("alias", "是否启用");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		rowMap.put("mapper", RefDefinition.getInstance("").findMapperData("boolean"));
		rowMap.put("format", "#name");
		returnList.add(rowMap);
		
		rowMap = new HashMap();
		rowMap.put("name", "REMARK");
		rowMap.put("alias", "备注");
		rowMap.put("datatype", "S");
		rowMap.put("SelectDatavalues", new ArrayList());
		rowMap.put("filter", new Boolean(false));
		rowMap.put("edit", new Boolean(false));
		returnList.add(rowMap);
		
	
		String[] mapperCol = {"NAME","SOURCETABLE","TAGTABLE","ISCHANGE",
				"ISENABLE","ISSET","LEVELNO","REMARK"};
		
		resultMap.put("returnList", returnList);
		resultMap.put("mappercol", mapperCol);
		return resultMap;
	}
	
	public void delTablesDefine(String id) throws Exception
	{
		tablesDefineDAO.delTablesDefine(id);
	}
	
	/**
	 * Returns "conSql", the full query, and "conExp", only the resolved condition. Because "where
	 * 1 = 1 and " is prefixed, the condition is appended directly. A null or empty expression
	 * returns an empty map.
	 */
	public Map resolveCondition(String expression,String sourceTable) throws Exception
	{
		Map conMap = new HashMap();
		if(expression == null || "".equals(expression))
		{
		   return conMap;
		}
		StringBuffer sb = new StringBuffer();
		StringBuffer conBuffer = new StringBuffer();
		sb.append("select * from ");
		sb.append(sourceTable);
		sb.append(" where 1 = 1 and ");
		
		// "1": operator copied as is, "2": opens a {column name} reference, "3": closes it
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
		// Same tokenizing as the column formulas, but braced text is one column name with no table
		// part. Example: table T, "{Amt}>100" gives the tokens "{", "Amt", "}", ">100"; if Amt
		// maps to AMT, conSql is "select * from T where 1 = 1 and AMT>100".
		StringTokenizer token = new StringTokenizer(expression, "()+-*/{}",true);
		while(token.hasMoreElements())
		{
			String ele = (String)token.nextElement();
			if("1".equals(symbol.get(ele)))
			{
				sb.append(ele);
				conBuffer.append(ele);
			}else if("2".equals(symbol.get(ele)))
			{
				expBuffer = new StringBuffer();
				isexp = true;
			}else if("3".equals(symbol.get(ele)))
			{
				// A "}" that no "{" has opened is rejected with AppException rather than copied
				// into the SQL.
				if(!isexp)
					throw new AppException("0", "条件表达式格式错误，请检查！");
				String eleString = getExpCondition(expBuffer.toString(),sourceTable);
				sb.append(eleString);
				conBuffer.append(eleString);
				isexp = false;
			}else{
				if(isexp)
				{
					expBuffer.append(ele);
				}else
				{
					sb.append(ele);
					conBuffer.append(ele);
				}
			}
		}
		conMap.put("conSql", sb.toString());
		conMap.put("conExp", conBuffer.toString());
		return conMap;
	}
	
	/**
	 * Unlike the column BO's version, this takes the whole braced text as a column name and
	 * returns the bare column code, because the query selects from a single table.
	 */
	private String getExpCondition(String express,String tableCode)
	{
		String columnCode = tablesDefineDAO.getColCodeByName(express,tableCode);
		
		return columnCode;
	}	
	
	
	public boolean isValidSql(String sql) throws Exception {
		return tablesDefineDAO.isValidSql(sql);
	}
	
	/**
	 * Persists both the raw expression and the resolved condition against the definition's itemid.
	 */
	public void saveCondition(String expression,String conExp,String itemid)throws Exception 
	{
		tablesDefineDAO.saveCondition(expression, conExp, itemid);
	}
	
	public List getPubExp(String product,int levelno) throws Exception
	{
		return tablesDefineDAO.getPubExp(product, levelno);
	}
	
	public void savePubSet(String expression,String elementcode) throws Exception
	{
		
	}
	
	public boolean isModPubSet(String product,String elementcode) 
	{
		return tablesDefineDAO.isModPubSet(product, elementcode);
	}
	
	public void updatePubSet(String expression,String elementcode,String product) throws Exception
	{
		tablesDefineDAO.updatePubSet(expression, elementcode,product);
	}
	
	
	public void insertPubSet(String expression,String elementcode,String product) throws Exception
	{
		tablesDefineDAO.insertPubSet(expression, elementcode,product);
	}
	
	public String getExpByElementcode(String newelementcode,String product)
	{
		return tablesDefineDAO.getExpByElementcode(newelementcode, product);
	}
	
	
	public List loadFormByAuditId(String auditId)
	{
		return tablesDefineDAO.loadFormByAuditId(auditId);
	}
	
	/**
	 * "<br>" markers are turned into spaces before the SQL runs. Any exception from exeSql is
	 * caught and reported as false, so callers see only pass or fail.
	 */
	public boolean checkSourceSql(String sourceSql,String tagTable) throws AppException {
		boolean res = true;
		sourceSql = sourceSql.replaceAll("<br>", " ");
		try {		
			tablesDefineDAO.exeSql(sourceSql);					
		} catch (Exception e) {
			res = false;
		}		
		return res;
	}
	
}
