/*
 * Turns the scope items of a data-permission rule into condition text, either as SQL predicates
 * over a business table or as Java expressions evaluated against a fact object, and builds the
 * rule's action statement. parseScopeRule and parseContextScopeRuleDynamicEx walk every sub-rule
 * of a RuScopeMainDTO, write a condition into each of its items and set the main rule's action; of
 * the two, only parseScopeRule saves the result through the DAO. Both condition builders first ask
 * the metadata factory whether the item's element has its own table: if it does, the condition
 * tests the value against that element's value set or hierarchy, otherwise it compares the column
 * or property with the item's base value directly. The three collaborators are injected through
 * setters and must be set before the methods that use them run.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.bo.RuFieldBO;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>数据权限范围规则解析处理：
 *   将界面填写的配置规则解析成条件表达式，并更新到规则配置中。
 * </p>
 */
public class ScopeRuleParseBO {
  /**
   * Source of element metadata: the element record, its table name, key, leaf and level columns,
   * and the SQL for its value set. Both condition builders and the helper lookups go through this
   * field.
   */
  private MetaDataFactoryForDIC metaData;

  public MetaDataFactoryForDIC getMetaData() {
    return metaData;
  }

  public void setMetaData(MetaDataFactoryForDIC metaData) {
    this.metaData = metaData;
  }


	/**
	 * Used only to save the main rule after parseScopeRule has filled in its conditions and
	 * action.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO;
  public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
    this.scopeRuleCfgDAO = scopeRuleCfgDAO;
  }

	/**
	 * Maps an element code to the matching column of a business table. Only the SQL path uses it,
	 * through getColumnName.
	 */
	private RuFieldBO ruFieldBO = null;
	public void setRuFieldBO(RuFieldBO ruFieldBO) {
		this.ruFieldBO = ruFieldBO;
	}

	/**
	 * 根据维度编码获取维度对应的表名
	 */
	private String getTableName(RuScopeItemDTO ruScopeItemDTO) throws AppException {
		// The element code is upper-cased before the table-name lookup. getTableInfo and
		// getElementViewSetSql pass the code exactly as the item holds it.
		String elementCode = ruScopeItemDTO.getElementcode().toUpperCase();
		String tableName = this.metaData.getElementTableName(elementCode);
		return tableName;
	}

	private ElementColumnInfoDTO getTableInfo(String elementCode) throws AppException {
		ElementColumnInfoDTO tableInfo = this.metaData.getElementTableInfo(elementCode);
		return tableInfo;
	}

	private String getElementViewSetSql(RuScopeItemDTO ruScopeItemDTO) throws AppException {
		return this.metaData.getElementViewSubSetSQL(ruScopeItemDTO.getElementcode());
	}

	private String getColumnName(RuScopeItemDTO ruScopeItemDTO, String tablecode)
    throws AppException {

		String elementCode = ruScopeItemDTO.getElementcode();
		// Both codes are upper-cased for the lookup only. The error text below still uses the
		// values as given.
		String columnCode = ruFieldBO.elementToColumnForTable(elementCode.toUpperCase(),
      tablecode.toUpperCase());
    // No mapping means the element has no column in this table. With tablecode "t_glrecord" and
    // element "acnt", the "m" entry becomes "t_glrecord--acnt", and AppException 90020 is thrown.
    if(columnCode == null) {
      HashMap map = new HashMap();
      map.put("m",
	      new StringBuffer(String.valueOf(tablecode)).append("--").append(elementCode).toString());
      throw new AppException("90020", map, "");
    }
		return columnCode;
	}


	private int getMatchtypeid(RuScopeItemDTO ruScopeItemDTO) {

		int matchtypeid = ruScopeItemDTO.getMatchtypeid();
		return matchtypeid;
	}


	private String getSQLOperator(RuScopeItemDTO ruScopeItemDTO) {
		// Maps the item's match type to an SQL comparison operator: 1 gives >=, 2 gives <=, 6
		// gives =, 7 gives <>, 8 gives > and 9 gives <. Any other id, including 10 to 13, returns
		// null.
		int matchtypeid = ruScopeItemDTO.getMatchtypeid();
		if(matchtypeid == 1)//>=
			return ">=";
		else if(matchtypeid == 2)//<=
			return "<=";
		else if(matchtypeid == 6)//等于
			return "=";
		else if(matchtypeid == 7)//不等于
			return "<>";
		else if(matchtypeid == 8)//大于
			return ">";
		else if(matchtypeid == 9)//小于
			return "<";
		return null;
	}

	private String getJavaOperator(RuScopeItemDTO ruScopeItemDTO) {
		// Same mapping as getSQLOperator, except that type 7 yields the Java "!=" in place of the
		// SQL "<>".
		int matchtypeid = ruScopeItemDTO.getMatchtypeid();
		if(matchtypeid == 1)//>=
			return ">=";
		else if(matchtypeid == 2)//<=
			return "<=";
		else if(matchtypeid == 6)//等于
			return "=";
		else if(matchtypeid == 7)//不等于
			return "!=";
		else if(matchtypeid == 8)//大于
			return ">";
		else if(matchtypeid == 9)//小于
			return "<";
		return null;
	}

	private String getColumnValue(RuScopeItemDTO ruScopeItemDTO) {

		String BaseValue = ruScopeItemDTO.getBasevalue();
		return BaseValue;
	}

