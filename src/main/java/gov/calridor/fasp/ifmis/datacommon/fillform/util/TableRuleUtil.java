/*
 * Turns the budget-form rule rows stored in the database into column rule descriptors and SQL
 * text. getFormRuleList reads the rules of one table and parses each condition into a map of rule
 * type, operator, value and logical joiner. For formula rows it calls getTablesFormula, which
 * splits the referenced columns into one aggregate query per source table through
 * getTablesFormulaSql, runs that union once to count its rows, and wraps it in an UPDATE whose
 * WHERE clause comes from setConditionByRuleStr. createUpdateSQL builds a same-table UPDATE from
 * an arithmetic expression, and getTableIsHide builds a NOT EXISTS filter from a table's hide
 * rule. Queries run through a JdbcTemplate taken from the framework factory when an instance is
 * created, and the static maps are filled once at class load.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.util;

import gov.calridor.fasp.ifmis.datacommon.common.util.DataForInUtil;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class TableRuleUtil {
	/**
	 * Maps operator codes to comparison operators in expression syntax; codes 7 and 9 both map to
	 * "in" and 8 to "not in", matching the code list that getOperat handles.
	 */
	public static Map operatorMap2 = new HashMap();
	/**
	 * Maps a logical word to its expression symbol, with a single blank mapping to an empty
	 * string.
	 */
	public static Map logicMap;
	static {
		// 操作符
		operatorMap2.put("1", "==");
		operatorMap2.put("2", ">");
		operatorMap2.put("3", "<");
		operatorMap2.put("4", ">=");
		operatorMap2.put("5", "<=");
		operatorMap2.put("6", "like");
		operatorMap2.put("7", "in");
		operatorMap2.put("8", "not in");
		operatorMap2.put("9","in");
		// 逻辑符
		logicMap = new HashMap();
		logicMap.put(" ", "");
		logicMap.put("and", "&&");
		logicMap.put("or", "||");

}
	//多个编码list
	public static final String  SPLIT_MULTILINE="&";
	//单个编码list
	public static final String  SPLIT_SINGLELINE="|";
	/**
	 * Looked up once per instance when the field initialiser runs, so the DTO manager must already
	 * be available when this class is constructed.
	 */
	private JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
	 
	 /**
	  * @description 获取表格的规则
	  * @param tablecode
	  * @param ruleParam
	  * @param bdgagency
	  * @return 包含ruleMap（列规则）和tablesFormula（表间公式）的map
	  * @throws Exception
	  */
	public Map getFormRuleList(String tablecode,String ruleParam,int bdgagency) throws Exception{
		 // Result holds two entries: "ruleMap", column name to a list of rule lists, and
		 // "tablesFormula", a list of UPDATE statements.
		 Map resMap = new HashMap();
		 /** 存放表间公式的list*/
		 List tablesFormula = new ArrayList();
		 //条件
		 String sqlString = new StringBuffer().append("select b.*,c.expression,c.expressioncolumns from t_budgetformcoltorule a inner join t_budgetformrule b on ")
			.append(" a.rulecode = b.rulecode and b.type >0 and a.tablecode = ? ")
			.append("left join t_budgetformexp c on a.expcode = c.expcode order by a.orderno,a.colname").toString();
		 // Rows are ordered by orderno then colname, so each column's rule lists and the formula
		 // list keep that order.
		 List result = jdbcTemplate.queryForList(sqlString, new Object[]{tablecode});
		
		 int size = result.size();
		 Map ruleMap = new HashMap();
		 // The size is read before the null check, so the query result is relied on to be
		 // non-null.
		 if(result!=null&&size>0){
			 List rulesList = null;
			 
			 // Each row adds exactly one inner list to ruleMap, and at most one statement to
			 // tablesFormula.
			 for (int j=0;j<size;j++){
				 List ruleList = new ArrayList();
				 Map resultMap = (Map)result.get(j);
				 String ruleString = (String)resultMap.get("condition");
				 // The type, exptype and isedit columns must be non-null because toString is
				 // called on them directly.
				 String typeString = resultMap.get("type").toString();
				 String exptypeString = resultMap.get("exptype").toString();
				 String expression = (String)resultMap.get("expression");
				 String colNameString = (String)resultMap.get("columnname");
				 // A row with an empty condition adds nothing to ruleMap but can still produce a
				 // table formula below.
				 if(ruleString==null||ruleString.equals("")){
					 
				 }else{
					 //规则以&号分隔的串
					 String[] rules = ruleString.split(SPLIT_MULTILINE);
					 // The isedit column is only read when the row has a condition.
					 String isEdit = resultMap.get("isedit").toString();
					 // Only type "1" rows are parsed into rule maps; rows of other types still add
					 // an empty list for their column below.
					 if(typeString.equals("1")){//录入规则
						 for (int i=0;i<rules.length;i++){
							 // Each rule has the form
							 // left;key;ruleType;operatorCode;value;right[;where], so at least six
							 // fields are required, or the index reads throw
							 // ArrayIndexOutOfBoundsException.
							 String[] rule = rules[i].split(";");
							 String ruleTypeString = rule[2];
							 String billidString = rule[4];
							 String operatString = rule[3];
							 String left =rule[0];
							 String right = rule[5];
							 String where = "";
							 // The seventh field is optional; without it where stays empty and
							 // getWhere returns "".
							 if(rule.length>=7&&rule[6]!=null){
							 where = rule[6];	
							 }
							 String key = rule[1];
							 //录入规则
							 Map map = new HashMap();
							 // A rule with an empty rule type is skipped and adds no map.
							 if(ruleTypeString==null||ruleTypeString.equals("")){
								 
							 }else{
								 String type = "";
								 String condition = "";
								 String operator = "";
								 map.put("key", key);
								 // An isedit value of "0" means editable (true); any other value
								 // gives false.
								 if(isEdit.equals("0")){
								 map.put("isedit", new Boolean(true));
								 }else{
								 map.put("isedit", new Boolean(false));
								 }
								 // Rule types 1 and 2 both test the "isleaf" flag, with "1" for
								 // leaf rows and "0" for non-leaf rows; the operator code and
								 // value fields are ignored here.
								 if(ruleTypeString.equals("1")){//叶子节点
									 type = "isleaf";
									 condition = "1";
									 operator = "==";
									 map.put("type", type);
									 map.put("condition", condition);
									 map.put("operator", operator);
									 map.put("where", this.getWhere(where));
									 map.put("colname", colNameString);
								 }else if (ruleTypeString.equals("2")){//非叶子节点
									 type = "isleaf";
									 condition = "0";
									 operator = "==";
									 map.put("type", type);
									 map.put("condition", condition);
									 map.put("operator", operator);
									 map.put("where", this.getWhere(where));
									 map.put("colname", colNameString);
								 }else if (ruleTypeString.equals("3")){//层级
									 // The level number is compared with the rule's value using
									 // the mapped operator.
									 type = "levelno";
									 condition = billidString;
									 operator =getOperat(operatString);
									 // getOperat returns SQL text padded with spaces; only
									 // equality is converted to "==", so for example code 2 stays
									 // " > " and code 7 stays " IN ".
									 if(operator.equals(" = ")) {
										 operator = "==";
									 }
									 map.put("type", type);
									 map.put("condition", condition);
									 map.put("operator", operator);
									 map.put("where", this.getWhere(where));
									 map.put("colname", colNameString);

								 }else if (ruleTypeString.equals("4")){//自定义
									 // Only custom rules carry the left and right parenthesis
									 // fields and the isexp flag.
									 type = "custom";
									 operator =getOperat(operatString);
									 if(operator.equals(" = ")) {
										 operator = "==";
									 }
									 if(operatString.equals("7")||operatString.equals("9")||operatString.equals("8")) {
										 condition = ""+billidString+"";
									 }else {
										 condition =billidString;
									 } 
									 map.put("left", left);
									 map.put("right", right);
									 map.put("type", type);
									 map.put("condition", condition);
									 map.put("operator", operator);
									 map.put("where", this.getWhere(where));
									 map.put("colname", colNameString);
									 // isexp is "1" when the row joined to an expression in
									 // t_budgetformexp, otherwise "0".
									 if(expression!=null){
										 map.put("isexp", "1");
									 }else{
										 map.put("isexp", "0");
									 }
								 }
								 // Rules whose type is not 1 to 4 still add a map that holds only
								 // key and isedit.
								 ruleList.add(map);
							 }
						 }
					 }
					 
					 // A column name can appear in several rows; the first row creates its outer
					 // list and later rows append to it.
					 if(ruleMap.get(colNameString)!=null){
						 rulesList = (List)ruleMap.get(colNameString);
						 rulesList.add(ruleList);
						 ruleMap.put(colNameString, rulesList);
					 }else{
						 rulesList = new ArrayList();
						 rulesList.add(ruleList);
						 ruleMap.put(colNameString, rulesList);
					 }
				 } 
				 //类型为1且公式类型为1时，生成表间公式
				 if(typeString.equals("1")&&exptypeString.equals("1")){
					 // Exceptions from building or running the formula query are not caught here
					 // and propagate to the caller.
					 Map map =this.getTablesFormula(resultMap,bdgagency);
					 String tablessString = "";
					 if(map.get("sb")!=null){
						 tablessString = map.get("sb").toString();
					 }
					 
					// An empty string is added if the returned map lacks "sb", so the list keeps
					// one entry per qualifying row.
					tablesFormula.add(tablessString);
				 }
			 }
		 }
		// Both entries are always present, and empty when the table has no matching rules.
		resMap.put("ruleMap", ruleMap);
		resMap.put("tablesFormula", tablesFormula);
		return resMap;
	}
	/**
	 * @description 根据and/or获取逻辑符
	 * @param where
	 * @return 逻辑符
	 */
	public String getWhere(String where){
		// Matching is case-sensitive and exact, so "AND" or " and " give an empty string.
		String whereStr = "";
		if("and".equals(where)){
			whereStr="&&";
		}else if("or".equals(where)){
			whereStr="||";
		}
		return whereStr;
	}
	/**
	 * @description 根据类型获取操作符
	 * @param type
	 * @return 操作符
	 *  1 等于、2 大于、3 小于、4 大于等于、5小于等于、6 like、7 in、8 not in、9 in
	 */
	public String getOperat(String type){
		// Returns SQL operators padded with spaces so they can be concatenated between a column
		// and a value; an unknown code gives "", and a null code throws NullPointerException.
		String returnString = "";
		if(type.equals("1")){
			returnString = " = ";
		}else if(type.equals("2")){
			returnString = " > ";
		}else if(type.equals("3")){
			returnString = " < ";
		}else if(type.equals("4")){
			returnString = " >= ";
		}else if(type.equals("5")){
			returnString = " <= ";
		}else if(type.equals("6")){
			returnString = " LIKE ";
		}else if(type.equals("7")){
			returnString = " IN ";
		}else if(type.equals("8")){
			returnString = " NOT IN ";
		}else if(type.equals("9")){
			returnString = " IN ";
		}
		return returnString;
	}
	
	/**
	 * Builds "update table a set column = (subquery) where ..." for one formula row. The
	 * expressioncolumns value is split into referenced columns, their aliases are collected, and
	 * getTablesFormulaSql returns both the union SQL and its row count. One of three value forms
	 * is then picked: a constant expression from dual when there are no rows and no COUNT, a
	 * summed count when the expression contains COUNT, or a grouped sum otherwise. The row's own
	 * conditions and the agency filter are appended last.
	 */
	public Map getTablesFormula(Map resultMap,int bdgagency) throws Exception{
		/** 生成完整的sql公式  */
		StringBuffer stringBuffer = new StringBuffer(1024);
		// 表间规则 以&分隔  形式为  字段;操作符;值 例如  B_530111A001;=;30
		// B_530111A001;=;30&B_530111A002;=;530111001
		String outRuleString = (String) resultMap.get("outtercondition");
		// 主要的公式
		String outRuleExp = (String) resultMap.get("expression");
		// 公式引用的字段，格式为 TABLE_SANCE.B_530111A001-TABLE_SANCE.B_530111&TABLE_SANCE.B_530111C011-TABLE_SANCE.B_530111
		String outTableString = (String) resultMap.get("expressioncolumns");
		// 分组 以&分隔  形式为  表名.字段名 例如  = "TABLE_SANCE.B_530111A001&TABLE_SANCE.B_530111A002";
		// sql group by 后面的； 
		String groupString = (String) resultMap.get("grouping");	
		// 表名
		String tableCode = (String) resultMap.get("tablecode");	
		// 列名
		String colNameString = (String) resultMap.get("columnname");	
		/** 获取引用表的界限 */
		//  包含多个表的规则
		String[] tables = outTableString.split(SPLIT_MULTILINE);
		// 表中规则
		String ruleString = (String) resultMap.get("condition");
		//字段别名列表
		List colAliasList = new ArrayList();
		//字段名列表
		List colNameList = new ArrayList();
		// 表名列表
		List tableList = new ArrayList();
		// 判断是count还是sum
		int countSize = outRuleExp.indexOf("COUNT");
		// 字段别名map
		Map colAliasMap = new HashMap();
		// 取系统变量要填充字段的关联字段设置
		List colRefList = this.getColRefList(tableCode);
		// 字段大小
		int colSize  = colRefList.size();
		
		// 如若公式包含大括弧、小括弧、加减乘除、自定义公式符，需要单独列出
		StringTokenizer token = new StringTokenizer(outRuleExp,"()+-*/{}",true);
		// 对象表若为 视图  替换为表名称
		if(tableCode.equals("V_BUDGETBASEINFOFORM")){
			tableCode="T_BUDGETBASEINFOFORM";
		}
		//处理表间规则列别
		for (int k=0;k<tables.length;k++){
			//形如B_530111A001-TABLE_SANCE.B_530111,被引用字段与表名，以-分隔
			String table = tables[k];
			// 拆分为字段名和表名  左边为字段名，右边为表名
			String[] tableNameString = table.split("-");
			String colName = tableNameString[0];
			// Each entry must contain "-" and a dot in its left part, otherwise the index or
			// substring calls throw.
			String tableName = tableNameString[0].substring(0,colName.lastIndexOf("."));
			String colString = tableNameString[0].substring(colName.lastIndexOf(".")+1,colName.length());
			// Example: the entry "T1.C1-X" gives colName "T1.C1", tableName "T1" and alias
			// "T1C1X"; the alias is the name the expression uses for that column.
			String colAlias = tableName+colString+tableNameString[1];
			colNameList.add(colName);
			colAliasList.add(colAlias);
			colAliasMap.put(colAlias, "1");
			tableList.add(tableName);
		}
		
		
//		 复制目标表sql片段
		/** 拼成的sql语句形式为
		 * "UPDATE T_BUDGETEXPRULE A 
		 * SET A.GBKHJ=(select data from (select SUm(X_1)
			from(select C.GBKHJ AS X_1 from T_BUDGETEBENEFITRULE C where c.bdgagency=530111
			union all
			select DB.GBKHJ AS X_1 from T_BUDGETEBENEFITRULEDEBT  DB  where db.bdgagency=530111
			 )
			group by bdgagency))WHERE a.bdgagency =530111 and a.srccode in (A0011)*/
		stringBuffer.append(" update "); 
		stringBuffer.append(tableCode+" a ");
//		 复制目标列sql片段
		stringBuffer.append(" set ");		
		stringBuffer.append(colNameString);

		stringBuffer.append(" = ");

		/** 最后返回的sql语句组装  ---  select C.GBKHJ AS X_1 from T_BUDGETEBENEFITRULE C where c.bdgagency=530111 */
		Map result = this.getTablesFormulaSql(colAliasList,colNameList,tableList,
				outRuleString,groupString,bdgagency,outRuleExp,countSize,tableCode);
		/** 返回数据条数  数据条数默认为 0 ,若根据sql执行结果后 * 返回的数据条数大于0  表示存在表间公式，否则表示无 表间公式 */
		int size = Integer.parseInt((String)result.get("size"));
		/**  sql语句片段 */
		String subSqlString = (String)result.get("sql");
		// With no rows, every alias in the expression is replaced by 0 and the expression is
		// evaluated from dual, so the column gets the expression's constant value.
		if(size==0&&countSize<0){
			// 当结果集无数据
			for(int j=0;j<colAliasList.size();j++){
            	String columnName =(String)colAliasList.get(j);
            	// replaceAll treats the alias as a regular expression, and an alias that is a
            	// substring of a longer one also replaces part of the longer name.
            	if(outRuleExp.indexOf(columnName)!=-1){
            		outRuleExp = outRuleExp.replaceAll(columnName, "0");
            	}
            }
			stringBuffer.append("( select ");
			stringBuffer.append(outRuleExp);
			stringBuffer.append(" from dual");
			stringBuffer.append("  ) ");
		}else if(countSize >= 0){
			//当字符串中包含count时，计算条数
			//当结果集有数据
			if(size>0){
				// The union holds one count per table; the expression's COUNT is turned into SUM
				// so the per-table counts are added together, and nvl gives 0 when the sum is
				// null.
				stringBuffer.append("( select  nvl(data,0) from ");
				stringBuffer.append(" ( ");
				stringBuffer.append("select  ( ");
				// 将公式中的字段别名替换为列别名
				while(token.hasMoreElements()){
					String ele =(String)token.nextElement();
					if ("1".equals(colAliasMap.get(ele.toUpperCase()))){
						String colAliasString = getColString(ele.toUpperCase());
						stringBuffer.append(colAliasString);
					}else{
						//处理count 转化为 sum
						if("COUNT".equals(ele)){
							// Only the exact token "COUNT" is replaced, while the branch test also
							// matches COUNT inside a longer token.
							stringBuffer.append("SUM");
						}else{
							stringBuffer.append(ele);
						}
						
					}
				}
				stringBuffer.append(" ) ");
				stringBuffer.append(" as data ");
				stringBuffer.append("  from ");
				stringBuffer.append("  ( ");
				stringBuffer.append(subSqlString);
				stringBuffer.append("  ) ");
				stringBuffer.append(" ) ");		
				stringBuffer.append(")");
			}else{
				stringBuffer.append(" 0 ");
			}
		}else{
			// The whole expression is wrapped in sum, and the subquery is grouped by bdgagency,
			// which getTablesFormulaSql adds as the last column in this mode.
			stringBuffer.append("( select nvl(data,0) from ");
			stringBuffer.append(" ( ");
			stringBuffer.append("select ");
			stringBuffer.append(" sum( ");
			while(token.hasMoreElements()){
					String ele =(String)token.nextElement();
					if ("1".equals(colAliasMap.get(ele.toUpperCase()))){
						String colAliasString = getColString(ele.toUpperCase());
						stringBuffer.append(colAliasString);
					}else{
						stringBuffer.append(ele);
					}
				}
			stringBuffer.append(" ) ");
			stringBuffer.append(" as data ");
			stringBuffer.append("  from ");
			stringBuffer.append("  ( ");
			stringBuffer.append(subSqlString);
			stringBuffer.append("  ) ");
			// The token stream is consumed by just one of the branches, since they are mutually
			// exclusive.
			stringBuffer.append("group by bdgagency");			
			stringBuffer.append(" ) ");		
			stringBuffer.append(")");
		}
		
		

		// "where 1 = 1" lets every later condition start with " and ".
		stringBuffer.append(" where 1 = 1 ");
		/** 添加表自身的录入规则 */
		String baseInfoIds = this.setConditionByRuleStr(tableCode,ruleString,stringBuffer,colRefList,colSize);
			
		/** select C.GBKHJ AS X_1 from T_BUDGETEBENEFITRULE C where c.bdgagency=530111 在这里拼条件  and a.srccode in (A0011)" */
		stringBuffer.append(" and  a.bdgagency = "+bdgagency);
		// "baseInfo" carries the value returned by setConditionByRuleStr.
		Map map = new HashMap();
		map.put("sb", stringBuffer.toString());
		map.put("baseInfo", baseInfoIds);
		return map;
	}
	/**
	 * @description 添加表自身的录入规则
	 * @param ruleString 录入规则
	 * @param stringBuffer最终的sql语句
	 * @param colRefList 字段关联字段设置
	 * @return baseInfoIds
	 */
	public String setConditionByRuleStr(String tableCode,String ruleString,StringBuffer stringBuffer,List colRefList,int colSize){
		// Appends one " and " and then each rule of the form
		// left|key|operatorCode|value|right[|where] as "left a.key OP value right where". The
		// where field is inserted verbatim with spaces around it, so it must already be SQL such
		// as "and" or "or", and the last rule normally has none. A null or empty rule string
		// leaves the buffer unchanged. The return value is always the empty string.
		String baseInfoIds="";
		//表间规则
		if(ruleString==null){
			
		}else if(ruleString.equals("")){
			
			}else{
				 //规则以&号分隔的串
				String rules[] = ruleString.split(SPLIT_MULTILINE);
					//录入规则
					 stringBuffer.append(" and ");
					// Every rule needs at least five fields, or reading rule[4] throws
					// ArrayIndexOutOfBoundsException.
					for (int i=0;i<rules.length;i++){
						
						// The pipe is escaped because String.split takes a regular expression, in
						// which an unescaped "|" means alternation.
						String rule[] = rules[i].split("\\|");
						 // 单据或者预算单位id   可能有多个 通过","进行分割
						 String billidString = rule[3];
						 //操作符
						 String operatString = rule[2];
						 //where条件
						 String where = rule.length>=6?" "+rule[5]+" ":"";
						 //左括号
						 String left = rule[0];
						 //右括号
						 String right = rule[4];
						//key
						 String key = "a."+rule[1];
						 // 录入规则操作符
						 String operater = getOperat(operatString);

						// Keys are prefixed with "a.", the alias of the table being updated.
						stringBuffer.append(left);
						stringBuffer.append(key);
						stringBuffer.append(operater);
				    	  //IN,NOT IN判断
						String query = "";
					     // For codes 7, 8 and 9 the value is a comma list placed in parentheses
					     // without quotes, for example "1,2,3" gives "a.key IN (1,2,3)".
					     if(operatString.equals("7")||operatString.equals("8")||operatString.equals("9")){
						  String[] billid = billidString.split(",");		
					      stringBuffer.append("("); 
						  // Lists longer than 700 items are handed to DataForInUtil.buildDataForIN
						  // with the value and the key instead of being inlined.
						  if(billid.length>700){
							  query = DataForInUtil.buildDataForIN(billidString, key);
						   }else{
						  	 query=billidString;
						   } 
						  stringBuffer.append(query);
						  stringBuffer.append(")"); 
					     }else if(operatString.equals("6")){
						  // LIKE values are wrapped as '%value%', so the match is a substring
						  // match.
						  stringBuffer.append(" '%");
						  stringBuffer.append(billidString);
						  stringBuffer.append("%'");
					   }else{
						   // All other operators compare with a single-quoted literal.
						   stringBuffer.append("'"+billidString+"'");
					   }
				    	
					// The right parenthesis field closes any group opened by an earlier left
					// field.
					stringBuffer.append(right);	
			    	//and or 或者or and判断
			   	    stringBuffer.append(where);
						
					}
				}
		return baseInfoIds;
	}
	/**
	 * @description
	 * @param tableCode 单据编码
	 * @param columnCode 对应字段编码 
	 * @param expression 公式
	 * @param istrue 是否需要 验证空值
	 * @return
	 */
	public String createUpdateSQL(String tableCode,String columnCode, String expression, boolean istrue){
		// An empty or null expression yields "" rather than a statement.
		if(expression==null||"".equals(expression)){
			return "";
		}
		StringBuffer sb=new StringBuffer();
		//取所有计算符号
		 Map symbol=new HashMap();
		 // Tokens found in this map are copied as they are; every other token is treated as an
		 // operand.
		 symbol.put("(","1");//左括号
		 symbol.put(")","1");//右括号
		 symbol.put("+","1");//加
		 symbol.put("-","1");//减
		 symbol.put("*","1");//乘
		 symbol.put("/","1");//除
		 symbol.put("ifelse","1");
		 symbol.put("IFELSE","1");			
		 symbol.put("{","1");//大左括号
		 symbol.put("}","1");//大右括号
		 
		 /** 若公式包含大括弧、小括弧、加减乘除、自定义公式符，需要单独列出 */
		StringTokenizer token = new StringTokenizer(expression,"()+-*/{}",true);
		// Base-info rows hold one value per baseinfoid, so each operand is read as another row of
		// the same agency instead of as a column.
		if("V_BUDGETBASEINFOFORM".equalsIgnoreCase(tableCode)){
			tableCode="T_BUDGETBASEINFOFORM";
			// Example: "A+B" becomes a.baseinfoval = (select nvl(((select nvl(baseinfoval,0) ...
			// baseinfoid=A)+(select ... baseinfoid=B)),0) from dual).
			sb.append("update t_BUDGETBASEINFOFORM a set a.baseinfoval =(select nvl((");
			while(token.hasMoreElements()){
				String ele =(String)token.nextElement();
				if (!"1".equals(symbol.get(ele))){
					//若当前单据号为个人基本信息,公式为
					sb.append("(select nvl(baseinfoval,0) from t_BUDGETBASEINFOFORM ");
					sb.append("where bdgagency=a.bdgagency");
					sb.append(" and baseinfoid=");
					sb.append(ele);
					sb.append(")");
				}else{
					sb.append(ele);
				}
			} 
			sb.append("),0)");
			sb.append("from dual)");
			
			// columnCode here selects the baseinfoid row to update, not a column.
			sb.append(" where a.baseinfoid=").append(columnCode).append(" ");
			return sb.toString();
		}
		
		// Looked up with the incoming table code, before any view-to-table substitution below.
		Map colMap = getColumnsByTableCode(tableCode);
		/** 处理 对象表若为 视图  替换为表名称*/
		if("V_BUDGETOUTPAYFORM".equalsIgnoreCase(tableCode)){
			// Only the UPDATE and inner FROM use the replaced table name.
			tableCode="T_BUDGETOUTPAYDETAILFORM";
		}
		sb.append("update ").append(tableCode);
		sb.append(" a set a.");
		sb.append(columnCode);
		sb.append("=(select nvl((");		
		while(token.hasMoreElements()){
			// 公式拆分
			String ele =(String)token.nextElement();
			// 需要验证空值，或者公式元素为表字段时，加nvl
			if(!"1".equals(symbol.get(ele))&&(istrue||"1".equals(colMap.get(ele.toUpperCase())))){
				sb.append("nvl(");
				sb.append(ele);
				sb.append(",0)");
			}else{
				sb.append(ele);
			}
		} 
		sb.append("),0)");	
		sb.append(" from ").append(tableCode);
		// The value is computed from the row with the same itemid, which makes it a row-by-row
		// calculation.
		sb.append(" where itemid = a.itemid)");
		// The trailing "where 1=1" lets callers append " and ..." conditions.
		sb.append(" where 1=1");
		
		return sb.toString();

	}

	/**
	 * @description 表字段数据
	 * @param tableCode
	 * @return 
	 */
	 public Map getColumnsByTableCode(String tableCode){
			// Rows with a null field are excluded, so toUpperCase below never receives null.
			String sql ="select t.field from t_budgetformcol t where t.tablecode=? and t.field is not null";
			final Map m =new HashMap();
			jdbcTemplate.query(sql, new Object[]{tableCode}, new RowMapper(){
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					 // The RowMapper is used only to fill the map; its return value is discarded,
					 // and duplicate field names collapse to one key.
					 m.put(rs.getString("field").toUpperCase(), "1");
					return null;
				}
			});
			return m;
	  }
	/**
	 * @param colAliasList 字段别名列表
	 * @param colNameList 字段名列表
	 * @param tableList 表名列表
	 * @param outRuleString 表间规则以'&'分割字符串
	 * @param bdgagency 预算单位
	 * @param outRuleExp 表间规则
	 * @return 将返回的sql语句组装
	 * @description 将返回的sql语句组装 
	 * @throws Exception
	 */
	public Map getTablesFormulaSql(List colAliasList ,List colNameList,List tableList,String outRuleString,
			String groupString,int bdgagency,String outRuleExp,int countSize,String tableCode) throws Exception{
		
		/** select C.GBKHJ AS X_1 from T_BUDGETEBENEFITRULE C where c.bdgagency=530111 */
		StringBuffer subBuffer = new StringBuffer(1024);
		/** 分组 以&分隔  形式为  表名.字段名 例如  = "TABLE_SANCE.B_530111A001&TABLE_SANCE.B_530111A002"，按照 表名 匹配使用 */
		List groupList = new ArrayList();
		// Grouping entries are split on "&", and the placeholder "benbiao" is replaced with the
		// target table name.
		if(groupString==null||groupString.equals("")){
		}else{
			String[] group = groupString.split(SPLIT_MULTILINE);
			for (int j=0;j<group.length;j++){
				String groupNameString = group[j];
				if(groupNameString.lastIndexOf("benbiao")!=-1){
					groupNameString = groupNameString.replaceAll("benbiao", tableCode);
				}
				groupList.add(groupNameString);
			}
		}
		
		 /** 表间规则以'&'分割字符串 若规则 形式为  B_530111A001;=;30&B_530111A002;=;530111001 则需要拆分 */
		 List outruleList = new ArrayList();
		// Each outer rule "column;operatorCode;value" becomes an SQL fragment starting with " and
		// ".
		if(outRuleString == null||outRuleString.equals("")){
				}else{
					/* 若规则 形式为  B_ZZ_KYBHYSQR_090.B_530111A001;=;30&B_ZZ_KYBHYSQR_090.B_530111A002;=;530111001*/
					String[] outrulesStrings = outRuleString.split(SPLIT_MULTILINE);
					for (int h=0;h<outrulesStrings.length;h++){
						StringBuffer outruleBuffer = new StringBuffer(1024*outrulesStrings.length);
						String rule = outrulesStrings[h];
						// Three fields are required per rule; fewer throw
						// ArrayIndexOutOfBoundsException.
						String[] ruleStrings = rule.split(";");
						String col = ruleStrings[0];
						String opera = ruleStrings[1];
						String valueString = ruleStrings[2];
						//IN,NOT IN判断
						String query = "";
					    // The buffer is sized from the rule count, but each buffer holds just one
					    // fragment.
					    outruleBuffer.append(" and ");
						outruleBuffer.append(col);
						outruleBuffer.append(getOperat(opera));
						// IN-type values are inlined in parentheses, or passed to
						// DataForInUtil.buildDataForIN when there are more than 700 items; all
						// other operators, LIKE included, compare with a quoted value.
						if(opera.equals("7")||opera.equals("8")||opera.equals("9")){
							String[] billid = valueString.split(",");
							outruleBuffer.append("("); 
							if(billid.length>700){
								query = DataForInUtil.buildDataForIN(valueString, col);
							 }else{
								 query = valueString;
							 } 
							outruleBuffer.append(query);
							outruleBuffer.append(")"); 
						}else {
							outruleBuffer.append("'"+valueString+"'");
						}
						outruleList.add(outruleBuffer.toString());
					}
				}
		//table的个数，字段的个数
		int tableSize = tableList.size();
		// tableList, colNameList and colAliasList are built in step, so entry i of each describes
		// the same referenced column.
		int colSize = colNameList.size();

				if(tableList==null||tableSize<=0){
				}else{
					for (int i=0;i<tableSize;i++){
						String tableString = (String)tableList.get(i);			
						subBuffer.append(" select  ");						
						for (int j=0;j<colSize;j++){
							String colString = (String)colNameList.get(j);
							String colAliaString = (String)colAliasList.get(j);
							// Table i aggregates only column i and emits 0 for every other alias,
							// so all branches of the union share the same column list; for two
							// tables, branch one is "sum(...) as A1, 0 as A2" and branch two "0 as
							// A1, sum(...) as A2".
							if(j==i){		
								// In count mode the source column is counted; otherwise it is
								// summed with nulls treated as 0.
								if(countSize >= 0){
								subBuffer.append(" count(");
								subBuffer.append(colString);
								subBuffer.append(")");
								subBuffer.append(" as " );
								subBuffer.append(getColString(colAliaString));
								}else{
									subBuffer.append("sum(");
									subBuffer.append(" nvl(");
									subBuffer.append(colString);
									subBuffer.append(",0)");
									subBuffer.append(" ) ");
									subBuffer.append(" as " );
									subBuffer.append(getColString(colAliaString));
									
								}
								subBuffer.append(" ," );
							}else{
								subBuffer.append(" 0 as ");
								subBuffer.append(getColString(colAliaString));
								subBuffer.append(" ," );
							}
						}
						// In count mode the trailing comma is removed; otherwise bdgagency is
						// added as the last column so the caller's outer query can group by it.
						if(countSize >= 0){
							subBuffer.delete(subBuffer.length()-1, subBuffer.length());
						}else{
							subBuffer.append(" bdgagency ");
						}
						subBuffer.append(" from " );
						subBuffer.append(tableString);
						subBuffer.append(" where 1 = 1");
						/** 预算单位 */
						subBuffer.append(" and bdgagency = "+bdgagency );
						// A fragment is attached to every table whose name occurs anywhere in it,
						// so a table name contained in another table's name matches that table's
						// rules too.
						if(outruleList!=null&&outruleList.size()>0){
							for (int k=0;k<outruleList.size();k++){
								String outruleSqlString = (String)outruleList.get(k);
								/** 表间规则 以&分隔  形式为  表名.字段名 例如  = "TABLE_SANCE.B_530111A001&TABLE_SANCE.B_530111A002";
								 按照 表名 匹配  */
								if(outruleSqlString.indexOf(tableString)!=-1){
									subBuffer.append(outruleSqlString);
								}
							}
						}
						// Every branch is grouped by bdgagency, and matching grouping entries are
						// added as extra group-by columns.
						subBuffer.append(" group by bdgagency "); 

						if(groupList!=null&&groupList.size()>0){
							for (int m=0;m<groupList.size();m++){
								String groupingNameString = (String)groupList.get(m);
								// Grouping entries are chosen by the same substring match on the
								// table name.
								if(groupingNameString.lastIndexOf(tableString)!=-1)
								{
									subBuffer.append(" ,") ;
								subBuffer.append(groupingNameString);
								}
							}
						}
						// Branches are joined with union all, so identical rows from different
						// tables are all kept.
						if(i<tableSize-1){
							subBuffer.append(" union all ");
						}
					}
				}
		/** 返回查询数据 */ 
		List dataList = jdbcTemplate.queryForList(subBuffer.toString());
		// The query runs once only to count its rows; the SQL text itself is also returned for
		// embedding in the UPDATE.
		Map returnMap = new HashMap();
		int size = 0;
		// The count is returned as a string, and getTablesFormula parses it back with
		// Integer.parseInt.
		if(dataList!=null&&dataList.size()>0){
			size = dataList.size();
		}
		/** 数据条数  数据条数默认为 0 ,若根据sql执行结果后 ，返回的数据条数大于0  表示存在表间公式，否则表示无 表间公式  */
		returnMap.put("size", String.valueOf(size));
		returnMap.put("sql", subBuffer.toString());
		return returnMap;
	}
	/**
	 * 列名超过29位时截取后29位，并去掉开头的非字母字符
	 * @param colName
	 * @return
	 */
	private String getColString(String colName){
		// Aliases of 29 characters or fewer are returned unchanged; longer ones keep their last 29
		// characters. Example: a 35-character alias whose last 29 characters begin with "_5" loses
		// those two, leaving 27.
		if(colName.length()>29){
			colName = colName.substring(colName.length()-29);
			colName = this.getResultCol(colName);
		}
		return colName;
	}
	/**
	 * 判断是否是字母
	 * @param colAs
	 * @return
	 */
	private boolean isColliAs(String colAs){
		// String.matches must match the whole string, so this is true only for a single ASCII
		// letter.
		String reg = "[a-zA-Z]";
		return colAs.matches(reg);
	}
	/**
	 * 获取正常的字母列名
	 * @param name
	 * @return
	 */
	private String getResultCol(String name){
		// Drops one leading character per call until the first character is a letter, so the name
		// must contain at least one letter.
		if(isColliAs(name.substring(0,1))){
			return name;
		}else{
			name = name.substring(1);
			return getResultCol(name);
		}
	}
	/**
	 * @description 取系统变量要填充字段的关联字段设置
	 * @param tableCode
	 * @return 根据tablecode取传给后台的字段编码
	 */
	public List getColRefList(String tableCode){
		// Returns rows with columncode and tablecode for each column of the table that is sourced
		// from a dictionary element.
		String colRefString = "select i.columncode,s.tablecode from t_dicelement s inner join t_dccolumn i "+
			" on i.sourceelement = s.elementcode and i.tablecode = ?";
		return jdbcTemplate.queryForList(colRefString,new Object[]{tableCode});
	}
	/**
	 * @description 表格隐藏规则处理
	 * @param tablecode表编码
	 * @return 隐藏规则的sql条件
	 */
	@SuppressWarnings("unchecked")
	public String getTableIsHide(String tablecode,int bdgagency){
		// Only type 0 rules that are linked to the given agency are read.
		String tableRuleString = new StringBuffer().append(
				"select a.ishide,a.condition,a.tablecode from t_budgetformrule a, T_BUDGETFORMRULEAGENCY b ")
                .append("where a.rulecode = b.rulecode and a.type = 0 and a.tablecode = ?")
                .append(" and b.bdgagency = ? ").toString();
		// The agency is bound as a string parameter.
		List tableList = jdbcTemplate.queryForList(tableRuleString, new Object[]{tablecode, String.valueOf(bdgagency)});
		StringBuffer sBuffer=new StringBuffer(1024);
		// The base-info view is swapped for its table before it is used in the subquery.
		if(tablecode.equals("V_BUDGETBASEINFOFORM")){
			tablecode="T_BUDGETBASEINFOFORM";
		}
		// The filter is built only when exactly one rule matches; no rule or several rules give an
		// empty string.
		if(tableList==null||tableList.size()!=1){

		}else{
			Map resultMap = (Map)tableList.get(0);
			String ruleString = (String)resultMap.get("condition");
			if(ruleString==null||ruleString.equals("")){
				 
			 }else{
					 //规则以&号分隔的串
					String[] rules = ruleString.split(SPLIT_MULTILINE);
					String isHide = resultMap.get("ishide").toString();
					// Produces " and not exists (select 1 from table a where 1=1 and ... and
					// a.billid = t.billid)", so the outer query must alias its table as t.
					sBuffer.append(new StringBuffer().append(" and not exists (select 1 from ").append(tablecode).append(" a ")
							.append("where 1=1 and ").toString());
					for (int i=0;i<rules.length;i++){
							// Rules use the same left;key;type;operator;value;right[;where] layout
							// as the input rules, with at least six fields.
							String[] rule = rules[i].split(";");
							String ruleTypeString = rule[2];
							String billidString = rule[4];
							String operatString = rule[3];
							String key = rule[1];
							// The where field is appended unchanged, so it must already be an SQL
							// joiner such as "and" or "or".
							String where = rule.length>=7?rule[6]:"";
							String left = rule[0];
							String right = rule[5];
							sBuffer.append(left);
							// Only custom rules on a rule whose ishide is "1" contribute a real
							// condition; every other rule contributes "1<>1", which is never true.
							if(ruleTypeString.equals("4")&&isHide.equals("1")){
								String query="";
								sBuffer.append(new StringBuffer().append("a.").append(key).toString());
								sBuffer.append(getOperat(operatString));
								if(operatString.equals("7")||operatString.equals("8")||operatString.equals("9")){
									String[] billid = billidString.split(",");		
									sBuffer.append("("); 
									if(billid.length>700){
										query= DataForInUtil.buildDataForIN(billidString, key);
									}else{
										query=billidString;
									} 
									sBuffer.append(query);
									sBuffer.append(")"); 
								}else{
									// Unlike setConditionByRuleStr, the value is appended without
									// quotes.
									sBuffer.append(billidString);
								}
								sBuffer.append(right);
								//&& || 或者||&&判断
								sBuffer.append(where);
							}else{
								//非隐藏或非自定义的规则行不隐藏任何记录
								sBuffer.append("1<>1").append(right).append(where);
							}	
						}	
					// The correlation on billid ties each excluded row to the outer query's row.
					sBuffer.append(" and a.billid = t.billid) ");	
					
				}	
		}

		// Returns an empty string when no filter applies, so callers can append the result
		// unconditionally.
		return sBuffer.toString();
	 }
}
