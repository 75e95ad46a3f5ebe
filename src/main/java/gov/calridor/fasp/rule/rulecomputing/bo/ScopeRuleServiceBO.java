/*
 * Turns configured scope rules (a main rule holding sub-rules, each holding element items with a
 * match type and base values) into SQL conditions, or runs them through a Drools rule base against
 * vouchers. Rules are loaded by ID through the scope-rule DAO, and a missing rule raises
 * AppException code 90011 with the ID under key "m". The SQL paths build one condition per item,
 * AND the items of a sub-rule together and OR the sub-rules. The matching paths first check that
 * every element the rules use maps to a column of the given table. They then take a pooled rule
 * base by rule type and rule table, assert each voucher wrapped in a HashMapDataContext and fire
 * only the rules named by the given IDs.
 */
package gov.calridor.fasp.rule.rulecomputing.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.scoperulecfg.bo.RuleBasePoolManager;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.bo.ElementCheck;
import gov.calridor.fasp.rule.scoperuleparse.bo.HashMapDataContext;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;
import gov.calridor.fasp.rule.scoperuleparse.dto.RuleNameMatchAgendaFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.drools.FactException;
import org.drools.RuleBase;
import org.drools.WorkingMemory;
import org.drools.spi.RuleNameEqualsAgendaFilter;

/**
 * 命中规则服务对象类
 * 
 */
public class ScopeRuleServiceBO {
	/**
	 * Collaborators are injected through the setters below and never created here, so each must be
	 * set before any method that uses it runs.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO;
	/**
	 * Handed to every working memory as application data under the name "check".
	 */
	private ElementCheck check;
	private RuleBasePoolManager ruleBasePoolManager;
	/**
	 * Supplies element metadata (table names, key/leaf/level columns, element lookups) and builds
	 * the per-item dynamic SQL cells used by getDynamicSQLExpression.
	 */
	private ScopeRuleParseBO scopeRuleParseBO;
	
