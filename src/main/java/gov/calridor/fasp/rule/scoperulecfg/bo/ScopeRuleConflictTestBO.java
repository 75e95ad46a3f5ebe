/*
 * Checks whether a scope rule overlaps any rule in a list of stored rules, and returns the id of
 * the first one it overlaps. testConflictWithBeforeRuleSet loads the old rules through the DAO,
 * saves a temporary copy of the new rule with zeroed ids, compares every new sub-rule with every
 * old sub-rule, then deletes the copy. Item pairs that share an element code are judged in one of
 * three ways: shortcuts for match types 3 and 5, an INTERSECT query over SQL built for each item,
 * or fixed tables of match-type pairs. Both setters must run first, since the DAO and the metadata
 * factory are the only state.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Instances keep no per-call state; everything a check needs is passed down as arguments, so the
 * only shared data are the two collaborators set below.
 */
public class ScopeRuleConflictTestBO {
	/**
	 * Loads old rules by id, creates and deletes the temporary copy, flushes after each write, and
	 * runs the INTERSECT query built in isIntersectionItem.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO;
	/**
	 * Supplies element metadata: the table code that picks the SQL path, and the table name, key,
	 * leaf and level column names and subset SQL used by createSQLCell.
	 */
	private MetaDataFactoryForDIC metaData;
	
	/**
	 * There is no null check, so a null injected here only shows up as a NullPointerException at
	 * the first element lookup.
	 */
	public void setMetaData(final MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}
	