	private String checkNumericValue(RuScopeItemDTO ruScopeItemDTO, String value) throws AppException {
		// A null or all-blank value is returned unchanged, so an empty base value passes this
		// check. Anything else must parse as a BigDecimal once trimmed.
		if(value == null || value.trim().length() == 0) {
			return value;
		}
		try {
			// Used only as a parse test; the number is discarded. "12a" fails here and raises
			// AppException 90019 with the element code under "m".
			new BigDecimal(value.trim());
		} catch(NumberFormatException e) {
			HashMap map = new HashMap();
			map.put("m", ruScopeItemDTO.getElementcode());
			throw new AppException("90019", map, "");
		}
		// Returns the original string, not the trimmed one. " 12.5 " passes the check and comes
		// back with its spaces.
		return value;
	}

	private String escapeJavaString(String value) {
		if(value == null) {
			return null;
		}
		// Only backslash and double quote get a backslash in front of them, so a"b becomes a\"b.
		// The result can then sit inside a double-quoted Java literal in the generated code.
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if(c == '\\' || c == '"') {
				buf.append('\\');
			}
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * 动态创建规则条件的SQL表达式
	 * 			注意：生成的表达式可能是一个动态子查询
	 * @param ruScopeItemDTO 数据维度范围项
	 * @param tablecode 业务表名
	 * @return SQL条件表达式
	 * @throws AppException
	 */
	public String createDynamicSQLCell(RuScopeItemDTO ruScopeItemDTO, String tablecode)
    throws AppException {
		//用于动态子查询的别名，属于该子查询，是为了与其他子查询进行区分
		return createSQLByScopeItem(ruScopeItemDTO, "x", tablecode, 0, null);
	}

	/**
	 * 以给定的业务表别名创建规则元素的SQL表达式（本版不按用户和业务对象细化）
	 * @param ruScopeItemDTO 数据维度范围项
	 * @param tablename 业务表别名
	 * @param tablecode 业务表名
	 * @param userid 用户ID
	 * @param businessObj 业务对象
	 * @return SQL条件表达式
	 * @throws AppException
	 */
	public String createSQLByScopeItem(RuScopeItemDTO ruScopeItemDTO, String tablename, String tablecode,
			int userid, Object businessObj) throws AppException {
		// The condition takes one of four shapes. A table-backed included element gives an EXISTS
		// subquery; a table-backed excluded element gives NOT EXISTS; a plain included element
		// gives "(alias.col op value)"; a plain excluded element gives "(NOT(alias.col op
		// value))". Each start string opens brackets that the matching closing appends must
		// balance.
		String start1 = "" + "(" + "EXISTS" + "(" + "Select" + " " + "*" + " " + "from";
		String joinOP = "=";
		String Operator = "";
		String Basevalue = "";
		String start2 = "(" + "NOT EXISTS" + "(" + "Select" + " " + "*" + " " + "from";
		String start3 = "(";
		String start4 = "(NOT(";
		String allend = ")";
		StringBuffer SQLCell = new StringBuffer();
		// The column is resolved before the element lookup, so a table without a mapping fails
		// with 90020 before any metadata is read. tablename is only the alias written in front of
		// the column; tablecode is only used to find the column.
		String columnCode = getColumnName(ruScopeItemDTO, tablecode);
		String elementViewSql = null;
		String elementTableName = null;
		ElementColumnInfoDTO tableInfo = null;
		String elementTablePKName = null;
		String elementTableLeafName = null;
		String elementTableLevelName = null;

		//维度有对应表时，取值集SQL及表的列信息
		ElementDTO dto = this.metaData.findElementByCode(ruScopeItemDTO.getElementcode());
		// A non-null table code marks an element backed by its own table. Only then are the
		// value-set SQL and the key, leaf and level column names fetched, and the subquery
		// branches below depend on them.
		if(dto.getTablecode()!=null){
			elementViewSql = getElementViewSetSql(ruScopeItemDTO);//获得维度值集的SQL语句
			elementTableName = getTableName(ruScopeItemDTO);//获得维度对应的表
			tableInfo = getTableInfo(ruScopeItemDTO.getElementcode());
			elementTablePKName = tableInfo.getKeycolumn();//维度键名
			elementTableLeafName = tableInfo.getIsleafcolumn();//叶子节点列名
			elementTableLevelName = tableInfo.getLevelnocolumn();//层次列名
		}

		// Match types 3, 4, 5, 11, 12 and 13 are handled here. Any other type leaves SQLCell
		// empty, so the method returns "".
		if(dto.getTablecode()!=null){
			//include=1；包含对应的动态子查询表达式
			if(ruScopeItemDTO.getIsinclude() == 1){
				elementTableName = getTableName(ruScopeItemDTO);//获得维度对应的表
				columnCode = getColumnName(ruScopeItemDTO, tablecode);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				int Scopeitemid = ruScopeItemDTO.getScopeitemid();
				Basevalue = getColumnValue(ruScopeItemDTO);
				// Only the level comparisons 11 to 13 append the base value unquoted into the SQL,
				// so only these are checked for being numeric.
				if(matchtypeid == 11 || matchtypeid == 12 || matchtypeid == 13) {
					Basevalue = checkNumericValue(ruScopeItemDTO, Basevalue);
				}
				//包含定制值-定制值为id串
				if(matchtypeid == 3){
					//eg:(EXISTS(Select * from T_RuBaseValue where x.ACNT=
					//T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=5))
					SQLCell.append(start1);
					SQLCell.append(" ");
				    SQLCell.append("T_RuBaseValue");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);
					SQLCell.append(".");
					SQLCell.append(columnCode);
					SQLCell.append(joinOP);
					SQLCell.append("T_RuBaseValue");
					SQLCell.append(".");
					SQLCell.append("Basevalue");
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append("T_RuBaseValue");
					SQLCell.append(".");
					SQLCell.append("Scopeitemid");
					SQLCell.append("=");
					SQLCell.append(Scopeitemid);
					SQLCell.append("))");
				//取下级
				}else if(matchtypeid == 4){
					//eg:(EXISTS(Select * from (维度值集SQL) where x.ACNT=键名
					//AND 叶子节点列=1))
					SQLCell.append(start1);
					// Restricts the value-set rows to those whose leaf column equals 1, as well as
					// matching the business column to the element key.
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLeafName);//叶子节点
					SQLCell.append("=");
					SQLCell.append(1);
					SQLCell.append("))");
				//取全部
				}else if(matchtypeid == 5){
					//eg:(EXISTS(Select * from (维度值集SQL) where x.ACNT=键名
					// OR 1=1))
					SQLCell.append(start1);
					// Because of SQL precedence the WHERE clause reads "x.col=key OR 1=1", which
					// is true for every row. EXISTS therefore holds whenever the value-set SQL
					// returns at least one row.
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("OR");
					SQLCell.append(" 1=1");
					SQLCell.append("))");
				//>
				}else if(matchtypeid == 11){
					// Types 11, 12 and 13 differ only in the operator used on the level column: >,
					// = and <. With level column LEVELNO and base 2, type 11 ends in "AND
					// LEVELNO>2))".
					SQLCell.append(start1);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLevelName);//层次码
					SQLCell.append(">");
					SQLCell.append(Basevalue);
					SQLCell.append("))");
				//=
				}else if(matchtypeid == 12){
					SQLCell.append(start1);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLevelName);//层次码
					SQLCell.append("=");
					SQLCell.append(Basevalue);
					SQLCell.append("))");
				//<
				}else if(matchtypeid == 13){
					SQLCell.append(start1);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLevelName);//层次码
					SQLCell.append("<");
					SQLCell.append(Basevalue);
					SQLCell.append("))");
				}
			//include!=1；不包含对应的动态子查询表达式
			}else{
				// Mirrors the included branch step for step, but opens with start2, so each test
				// is negated by NOT EXISTS and its closing "))" closes the same brackets.
				elementTableName = getTableName(ruScopeItemDTO);
				columnCode = getColumnName(ruScopeItemDTO, tablecode);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				int Scopeitemid = ruScopeItemDTO.getScopeitemid();
				Basevalue = getColumnValue(ruScopeItemDTO);
				if(matchtypeid == 11 || matchtypeid == 12 || matchtypeid == 13) {
					Basevalue = checkNumericValue(ruScopeItemDTO, Basevalue);
				}
				//包含定制值-定制值为id串
				if(matchtypeid == 3){
					//eg:(NOT EXISTS(Select * from T_RuBaseValue where x.ACNT=
					//T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=5))
					SQLCell.append(start2);
					SQLCell.append(" ");
				    SQLCell.append("T_RuBaseValue");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);
					SQLCell.append(".");
					SQLCell.append(columnCode);
					SQLCell.append(joinOP);
					SQLCell.append("T_RuBaseValue");
					SQLCell.append(".");
					SQLCell.append("Basevalue");
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append("T_RuBaseValue");
					SQLCell.append(".");
					SQLCell.append("Scopeitemid");
					SQLCell.append("=");
					SQLCell.append(Scopeitemid);
					SQLCell.append("))");
				//取下级
				}else if(matchtypeid == 4){
					//eg:(NOT EXISTS(Select * from (维度值集SQL) where x.ACNT=键名
					//AND 叶子节点列=1))
					SQLCell.append(start2);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLeafName);//叶子节点
					SQLCell.append("=");
					SQLCell.append(1);
					SQLCell.append("))");
				//取全部
				}else if(matchtypeid == 5){
					//eg:(NOT EXISTS(Select * from (维度值集SQL) where x.ACNT=键名
					// OR 1=1))
					SQLCell.append(start2);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("OR");
					SQLCell.append(" 1=1");
					SQLCell.append("))");
				//>
				}else if(matchtypeid == 11){
					SQLCell.append(start2);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLevelName);//层次码
					SQLCell.append(">");
					SQLCell.append(Basevalue);
					SQLCell.append("))");
				//=
				}else if(matchtypeid == 12){
					SQLCell.append(start2);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLevelName);//层次码
					SQLCell.append("=");
					SQLCell.append(Basevalue);
					SQLCell.append("))");
				//<
				}else if(matchtypeid == 13){
					SQLCell.append(start2);
					SQLCell.append(" ");
					SQLCell.append("(");
					SQLCell.append(elementViewSql);
					SQLCell.append(")");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(tablename);//x
					SQLCell.append(".");
					SQLCell.append(columnCode);//已取
					SQLCell.append(joinOP);
					SQLCell.append(elementTablePKName);//键名
					SQLCell.append(" ");
					SQLCell.append("AND");
					SQLCell.append(" ");
					SQLCell.append(elementTableLevelName);//层次码
					SQLCell.append("<");
					SQLCell.append(Basevalue);
					SQLCell.append("))");
				}
			}
		}else{
			//普通维度
			//include=1
			if(ruScopeItemDTO.getIsinclude() == 1){
				// Column AMT, alias x, type 8 and base 100 give "(x.AMT>100)". The base value is
				// appended without quotes, so it must be numeric.
				columnCode = getColumnName(ruScopeItemDTO, tablecode);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				Operator = getSQLOperator(ruScopeItemDTO);
				Basevalue = getColumnValue(ruScopeItemDTO);
				// Type 10 has no operator and ignores the base value, so only the other types go
				// through the numeric check.
				if(matchtypeid != 10) {
					Basevalue = checkNumericValue(ruScopeItemDTO, Basevalue);
				}
				SQLCell.append(start3);
				SQLCell.append(tablename);
				SQLCell.append(".");
				SQLCell.append(columnCode);
				if(matchtypeid == 10) {			//为空
					SQLCell.append(" is null");
				}else {
					SQLCell.append(Operator);
					SQLCell.append(Basevalue);
				}
				SQLCell.append(allend);
			}else{
				columnCode = getColumnName(ruScopeItemDTO, tablecode);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				Operator = getSQLOperator(ruScopeItemDTO);
				Basevalue = getColumnValue(ruScopeItemDTO);
				if(matchtypeid != 10) {
					Basevalue = checkNumericValue(ruScopeItemDTO, Basevalue);
				}
				// The exclude form wraps the same comparison in "(NOT(". Type 8 with base 100
				// gives "(NOT(x.AMT>100))".
				SQLCell.append(start4);
				SQLCell.append(tablename);
				SQLCell.append(".");
				SQLCell.append(columnCode);
				if(matchtypeid == 10) {			//为空
					SQLCell.append(" is null");
				}else {
					SQLCell.append(Operator);
					SQLCell.append(Basevalue);
				}
				// Two closing brackets are needed: one for NOT( and one for the outer bracket
				// opened by start4.
				SQLCell.append(allend);
				SQLCell.append(allend);
			}
		}
		return SQLCell.toString();
	}


	/**
	 * 解析数据权限规则，完成后更新到数据库中。
	 * @param ruletypeid 规则类型
	 * @param ruScopeMainDTO 范围规则主信息
	 * @param elementName 维度名称
	 * @param result 结果值
	 * @throws AppException
	 */
	public void parseScopeRule(int ruletypeid, RuScopeMainDTO ruScopeMainDTO, String elementName, int result) throws AppException {
		//parse the rules of select sql
		if(ruletypeid == 1) {
			// Rule type 1 is the SQL-filter rule. A blank or null table code falls back to
			// T_GLRECORD, and the normalised code is written back to the DTO before it is saved.
			String tablecode = ruScopeMainDTO.getTablecode();
			if(tablecode != null && !tablecode.equals("")) {
				tablecode = tablecode.toUpperCase();
			}else {
				tablecode = "T_GLRECORD";
			}
			ruScopeMainDTO.setTablecode(tablecode);
			// Every item gets the same fixed subquery template with '?' placeholders in place of
			// the column and scope item id; nothing from the item is put into it here.
			Collection ScopeSubDTOs = ruScopeMainDTO.getScopesubruleset();
			Iterator iter = ScopeSubDTOs.iterator();
			while(iter.hasNext()) {
				RuScopeSubDTO element = (RuScopeSubDTO)iter.next();
				Set ScopeItemDTOs = element.getScopeitemset();
				Iterator iterator = ScopeItemDTOs.iterator();
				while(iterator.hasNext()) {
					RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO)iterator.next();
					//固定的子查询表达式模板
					ruScopeItemDTO.setCondition("(EXISTS(Select * from T_RuBaseValue where x.?=T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=?))");
				}
			}
			// For type 1 the action is a fixed text label, not Java code. The method returns right
			// after the save, so none of the Java-building code below runs.
			ruScopeMainDTO.setAction("数据权限的SQL过滤条件");
			this.scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
			return;
		}

		// All other rule types build Java conditions. The table code is normalised the same way as
		// for type 1.
		String tablecode = ruScopeMainDTO.getTablecode();
		if(tablecode != null && !tablecode.equals("")) {
			tablecode = tablecode.toUpperCase();
		}else {
			tablecode = "T_GLRECORD";
		}
		ruScopeMainDTO.setTablecode(tablecode);
		Collection ScopeSubDTOs = ruScopeMainDTO.getScopesubruleset();
		String javaConsequence = "";
		String setJavaProperty = null;
		String getJavaProperty = null;
		Iterator iter = ScopeSubDTOs.iterator();
		//把java代码放入condition中
		while(iter.hasNext()) {
			RuScopeSubDTO element = (RuScopeSubDTO)iter.next();
			Set ScopeItemDTOs = element.getScopeitemset();
			Iterator iterator = ScopeItemDTOs.iterator();
			while(iterator.hasNext()) {
				RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO)iterator.next();
				// Each item's condition is rebuilt from its current match type, include flag and
				// base value. Any AppException from one item stops the whole parse, and nothing is
				// saved.
				ruScopeItemDTO.setCondition(createDynamicJAVACellEx(ruScopeItemDTO));
			}
		}
		StringBuffer conseq = new StringBuffer();
		// Types 2, 7, 8, 9 and 11 only mark the fact true. Types 3 and 6 set the property only
		// while it still reads 0, and types 4 and 5 guard with >=0. Any unlisted type leaves the
		// action as "".
		if(ruletypeid == 2) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 3) {
			// The shortcut needs both a null elementName and a zero result. A null elementName
			// with a non-zero result reaches toLowerCase and fails; a named element with result 0
			// still builds the guarded form.
			if(elementName == null && result == 0){
				conseq.append("fact.setBooleanValue(true);");
			}else{
				// BeanUtil produces the getter and setter text for the lower-cased element name.
				// The setter text is pasted in as-is, so it must end in its own statement
				// terminator.
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

				// With getter text G, setter text S and elementName "ACNT", the action reads:
				// if(G==0){Sfact.setFieldName("acnt");}fact.setBooleanValue(true);
				conseq.append("if(");
				conseq.append(getJavaProperty);
				conseq.append("==0");
				conseq.append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 4) {
			// Same construction as type 3 but with the guard ">=0".
			if(elementName == null && result == 0){
				conseq.append("fact.setBooleanValue(true);");
			}else{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

				conseq.append("if(");
				conseq.append(getJavaProperty);
				conseq.append(">=0");
				conseq.append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 5) {
			if(elementName == null && result == 0){
				conseq.append("fact.setBooleanValue(true);");
			}else{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

				conseq.append("if(");
				conseq.append(getJavaProperty);
				conseq.append(">=0");
				conseq.append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 6) {
			if(elementName == null&&result ==0){
				conseq.append("fact.setBooleanValue(true);");
			}else{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

				conseq.append("if(");
				conseq.append(getJavaProperty);
				conseq.append("==0");
				conseq.append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 7) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 8) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 9) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 11) {
			javaConsequence = "fact.setBooleanValue(true);";
		}
		// The action is always set, even when it is empty, and the whole main rule, items
		// included, is saved.
		ruScopeMainDTO.setAction(javaConsequence);
		this.scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
	}


	/**
	 * 动态创建规则条件的JAVA表达式
	 * 			注意：生成的表达式可能是java  object的表达式
	 * @param ruScopeItemDTO 数据维度范围项
	 * @return JAVA条件表达式
	 * @throws AppException
	 */
	public String createDynamicJAVACellEx(RuScopeItemDTO ruScopeItemDTO) throws AppException {

		// Builds the Java boolean expression for one item. The table-backed branch calls helper
		// methods on a "check" object; the plain branch compares the fact property with a
		// BigDecimal. Any match type that is not handled yields "".
		String javaProperty ="";
		String Operator = "";
		String Basevalue = "";
		StringBuffer JAVACell = new StringBuffer();
		String elementCode = ruScopeItemDTO.getElementcode();
		ElementDTO dto = this.metaData.findElementByCode(ruScopeItemDTO.getElementcode());
		// Table-backed elements are tested through check helpers named after the element code.
		// These helpers are expected to resolve values against the element's own table.
		if(dto.getTablecode()!=null){
			if(ruScopeItemDTO.getIsinclude() == 1){
				javaProperty = BeanUtil.getDynaPropertySyntax(elementCode);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				Basevalue = escapeJavaString(getColumnValue(ruScopeItemDTO));
				//获取类型及判断
				String datatype = dto.getDatatype();

				// Only elements whose datatype is "N" (compared case-insensitively) are accepted;
				// any other type raises AppException 90019. The check runs before any text is
				// appended, so a rejected element produces no partial output.
				if(!datatype.equalsIgnoreCase("N")){
					HashMap map = new HashMap();
					map.put("m", elementCode);
					throw new AppException("90019", map, "");
				}
				ruScopeItemDTO.getBasevalueset();
				int elementId = 0;
				if(matchtypeid == 3){
					//(check.isInThese(属性,范围项id))
					JAVACell.append("(");
					// The helper receives the scope item id rather than the values themselves, so
					// the listed values must be stored under that id. Item 5 gives
					// "(check.isInThese(G,5))" for getter text G.
					JAVACell.append("check.isInThese(");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append(ruScopeItemDTO.getScopeitemid());
					JAVACell.append(")");
					JAVACell.append(")");

				}else if(matchtypeid == 4){
					JAVACell.append("(");

					// The element code is written as a quoted literal unchanged. It is not
					// escaped, unlike the base value.
					JAVACell.append("check.isLeaf(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append(")");
					JAVACell.append(")");


				}else if(matchtypeid == 5){
					// Plain ">=0" on the property text, with no helper call.
					JAVACell.append("(");
					JAVACell.append(javaProperty);
					JAVACell.append(">=0");
					JAVACell.append(")");
				}else if(matchtypeid == 11){//>
					//(check.isLevelMoreThan("ACNT",属性,"B0001"))
					JAVACell.append("(");
					// The escaped base value is placed inside double quotes. With element ACNT and
					// base B1 the output is (check.isLevelMoreThan("ACNT",G,"B1")).
					JAVACell.append("check.isLevelMoreThan(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append("\"");
					JAVACell.append(Basevalue);
					JAVACell.append("\"");
					JAVACell.append("))");
				}else if(matchtypeid == 12){//=
					//(check.isLevelEquals("ACNT",属性,"B0001"))
					JAVACell.append("(");
					JAVACell.append("check.isLevelEquals(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append("\"");
					JAVACell.append(Basevalue);
					JAVACell.append("\"");
					JAVACell.append("))");

				}else if(matchtypeid == 13){//<
					//(check.isLevelLessThan("ACNT",属性,"B0001"))
					JAVACell.append("(");
					JAVACell.append("check.isLevelLessThan(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append("\"");
					JAVACell.append(Basevalue);
					JAVACell.append("\"");
					JAVACell.append("))");

				}
			}
			else{
				// The exclude branch repeats the same datatype check and the same helper calls,
				// each wrapped as "(!(...))".
				javaProperty = BeanUtil.getDynaPropertySyntax(elementCode);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				Basevalue = escapeJavaString(getColumnValue(ruScopeItemDTO));
				//获取类型及判断

				String datatype = dto.getDatatype();
				if(!datatype.equalsIgnoreCase("N")){
					HashMap map = new HashMap();
					map.put("m", elementCode);
					throw new AppException("90019", map, "");
				}
				ruScopeItemDTO.getBasevalueset();
				int elementId = 0;

				if(matchtypeid == 3){
					//(!(check.isInThese(属性,范围项id)))
					JAVACell.append("(");
					// The "!" negates a bracketed call, and the final two appends close the call's
					// own bracket and then the outer one.
					JAVACell.append("!");

					JAVACell.append("(");
					JAVACell.append("check.isInThese(");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append(ruScopeItemDTO.getScopeitemid());
					JAVACell.append("))");
					JAVACell.append(")");
				}
				else if(matchtypeid == 4){
					JAVACell.append("(!");
					JAVACell.append("(check.isLeaf(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append("))");
					JAVACell.append(")");


				}else if(matchtypeid == 5){
					JAVACell.append("(!(");
					JAVACell.append(javaProperty);
					JAVACell.append(">=0");
					JAVACell.append("))");

				}else if(matchtypeid == 11){
					JAVACell.append("(");
					JAVACell.append("!");
					JAVACell.append("(check.isLevelMoreThan(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append("\"");
					JAVACell.append(Basevalue);
					JAVACell.append("\"");
					JAVACell.append(")");
					JAVACell.append(")");
					JAVACell.append(")");
				}else if(matchtypeid == 12){//=
					JAVACell.append("(!");
					JAVACell.append("(check.isLevelEquals(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append("\"");
					JAVACell.append(Basevalue);
					JAVACell.append("\"");
					JAVACell.append(")");
					JAVACell.append(")");
					JAVACell.append(")");
				}else if(matchtypeid == 13){//<
					JAVACell.append("(!");
					JAVACell.append("(check.isLevelLessThan(");
					JAVACell.append("\"");
					JAVACell.append(elementCode);
					JAVACell.append("\"");
					JAVACell.append(",");
					JAVACell.append(javaProperty);
					JAVACell.append(",");
					JAVACell.append("\"");
					JAVACell.append(Basevalue);
					JAVACell.append("\"");
					JAVACell.append(")");
					JAVACell.append(")");
					JAVACell.append(")");
				}

			}
		}
		//普通维度
		else{
			if (ruScopeItemDTO.getIsinclude() == 1) {
				// Plain elements compare the property with the base value through
				// BigDecimal.compareTo. The resulting sign is then tested against 0 by the
				// operator chosen from the match type.
				javaProperty = BeanUtil.getDynaPropertySyntax(elementCode);
				Operator = getJavaOperator(ruScopeItemDTO);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				//对期间月份特殊处理
				if (ruScopeItemDTO.getElementcode().equalsIgnoreCase("MONTH")) {
					//月份基准值用check.getSpecialMonth转换
					String base = escapeJavaString(getColumnValue(ruScopeItemDTO));
					// For MONTH the base value is not checked for being numeric. It is passed,
					// escaped, to check.getSpecialMonth, and the BigDecimal built below wraps
					// whatever that call returns.
					StringBuffer temp = new StringBuffer();
					temp.append("check");
					temp.append(".");
					temp.append("getSpecialMonth");
					temp.append("(");
					temp.append("\"");
					temp.append(base);
					temp.append("\"");
					temp.append(")");
					Basevalue = temp.toString();

				} else {
					// Other elements must have a numeric base value, or AppException 90019 is
					// raised. The value is then trimmed and quoted, so " 100 " becomes "100" as a
					// string literal.
					Basevalue = checkNumericValue(ruScopeItemDTO, getColumnValue(ruScopeItemDTO));
					if (Basevalue != null)
						Basevalue = "\"" + Basevalue.trim() + "\"";
				}

				// The property text must contain a '(' that comes before its last '.'. The part
				// from that '(' up to, but not including, the last '.' is kept, so for text a(b).c
				// the result is (b), and compareTo is then applied to it.
				int beginIndex = javaProperty.indexOf('(');
				int endIndex = javaProperty.lastIndexOf('.');
				String javaProperty2 = javaProperty.substring(beginIndex, endIndex);
				//生成 (属性.compareTo( new BigDecimal(基准值)) 再与0比较
				StringBuffer temp = new StringBuffer();
				temp.append("(");
				temp.append(javaProperty2);
				temp.append(".");
				temp.append("compareTo");
				temp.append("( new BigDecimal(");
				temp.append(Basevalue);
				temp.append("))");
				String left = temp.toString();

				//获取类型及判断

				String datatype = dto.getDatatype();
				// The datatype check comes after the base value has been handled. An element that
				// fails both checks is reported through checkNumericValue first, and both failures
				// use code 90019.
				if (!datatype.equalsIgnoreCase("N")) {
					HashMap map = new HashMap();
					map.put("m", elementCode);
					throw new AppException("90019", map, "");
				}

				// With base 100 and match type 8 the include form becomes "((p).compareTo( new
				// BigDecimal("100"))>0)". A plain base is quoted after passing checkNumericValue;
				// the month base is the getSpecialMonth call built above.
				// Match type 10 tests the value itself for null, as the SQL form's "is null" does.
				if(matchtypeid == 10) {	//为空
					left = "(fact.getDynaProperty(\"" + elementCode + "\")";
				}
				JAVACell.append(left);
				// Each operator is matched against compareTo's sign. Type 2 with base 5 gives
				// "((p).compareTo( new BigDecimal("5"))<=0)", which is true when the value is at
				// most 5.
				if(matchtypeid == 10) {
					JAVACell.append("==");
				    JAVACell.append("null");
				}else if (matchtypeid == 6) {	//等于
					JAVACell.append("==");
				    JAVACell.append("0");
				} else if (matchtypeid == 7) {	//不等于
					JAVACell.append("!=");
					JAVACell.append("0");
				} else if (matchtypeid == 8) {	//大于
					JAVACell.append(">");
					JAVACell.append("0");
				} else if (matchtypeid == 9) {	//小于
					JAVACell.append("<");
					JAVACell.append("0");
				} else if (matchtypeid == 1) {	//大于等于
					JAVACell.append(">=");
					JAVACell.append("0");
				} else if (matchtypeid == 2) {	//小于等于
					JAVACell.append("<=");
					JAVACell.append("0");
				}
				JAVACell.append(")");

			}
			else{
				// Same construction as the include branch. The only difference is that the
				// comparison is wrapped in "(!" and the closing "))" below.
				javaProperty = BeanUtil.getDynaPropertySyntax(elementCode);
				Operator = getJavaOperator(ruScopeItemDTO);
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				//对期间月份特殊处理
				if (ruScopeItemDTO.getElementcode().equalsIgnoreCase("MONTH")) {
					//月份基准值用check.getSpecialMonth转换
					String base = escapeJavaString(getColumnValue(ruScopeItemDTO));
					StringBuffer temp = new StringBuffer();
					temp.append("check");
					temp.append(".");
					temp.append("getSpecialMonth");
					temp.append("(");
					temp.append("\"");
					temp.append(base);
					temp.append("\"");
					temp.append(")");
					Basevalue = temp.toString();

				} else {
					Basevalue = checkNumericValue(ruScopeItemDTO, getColumnValue(ruScopeItemDTO));
					if (Basevalue != null)
						Basevalue = "\"" + Basevalue.trim() + "\"";
				}

				int beginIndex = javaProperty.indexOf('(');
				int endIndex = javaProperty.lastIndexOf('.');
				String javaProperty2 = javaProperty.substring(beginIndex, endIndex);
				//生成 (属性.compareTo( new BigDecimal(基准值)) 再与0比较
				StringBuffer temp = new StringBuffer();
				temp.append("(");
				temp.append(javaProperty2);
				temp.append(".");
				temp.append("compareTo");
				temp.append("( new BigDecimal(");
				temp.append(Basevalue);
				temp.append("))");
				String left = temp.toString();

				//获取类型及判断

				String datatype = dto.getDatatype();
				if (!datatype.equalsIgnoreCase("N")) {
					HashMap map = new HashMap();
					map.put("m", elementCode);
					throw new AppException("90019", map, "");
				}

				// The leading "(!" is closed by the final "))", which also closes the bracket
				// opened by left. Base 100 with match type 8 gives "(!((p).compareTo( new
				// BigDecimal("100"))>0))".
				if(matchtypeid == 10) {	//为空
					left = "(fact.getDynaProperty(\"" + elementCode + "\")";
				}
				JAVACell.append("(!");
				JAVACell.append(left);
				if(matchtypeid == 10) {
					JAVACell.append("==");
				    JAVACell.append("null");
				}else if (matchtypeid == 6) {	//等于
					JAVACell.append("==");
				    JAVACell.append("0");
				} else if (matchtypeid == 7) {	//不等于
					JAVACell.append("!=");
					JAVACell.append("0");
				} else if (matchtypeid == 8) {	//大于
					JAVACell.append(">");
					JAVACell.append("0");
				} else if (matchtypeid == 9) {	//小于
					JAVACell.append("<");
					JAVACell.append("0");
				} else if (matchtypeid == 1) {	//大于等于
					JAVACell.append(">=");
					JAVACell.append("0");
				} else if (matchtypeid == 2) {	//小于等于
					JAVACell.append("<=");
					JAVACell.append("0");
				}

				JAVACell.append("))");
			}

		}
		return JAVACell.toString();
	}

	/**
	 * Same Java-condition parse as parseScopeRule for rule types other than 1, but the action
	 * names the field with setDynaFieldName and type 6 depends on valuetype and ctrllevel. Nothing
	 * is saved: the caller receives the updated DTO and must persist it. Type 1 gets no special
	 * handling here, so it ends with Java conditions and an empty action.
	 */
	public void parseContextScopeRuleDynamicEx(int ruletypeid, RuScopeMainDTO ruScopeMainDTO, String elementName, int result, int valuetype, int ctrllevel) throws AppException {
		String tablecode = ruScopeMainDTO.getTablecode();
		if(tablecode != null && !tablecode.equals("")) {
			tablecode = tablecode.toUpperCase();
		}else {
			tablecode = "T_GLRECORD";
		}
		ruScopeMainDTO.setTablecode(tablecode);
		// Writes a Java condition into every item of every sub-rule; the first failing item aborts
		// the loop with an AppException.
		Collection ScopeSubDTOs = ruScopeMainDTO.getScopesubruleset();
		String javaConsequence = "";
		String setJavaProperty = null;
		String getJavaProperty = null;
		Iterator iter = ScopeSubDTOs.iterator();
		//把java代码放入condition中
		while(iter.hasNext()) {
			RuScopeSubDTO element = (RuScopeSubDTO)iter.next();
			Set ScopeItemDTOs = element.getScopeitemset();
			Iterator iterator = ScopeItemDTOs.iterator();
			while(iterator.hasNext()) {
				RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO)iterator.next();
				ruScopeItemDTO.setCondition(createDynamicJAVACellEx(ruScopeItemDTO));
			}
		}
		StringBuffer conseq = new StringBuffer();
		// Types 2, 7, 8, 9 and 11 give only the fixed true statement; unlisted types give an empty
		// action.
		if(ruletypeid == 2) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 3) {
			if(elementName == null && result == 0){
				conseq.append("fact.setBooleanValue(true);");
			}else{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

				conseq.append("if(");
				conseq.append(getJavaProperty);
				conseq.append("==0");
				conseq.append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				// The guarded forms match parseScopeRule's, except for this field-naming call.
				conseq.append("fact.setDynaFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 4) {
			if(elementName == null && result == 0){
				conseq.append("fact.setBooleanValue(true);");
			}else{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

				conseq.append("if(");
				conseq.append(getJavaProperty);
				conseq.append(">=0");
				conseq.append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setDynaFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 5) {
			if(elementName == null && result == 0){
				conseq.append("fact.setBooleanValue(true);");
			}else{
				setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
				getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

				conseq.append("if(");
				conseq.append(getJavaProperty);
				conseq.append(">=0");
				conseq.append(")");
				conseq.append("{");
				conseq.append(setJavaProperty);
				conseq.append("fact.setDynaFieldName(");
				conseq.append("\"");
				conseq.append(elementName.toLowerCase());
				conseq.append("\"");
				conseq.append(");");
				conseq.append("}");
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 6) {
			// For a single value with a name or a non-zero result, the guard depends on ctrllevel:
			// SUGGEST uses ==0, CTRL uses >=0. A ctrllevel that equals neither constant leaves the
			// action empty.
			if(valuetype == SetValDTO.VALUE_SINGLE){
				if(elementName == null && result == 0){
					conseq.append("fact.setBooleanValue(true);");
				}else{
					if(ctrllevel == SetValDTO.CTRLLEVEL_SUGGEST){
						setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
						getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

						conseq.append("if(");
						conseq.append(getJavaProperty);
						conseq.append("==0");
						conseq.append(")");
						conseq.append("{");
						conseq.append(setJavaProperty);
						conseq.append("fact.setDynaFieldName(");
						conseq.append("\"");
						conseq.append(elementName.toLowerCase());
						conseq.append("\"");
						conseq.append(");");
						conseq.append("}");
						conseq.append("fact.setBooleanValue(true);");
					}
					if(ctrllevel == SetValDTO.CTRLLEVEL_CTRL) {
						setJavaProperty = BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result);
						getJavaProperty = BeanUtil.getDynaPropertySyntax(elementName.toLowerCase());

						conseq.append("if(");
						conseq.append(getJavaProperty);
						conseq.append(">=0");
						conseq.append(")");
						conseq.append("{");
						conseq.append(setJavaProperty);
						conseq.append("fact.setDynaFieldName(");
						conseq.append("\"");
						conseq.append(elementName.toLowerCase());
						conseq.append("\"");
						conseq.append(");");
						conseq.append("}");
						conseq.append("fact.setBooleanValue(true);");
					}
				}
			}
			// Multiple values only set the fact true. A valuetype that is neither single nor multi
			// leaves the action empty.
			if(valuetype == SetValDTO.VALUE_MULTI) {
				conseq.append("fact.setBooleanValue(true);");
			}
			javaConsequence = conseq.toString();
		}else if(ruletypeid == 7) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 8) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 9) {
			javaConsequence = "fact.setBooleanValue(true);";
		}else if(ruletypeid == 11) {
			javaConsequence = "fact.setBooleanValue(true);";
		}
		// Only the DTO in memory is changed; the DAO is not called here.
		ruScopeMainDTO.setAction(javaConsequence);
	}

	/**
	 * 置值规则（类型6）的执行语句。置值元素及其值取自规则的 setelement，形如 (元素代码,值)。
	 * @param ruScopeMainDTO 范围规则
	 * @param valuetype 取值类型（SetValDTO.VALUE_SINGLE/VALUE_MULTI）
	 * @param ctrllevel 控制级次（SetValDTO.CTRLLEVEL_CTRL/CTRLLEVEL_SUGGEST）
	 * @return java 执行语句
	 */
	public String parseAction(RuScopeMainDTO ruScopeMainDTO, int valuetype, int ctrllevel) {
		// setelement has the form "(code,value)". If it is null, has no '(' or has no ',', the
		// method returns the plain true statement.
		String setElement = ruScopeMainDTO.getSetelement();
		if (setElement == null || setElement.indexOf('(') < 0 || setElement.lastIndexOf(',') < 0)
			return "fact.setBooleanValue(true);";
		// The name runs from after the first '(' to the last ','. "(ACNT, 12)" gives "ACNT";
		// "(A,B,3)" gives "A,B".
		String elementName = setElement.substring(setElement.indexOf('(') + 1, setElement.lastIndexOf(',')).trim();
		int end = setElement.lastIndexOf(')');
		// The value runs to the last ')' or, if there is none, to the end of the string.
		// "(ACNT,12" still gives "12".
		String value = setElement.substring(setElement.lastIndexOf(',') + 1, end > 0 ? end : setElement.length()).trim();
		// A value that is not an integer throws NumberFormatException, not AppException.
		int result = Integer.parseInt(value);
		// Multiple values, or an empty name together with result 0, give only the true statement.
		// An empty name with a non-zero result still builds the guarded form.
		if (valuetype == SetValDTO.VALUE_MULTI || (elementName.length() == 0 && result == 0))
			return "fact.setBooleanValue(true);";
		StringBuffer conseq = new StringBuffer();
		conseq.append("if(");
		// Unlike parseContextScopeRuleDynamicEx, any ctrllevel other than SUGGEST takes the ">=0"
		// guard here instead of producing an empty action.
		conseq.append(BeanUtil.getDynaPropertySyntax(elementName.toLowerCase()));
		// 建议值只在未取值时设置，控制值总是设置
		conseq.append(ctrllevel == SetValDTO.CTRLLEVEL_SUGGEST ? "==0" : ">=0");
		conseq.append(")");
		conseq.append("{");
		conseq.append(BeanUtil.setDynaPropertySyntax(elementName.toLowerCase(), result));
		conseq.append("fact.setDynaFieldName(");
		conseq.append("\"");
		conseq.append(elementName.toLowerCase());
		conseq.append("\"");
		conseq.append(");");
		conseq.append("}");
		conseq.append("fact.setBooleanValue(true);");
		return conseq.toString();
	}

	public static void main(String[] args) {
		BigDecimal big1 = new BigDecimal("10000.99");
		BigDecimal big2 = new BigDecimal("10000.99");
		System.out.println(big1.compareTo(big2) > 0);
		System.out.println(true);
	}

}