	/**
	 * Maps an element to a column of a table; the methods here use it as an existence check, where
	 * a thrown exception means the element has no column in that table.
	 */
	private IRuFieldDAO ruFieldDAO;
	
	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
		this.ruFieldDAO = ruFieldDAO;
	}

	public void setScopeRuleParseBO(ScopeRuleParseBO scopeRuleParseBO) {
		this.scopeRuleParseBO = scopeRuleParseBO;
	}

	public void setRuleBasePoolManager(RuleBasePoolManager ruleBasePoolManager) {
		this.ruleBasePoolManager = ruleBasePoolManager;
	}

	public void setCheck(ElementCheck check) {
		this.check = check;
	}

	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}
	
	/*
	 * 深度复制规则
	 */
	private Collection copyScopeRule(int scoperuleid) throws AppException {

		// The rule is looked up first so a bad ID fails with 90011 before any copying starts.
		RuScopeMainDTO mainRuleDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		if(mainRuleDTO==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scoperuleid));
			throw new AppException("90011", map, "");
		}
		RuScopeMainDTO mainRule = null;
		try {
			mainRule = (RuScopeMainDTO)BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		// Only the sub-rule set is returned. Sub-rules, items and base values are rebuilt field by
		// field as new DTOs, so callers work on objects separate from the ones the DAO returned.
		Collection subruleset = mainRule.getScopesubruleset();
		// The result is a HashSet, so iteration order follows hashing, not sequenceno; callers
		// must not assume sub-rules or items come back in sequence order.
		Set tempsubruleset = new HashSet();

		Iterator iter = subruleset.iterator();
		while (iter.hasNext()) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
			RuScopeSubDTO tempSub = new RuScopeSubDTO();
			tempSub.setRemark(sub.getRemark());
			// ID fields are carried over, so each copy still refers to the same scope item rows,
			// which matters for match type 3 in createElementSQLCell.
			tempSub.setScopesubid(sub.getScopesubid());
			tempSub.setScopesubname(sub.getScopesubname());
			tempSub.setSequenceno(sub.getSequenceno());
			Collection itemset = (Collection) sub.getScopeitemset();
			Set tempitemset = new HashSet();
			Iterator iterator = itemset.iterator();
			while (iterator.hasNext()) {
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
				RuScopeItemDTO tempitem = new RuScopeItemDTO();
				tempitem.setBasevalue(item.getBasevalue());
				tempitem.setCondition(item.getCondition());
				tempitem.setElementcode(item.getElementcode());
				tempitem.setIsinclude(item.getIsinclude());
				tempitem.setMatchtypeid(item.getMatchtypeid());
				tempitem.setScopeitemid(item.getScopeitemid());
				tempitem.setSequenceno(item.getSequenceno());
				Collection valueset = item.getBasevalueset();
				Set tempvalueset = new HashSet();
				// When the source base-value set is null, setBasevalueset is never called, so the
				// copy keeps whatever value a new RuScopeItemDTO starts with.
				if (valueset != null) {
					Iterator iterator1 = valueset.iterator();
					while (iterator1.hasNext()) {
						RuBaseValueDTO value = (RuBaseValueDTO) iterator1.next();
						RuBaseValueDTO tempvalue = new RuBaseValueDTO();
						tempvalue.setBasevalue(value.getBasevalue());
						tempvalue.setBasevalueid(value.getBasevalueid());
						tempvalueset.add(tempvalue);
					}
					tempitem.setBasevalueset(tempvalueset);
				}
				tempitemset.add(tempitem);
			}
			tempSub.setScopeitemset(tempitemset);
			tempsubruleset.add(tempSub);
		}
		return tempsubruleset;

	}
	
	
	/**
	 * 从元素属性中获取元素对应的表名
	 * @param ruScopeItemDTO
	 * @return
	 */
	private String getTableName(RuScopeItemDTO ruScopeItemDTO) throws AppException{
		// 将元素名转化成大写
		String elementCode = ruScopeItemDTO.getElementcode().toUpperCase(); 
		// Metadata lookups here use the upper-cased code, while getTableInfo and findElementByCode
		// are given the item's code as stored.
		String tableName = scopeRuleParseBO.getMetaData().getElementTableName(elementCode);
		return tableName;
	}
	
	/**
	 * 从元素属性中获取得到相应元素所在表格的信息，包括表格的主键，是否叶子，同步码，层级号等
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	private ElementColumnInfoDTO getTableInfo(String elementCode)throws AppException{
		ElementColumnInfoDTO tableInfo = scopeRuleParseBO.getMetaData().getElementTableInfo(elementCode);
		return tableInfo;
	}

	/**
	 * 从元素属性中获取得到相应的匹配类型ID
	 * 
	 * @param ruScopeItemDTO
	 */
	private int getMatchtypeid(RuScopeItemDTO ruScopeItemDTO) {
		int matchtypeid = ruScopeItemDTO.getMatchtypeid();
		return matchtypeid;
	}

	/**
	 * 从元素属性中获取得到相应的值
	 * 
	 * @param ruScopeItemDTO
	 */
	private String getColumnValue(RuScopeItemDTO ruScopeItemDTO) {
		String BaseValue = ruScopeItemDTO.getBasevalue();
		return BaseValue;
	}

	/**
	 * 将层级基础值转换为层级号
	 * 
	 * @param value
	 */
	private int levelValue(String value) throws AppException {
		try {
			// Leading and trailing spaces are trimmed first, so " 3 " yields level 3; non-numeric
			// text is wrapped as AppException code "0".
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new AppException("0", e, "");
		}
	}

	/**
	 * Get the setSql of the element
	 * 
	 * @param ruScopeItemDTO
	 */
	private String getElementViewSetSql(RuScopeItemDTO ruScopeItemDTO)throws AppException{
		return scopeRuleParseBO.getMetaData().getElementViewSubSetSQL(ruScopeItemDTO.getElementcode());
	}

	/**
	 * Assemble a sql snippet for ElementCodeDTO set<br>
	 * <br>
	 * 只对代码表元素生成条件，非代码表返回空串。排除（isinclude不为1）时生成相反的条件。
	 * <ol>
	 * <li>include in MatchTypeID=3</li>
	 * </ol>
	 * <blockquote>
	 * 
	 * <pre>
	 * (EXISTS(Select * from T_RuBaseValue where
	 * 		表名.主键=T_RuBaseValue.Basevalue AND T_RuBaseValue.Scopeitemid=37))
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 * <ol>
	 * <li>include in MatchTypeID=4</li>
	 * </ol>
	 * 
	 * <p>
	 * <blockquote>
	 * 
	 * <pre>
	 * 是否叶子字段=1
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 * <ol>
	 * <li>include in MatchTypeID=5</li>
	 * </ol>
	 * 
	 * <p>
	 * <blockquote>
	 * 
	 * <pre>
	 * 1=1
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 * MatchTypeID=11/12/13 分别按层级号大于/等于/小于基础值生成条件
	 * 
	 */
	private String createElementSQLCell(RuScopeItemDTO ruScopeItemDTO)throws AppException {
		// Used only for the join between the element table's primary key and
		// T_RuBaseValue.Basevalue in match type 3.
		String joinOP = "=";
		String start1 = "(EXISTS(Select * from";
		String start2 = "(NOT EXISTS(Select * from";
		String Basevalue = "";
		StringBuffer SQLCell = new StringBuffer();
		getElementViewSetSql(ruScopeItemDTO);
		String elementTableName = this.getTableName(ruScopeItemDTO);
		// 表信息对象
		ElementColumnInfoDTO tableInfo = this.getTableInfo(ruScopeItemDTO.getElementcode());
		// These three column names come from table metadata: the key column feeds type 3, the leaf
		// column type 4, and the level column types 11 to 13.
		String elementTablePKName = tableInfo.getKeycolumn();//主键
		String elementTableLeafName = tableInfo.getIsleafcolumn();//是否是叶子节点
		String elementTableLevelName = tableInfo.getLevelnocolumn();//层级号
		ElementDTO dto = scopeRuleParseBO.getMetaData().findElementByCode(ruScopeItemDTO.getElementcode());
		// An element without a table code yields an empty string, not null, so callers get "" as
		// the condition.
		if(dto.getTablecode() == null ){ //判断是否是代码表
			//非代码表不生成条件
		}else{ //代码表：按匹配类型生成条件
			// An isinclude of exactly 1 builds the inclusive condition; any other value builds its
			// complement.
			if (ruScopeItemDTO.getIsinclude() == 1) {
				elementTableName = this.getTableName(ruScopeItemDTO);
				int matchtypeid = this.getMatchtypeid(ruScopeItemDTO);
				int Scopeitemid = ruScopeItemDTO.getScopeitemid();
				Basevalue = this.getColumnValue(ruScopeItemDTO);	
				
				// Example: table T with key ID and scope item 37 gives "(EXISTS(Select * from
				// T_RuBaseValue where T.ID=T_RuBaseValue.Basevalue AND
				// T_RuBaseValue.Scopeitemid=37))", so only rows listed as base values of that item
				// pass.
				if (matchtypeid == 3) {
					SQLCell.append(start1);
					SQLCell.append(" ");
					SQLCell.append("T_RuBaseValue");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(elementTableName);
					SQLCell.append(".");
					SQLCell.append(elementTablePKName);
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
				} else if (matchtypeid == 4) {					
					//判断叶子
					SQLCell.append(elementTableLeafName);
					SQLCell.append("=");
					SQLCell.append(1);					
				} else if (matchtypeid == 5) {				
					//判断为所有节点
					SQLCell.append(1);
					SQLCell.append("=");
					SQLCell.append(1);					
				} else if (matchtypeid == 11) {					 
					//判断大于某层级
					SQLCell.append(elementTableLevelName);
					SQLCell.append(">");
					SQLCell.append(levelValue(Basevalue));
				} else if (matchtypeid == 12) {				
					//判断为某层级
					SQLCell.append(elementTableLevelName);
					SQLCell.append("=");
					SQLCell.append(levelValue(Basevalue));
				} else if (matchtypeid == 13) {				
					//判断为小于某层级
					SQLCell.append(elementTableLevelName);
					SQLCell.append("<");
					SQLCell.append(levelValue(Basevalue));
				}
			}else {				
				elementTableName = this.getTableName(ruScopeItemDTO);
				int matchtypeid = this.getMatchtypeid(ruScopeItemDTO);
				int Scopeitemid = ruScopeItemDTO.getScopeitemid();
				Basevalue = this.getColumnValue(ruScopeItemDTO);				
				// Exclusion builds the same subquery wrapped in NOT EXISTS, so rows listed for the
				// item are the ones rejected.
				if (matchtypeid == 3) {
					SQLCell.append(start2);
					SQLCell.append(" ");
					SQLCell.append("T_RuBaseValue");
					SQLCell.append(" ");
					SQLCell.append("where");
					SQLCell.append(" ");
					SQLCell.append(elementTableName);
					SQLCell.append(".");
					SQLCell.append(elementTablePKName);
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
				} else if (matchtypeid == 4) {					
					//不允许叶子节点
					SQLCell.append(elementTableLeafName);
					SQLCell.append("=");
					SQLCell.append(0);					
				} else if (matchtypeid == 5) {				
					//不允许所有节点
					SQLCell.append(1);
					SQLCell.append("=");
					SQLCell.append(0);					
				} else if (matchtypeid == 11) {					 
					//不允许大于某层级
					SQLCell.append(elementTableLevelName);
					// Each level test is replaced by its complement: >n becomes <=n, =n becomes
					// <>n, and <n becomes >=n.
					SQLCell.append("<=");
					SQLCell.append(levelValue(Basevalue));
				} else if (matchtypeid == 12) {				
					//不允许为某层级
					SQLCell.append(elementTableLevelName);
					SQLCell.append("<>");
					SQLCell.append(levelValue(Basevalue));
				} else if (matchtypeid == 13) {				
					//不允许小于某层级
					SQLCell.append(elementTableLevelName);
					SQLCell.append(">=");
					SQLCell.append(levelValue(Basevalue));
				}
			}			
		}		
		// Match type IDs other than 3, 4, 5, 11, 12 and 13 append nothing, leaving an empty
		// string.
		return SQLCell.toString();
	}

	/***************************************************************************
	 * 取得规则中第一个匹配该元素的条目生成的SQL条件，规则中不含该元素时返回null
	 * 
	 * @return
	 * @throws AppException
	 */
	public String getElementSQLExpression(String elementCode, int ruleID)throws AppException {

		// An element with no table name returns null before the rule is even loaded.
		String tablename = scopeRuleParseBO.getMetaData().getElementTableName(elementCode);
		if (tablename == null || tablename.equals("")) {
			return null;
		} else {//判断是否是范围类规则中存在该元素
			int i = 0;
			// The rule is fetched here only to raise 90011 for a missing ID; the items are read
			// from the copy made next.
			RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleID);
			if(ruScopeMainDTO==null){
				HashMap map = new HashMap();
				map.put("m", String.valueOf(ruleID));
				throw new AppException("90011", map, "");
			}
			Collection ScopeSubDTOsT = copyScopeRule(ruleID);//获得scoperuleid的规则复制到ScopeSubDTOs中
			Iterator iter = ScopeSubDTOsT.iterator();
			while (iter.hasNext()) {
				RuScopeSubDTO element1 = (RuScopeSubDTO) iter.next();
				Set ScopeItemDTOsT = element1.getScopeitemset();
				Iterator iterator = ScopeItemDTOsT.iterator();
				while (iterator.hasNext()) {
					RuScopeItemDTO element2 = (RuScopeItemDTO) iterator.next();
					// Element codes are compared ignoring case, so "dept" matches an item stored
					// as "DEPT".
					if (element2.getElementcode().equalsIgnoreCase(elementCode)) {
						i++;
					}
				}
			}
			// A rule that never mentions the element returns null, which getElementDTOResultSet
			// treats as "no condition".
			if (i == 0) {
				return null;
			} else {
				String esql = null;
				Iterator eiter = ScopeSubDTOsT.iterator();
				// The labelled break leaves both loops at the first matching item; with
				// hash-ordered sets, "first" means first in iteration order, and any later items
				// for the same element are ignored.
				o1:while (eiter.hasNext()) {
					RuScopeSubDTO element1 = (RuScopeSubDTO) eiter.next();

					Set ScopeItemDTOsT = element1.getScopeitemset();
					Iterator eiterator = ScopeItemDTOsT.iterator();

					while (eiterator.hasNext()) {
					RuScopeItemDTO element2 = (RuScopeItemDTO) eiterator.next();
					if (element2.getElementcode().equalsIgnoreCase(elementCode)) {
						// The result may be "" when the element is not a code table.
						esql = this.createElementSQLCell(element2);						
                        break o1;
					}
					}
				}
				return esql;
			}
		}
	}
	
	/**
	 * Returns one map per item with the single key "elementcode". Codes repeated across items are
	 * kept, and the DAO's own sets are read without copying.
	 */
	public List findAssociatedElementCode(int ruleID) throws AppException {

			RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleID);
			if(ruScopeMainDTO==null){
				HashMap map = new HashMap();
				map.put("m", String.valueOf(ruleID));
				throw new AppException("90011", map, "");
			}
			List  rt =new ArrayList();
			Collection ScopeSubDTOsT =ruScopeMainDTO.getScopesubruleset();
			Iterator iter = ScopeSubDTOsT.iterator();
			while (iter.hasNext()) {
				RuScopeSubDTO element1 = (RuScopeSubDTO) iter.next();
				Set ScopeItemDTOsT = element1.getScopeitemset();
				Iterator iterator = ScopeItemDTOsT.iterator();
				while (iterator.hasNext()) {
					RuScopeItemDTO element2 = (RuScopeItemDTO) iterator.next();
					HashMap hm =new HashMap();
					hm.put("elementcode", element2.getElementcode());
					rt.add(hm);
				}
			}
			return rt;
	}	
	
	/***************************************************************************
	 * Get ElementCodeDTO ResultSet.
	 * @param elementCode
	 * @param ruleID
	 * @return
	 * @throws AppException
	 */
	public List getElementDTOResultSet(String elementCode, int ruleID)throws AppException {
		// elementCode转化为大写
		elementCode = elementCode.toUpperCase();
		// A null condition ends the lookup with null, but an empty-string condition is still
		// passed on to findElementCodeByElement.
		String condition = this.getElementSQLExpression(elementCode, ruleID);
		if (condition==null)
			return null;		
		return scopeRuleParseBO.getMetaData().findElementCodeByElement(elementCode,condition);
	}

	/***************************************************************************
	 * 为MATCH函数提供，取得对应某一规则的动态SQL
	 * 
	 * @param ruleID
	 * @return
	 * @throws AppException 
	 */
	public String getDynamicSQLExpression(int ruleID, String tablename, String tablecode, int iUserid) throws AppException {
		// tablecode 转化为大写
		tablecode = tablecode.toUpperCase();
		// Input is upper-cased first so the column checks and SQL cells use the same table code.
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleID);
		if(ruScopeMainDTO==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}		
		/**
		 * 规则类型为2或11的规则
		 */
		if(ruScopeMainDTO.getRuletypeid() == 2 || ruScopeMainDTO.getRuletypeid() == 11){
			Collection ScopeSubDTOs = this.copyScopeRule(ruleID);
			StringBuffer subSQL = new StringBuffer();
			StringBuffer mainSQL = new StringBuffer();
			String whereCondition = "";
			Iterator iter = ScopeSubDTOs.iterator();
			while (iter.hasNext()) {
				
					RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
					Set ScopeItemDTOs = element.getScopeitemset();
					StringBuffer itemSQL = new StringBuffer();
					Iterator iterator = ScopeItemDTOs.iterator();
					while (iterator.hasNext()) {
						RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) iterator.next();
						
						//判断元素在当前数据提供者对应的表中是否存在
						if(this.preCAExceptionHandle(ruScopeItemDTO, tablecode))continue;
						
						itemSQL.append(scopeRuleParseBO.createDynamicSQLCell(ruScopeItemDTO, tablecode));
						itemSQL.append("AND");
					}String item = itemSQL.toString();
					// A sub-rule whose items were all skipped adds nothing to the OR chain.
					if (item == null || item.equals("")) {
						//空子规则跳过
					}else{
						// Each cell is expected to start with '(' (text before the first '(' is
						// dropped). Cutting at the last 'A' removes the trailing "AND", so
						// "(a=1)AND(b=2)AND" becomes "(a=1)AND(b=2)".
						int beginIndex = item.indexOf('(');
						int endIndex = item.lastIndexOf('A');
						String itemSQL1 = item.substring(beginIndex, endIndex);
						// The trimmed sub-rule is wrapped and followed by "OR", e.g.
						// "((a=1)AND(b=2))OR".
						subSQL.append("(");
						subSQL.append(itemSQL1);
						subSQL.append(")");
						subSQL.append("OR");
					}
			}String sub = subSQL.toString();
			// If every sub-rule was empty, there is no condition and null is returned.
			if (sub == null || sub.equals("")) {
				return null;
			}else{
				// Cutting at the last 'O' drops the trailing "OR": "((a=1))OR((b=2))OR" becomes
				// "((a=1))OR((b=2))".
				int beginIndex = sub.indexOf('(');
				int endIndex = sub.lastIndexOf('O');
				String subSQL1 = sub.substring(beginIndex, endIndex);
				mainSQL.append(subSQL1);

				whereCondition = mainSQL.toString();
				// String.replace puts tablename in place of every lowercase 'x' anywhere in the
				// condition text.
				return whereCondition.replace("x", tablename);
			}
		} else{
			Collection ScopeSubDTOs = this.copyScopeRule(ruleID);
			StringBuffer subSQL = new StringBuffer();
			StringBuffer mainSQL = new StringBuffer();
			String whereCondition = "";
			Iterator iter = ScopeSubDTOs.iterator();
			while (iter.hasNext()) {
				
					RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
					Set ScopeItemDTOs = element.getScopeitemset();
					StringBuffer itemSQL = new StringBuffer();
					Iterator iterator = ScopeItemDTOs.iterator();
					while (iterator.hasNext()) {
						RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) iterator.next();
						
						//判断元素在当前数据提供者对应的表中是否存在
						if(this.preCAExceptionHandle(ruScopeItemDTO, tablecode))continue;
						
						itemSQL.append(scopeRuleParseBO.createDynamicSQLCell(ruScopeItemDTO, tablecode));
						itemSQL.append("AND");
					}		
					String item = itemSQL.toString();
					// Empty sub-rules are skipped the same way as in the branch above.
					if (item == null || item.equals("")) {continue;}
					int beginIndex = item.indexOf('(');
					int endIndex = item.lastIndexOf('A');
					String itemSQL1 = item.substring(beginIndex, endIndex);
					subSQL.append("(");
					subSQL.append(itemSQL1);
					subSQL.append(")");
					subSQL.append("OR");
			}
			String sub = subSQL.toString();
			if (sub == null || sub.equals("")) {
				return null;
			}
			int beginIndex = sub.indexOf('(');
			int endIndex = sub.lastIndexOf('O');
			String subSQL1 = sub.substring(beginIndex, endIndex);
			mainSQL.append(subSQL1);
			whereCondition = mainSQL.toString();
			// Same result as the branch above: null when nothing was built, otherwise the OR chain
			// with each 'x' replaced by tablename.
			return whereCondition.replace("x", tablename);			
		}
	}


	/** 判断单个凭证是否匹配规则
	 * @param ruleID
	 * @param voucher
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public boolean isMatchingEx(int ruleID, Object voucher, String tablecode, Map context)throws AppException{	
		// tablecode 转化为大写
		tablecode = tablecode.toUpperCase();

		// Every element of the rule must map to a column of tablecode; any error from that check
		// propagates before the rule base is used.
		preExceptionHandle(new int[]{ruleID}, tablecode);
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleID);
		if(ruScopeMainDTO==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}
		int ruletypeid = ruScopeMainDTO.getRuletypeid();
		// The fact carries the voucher, the upper-cased table code and the caller's context, which
		// may be null when called through the three-argument overload.
		HashMapDataContext fact = new HashMapDataContext(voucher, tablecode);
		fact.setOriginObject(voucher);
		fact.setTablecode(tablecode);
		fact.setContext(context);
		//从池中获取RuleBase对象 如果取不到表明这个规则库还未初始化
		//返回空则进行规则库初始化之后再次取出
		// The pool holds one rule base per rule type and rule table and builds it on first use.
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByType(ruletypeid, ruScopeMainDTO.getTablecode());
		// Only activations of the rule whose name equals the ID text, e.g. "42" for rule 42, are
		// allowed to fire.
		RuleNameEqualsAgendaFilter filter=new RuleNameEqualsAgendaFilter(Integer.toString(ruleID),true);
		WorkingMemory workingMemory = null;
		List returnList = null;
		try {
			// A new working memory per call, so no facts carry over between vouchers.
			workingMemory = ruleBase.newWorkingMemory();
			workingMemory.setApplicationData("check", check);
			workingMemory.assertObject(fact);
			workingMemory.fireAllRules(filter);		
			returnList = workingMemory.getObjects();
		} catch (FactException e) {
			e.printStackTrace();
			throw new AppException("0",e,"");
		}
		workingMemory = null;
		// Only one fact was asserted, so element 0 is this voucher's fact, and its boolean value
		// is the match result.
		return ((HashMapDataContext)returnList.get(0)).isBooleanValue();
	}
	
	
	/**根据规则ID过滤待过滤凭证集合
	 * @return 过滤后的凭证集合。
	 */
	public List doFilterByScopeRuleEx(int ruleID, Collection waitForFilterVoucherList, String tablecode, Map context)
	throws AppException {
		// 将tablecode 转化为大写

		tablecode = tablecode.toUpperCase();
		preExceptionHandle(new int[]{ruleID}, tablecode);
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleID);
		if(ruScopeMainDTO==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}
		int ruletypeid = ruScopeMainDTO.getRuletypeid();
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByType(ruletypeid, ruScopeMainDTO.getTablecode());
		WorkingMemory workingMemory = null;
		//规则过滤器
		RuleNameEqualsAgendaFilter filter=new RuleNameEqualsAgendaFilter(Integer.toString(ruleID),true);

		// Unlike isMatchingEx, one working memory holds every voucher, and the rules fire once
		// after all of them are asserted.
		workingMemory = ruleBase.newWorkingMemory();
		workingMemory.setApplicationData("check", check);
		ArrayList finishedFielterVoucherList=new ArrayList();
		List returnList = null;
		Iterator iter = waitForFilterVoucherList.iterator();
		while (iter.hasNext()) {
			Object voucher = iter.next();
			HashMapDataContext fact = new HashMapDataContext(voucher, tablecode);
			fact.setOriginObject(voucher);
			fact.setTablecode(tablecode);
			fact.setContext(context);
			
			try {
				// A failed assert aborts the whole filter with AppException code "0"; no partial
				// list is returned.
				workingMemory.assertObject(fact);
			} catch (FactException e) {
				e.printStackTrace();
				throw new AppException("0",e,"");
			}
		}
		try {
			workingMemory.fireAllRules(filter);
		} catch (FactException e) {
			e.printStackTrace();
			throw new AppException("0",e,"");
		}
		// Every object in memory is cast to HashMapDataContext. Vouchers whose fact ends with a
		// true boolean are kept, in the order getObjects returns them, and an empty input gives an
		// empty list.
		returnList = workingMemory.getObjects();
		Iterator iter1 = returnList.iterator();
		while (iter1.hasNext()) {
			HashMapDataContext fact = (HashMapDataContext) iter1.next();
			if ((fact).isBooleanValue()) {
				finishedFielterVoucherList.add(fact.getVoucher());
			}

		}
		return finishedFielterVoucherList;
	} 
	
	
	
	/**
	 * 按规则集对数据集进行决策
	 * @param ruleidset 规则集
	 * @param voucherList 待决策数据集
	 * @param tablecode 代码表名
	 * @return 决策后的数据集
	 * @throws AppException 
	 */
	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList, String tablecode)throws AppException{
		// 将tablecode 设为大写
		tablecode = tablecode.toUpperCase();
		
		preExceptionHandle(ruleidset, tablecode);
		List ruleidlist = new ArrayList();	
		// Zero IDs are dropped. Example: {0, 5, 0} leaves [5], while all zeros return the input
		// unchanged without touching the rule base, though the element check above has still run.
		for(int i=0;i < ruleidset.length;i++){
			if(ruleidset[i] != 0)
				ruleidlist.add(new Integer(ruleidset[i]));
		}		
		Object[] rulelist = ruleidlist.toArray();	
		if (rulelist.length == 0)
			return voucherList;
		//ruScopeMainDTO是一个规则
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById((Integer)rulelist[0]);
		if(ruScopeMainDTO==null){
			HashMap map = new HashMap();
			map.put("m", String.valueOf(((Integer)rulelist[0]).intValue()));
			throw new AppException("90011", map, "");
		}
		int ruletypeid = ruScopeMainDTO.getRuletypeid();

		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByType(ruletypeid, ruScopeMainDTO.getTablecode());
		WorkingMemory workingMemory = null;

		// The filter is built from all remaining IDs, so any of the listed rules may fire in one
		// pass.
		RuleNameMatchAgendaFilter filter=new RuleNameMatchAgendaFilter(rulelist,true);
		workingMemory = ruleBase.newWorkingMemory();
		workingMemory.setApplicationData("check", check);
		
		List returnList = null;
		Iterator iter = voucherList.iterator();
		while (iter.hasNext()) {
			Object voucher = iter.next();
			// No context is set on these facts, unlike the filter and match methods.
			HashMapDataContext fact = new HashMapDataContext(voucher, tablecode);
			fact.setOriginObject(voucher);
			fact.setTablecode(tablecode);
			try {
				workingMemory.assertObject(fact);
			} catch (FactException e) {
				e.printStackTrace();
				throw new AppException("0",e,"");
			}
		}
		try {
			workingMemory.fireAllRules(filter);
		} catch (FactException e) {
			e.printStackTrace();
			throw new AppException("0",e,"");
		}
		returnList = workingMemory.getObjects();
		Iterator iter1 = returnList.iterator();
		while (iter1.hasNext()) {
			HashMapDataContext fact = (HashMapDataContext) iter1.next();
			fact.getOriginObject();
		}
		// Returns the same collection object the caller passed in.
		return voucherList;
	}
	
	
	/**
	 * 检测所有规则引用的元素的正确性.
	 * 对所有规则集合进行异常检查
	 * @param ruleidset
	 * @param tablecode
	 * @throws AppException 
	 */
	private void preExceptionHandle(int[] ruleidset, String tablecode)throws AppException{
		// Zero IDs are skipped here too, so a set of only zeros passes the check.
		tablecode = tablecode.toUpperCase();
		List ruleidlist = new ArrayList();	
		for(int i=0;i < ruleidset.length;i++){
			if(ruleidset[i] != 0){
				//ruScopeMainDTO是一个规则
				RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleidset[i]);
				if(ruScopeMainDTO==null){
					HashMap map = new HashMap();
					map.put("m", String.valueOf(ruleidset[i]));
					throw new AppException("90011", map, "");
				}
				//置值规则：检查置值元素(setelement，形如 (元素,值))中括号与最后一个逗号之间的元素
				if(ruScopeMainDTO.getRuletypeid()==6){
					String setElement = ruScopeMainDTO.getSetelement();
					int beginIndex = setElement.indexOf('(');
					int endIndex = setElement.lastIndexOf(',');		
					String downContext = setElement.substring(beginIndex+1, endIndex);
					ruFieldDAO.elementToColumnForTable(downContext, tablecode);
				}				
				//检查各条目的元素
				Collection subs = ruScopeMainDTO.getScopesubruleset();
				Iterator iter = subs.iterator();
				while (iter.hasNext()) {
					RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
					Set items = sub.getScopeitemset();
					Iterator iterator = items.iterator();
					while (iterator.hasNext()) {
						RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
						// Every item's element must map to a column of the table; unlike
						// preCAExceptionHandle, any failure propagates to the caller.
						ruFieldDAO.elementToColumnForTable(item.getElementcode(), tablecode);
					}
				}
			}
		}
	}
	
	/**
	 * 对单个元素进行异常判断
	 * @param item
	 * @param tablecode
	 * @return 元素在表中不存在时返回true
	 * @throws AppException 
	 */
	private boolean preCAExceptionHandle(RuScopeItemDTO item, String tablecode)throws AppException{
		// tablecode 设为大写
		tablecode = tablecode.toUpperCase();

		// Any exception from the column lookup, not only AppException, is taken to mean the
		// element is absent, and the item is skipped.
		try {
			ruFieldDAO.elementToColumnForTable(item.getElementcode(), tablecode);
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	public RuleBasePoolManager getRuleBasePoolManager() {
		return ruleBasePoolManager;
	}

	/**
	 * 同 isMatchingEx(ruleID, voucher, tablecode, null)
	 */
	public boolean isMatchingEx(int ruleID, Object voucher, String tablecode) throws AppException {
		return isMatchingEx(ruleID, voucher, tablecode, null);
	}

	/**
	 * 同 doFilterByScopeRuleEx(ruleID, vouchers, tablecode, null)
	 */
	public List doFilterByScopeRuleEx(int ruleID, Collection waitForFilterVoucherList, String tablecode)
			throws AppException {
		return doFilterByScopeRuleEx(ruleID, waitForFilterVoucherList, tablecode, null);
	}

	/**
	 * 表别名为一个字符的 getDynamicSQLExpression
	 */
	public String getDynamicSQLExpression(int ruleID, char tablename, String tablecode) throws AppException {
		// A one-character alias such as 'a' becomes "a", and the user ID is passed as 0.
		return getDynamicSQLExpression(ruleID, String.valueOf(tablename), tablecode, 0);
	}

	/**
	 * 元素的SQL条件；用户ID和业务对象不参与本版的计算
	 */
	public String getElementSQLExpression(String elementCode, int ruleID, int iUserid, Object businessObj)
			throws AppException {
		// Delegates to the two-argument form; iUserid and businessObj have no effect on the
		// result.
		return getElementSQLExpression(elementCode, ruleID);
	}

	/**
	 * 按规则集对数据集进行决策；key 为调用方的规则缓存名
	 */
	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList, String tablecode, String key)
			throws AppException {
		// Delegates to the three-argument form, so key has no effect on the result.
		return makeDecisionEx(ruleidset, voucherList, tablecode);
	}

	/**
	 * 返回凭证匹配的第一条规则的ID，都不匹配时返回0
	 */
	public int matchRuleId(int[] ruleIDs, Object voucher, String tablecode, String key) throws AppException {
		// IDs are tried in array order, each through its own isMatchingEx call. Example: with {0,
		// 5, 7}, 0 is skipped, and if 5 fails and 7 matches, the result is 7.
		for (int i = 0; i < ruleIDs.length; i++) {
			if (ruleIDs[i] != 0 && isMatchingEx(ruleIDs[i], voucher, tablecode, null))
				return ruleIDs[i];
		}
		return 0;
	}

	/**
	 * 返回各条凭证匹配的第一条规则的ID（与凭证顺序一致），都不匹配时为0
	 */
	public int[] matchRuleIds(int[] ruleIDs, List vouchers, String tablecode, String key) throws AppException {
		// One entry per voucher, in list order, each with 0 where no rule matched; an empty list
		// gives an empty array.
		int[] result = new int[vouchers.size()];
		for (int i = 0; i < vouchers.size(); i++)
			result[i] = matchRuleId(ruleIDs, vouchers.get(i), tablecode, key);
		return result;
	}
}