	/**
	 * There is no null check; a null left here fails at the first findRuScopeMainById or
	 * createRuScopeMain call.
	 */
	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}
	
	/**
	 * 克隆规则
	 * @param mainRuleDTO
	 * @return
	 * @throws AppException
	 * */
	private Set copyScopeRule(RuScopeMainDTO mainRuleDTO) throws AppException{	
		// The sub-rules are read from the object returned by BeanUtil.copy, not from the argument
		// itself. The returned set is built only from newly constructed DTOs, so none of its
		// sub-rules, items or base values is an object taken from the input.
		RuScopeMainDTO mainRule = null;
		try {
			mainRule = (RuScopeMainDTO) BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		Collection subruleset = mainRule.getScopesubruleset();
		Set tempsubruleset = new HashSet();
		Iterator iter = subruleset.iterator();
		while(iter.hasNext()){
			RuScopeSubDTO  sub = (RuScopeSubDTO)iter.next();
			RuScopeSubDTO tempSub = new RuScopeSubDTO();
			tempSub.setRemark(sub.getRemark());
			// Each copied sub-rule starts with id 0, matching the zeroed ids of its items and base
			// values below; the copy is then saved as a separate rule with its own children.
			tempSub.setScopesubid(0);
			tempSub.setScopesubname(sub.getScopesubname());
			tempSub.setSequenceno(sub.getSequenceno());

		    // Unlike the base-value set further down, the item set is iterated without a null
		    // check, so every sub-rule passed in must carry one.
		    Collection itemset = sub.getScopeitemset();
			Set tempitemset = new HashSet();
			Iterator iterator = itemset.iterator();
			while(iterator.hasNext()){
				RuScopeItemDTO item =(RuScopeItemDTO)iterator.next();
			    RuScopeItemDTO tempitem = new RuScopeItemDTO();
				// Both the single basevalue string and the base-value set are carried over. The
				// level match types read the string in createSQLCell, and the match-type-3
				// shortcut in isIntersectionItem reads the set.
				tempitem.setBasevalue(item.getBasevalue());
				tempitem.setCondition(item.getCondition());
				tempitem.setElementcode(item.getElementcode());
				tempitem.setIsinclude(item.getIsinclude());
				tempitem.setMatchtypeid(item.getMatchtypeid());
				// Zeroing the item id gives the saved copy item ids of its own, rather than ids
				// that belong to the original item.
				tempitem.setScopeitemid(0);
				tempitem.setSequenceno(item.getSequenceno());
				
			    Collection valueset =item.getBasevalueset();
				Set tempvalueset = new HashSet();
				// A null value set leaves the new item's set unset. A non-null empty set yields an
				// empty HashSet, which isIntersectionItem then iterates without finding any zero
				// values.
				if(valueset!=null){
					Iterator iterator1 = valueset.iterator();
					while(iterator1.hasNext()){
						RuBaseValueDTO value = (RuBaseValueDTO)iterator1.next();
						RuBaseValueDTO tempvalue = new RuBaseValueDTO();
					 
						tempvalue.setBasevalue(value.getBasevalue());
						// Base value ids are reset as well, so every level of the copied tree
						// carries id 0 before createRuScopeMain.
						tempvalue.setBasevalueid(0);
					    tempvalueset.add(tempvalue);
					}
					tempitem.setBasevalueset(tempvalueset);
				}
				
			    tempitemset.add(tempitem);
			}
				
			tempSub.setScopeitemset(tempitemset);
			
			tempsubruleset.add(tempSub);
		}
		
		// Only the sub-rule set is returned; the callers attach it to the main rule themselves
		// before saving.
		return tempsubruleset;
	}
		
	/**
	 * Returns the id of the first old rule, in the order of oldruleidset, that any new sub-rule
	 * overlaps, or 0 if none does. Zero ids in the array are ignored, and so is the rule's own id.
	 */
	public int testConflictWithBeforeRuleSet(RuScopeMainDTO mainRuleDTO, int[] oldruleidset) throws AppException{
		// Shortcut: if the list holds only the rule's own id, for example rule 42 checked against
		// [42], there is nothing else to compare, so 0 is returned before any copy or database
		// work.
		if(oldruleidset.length ==1){
			if(oldruleidset[0] == mainRuleDTO.getScoperuleid()){
				return 0;
			}
		}
		int conflictRuleid = 0;
		boolean isCancel = true;
		RuScopeMainDTO mainRule = null;
		// The later setScoperuleid(0) and setScopesubruleset calls act on the object returned by
		// BeanUtil.copy rather than on mainRuleDTO.
		try {
			mainRule = (RuScopeMainDTO) BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// An empty id list means there is nothing to conflict with. This check comes after the
		// length-1 shortcut, so an empty array never reaches the loops below.
		if(oldruleidset.length == 0)
			return 0;
		
		// j ends up holding the rule's own id if that id appears in the list, and stays 0 for a
		// rule that has not been saved yet. Example: rule 7 with list [3,7,9] gives j=7, so only
		// rules 3 and 9 are loaded below.
		int j = 0;
		if(mainRule.getScoperuleid() != 0){
			 for(int i = 0;i<oldruleidset.length;i++){
				 if(oldruleidset[i] == mainRule.getScoperuleid())
					 j = oldruleidset[i];
			 }
		}
		Collection ruleList = new ArrayList();
		int ruleid = 0;
		// Ids equal to 0 or to j are skipped. A duplicate id is loaded once per occurrence, so
		// that rule is compared more than once.
		for(int i=0;i<oldruleidset.length;i++){
			ruleid = oldruleidset[i];
			if(ruleid!=0 && ruleid != j){
				RuScopeMainDTO main = scopeRuleCfgDAO.findRuScopeMainById(ruleid);
				// An id with no stored rule aborts the whole check with code "90011", with the id
				// under key "m". This happens before the temporary copy exists, so there is
				// nothing to clean up.
				if(main ==null){
					HashMap map = new HashMap();
				    map.put("m",String.valueOf(ruleid));
				    throw new AppException("90011", map,"");
				}
				ruleList.add(main);
			}
		}
		// Both branches replace the sub-rules with zero-id copies and save the rule through
		// createRuScopeMain, so the comparison always runs against a freshly saved copy. The first
		// branch also clears the main id, which in the second branch is already 0.
		if(mainRule.getScoperuleid()!=0){
			mainRule.setScopesubruleset(copyScopeRule(mainRule));
			mainRule.setScoperuleid(0);
			mainRule = scopeRuleCfgDAO.createRuScopeMain(mainRule);
			// Flushing writes the copy out before the comparisons start. The SQL built for match
			// type 3 reads base values from a table by the item's scopeitemid.
			scopeRuleCfgDAO.flush();
		}else{
			mainRule.setScopesubruleset(copyScopeRule(mainRule));
			mainRule = scopeRuleCfgDAO.createRuScopeMain(mainRule);
			scopeRuleCfgDAO.flush();
		}
		
		// The sub-rules are taken from the rule returned by createRuScopeMain, so they are the
		// saved copies rather than the caller's objects.
		Collection scopesubruleset = mainRule.getScopesubruleset();
		Iterator iter = ruleList.iterator();
		while (iter.hasNext()) {
			RuScopeMainDTO elementMainDTO = (RuScopeMainDTO)iter.next();
			
			Collection ruleSubList = elementMainDTO.getScopesubruleset();
			try{
				// The first old rule that yields a non-zero id ends the loop. Later rules in the
				// list are not examined, and that id is returned after cleanup.
				conflictRuleid = testConflictWithBeforeRule(scopesubruleset,ruleSubList,elementMainDTO);
				if(conflictRuleid != 0)
					break;
			}catch(AppException e){
				// isCancel is never changed from true, so the saved copy is always deleted and
				// flushed before the AppException propagates.
				if(isCancel){
					scopeRuleCfgDAO.deleteRuScopeMain(mainRule);
					scopeRuleCfgDAO.flush();
				}
			   // An AppException from the comparison is passed on to the caller once the
			   // temporary copy has been deleted.
			   throw e;
			}
		}
		// On the normal path the temporary copy is deleted whether or not a conflict was found, so
		// the check leaves no new rule stored.
		if(isCancel){
			scopeRuleCfgDAO.deleteRuScopeMain(mainRule);
			scopeRuleCfgDAO.flush();
		}
		
		return conflictRuleid;	
	}
	
	
	/**
	 * Compares every new sub-rule with every old sub-rule and stops at the first pair that reports
	 * an overlap. With 2 new and 3 old sub-rules that is at most 6 calls. If either collection is
	 * empty, no call is made and 0 is returned.
	 */
	private int testConflictWithBeforeRule(Collection newsubruleset, Collection oldsubruleset,RuScopeMainDTO elementMainDTO) throws AppException{

		int i = 0;
		Iterator iter = newsubruleset.iterator();
		while (iter.hasNext()) {
			RuScopeSubDTO newSub = (RuScopeSubDTO)iter.next();
			Iterator iterator = oldsubruleset.iterator();
			while (iterator.hasNext()) {
				RuScopeSubDTO oldSub = (RuScopeSubDTO)iterator.next();
			    // i is overwritten by each call, so when both loops finish without an early return
			    // it holds 0, the value returned.
			    i = testIntersectionSub(newSub,oldSub,elementMainDTO); 
				if(i!=0){
				   return i;
			   }
			}
		}
		return i;
	}

	private int testIntersectionSub(RuScopeSubDTO newsubrule, RuScopeSubDTO oldsubrule, RuScopeMainDTO elementMainDTO) throws AppException{
		// Two sub-rules are only told apart by items that constrain the same element. Items on
		// elements present in only one of them play no part here.
		Collection newItemSet = newsubrule.getScopeitemset();/// 新规则
		Collection oldItemSet = oldsubrule.getScopeitemset();/// 旧规则
		
		int i = 0;
		int p = 0;//由于交集出现的次数
		int q = 0;
		int s = Math.min(newItemSet.size() , oldItemSet.size());
		int t = Math.max(newItemSet.size() , oldItemSet.size());
		Iterator iter = newItemSet.iterator();
		while (iter.hasNext()) {
			RuScopeItemDTO newItem = (RuScopeItemDTO) iter.next();
			Iterator iterator = oldItemSet.iterator();
			while (iterator.hasNext()) {
				RuScopeItemDTO oldItem = (RuScopeItemDTO) iterator.next();

				// Items are paired by element code, ignoring case, and every matching pair is
				// counted. An item whose code matches two items on the other side adds 2 to i.
				if (newItem.getElementcode().equalsIgnoreCase(oldItem.getElementcode())) {
					i++;
					if(isIntersectionItem(newItem,oldItem)){
						p++;
					}else{
						q++;
					}
				}
			}
		}
		// No shared element code means neither sub-rule restricts what the other allows, and the
		// old rule's id is returned. Example: new items on element A only, old items on element B
		// only, gives i=0 and a conflict.
		if(i==0){
			return elementMainDTO.getScoperuleid();
		}else if(q==0){//所有相同要素的项都有交集
		   return elementMainDTO.getScoperuleid();
		}
		// At least one shared element has disjoint selections on the two sides. The sub-rules
		// cannot select the same data, so 0 means no conflict.
		return 0;
	
	}
	
	
	/**
	 * Decides whether two items on the same element can select a common value. The match-type
	 * shortcuts are tried first, then the SQL path, then the rule tables. A match type handled by
	 * neither the SQL builder nor the tables ends up false.
	 */
	private boolean isIntersectionItem(RuScopeItemDTO newElement, RuScopeItemDTO oldElement) throws AppException{
		
		// When both items use match type 3, each side's base values that equal 0 are counted.
		// Exactly one zero on each side means an overlap. Example: new {0,5} and old {0} give i=1,
		// j=1 and true; new {5} and old {0} give i=0, so the checks below decide.
		if(newElement.getMatchtypeid()==3 && oldElement.getMatchtypeid()==3){
			int i = 0;
			int j = 0;
			Set base1 = newElement.getBasevalueset();
			Iterator iter1 = base1.iterator();
			while (iter1.hasNext()) {
			   RuBaseValueDTO value1 = (RuBaseValueDTO)iter1.next();
			   if(value1.getBasevalue()==0){
				  i++; 
			   }
			}
			
			Set base2 = oldElement.getBasevalueset();
			Iterator iter2 = base2.iterator();
			while (iter2.hasNext()) {
			   RuBaseValueDTO value2 = (RuBaseValueDTO)iter2.next();
			   if(value2.getBasevalue()==0){
				   j++; 
				}
			}
			
			if(i==1&&j==1)
				return true;
			
		}
		
		// Type 3 paired with type 5, in either order, is always treated as overlapping, and no
		// query is run.
		if(newElement.getMatchtypeid()==3 && oldElement.getMatchtypeid()==5){
			return true;
		}
		
		if(oldElement.getMatchtypeid()==3 && newElement.getMatchtypeid()==5){
			return true;
		}
		
		StringBuffer sql = new StringBuffer();
		List result = null;
		ElementDTO dto = null;
		// Only the new item's element is looked up. The caller pairs items by element code, so
		// both items refer to the same element.
		dto = metaData.findElementByCode(newElement.getElementcode());
		// With a table code, overlap is decided by the database: the two SQL cells are joined with
		// INTERSECT, and any returned row means true. Example: include type 5 against exclude type
		// 5 intersects the full view with a "where 1=0" query, returns no rows, and gives false.
		if (dto.getTablecode() != null) {  
		String newSql = createSQLCell(newElement);
		String oldSql = createSQLCell(oldElement);
		sql.append(newSql);
		sql.append(" ");
		sql.append("INTERSECT");
		sql.append(" ");
		sql.append(oldSql);
		// Each generated query is written to standard error before it runs.
		System.err.println(sql.toString());
		result = scopeRuleCfgDAO.executeQuery(sql.toString(), null);
		if(result.size() == 0)
		return false;
		else
		return true;
	  }
		// Without a table code, the answer comes from four lookup tables chosen by the include
		// flag of each side. Any flag value other than 1 is handled as an exclusion.
		if(newElement.getIsinclude() == 1){
			if(oldElement.getIsinclude()==1){
				return includeVsInclude(newElement,oldElement);
			}else{
				return includeVsDebar(newElement,oldElement);	
			 }
		}else{
			if(oldElement.getIsinclude()==1){
				return debarVsInclude(newElement,oldElement);
			}else{
				return debarVsDebar(newElement,oldElement);
			}
		}
		
	}
	
	/**
	 * The code is upper-cased before the table-name lookup. getTableInfo and getElementViewSetSql
	 * pass the code unchanged.
	 */
	private String getTableName(RuScopeItemDTO ruScopeItemDTO) throws AppException {
		String elementCode=ruScopeItemDTO.getElementcode().toUpperCase();
		String tableName=metaData.getElementTableName(elementCode);
		return tableName;
	}
	
	private ElementColumnInfoDTO getTableInfo(String elementCode) throws AppException{
		ElementColumnInfoDTO tableInfo=metaData.getElementTableInfo(elementCode);
		return tableInfo;
	}
	
	
	private int getMatchtypeid(RuScopeItemDTO ruScopeItemDTO) {
		int matchtypeid=ruScopeItemDTO.getMatchtypeid();
		return matchtypeid;
	}
	
	private String getColumnValue(RuScopeItemDTO ruScopeItemDTO) {
		String BaseValue = ruScopeItemDTO.getBasevalue();
		return BaseValue;
	}
	
	/**
	 * The level is parsed as a BigDecimal, so only a number reaches the SQL text; anything else
	 * throws NumberFormatException. Example: " 2 " becomes "2", "1E+1" becomes "10", and "2.0"
	 * stays "2.0".
	 */
	private String toLevelLiteral(String value) {
		return new BigDecimal(value.trim()).toPlainString();
	}
	
	
	/**
	 * The returned SQL is placed inside parentheses as a derived table by createSQLCell, so it
	 * must be a complete SELECT.
	 */
	private String getElementViewSetSql(RuScopeItemDTO ruScopeItemDTO) throws AppException{
				        
		return metaData.getElementViewSubSetSQL(ruScopeItemDTO.getElementcode());
		
	}
	
	/**
	 * Builds one parenthesised SELECT over the element's view SQL, with a filter chosen by match
	 * type and include flag. Each exclude filter is the complement, within the view, of the
	 * include filter for the same type. Unlisted match types, or an element without a table code,
	 * produce an empty string.
	 */
	private String createSQLCell(RuScopeItemDTO ruScopeItemDTO) throws AppException {
		
		
		String start1 = "(Select * from";
		String Basevalue = "";
		StringBuffer SQLCell = new StringBuffer();
		
   
		String elementViewSql=getElementViewSetSql(ruScopeItemDTO);                  //视图或表的SQL
		String elementTableName = getTableName(ruScopeItemDTO);                         //表名称
		// The key, leaf and level column names all come from this one metadata record; each match
		// type uses at most one of them.
		ElementColumnInfoDTO tableInfo = getTableInfo(ruScopeItemDTO.getElementcode());   //得到表的信息
	    String elementTablePKName = tableInfo.getKeycolumn();
		String elementTableLeafName = tableInfo.getIsleafcolumn();            //表的叶级字段
		String elementTableLevelName = tableInfo.getLevelnocolumn();          //表的层次字段	
		ElementDTO dto = metaData.findElementByCode(ruScopeItemDTO.getElementcode());
		// The table code is checked again here, so an empty string comes back for an element
		// without one, whoever calls this method.
		if (dto.getTablecode() != null) { 
			if(ruScopeItemDTO.getIsinclude() == 1){                  //包含在内
			     elementTableName = getTableName(ruScopeItemDTO);    //根据要素Code得到表名称  
		         int  matchtypeid = getMatchtypeid(ruScopeItemDTO);  //根据要素ItemId查询得到匹配类型ID
		         int  Scopeitemid = ruScopeItemDTO.getScopeitemid(); //根据RuScopeItemDTO得到要素项目ID
		         Basevalue = getColumnValue(ruScopeItemDTO);         //根据RuScopeItemDTO得到基础值字段
		            
		         // Type 3 keeps rows whose key is among the base values stored for this item's
		         // scopeitemid, so the values must already exist as rows under that id. The
		         // in-memory base value set is not read here.
		         if(matchtypeid==3){                             //包含全部指定的项
		        	 //select  *  from  (select * from t_rudatasource ) where T_RUDATASOURCE_ID  in  (select basevalue from t_rubasevalue  where  scopeitemid= '18') 
		        	 Set valueSet = ruScopeItemDTO.getBasevalueset();
		        	 SQLCell.append(start1);
		        	 SQLCell.append("(");
		        	 SQLCell.append(elementViewSql);
		        	 SQLCell.append(")");
		        	 SQLCell.append(" ");
		        	 SQLCell.append("where");
		        	 SQLCell.append(" ");
		        	 SQLCell.append(elementTablePKName);
		        	 SQLCell.append(" ");
		        	 SQLCell.append("IN");
		        	 SQLCell.append(" ");
		        	 SQLCell.append("(Select t_rubasevalue.basevalue from t_rubasevalue where t_rubasevalue.scopeitemid=");
		        	 SQLCell.append(Scopeitemid);
		        	 SQLCell.append(")");
		        	 SQLCell.append(")");
		             
		         }else if(matchtypeid==4){                       //包含全部叶级项
		        	//select  *  from  (select * from t_rudatasource ) where isleaf = '1' 
		        	SQLCell.append(start1);
		        	// Type 4 keeps rows whose leaf column equals 1, for example "(Select * from(V)
		        	// where ISLEAF=1)".
		        	SQLCell.append("(");
		        	SQLCell.append(elementViewSql);
		        	SQLCell.append(")");
		        	SQLCell.append(" ");
			        SQLCell.append("where");
			        SQLCell.append(" ");
			        SQLCell.append(elementTableLeafName);
			        SQLCell.append("=");
			        SQLCell.append(1);
			        SQLCell.append(")");
		          
		         }else if(matchtypeid==5){                   //包含全部
			       // Type 5 applies no filter, so every row of the view is selected.
			       SQLCell.append(start1);
			       SQLCell.append("(");
			       SQLCell.append(elementViewSql);
			       SQLCell.append(")");
			       SQLCell.append(")");
		         
		         }else if(matchtypeid==11){               //包含大于指定层次的数据
		        	 //select  *  from  (select * from t_rudatasource ) where T_RUDATASOURCE_LEV  > 1 
			        SQLCell.append(start1);
			        SQLCell.append("(");
			        SQLCell.append(elementViewSql);
			        SQLCell.append(")");
			        SQLCell.append(" ");
				    SQLCell.append("where");
				    SQLCell.append(" ");
				    SQLCell.append(elementTableLevelName);
				    SQLCell.append(">");
				    SQLCell.append(toLevelLiteral(Basevalue));
				    SQLCell.append(")");				
		      
		         }else if(matchtypeid==12){                  //包含等于指定层次的数据
		        	 //select  *  from  (select * from t_rudatasource ) where T_RUDATASOURCE_LEV  = 1 
			       SQLCell.append(start1);
			       SQLCell.append("(");
			       SQLCell.append(elementViewSql);
			       SQLCell.append(")");
			       SQLCell.append(" ");
				   SQLCell.append("where");
				   SQLCell.append(" ");
				   SQLCell.append(elementTableLevelName);
				   SQLCell.append("=");
				   SQLCell.append(toLevelLiteral(Basevalue));
				   SQLCell.append(")");				
		         }else if(matchtypeid==13){                 //包含小于指定层次的数据
		        	 //select  *  from  (select * from t_rudatasource ) where T_RUDATASOURCE_LEV  < 1 
			      SQLCell.append(start1);
			      SQLCell.append("(");
			      SQLCell.append(elementViewSql);
			      SQLCell.append(")");
			      SQLCell.append(" ");
				  SQLCell.append("where");
				  SQLCell.append(" ");
				  SQLCell.append(elementTableLevelName);
				  SQLCell.append("<");
				  SQLCell.append(toLevelLiteral(Basevalue));
				  SQLCell.append(")");				
		          
		         }
			   }else{                                                  //从其中剔除
			     // The exclude branch keeps what the matching include filter would drop. For the
			     // same view and base value, intersecting the include and exclude cells of one
			     // match type always returns no rows.
			     elementTableName = getTableName(ruScopeItemDTO);    //根据要素Code得到表名称  
		         int  matchtypeid = getMatchtypeid(ruScopeItemDTO);  //根据要素ItemId查询得到匹配类型ID
		         int  Scopeitemid = ruScopeItemDTO.getScopeitemid(); //根据RuScopeItemDTO得到要素项目ID
		         Basevalue = getColumnValue(ruScopeItemDTO);         //根据RuScopeItemDTO得到基础值字段
		            
		         // Type 3 exclusion keeps rows whose key is not among this item's stored base
		         // values.
		         if(matchtypeid==3){                             //排除全部指定的项
		        	 //select  * from (select * from  t_rudatasource  ) where T_RUDATASOURCE_ID  not in (select basevalue from t_rubasevalue  where  scopeitemid= '18')
		        	 Set valueSet = ruScopeItemDTO.getBasevalueset();
		        	 SQLCell.append(start1);
		        	 SQLCell.append("(");
		        	 SQLCell.append(elementViewSql);
		        	 SQLCell.append(")");
		        	 SQLCell.append(" ");
		        	 SQLCell.append("where");
		        	 SQLCell.append(" ");
		        	 SQLCell.append(elementTablePKName);
		        	 SQLCell.append(" ");
		        	 SQLCell.append("NOT IN");
		        	 SQLCell.append(" ");
		        	 SQLCell.append("(Select t_rubasevalue.basevalue from t_rubasevalue where t_rubasevalue.scopeitemid=");
		        	 SQLCell.append(Scopeitemid);
		        	 SQLCell.append(")");
		        	 SQLCell.append(")");
		          } else if(matchtypeid==4){                       //排除全部叶级项
		        	 //select * from (select * from t_rudatasource ) where isleaf = '0'
		        	 SQLCell.append(start1);
		        	 SQLCell.append("(");
		        	 SQLCell.append(elementViewSql);
		        	 SQLCell.append(")");
		        	 SQLCell.append(" ");
		             SQLCell.append("where");
		             SQLCell.append(" ");
		             SQLCell.append(elementTableLeafName);
		             SQLCell.append("=");
		             SQLCell.append(0);
		             SQLCell.append(")");
		          
		          } else if(matchtypeid==5){                   //排除全部
			        //select * from (select * from  t_rudatasource  ) where  1=0
			        SQLCell.append(start1);
			        SQLCell.append("(");
			        SQLCell.append(elementViewSql);
			        SQLCell.append(")");
			        SQLCell.append(" ");
			        SQLCell.append("where");
			        SQLCell.append(" ");
			        SQLCell.append(1);
			        SQLCell.append("=");
			        SQLCell.append(0);
			        SQLCell.append(")");
				    
				     
		         }else if(matchtypeid==11){               //排除大于指定层次的数据
		        	 //select * from ( select * from T_RUDATASOURCE )  WHERE  T_RUDATASOURCE_LEV  <= 1
			       SQLCell.append(start1);
			       SQLCell.append("(");
			       SQLCell.append(elementViewSql);
			       SQLCell.append(")");
			       SQLCell.append(" ");
				   SQLCell.append("where");
				   SQLCell.append(" ");
				   SQLCell.append(elementTableLevelName);
				   SQLCell.append("<=");
				   SQLCell.append(toLevelLiteral(Basevalue));
				   SQLCell.append(")");
				
		          
		         }else if(matchtypeid==12){                  //排除等于指定层次的数据
		        	 //select * from ( select * from T_RUDATASOURCE )  WHERE  T_RUDATASOURCE_LEV  != 1
			       SQLCell.append(start1);
			       SQLCell.append("(");
			       SQLCell.append(elementViewSql);
			       SQLCell.append(")");
			       SQLCell.append(" ");
				   SQLCell.append("where");
				   SQLCell.append(" ");
				   SQLCell.append(elementTableLevelName);
				   SQLCell.append("<>");
				   SQLCell.append(toLevelLiteral(Basevalue));
				   SQLCell.append(")");
				
		        
		         }else if(matchtypeid==13){                 //排除小于指定层次的数据
		        	 //select * from ( select * from T_RUDATASOURCE )  WHERE  T_RUDATASOURCE_LEV  >= 1
			      SQLCell.append(start1);
			      SQLCell.append("(");
			      SQLCell.append(elementViewSql);
			      SQLCell.append(")");
			      SQLCell.append(" ");
				  SQLCell.append("where");
				  SQLCell.append(" ");
				  SQLCell.append(elementTableLevelName);
				  SQLCell.append(">=");
				  SQLCell.append(toLevelLiteral(Basevalue));
				  SQLCell.append(")");
				    
		         }  
		    }
		}
		// Returns an empty string when no branch appended anything.
		return SQLCell.toString();
		
	}
	
	/**
	 * 规则冲突检查，包含项 和 包含项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsInclude(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {

		// Dispatches on the new item's match type: 6, 7, 8 or 1, 9 or 2, and 10. Types 8 and 1
		// share a handler, as do 9 and 2. Every other type, including the 3–5 and 11–13 used by
		// the SQL path, returns false.
		if(newElement.getMatchtypeid()==6){//包含等于层次
     	 return includeVsIncludeLevelEquals(newElement,oldElement); //等于 - 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	     }else if(newElement.getMatchtypeid()==7){//包含全部
	   	 return includeVsIncludeAll(newElement,oldElement);//包含全部- 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	     }else if(newElement.getMatchtypeid()==8 || newElement.getMatchtypeid()==1){//包含等于或大于层次
	  	 return includeVsIncludeLevelMoreThan(newElement,oldElement);//大于 - 等于/包含全部/包含等于或大于层次/包含叶级项
	     }else if(newElement.getMatchtypeid()==9 || newElement.getMatchtypeid()==2){//包含等于或小于层次
	  	 return includeVsIncludeLevelLessThan(newElement,oldElement);//小于 - 等于/包含全部/包含等于或小于层次/包含叶级项
	     }else if(newElement.getMatchtypeid()==10){//包含叶级项
	  	return includeVsIncludeLeaf(newElement,oldElement); //等于0   包含等于0 - 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项 不相交
	     }
	    return false;
	}

	/**
	 * 包含全部和 包含全部 和 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsIncludeAll(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {
		// Type 6 compares the raw strings ignoring case, unlike the BigDecimal comparisons
		// elsewhere. Equal strings give false and others give true, so "2" against "2.0" counts as
		// an overlap. Every other listed old type gives true.
		if(oldElement.getMatchtypeid()==6){// 等于
		   if(newElement.getBasevalue().equalsIgnoreCase(oldElement.getBasevalue())){
			   return false;
		   }else{
			   return true; 
		    }
		   
		}else if(oldElement.getMatchtypeid()==7){//包含全部
			return true;
		}else if(oldElement.getMatchtypeid()==8|| oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9|| oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	 return true;
		}else if(oldElement.getMatchtypeid()==10){//包含等于0
		   return true;
		}
		return false;
	}
	
	/**
	 * 包含叶级和 包含全部 和 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsIncludeLeaf(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {
		// The old base value is parsed with Integer.parseInt, so a value such as "1.5" throws
		// NumberFormatException. Old type 6 overlaps only when that value is 0, old type 7 only
		// when it is non-zero, and types 8/1, 9/2 and 10 always overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
		   int baseValue2 =  Integer.parseInt(oldElement.getBasevalue());
		   if(baseValue2 == 0){
			   return true;
		    }else{
			   return false;
		   }
		}else if(oldElement.getMatchtypeid()==7){//包含全部
		   int baseValue2 = Integer.parseInt(oldElement.getBasevalue());
		   if(baseValue2 == 0){
			   return false;
		    }else{
			   return true;
		   }
		}else if(oldElement.getMatchtypeid()==8|| oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9|| oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	 return true;
		}else if(oldElement.getMatchtypeid()==10){//包含等于0
		   return true;
		}
		return false;
	}

	/**
	 * 包含等于或大于层次和 包含全部 和 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsIncludeLevelMoreThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {
		
		if(oldElement.getMatchtypeid()==6){// 等于
		   // Values are compared as BigDecimal, so "2" and "2.00" are equal. Old type 6 overlaps
		   // only when the old value exceeds the new one: new 3 with old 2 gives false, while old
		   // 4 gives true.
		   BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		   BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
	       if(baseValue2.compareTo(baseValue) <= 0){//旧子规则 层次 小于等于 新子规则层次
		      return false;
		    }else{
			  return true;
		   }
		   
		}else if(oldElement.getMatchtypeid()==7){//包含全部
		   return true;
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
			// Types 9/2 use the same rule as type 6: overlap only when the old value is greater
			// than the new one. Types 7 and 8/1 always overlap, and type 10 never does.
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) <= 0){//旧子规则 层次 小于等于 新子规则层次
				return false;
		    }else{
			    return true;
		    }
		}else if(oldElement.getMatchtypeid()==10){//包含等于0
		    return false;
		}
		return false;
	}

	
	/**
	 * 包含等于层次和 包含全部 和 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsIncludeLevelEquals(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {
		
		// Old type 6 overlaps when the strings match ignoring case, and old type 7 when they do
		// not, so "3" against "3" gives true for type 6 and false for type 7.
		if(oldElement.getMatchtypeid()==6){// 等于
		   if(newElement.getBasevalue().equalsIgnoreCase(oldElement.getBasevalue())){
			  return true; 
		   }else{
			   return false; 
		   }
		}else if(oldElement.getMatchtypeid()==7){//包含全部
			if(newElement.getBasevalue().equalsIgnoreCase(oldElement.getBasevalue())){
				return false; 
			}else{
				 return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		   // For old types 8/1, an old value at or above the new one means no overlap. Example:
		   // new 2, old 2 gives false; new 3, old 2 gives true.
		   BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		   BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
		   if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 大于等于 新子规则层次
				return false;
		    }else{
			    return true;
		    }
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
			// For old types 9/2 the test is reversed: an old value at or below the new one means
			// no overlap. Example: new 2, old 1 gives false; new 2, old 4 gives true.
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) <= 0){//旧子规则 层次 小于等于 新子规则层次
				return false;
			    }else{
				return true;
			  }
			 
		}else if(oldElement.getMatchtypeid()==10){//包含等于0
		   // Old type 10 overlaps only when the new base value parses to integer 0. A non-integer
		   // string throws NumberFormatException.
		   int baseValue = Integer.parseInt(newElement.getBasevalue());
		   if(baseValue == 0){
			   return true;
		   }else{
			   return false;
		   }
			 
		}
		return false;
	}
	
	
	/**
	 * 包含等于或小于层次和 包含全部 和 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsIncludeLevelLessThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {
		
		if(oldElement.getMatchtypeid()==6){// 等于
			// Old types 6 and 8/1 share a rule: overlap only when the old value is below the new
			// one. Example: new 5, old 3 gives true; new 5, old 5 gives false. Types 7, 9/2 and 10
			// always overlap.
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 大于等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==7){//包含全部
		  	return true;	 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//包含等于或大于层次
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 大于等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//包含等于或小于层次
		  	return  true;	 
		}else if(oldElement.getMatchtypeid()==10){//包含等于0
		   return  true;
		}
		return false;
	}

	/**
	 * 包含项 和  排除项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsDebar(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {
		// Same dispatch as includeVsInclude, but the old item is an exclusion. Unlisted new match
		// types give false.
		if(newElement.getMatchtypeid()==6){//包含等于层次
       	 return includeVsDebarLevelEquals(newElement,oldElement); //等于  - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
	     }else if(newElement.getMatchtypeid()==7){//包含全部
	   	 return includeVsDebarAll(newElement,oldElement);///包含全部 - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
	     }else if(newElement.getMatchtypeid()==8 || newElement.getMatchtypeid()==1){//包含等于或大于层次
	  	 return includeVsDebarLevelMoreThan(newElement,oldElement);//大于等于  - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
	     }else if(newElement.getMatchtypeid()==9 || newElement.getMatchtypeid()==2){//包含等于或小于层次
	  	 return includeVsDebarLevelLessThan(newElement,oldElement);////小于等于 - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
	     }else if(newElement.getMatchtypeid()==10){//包含叶级项
	  	return includeVsDebarLeaf(newElement,oldElement); 
	     }
	    return false;
	}
	
	/**
	 * 包含全部 和  排除项-  等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsDebarAll(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException {
		
		// Old type 6 always overlaps. Old type 7 overlaps unless the two values are numerically
		// equal: "4" against "4.0" gives false. Types 8/1, 9/2 and 10 always overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
		  return true; 
		   
		}else if(oldElement.getMatchtypeid()==7){//排除全部
            BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	 return true;
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
		   return true;
		}
		return false;
	}

	/**
	 * 包含叶级项 和 排除项 - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsDebarLeaf(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		// Old types 7 and 9/2 share a rule: an old value at or above the new one means no overlap.
		// Example: new 2, old 3 gives false; new 2, old 1 gives true. Types 6, 8/1 and 10 always
		// overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==7){//排除全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 大于等于 新子规则层次
				return false;
			}else{
			  return true; 
			}		 	 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 大于等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
		   return true;
		}
		return false;
	}

	
	/**
	 * 包含等于或大于层次 和 排除项 - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsDebarLevelMoreThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{

		if(oldElement.getMatchtypeid()==6){// 等于
		  	// Old type 6 parses the old value as an integer and overlaps unless it is 0. Old type
		  	// 7 overlaps only when the values are numerically equal. Types 8/1 and 9/2 overlap,
		  	// and type 10 does not.
		  	int baseValue2 = Integer.parseInt(oldElement.getBasevalue());
			if(baseValue2 == 0){
			   return false;
		    }else{
			   return true;
		    }
		}else if(oldElement.getMatchtypeid()==7){//排除全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 等于 新子规则层次
				return true;
			}else{
			  return false;
			}		 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	return  true;	 
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
		   return false;
		}
		return false;
	}

	/**
	 * 包含等于层次  和 排除项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsDebarLevelEquals(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		if(oldElement.getMatchtypeid()==6){// 等于
            // Old type 6 overlaps unless the values are equal, and old type 7 only when they are
            // equal. Example: new 2 with old 2 gives false for type 6 and true for type 7.
            BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==7){//排除全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 等于 新子规则层次
				return true;
			}else{
			  return false; 
			}
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	// Old types 8/1 give no overlap when the old value is below the new one, and types 9/2
		  	// when it is above. Example with new 3: old 2 under type 8 gives false, and old 4
		  	// under type 9 gives false.
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) < 0){//旧子规则 层次 小于 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) > 0){//旧子规则 层次 大于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
			// Old type 10 gives no overlap when the new base value is integer 0, and an overlap
			// for any other integer.
			int baseValue = Integer.parseInt(newElement.getBasevalue());
			if(baseValue == 0){
			   return false;
			}else{
			  return true; 
			}
		}
		return false;
	}
	
	
	/**
	 * 包含等于或小于层次  和 排除项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean includeVsDebarLevelLessThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		// Old types 7 and 9/2 both give no overlap when the old value is at or above the new one.
		// Example: new 2, old 2 gives false. Types 6, 8/1 and 10 always overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
			return true;
		}else if(oldElement.getMatchtypeid()==7){//排除全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 大于等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true;
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 大于等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
		   return true;
		}
		return false;
	}


	/**
	 * 排除项  和 包含项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsInclude(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{

		// The new item is an exclusion and the old item an inclusion. The handler is chosen from
		// the new match type, and unlisted types give false.
		if(newElement.getMatchtypeid()==6){//排除等于层次
      	 return debarVsIncludeLevelEquals(newElement,oldElement);//等于  - 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	     }else if(newElement.getMatchtypeid()==7){//排除全部
	   	 return debarVsIncludeAll(newElement,oldElement);///全部  - 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	     }else if(newElement.getMatchtypeid()==8 || newElement.getMatchtypeid()==1){//排除等于或大于层次
	  	 return debarVsIncludeLevelMoreThan(newElement,oldElement);//大于等于  - 等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	     }else if(newElement.getMatchtypeid()==9 || newElement.getMatchtypeid()==2){//排除等于或小于层次
	  	 return debarVsIncludeLevelLessThan(newElement,oldElement);////小于等于 - 等于/全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	     }else if(newElement.getMatchtypeid()==10){//排除叶级项
	  	return debarVsIncludeLeaf(newElement,oldElement); 
	     }
	    return false;
	}
	
	
	/**
	 * 排除全部  和 包含项 -  等于/包含全部/包含等于或大于层次/包含等于或小于层次/ 包含叶级项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsIncludeAll(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Old type 6 overlaps only on equal values, and old type 7 only on unequal ones. Types 8/1
		// give no overlap at old ≥ new, types 9/2 at old ≤ new, and type 10 overlaps only when the
		// new value is integer 0.
		if(oldElement.getMatchtypeid()==6){// 等于
		   BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		   BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
	       if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 =  新子规则层次
		      return true;
		    }else{
			  return false;
		   }
		   
		}else if(oldElement.getMatchtypeid()==7){//包含全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 = 新子规则层次
				return false;
			}else{
			  return true; 
			}		 	 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//包含等于或大于层次
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 >= 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//包含等于或小于层次
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) <= 0){//旧子规则 层次 <= 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==10){//包含叶级项
		   int baseValue = Integer.parseInt(newElement.getBasevalue());
		   if(baseValue == 0){
			   return true;
		   }else{
			   return false;
		   }
		}
		return false;
	}

	/**
	 * 排除叶级项  和 包含项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsIncludeLeaf(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		// Old type 6 parses the old value and gives no overlap when it is 0. Old type 10 never
		// overlaps, and types 7, 8/1 and 9/2 always do.
		if(oldElement.getMatchtypeid()==6){// 等于
		  	int baseValue2 = Integer.parseInt(oldElement.getBasevalue());
			if(baseValue2 == 0){
			   return false;
		    }else{
			   return true;
		    }
			 
		}else if(oldElement.getMatchtypeid()==7){//包含全部
			return true;		 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	 return true;
		}else if(oldElement.getMatchtypeid()==10){//包含叶级项
		   return false;
		}
		return false;
	}

	/**
	 * 排除等于或大于层次 和 包含项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsIncludeLevelMoreThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Old type 6 gives no overlap when the old value is above the new one, and types 8/1 when
		// it is at or above. Example: new 3 with old 3 overlaps for type 6 and not for type 8.
		// Types 7, 9/2 and 10 always overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) > 0){//旧子规则 层次 > 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==7){//包含全部
			return true;		 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) >= 0){//旧子规则 层次 >= 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	return  true;	 
		}else if(oldElement.getMatchtypeid()==10){//包含叶级项
		   return true;
		}
		return false;
	}
	
	
	/**
	 * 排除等于层次  和 包含项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsIncludeLevelEquals(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Old type 6 overlaps unless the values are numerically equal. Old type 10 overlaps unless
		// the new value is integer 0. All other listed old types overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
            BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 等于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==7){//包含全部
			return true;		 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
		  	return  true;
		}else if(oldElement.getMatchtypeid()==10){//包含叶级项
		   int baseValue = Integer.parseInt(newElement.getBasevalue());
		   if(baseValue == 0){
			   return false;
		   }else{
			   return true;
		   }
		}
		return false;
	}
	
	/**
	 * 排除等于或小于层次  和 包含项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsIncludeLevelLessThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		if(oldElement.getMatchtypeid()==6){// 等于
			// Old type 6 gives no overlap when the old value is below the new one. Types 9/2 give
			// no overlap when it is at or below. Types 7 and 8/1 always overlap, and type 10
			// overlaps only when the new value is integer 0.
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) < 0){//旧子规则 层次 小于 新子规则层次
				return false;
			}else{
			  return true; 
			}
		}else if(oldElement.getMatchtypeid()==7){//包含全部
			return true;		 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
			BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) <= 0){//旧子规则 层次 <= 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==10){//包含叶级项
           int baseValue = Integer.parseInt(newElement.getBasevalue());
		   if(baseValue == 0){
			   return true;
		   }else{
			   return false;
		   }
		}
		return false;
	}


	/**
	 * 排除项  和排除项
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsDebar(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Both items are exclusions. The handler is chosen from the new match type as in the other
		// dispatchers, and unlisted types give false.
		if(newElement.getMatchtypeid()==6){//排除等于层次
           	 return debarVsDebarLevelEquals(newElement,oldElement);//等于  - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
		     }else if(newElement.getMatchtypeid()==7){//排除全部
		   	 return debarVsDebarAll(newElement,oldElement);///全部  - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
		     }else if(newElement.getMatchtypeid()==8 || newElement.getMatchtypeid()==1){//排除等于或大于层次
		  	 return debarVsDebarLevelMoreThan(newElement,oldElement);//大于等于  - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
		     }else if(newElement.getMatchtypeid()==9 || newElement.getMatchtypeid()==2){//排除等于或小于层次
		  	 return debarVsDebarLevelLessThan(newElement,oldElement);////小于等于 - 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项
		     }else if(newElement.getMatchtypeid()==10){//排除叶级项
		  	return debarVsDebarLeaf(newElement,oldElement); 
		     }
		    return false;
	}

	
	/**
	 * 排除全部  + 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsDebarAll(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Old type 6 overlaps unless the values are equal, and old type 7 only when they are.
		// Types 8/1 give no overlap when old < new, types 9/2 when old > new, and type 10 when the
		// new value is integer 0.
		if(oldElement.getMatchtypeid()==6){// 等于
		   BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		   BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
	       if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 = 新子规则层次
		      return false;
		    }else{
			  return true;
		   }
		   
		}else if(oldElement.getMatchtypeid()==7){//排除全部
			 BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		     BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 = 新子规则层次
				return true;
			}else{
			  return false; 
			}
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//+-等于或大于层次
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) < 0){//旧子规则 层次 < 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//+-等于或小于层次
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) > 0){//旧子规则 层次 > 新子规则层次
				return false;
			}else{
			  return true; 
			}
			 
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
			int baseValue = Integer.parseInt(newElement.getBasevalue());
			if(baseValue == 0){
			   return false;
			}else{
			  return true; 
			}
		}
		return false;
	}

	
	/**
	 * 排除叶级项  + 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsDebarLeaf(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Only old type 7 can give no overlap, which happens when its value parses to integer 0.
		// Every other listed old type overlaps.
		if(oldElement.getMatchtypeid()==6){// 等于
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==7){//全部
			int baseValue2 = Integer.parseInt(oldElement.getBasevalue());
			if(baseValue2 == 0){
			   return false;
			}else{
			  return true; 
			}		 
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//排除等于或大于层次
		  	return true; 
			 
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//排除等于或小于层次
		  	return true;	 
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
		   return true;
		}
		return false;
	}

	
	/**
	 * 排除等于或大于层次  + 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsDebarLevelMoreThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Old types 7 and 9/2 give no overlap when the old value is above the new one. Example:
		// new 2, old 5 gives false; new 5, old 2 gives true. Type 10 gives no overlap when the new
		// value is 0, and types 6 and 8/1 always overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
            return true;
		}else if(oldElement.getMatchtypeid()==7){//全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) > 0){//旧子规则 层次 > 新子规则层次
				return false;
			}else{
			  return true; 
			}	
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//排除等于或大于层次
			 return true;
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//排除等于或小于层次
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) > 0){//旧子规则 层次 > 新子规则层次
				return false;
			}else{
			  return true; 
			}	  	 
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
		    int baseValue = Integer.parseInt(newElement.getBasevalue());
			if(baseValue == 0){
			   return false;
			}else{
			  return true; 
			}
		}
		return false;
	}
	
	/**
	 * 排除等于层次  + 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsDebarLevelEquals(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{
		
		// Old type 7 gives no overlap on equal values, and type 10 when the new value is integer
		// 0. Old types 6, 8/1 and 9/2 always overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
		    return true;
		}else if(oldElement.getMatchtypeid()==7){//全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) == 0){//旧子规则 层次 = 新子规则层次
				return false;
			}else{
			  return true; 
			}	
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//排除等于或大于层次
			 return true;
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//排除等于或小于层次
			   return true;	  	 
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
			 int baseValue = Integer.parseInt(newElement.getBasevalue());
				
			 if(baseValue == 0){
			   return false;
			 }else{
			   return true; 
			 }
		}
		return false;
	}

	
	/**
	 * 排除等于或小于层次  + 等于/排除全部/排除等于或大于层次/排除等于或小于层次/ 排除叶级项 
	 * @param newElement
	 * @param oldElement
	 * @return
	 * @throws AppException 
	 * */
	private boolean debarVsDebarLevelLessThan(RuScopeItemDTO newElement,
			RuScopeItemDTO oldElement) throws AppException{

		// Old type 7 gives no overlap when the old value is below the new one, and types 8/1 when
		// it is above. Example with new 3: old 2 under type 7 and old 4 under type 8 both give
		// false. Types 6, 9/2 and 10 always overlap.
		if(oldElement.getMatchtypeid()==6){// 等于
		     return true;
		}else if(oldElement.getMatchtypeid()==7){//全部
			BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		    BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
			if(baseValue2.compareTo(baseValue) < 0){//旧子规则 层次 < 新子规则层次
				return false;
			}else{
			  return true; 
			}		  	
		}else if(oldElement.getMatchtypeid()==8 || oldElement.getMatchtypeid()==1){//排除等于或大于层次
           BigDecimal baseValue = new BigDecimal(newElement.getBasevalue());
		   BigDecimal baseValue2 = new BigDecimal(oldElement.getBasevalue());
	        if(baseValue2.compareTo(baseValue) > 0){//旧子规则 层次 > 新子规则层次
		      return false;
		    }else{
			  return true;
		   }
			  	
		}else if(oldElement.getMatchtypeid()==9 || oldElement.getMatchtypeid()==2){//排除等于或小于层次
			return true;
		}else if(oldElement.getMatchtypeid()==10){//排除叶级项
		   return true;
		}
		return false;
	}
}
